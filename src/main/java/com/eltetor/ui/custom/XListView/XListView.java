/*
 * Drives a pull-down header and a pull-up footer from the list's own touch events. onTouchEvent
 * turns finger movement, divided by 1.8, into header height or footer bottom margin, updating the
 * hint on each move; on release it starts a refresh or load if pulled far enough, then animates
 * the view back through one shared Scroller that computeScroll steps. The list is its own scroll
 * listener, to track the item count, and forwards scroll callbacks to the listener given to
 * setOnScrollListener. mPullRefreshing and mPullLoading stay true until stopRefresh or
 * stopLoadMore, which blocks a second start.
 */
package com.eltetor.ui.custom.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.teldafen.njh.R;

/**
 * ListView with a pull-down-to-refresh header and a pull-up (or tap) load-more footer.
 * The header is the list's first header view, so positions handed to item listeners count it.
 * The owner is told through {@link IXListViewListener} and ends each run with
 * {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * States shared by header and footer: plain hint, ready to fire on release, and running.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Which view the running Scroller animation drives; one scroller serves both, so a new
     * scroll-back replaces whatever was running.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** pull-up distance (px) past which releasing starts a load */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** drag distance is divided by this, so the header follows the finger more slowly */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked and the next event
     * sets it.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListener;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    /**
     * Full header height; the header counts as pulled far enough only once its visible height goes
     * past this.
     */
    private int mHeaderContentHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    /**
     * Cleared by hidePullLoad; the footer shows and can load only while this and mEnablePullLoad
     * are both true.
     */
    private boolean mFooterShown = true;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * Item count from the last onScroll, header and footer included, so position mTotalItemCount -
     * 1 is the footer row.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Goes to the super method directly, because the override below only stores an outside
        // listener.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // The header starts collapsed; as a header view it sits above every adapter item.
        setHeaderVisibleHeight(0);
        addHeaderView(mHeaderView);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Load-more starts off, so the footer content is collapsed until the owner enables it.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, as the last footer, before the first adapter is set
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /** Turns the pull-down refresh on or off (the header stays hidden when off). */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** Turns the load-more footer on or off. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling or disabling also drops a load in progress back to the normal hint without
        // calling the listener.
        mPullLoading = false;
        setFooterState(STATE_NORMAL);
        updateFooterVisibility();
    }

    /** Hides the load-more footer for now; no load starts while it is hidden. */
    public void hidePullLoad() {
        mFooterShown = false;
        updateFooterVisibility();
    }

    /** Shows the load-more footer again after {@link #hidePullLoad()}. */
    public void showPullLoad() {
        mFooterShown = true;
        updateFooterVisibility();
    }

    private void updateFooterVisibility() {
        boolean visible = mEnablePullLoad && mFooterShown;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.height = visible ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
        // Clearing the bottom margin also drops any half-done pull-up.
        lp.bottomMargin = 0;
        mFooterContent.setLayoutParams(lp);
        mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Writes a text into the footer, e.g. "no more records"; the next pull shows the usual hint again. */
    public void setFootText(String text) {
        mFooterHint.setText(text);
    }

    /** Shows the header in its refreshing state, as if the user had pulled it down. */
    public void showHeader() {
        if (!mEnablePullRefresh) {
            return;
        }
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        setHeaderVisibleHeight(mHeaderContentHeight);
        // Scrolls to the top so the opened header can be seen.
        setSelection(0);
    }

    /** Ends a refresh: the header slides back. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // With mPullRefreshing now false, resetHeaderHeight animates the header all the way to
            // zero.
            resetHeaderHeight();
        }
        // Runs even when no refresh was running, so the hint and arrow always end in their plain
        // state.
        setHeaderState(STATE_NORMAL);
    }

    /** Ends a load-more: the footer shows its normal hint again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void startLoadMore() {
        // Both a tap on the footer and a pull-up release arrive here; this guard lets a load start
        // only when enabled, shown and not already running.
        if (!mEnablePullLoad || !mFooterShown || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // An upward drag can make the sum negative; the height stops at zero.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderState(int state) {
        // Skipping an unchanged state keeps each move event from resetting the arrow and hint
        // text.
        if (state == mHeaderState) {
            return;
        }
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        // The arrow turns over only in the ready state, hinting that releasing will refresh.
        mHeaderArrow.setRotation(state == STATE_READY ? 180f : 0f);
        if (state == STATE_READY) {
            mHeaderHint.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_LOADING) {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mFooterHint.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mFooterHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void updateHeaderHeight(float delta) {
        // Example: with a full height of 100, a 90 px drag down adds 50 px; another 108 px brings
        // it to 110, past 100, so the hint turns to ready.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // While a refresh runs the hint stays on loading whatever the height.
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned at its first row so the growing header pushes the items down.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // while refreshing and pulled further, fall back to the full header only
        if (mPullRefreshing && height <= mHeaderContentHeight) {
            // Refreshing and not pulled past full height: the header stays where it is.
            return;
        }
        // Example: refreshing at height 160 with a full height of 100 animates back to 100; not
        // refreshing at 60 animates to 0.
        int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        // The scroller carries the height in its Y value; computeScroll copies it back into the
        // header each frame.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // The bottom margin is how far the footer is pulled up; it never goes below zero.
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && mFooterShown && !mPullLoading) {
            // Example: a margin of 40 plus a 15 px step gives 55, past the 50 px threshold, so the
            // hint turns to ready.
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move can arrive without a down seen here (after a release, or when a child took the
        // down), so the first event seeds the last Y.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the down, so each move
                // adds only the new distance.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch comes first: at the top, a partly open header follows both
                // ways, otherwise only a downward move opens it.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && mFooterShown && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The footer branch works only while the footer row is the last visible one;
                    // an upward move (negative delta) becomes a positive margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Up, cancel and every other action end the gesture here.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Released past full height: the refresh starts once, and mPullRefreshing then
                    // holds the header at full height in resetHeaderHeight.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // Released with more than 50 px of margin starts a load, still subject to
                    // startLoadMore's own checks.
                    if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every event still goes to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the scroll-back runs, each frame copies the current value into the header height
        // or footer margin and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding, so the count is up to date for the next touch event.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * What the list's owner is told: the header was pulled and released, or the footer asked for more.
     */
    public interface IXListViewListener {
        /**
         * Called once per release past full header height; no other refresh starts until
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called from a footer tap or pull-up release; no other load starts until stopLoadMore.
         */
        void onLoadMore();
    }
}
