/*
 * Wraps an already inflated title-bar view for an Activity: the constructor looks up its widgets
 * and exposes setters and init methods for text, colours, drawables and click handlers. Unless a
 * listener is supplied, the back area and the left image button finish the Activity, ignoring
 * clicks that CommonUtil.isFastDoubleClick flags. The init methods make a widget visible and apply
 * only the arguments that are set, though the right and centre drawables are cleared when no
 * resource is given. Apart from setBackgroundResource, every setter assumes the view contained the
 * matching ids.
 */
package com.eltetor.ui.custom;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.utils.CommonUtil;

public class TitleBar {


    private Button leftBtn = null;
    private Button rightBtn = null;
    private TextView titleTxt = null;
    private RelativeLayout rlyt_common_title_bar = null;
    private ImageButton leftImgBtn = null;

    private LinearLayout llyt_title_back;
    private TextView mCenterTitle;
    /**
     * Used by the default back handlers to finish the Activity and by setCenterTitle to load
     * drawables.
     */
    private Activity mActivity = null;

    public TitleBar(Activity activity, View view) {
        this.mActivity = activity;
        initWidget(view);
    }

    private void initWidget(View view) {
        llyt_title_back = (LinearLayout) view.findViewById(R.id.llyt_title_back);
        leftBtn = (Button) view.findViewById(R.id.title_left);
        rightBtn = (Button) view.findViewById(R.id.title_right);
        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        leftImgBtn = (ImageButton) view.findViewById(R.id.ib_title_left);
        rlyt_common_title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
        mCenterTitle = (TextView) view.findViewById(R.id.center_title_txt);

        // Installs the default finish handler at once, so back works even when initLeftBtn is
        // never called.
        setOnBackClickListener(null);

    }


    /**
     * The argument is passed as a background resource id, not a colour value; this is the only
     * setter that tolerates a view without title_bar.
     */
    public void setBackgroundResource(int color) {
        if (rlyt_common_title_bar != null)
            rlyt_common_title_bar.setBackgroundResource(color);
    }


    public void setTitle(String title) {
        titleTxt.setText(title);
    }


    public void setLeftBack(int res) {
        leftBtn.setBackgroundResource(res);
    }

    public void setRightBack(int reqo) {
        rightBtn.setBackgroundResource(reqo);
    }


    public void setTitleColor(int color) {
        titleTxt.setTextColor(color);
    }

    /**
     * Despite the name, this changes the right button's text colour.
     */
    public void setRightBtnBackgoundColor(int color) {
        rightBtn.setTextColor(color);
    }

    /**
     * 设置标题文字颜色
     *
     * @param color
     */
    public void setTitlebackgroudColor(int color) {
        titleTxt.setTextColor(color);
    }

    public void setTitle(int title) {
        // The int is a string resource id, resolved by TextView.setText(int).
        titleTxt.setText(title);
    }

    public void setLeftTextSize(float size) {
        leftBtn.setTextSize(size);
    }

    public void setRightTextSize(float size) {
        rightBtn.setTextSize(size);
    }

    /**
     * Empty text keeps the current label, a leftRes of 0 or less keeps the current picture, and a
     * null listener keeps the default back behaviour of the back area.
     */
    public void initLeftBtn(String text, int leftRes, View.OnClickListener lis) {
        leftBtn.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(text)) {
            leftBtn.setText(text);
        }
        if (leftRes > 0) {
            leftBtn.setBackgroundResource(leftRes);
        }
        // The listener goes on llyt_title_back, not on leftBtn, and a null listener puts the
        // default finish handler back.
        setOnBackClickListener(lis);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {

        if (listener != null)
            llyt_title_back.setOnClickListener(listener);
        else
            llyt_title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard drops a rapid second tap, so finish() is not called twice.
                    if (!com.eltetor.utils.CommonUtil.isFastDoubleClick()) {
                        mActivity.finish();
                    }
                }
            });
    }


    /**
     * Same rules as initLeftBtn for the image button: imgRes of 0 or less keeps the current image,
     * and a null listener installs a handler that closes the keyboard through
     * CommonUtil.closeBoard before finishing.
     */
    public void initLeftImg(int imgRes, View.OnClickListener lis) {
        leftImgBtn.setVisibility(View.VISIBLE);

        if (imgRes > 0) {
            leftImgBtn.setImageResource(imgRes);
        }

        if (lis != null)
            leftImgBtn.setOnClickListener(lis);
        else
            leftImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isFastDoubleClick()) {
                        CommonUtil.closeBoard(mActivity);
                        mActivity.finish();
                    }
                }
            });

    }

    public void initRightBtn(String text, int rightRes, View.OnClickListener lis) {
        rightBtn.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(text)) {
            rightBtn.setText(text);
        }
        // A positive rightRes is drawn after the text; otherwise any earlier drawable is removed,
        // whereas empty text keeps the old label.
        if (rightRes > 0) {
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightRes, 0);
        } else {
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A null listener leaves any earlier listener in place; there is no default handler here.
        if (lis != null)
            rightBtn.setOnClickListener(lis);
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public TextView getTitleTxt() {
        return titleTxt;
    }

    public void setLeftViewVisibility(int visibility) {
        llyt_title_back.setVisibility(visibility);
    }

    public void setCenterTitleVisibility(int visibility) {
        mCenterTitle.setVisibility(visibility);
    }

    public void setCenterTitle(String title) {
        mCenterTitle.setText(title);
    }

    public void initCenterTitle(String text, int centerRes, View.OnClickListener lis) {
        mCenterTitle.setVisibility(View.VISIBLE);
        // The text is set unconditionally, so null or empty clears the centre title, unlike
        // initLeftBtn.
        mCenterTitle.setText(text);

        if (centerRes > 0) {
            // The drawable sits before the text, at the left.
            mCenterTitle.setCompoundDrawablesWithIntrinsicBounds(centerRes, 0, 0, 0);
        } else {
            mCenterTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (lis != null)
            mCenterTitle.setOnClickListener(lis);
    }

    /**
     * 设置居中的title
     */
    public void setCenterTitle(String tile, int resId) {
        mCenterTitle.setText(tile);
        // resId is not checked, so it must name a real drawable.
        Drawable drawable = mActivity.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first; a
        // 24x24 icon gets bounds (0, 0, 24, 24), and without this step it would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCenterTitle.setCompoundDrawables(drawable, null, null, null);
    }


}
