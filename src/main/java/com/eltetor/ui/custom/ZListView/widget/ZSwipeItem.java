/*
 * Keeps a drag edge (right by default) and a show mode (pull-out by default) set from outside, and
 * can close the item. close moves only the last child, the top layer, back to its place by
 * clearing its translation; the other children are left as they are.
 */
package com.eltetor.ui.custom.ZListView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltetor.ui.custom.ZListView.enums.DragEdge;
import com.eltetor.ui.custom.ZListView.enums.ShowMode;

/**
 * 可拉开的列表项：底层（第一个子 View）是操作按钮，上层（最后一个子 View）是内容。
 * 记录拉动方向和展示模式；close 把上层放回原位。
 */
public class ZSwipeItem extends FrameLayout {

    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;

    public ZSwipeItem(Context context) {
        super(context);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    /** 关闭：上层内容回到原位 */
    public void close() {
        // An item with no children has nothing to close.
        if (getChildCount() > 0) {
            View surface = getChildAt(getChildCount() - 1);
            surface.setTranslationX(0);
            surface.setTranslationY(0);
        }
    }
}
