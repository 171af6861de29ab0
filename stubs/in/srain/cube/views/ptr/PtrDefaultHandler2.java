// Stand-in for in.srain.cube.views.ptr.PtrDefaultHandler2 (ultra pull-to-refresh with load-more): the frame's callbacks.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Callbacks of a PtrFrameLayout: whether a pull may start (by default: the content is scrolled to
 * its top for refresh, to its bottom for load-more) and what to do when a pull is released.
 */
public abstract class PtrDefaultHandler2 {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return checkContentCanBePulledUp(frame, content, footer);
    }

    /** True when the content can scroll no further down, i.e. its end is shown. */
    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
