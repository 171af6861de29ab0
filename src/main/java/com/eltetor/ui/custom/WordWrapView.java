/*
 * Lays out children in rows from left to right, wrapping when the next one would pass the right
 * padding, with a gap of 5 dp between items and between rows. onMeasure, onLayout and
 * isMoreThanMaxRow all go through arrange, which computes the height and, when asked, also places
 * the children; children on rows past maxRow get a zero-size layout. Children are measured with no
 * limit, so every one keeps its natural size.
 */
package com.eltetor.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签容器：子 View 从左到右排列，放不下时换行；setMaxRow 限制显示的行数，
 * 超出的标签不显示，isMoreThanMaxRow 告诉是否有标签超出。
 */
public class WordWrapView extends ViewGroup {

    /** 标签之间的间距 (px) */
    private final int gap;
    /**
     * No row limit until setMaxRow is called.
     */
    private int maxRow = Integer.MAX_VALUE;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
        requestLayout();
    }

    /** 按当前宽度（未布局时按屏幕宽度）排下所有标签，行数是否超过 maxRow */
    public boolean isMoreThanMaxRow() {
        // Before the first layout the width is 0, so the screen width stands in; the padding is
        // still subtracted inside arrange.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        return arrange(width, false) < 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        // arrange marks overflow by negating the height, so the absolute value is the height in
        // both cases.
        int height = Math.abs(arrange(width, false));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    /**
     * 排列标签；layout 为 true 时放置它们（超出 maxRow 的放成 0 大小）。
     * @return 所占高度；有标签超出 maxRow 时为负值
     */
    private int arrange(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), row = 1, lineHeight = 0;
        boolean over = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > left padding test keeps the first item of a row on that row even when it is
            // wider than the row, so it is placed alone rather than leaving an empty row above it.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                row++;
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            if (row > maxRow) {
                over = true;
                if (layout) {
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
        // On overflow y has already moved past the last shown row plus one gap. Example: maxRow 1,
        // rows 30 px high, gap 10, no padding: y is 40 when row 2 starts, so the height is 40 - 10
        // = 30.
        int height = (row > maxRow ? y - gap : y + lineHeight) + getPaddingBottom();
        // The max with 1 keeps the result negative even when the computed height is 0.
        return over ? -Math.max(height, 1) : height;
    }
}
