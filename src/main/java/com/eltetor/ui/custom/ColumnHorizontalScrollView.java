package com.eltetor.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The channel strip of the news tab: scrolls its row of channel tabs sideways and shows the left
 * shade while tabs are hidden on the left and the right shade while tabs are hidden on the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout content;
    private ImageView leftShade;
    private ImageView rightShade;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param content the row of tabs inside this view
     * @param leftShade shade at the left end, rightShade at the right end
     * @param more the channel-manager button and layout the strip sits in (kept as laid out)
     */
    public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView leftShade,
                         ImageView rightShade, ImageView more, RelativeLayout layout) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        // The shades are set at once from the current scroll, without waiting for a scroll or
        // layout.
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout can change the row's width, e.g. when tabs are added, so the shades are checked
        // again.
        updateShades(getScrollX());
    }

    private void updateShades(int scrollX) {
        // Does nothing until setParam has given the views, since a layout can run before that.
        if (content == null || leftShade == null || rightShade == null) {
            return;
        }
        // Before the first layout the width is 0, so the given screen width is used instead.
        int visible = getWidth() > 0 ? getWidth() : screenWidth;
        leftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // Content 1200 wide in a 720-wide view shows the right shade at scrollX 400 (1200 > 1120)
        // and hides it at 480 (1200 > 1200 is false).
        rightShade.setVisibility(content.getWidth() > scrollX + visible ? View.VISIBLE : View.GONE);
    }
}
