/*
 * Turns reaching the last row while scrolling down into a single load-more request. The scroll
 * listener sets the loading flag and calls the listener, and further calls are blocked until the
 * caller clears the flag with setRefreshEnd. Only a LinearLayoutManager is checked, so other
 * layout managers never trigger a load.
 */
package com.eltetor.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView 列表：滑到最后一行时调一次 {@link LoadMoreListener#loadMore()}，
 * 调用方加载完后调 {@link #setRefreshEnd()}，之后才会再次触发。
 */
public class CommonRecyclerView extends RecyclerView {

    /** 加载更多 */
    public interface LoadMoreListener {
        void loadMore();
    }

    private LoadMoreListener loadMoreListener;
    /**
     * Volatile so that setRefreshEnd called from a worker thread is seen by the scroll callback on
     * the main thread.
     */
    private volatile boolean loading;

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                if (dy <= 0 || loading || loadMoreListener == null || !(lm instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                // last >= 0 rules out an empty list. With 0 items, last is -1 and getItemCount() -
                // 1 is also -1, so without this check an empty list would match.
                if (last >= 0 && last == lm.getItemCount() - 1) {
                    loading = true;
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    /** 竖向列表 */
    public void setListVertical() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** 本次加载结束（可在任意线程调用） */
    public void setRefreshEnd() {
        loading = false;
    }
}
