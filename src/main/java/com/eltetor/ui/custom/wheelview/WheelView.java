/*
 * Draws an adapter's texts as rows around a middle band and turns them by drag. onTouchEvent adds
 * finger movement to scrollOffset and, each time that passes half a row, moves one item through
 * setCurrentItem and takes a row off the offset. setCurrentItem wraps or clamps the index and
 * tells the changing listeners, and onDraw paints rows around currentItem shifted by scrollOffset.
 * Row height and measured size both follow the text size, so setTextSize and setAdapter ask for a
 * new layout.
 */
package com.eltetor.ui.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the texts of a {@link WheelAdapter}: five rows with the current one in the
 * middle band; dragging turns it one row per row height (round and round when cyclic).
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private float lastY;
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        setTextSize((int) (18 * getResources().getDisplayMetrics().scaledDensity));
    }

    /**
     * The current item is kept; a new layout is asked for because the measured width follows the
     * adapter's longest text.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Whether the wheel goes round past its last item to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** A text drawn after the current item, e.g. "年". */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** The text size of the items, in pixels. */
    public void setTextSize(int px) {
        itemPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Turns to item {@code index} (wrapped when cyclic, else kept in range) and tells the listeners. */
    public void setCurrentItem(int index) {
        // With no adapter or no items nothing changes and no listener is called.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negative indexes too: with 12 items, -1 gives 11 and 12 gives 0.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners hear only real changes, with old and new index; WheelMain's listener rebuilds
        // the day wheel from inside this loop.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int itemHeight() {
        // A row is twice the text size: 36 px text gives 72 px rows, so five rows need 360 px plus
        // padding.
        return (int) (centerPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // Room for the longest text plus two characters, at least two characters (four with no
        // adapter); four-digit years give six times the text size.
        int chars = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 2);
        int width = (int) (centerPaint.getTextSize() * (chars + 2));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        // Top of the middle band; its two framing lines are drawn even when there is nothing to
        // show.
        int top = (getHeight() - h) / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float cx = getWidth() / 2f;
        // Runs from -3 to 3, one row past the five visible at each end, so rows sliding in during
        // a drag are already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? centerPaint : itemPaint;
            if (i == 0 && label != null) {
                text = text + label;
            }
            // ascent is negative, so this centers the text in row i; scrollOffset moves every row
            // with the finger.
            float baseline = top + h * i + scrollOffset + (h - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(text, cx, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the drag; returning true on DOWN is what
                    // brings the later MOVE and UP events here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int h = itemHeight();
                // dragging down brings the earlier items into the middle
                while (scrollOffset > h / 2f && (cyclic || currentItem > 0)) {
                    scrollOffset -= h;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -h / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    scrollOffset += h;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the rows jump back around the current item; there is no fling or
                // settling animation.
                scrollOffset = 0;
                invalidate();
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
