// Stand-in for in.srain.cube.views.ptr.PtrClassicFrameLayout (ultra pull-to-refresh with load-more): frame with text header/footer.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * PtrFrameLayout with a text header above the content ("下拉刷新" / "释放立即刷新" / "正在刷新...",
 * plus the last refresh time) and a text footer below it for load-more.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    /** Last finished refresh per key (the class name of the object given to setLastUpdateTimeRelateObject). */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<String, Long>();

    private TextView mHeaderText;
    private TextView mFooterText;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderText = addLabel(Gravity.TOP);
        mFooterText = addLabel(Gravity.BOTTOM);
        mHeaderView = mHeaderText;
        mFooterView = mFooterText;
    }

    private TextView addLabel(int gravity) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setVisibility(View.INVISIBLE);
        // The header and footer are plain text labels here. The library's classic header also
        // shows an arrow and a progress spinner.
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerDistance, gravity));
        return label;
    }

    /** The refresh time is remembered under this object's class name, across instances. */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object.getClass().getName();
    }

    @Override
    public void refreshComplete() {
        if (mLoading && mDirection > 0 && mLastUpdateKey != null) {
            // Times are kept only in this static map, so they are lost when the process ends. The
            // library's classic header keeps them in SharedPreferences.
            LAST_UPDATE.put(mLastUpdateKey, System.currentTimeMillis());
        }
        super.refreshComplete();
    }

    @Override
    protected void onPositionChange(int offset) {
        if (mHeaderText == null) {
            return;
        }
        mHeaderText.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        mHeaderText.setTranslationY(offset - mTriggerDistance);
        mFooterText.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
        mFooterText.setTranslationY(offset + mTriggerDistance);
        if (offset > 0) {
            String text = mLoading ? "正在刷新..." : offset >= mTriggerDistance ? "释放立即刷新" : "下拉刷新";
            Long last = mLastUpdateKey == null ? null : LAST_UPDATE.get(mLastUpdateKey);
            if (last != null) {
                text += "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last));
            }
            mHeaderText.setText(text);
        } else if (offset < 0) {
            mFooterText.setText(mLoading ? "正在加载..." : -offset >= mTriggerDistance ? "释放立即加载" : "上拉加载更多");
        }
    }
}
