package com.eltetor.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eltetor.ui.adapter.DragAdapter;

/**
 * The "my channels" grid of the channel manager (adapter: DragAdapter). A long press puts the
 * manager into editing mode and picks the channel up; sliding moves it over the other cells (the
 * first fixNum cells, the fixed channels, stay in place); letting it go below the bottom of the
 * "more channels" bar moves it out of my channels. Shows all its rows (it sits in a ScrollView).
 */
public class DragGrid extends GridView {

    /** Hears the grid going into editing mode. */
    public interface OnEnterIntoEditing {
        void onEnterIntoEditig();
    }

    /** Hears a drag start and a channel dropped out of the grid. */
    public interface onItemMovedUpListener {
        void moveOut(int position);

        void moveStart(int positon);
    }

    private int fixNum;
    private int otherBottom;
    /**
     * INVALID_POSITION means no drag is under way, and touches go to the GridView as usual.
     */
    private int dragPosition = INVALID_POSITION;
    private OnEnterIntoEditing onEnterIntoEditing;
    private onItemMovedUpListener onItemMovedUpListener;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter must be a DragAdapter, or this cast throws ClassCastException.
                DragAdapter adapter = (DragAdapter) getAdapter();
                // Only the first long press switches the adapter into editing and calls the
                // listener.
                if (!adapter.isEditing()) {
                    adapter.setEditing(true);
                    adapter.notifyDataSetChanged();
                    if (onEnterIntoEditing != null) {
                        onEnterIntoEditing.onEnterIntoEditig();
                    }
                }
                // A long press on a fixed cell still enters editing mode but starts no drag.
                if (position >= fixNum) {
                    dragPosition = position;
                    // The parent must not take over the moves that follow, or the drag would turn
                    // into a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (onItemMovedUpListener != null) {
                        onItemMovedUpListener.moveStart(position);
                    }
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int over = pointToPosition(x, y);
                // Swaps with each cell passed over, skipping gaps and fixed cells, and
                // dragPosition follows the channel. Moving from 3 over 4 to 5 gives exchange(3, 4)
                // and then exchange(4, 5).
                if (over != INVALID_POSITION && over >= fixNum && over != dragPosition) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, over);
                    dragPosition = over;
                }
                break;
            case MotionEvent.ACTION_UP:
                // getTop() + y puts y in the parent's coordinates, as otherBottom is. With top
                // 100, y 450 and otherBottom 500, 550 > 500 drops the channel out. An otherBottom
                // of 0 never drops it.
                if (otherBottom > 0 && getTop() + y > otherBottom && onItemMovedUpListener != null) {
                    onItemMovedUpListener.moveOut(dragPosition);
                }
                // The drag ends on release whether or not the channel was dropped out.
                dragPosition = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                break;
        }
        // While dragging, every event is consumed, so the GridView neither scrolls nor clicks.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes the grid measure all its rows. The >> 2 keeps the size
        // within MeasureSpec's 30-bit size field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** The number of fixed channels at the start of the grid. */
    public void setFixNum(int fixNum) {
        // Positions below fixNum are never picked up or swapped into. The default is 0.
        this.fixNum = fixNum;
    }

    /** The bottom of the "more channels" bar, in the coordinates of this grid's parent. */
    public void setOtherBottom(int otherBottom) {
        this.otherBottom = otherBottom;
    }

    public void setmOnEnterIntoEditing(OnEnterIntoEditing onEnterIntoEditing) {
        this.onEnterIntoEditing = onEnterIntoEditing;
    }

    public void setOnItemMovedUpListener(onItemMovedUpListener listener) {
        this.onItemMovedUpListener = listener;
    }
}
