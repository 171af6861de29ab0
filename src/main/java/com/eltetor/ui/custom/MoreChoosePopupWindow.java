/*
 * Drop-down popup that lists the given strings as tappable text rows and reports the tapped index
 * to a DialogInterface.OnClickListener. Rows are added in list order with their index stored as
 * the view tag, and one shared click handler forwards that tag. show() dims the host activity
 * window before opening below the anchor view. The dismiss listener restores full opacity.
 */
package com.eltetor.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldafen.njh.R;

import java.util.List;

public class MoreChoosePopupWindow extends PopupWindow {

    private Activity mContext;

    /**
     * @param choseItems 选项
     * @param listener   回调
     */
    public MoreChoosePopupWindow(final Activity context, List<String> choseItems, final DialogInterface.OnClickListener listener) {

        this.mContext = context;

        LinearLayout mRootContentView = new LinearLayout(context);
        // Adds 20 px of space to the right of the rows.
        mRootContentView.setPadding(0, 0, 20, 0);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRootContentView.setLayoutParams(rootLayoutParams);

        // Inflated without a parent, then wrapped in mRootContentView.
        LinearLayout mContentView = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_menu_more_chose, null);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog argument is always null and which is the row index from the tag; for
                // example, tapping the third string gives 2. The handler does not dismiss the
                // popup itself.
                listener.onClick(null, (int) v.getTag());
            }
        };

        for (int i = 0; i < choseItems.size(); i++) {
            addTextView(mContentView, choseItems.get(i), onClickListener, i);
        }

        mRootContentView.addView(mContentView);
        setContentView(mRootContentView);

        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch focus while open.
        setFocusable(true);
        setTouchable(true);

        // Fully transparent background, so only the rows draw their own colours.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the activity window to full opacity whenever the popup closes, however
                // it was closed.
                backgroundAlpha(mContext, 1f);
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void show(View view) {
        // Slightly fades the activity window (alpha 0.95) while the popup is shown.
        backgroundAlpha(mContext, 0.95f);
        showAsDropDown(view);
    }

    /**
     * 控制显示透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window and sets FLAG_DIM_BEHIND on it. The flag
        // is added on every call and is not cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 动态添加TextView
     */
    private void addTextView(LinearLayout linearLayout, String str, View.OnClickListener onClickListener, int position) {
        // Each row gets its own drawable: light grey while pressed, white otherwise.
        StateListDrawable mStateListDrawable = new StateListDrawable();
        mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY)); //按下时显示的背景
        mStateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(Color.WHITE));  //未按下时的背景

        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.BLACK);
        // The tag holds the row index that the shared click handler reads back.
        tv.setTag(position);
        tv.setBackgroundDrawable(mStateListDrawable);
        tv.setText(str);
        tv.setTextSize(16);
        tv.setPadding(40, 20, 40, 20);
        tv.setOnClickListener(onClickListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(tv, params);
    }
}
