// Stand-in for in.srain.cube.views.ptr.PtrFrameLayout (ultra pull-to-refresh with load-more): the pulling frame.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame around one content view (its first child). A drag down while the content shows its top
 * (mode REFRESH/BOTH) or up while it shows its end (LOAD_MORE/BOTH) moves the content; released
 * past the trigger distance it stays open and the handler's onRefreshBegin/onLoadMoreBegin runs
 * until refreshComplete() closes it. Shorter drags spring back.
 */
public class PtrFrameLayout extends FrameLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    /** Finger distance per pixel the content moves. */
    private static final float RESISTANCE = 1.7f;

    /**
     * Nothing in this stub sets the header or footer, so these stay null unless a subclass sets
     * them; the library sets them through setHeaderView/setFooterView or layout attributes.
     */
    protected View mHeaderView;
    protected View mFooterView;
    /** Distance (px) a pull must reach to start refresh/load-more; also the header/footer height. */
    protected final int mTriggerDistance;
    /** 1 = pulling/refreshing down, -1 = pulling/loading up, 0 = idle. */
    protected int mDirection;
    /** True from the release that started refresh/load-more until refreshComplete(). */
    protected boolean mLoading;

    private final int mTouchSlop;
    private View mContent;
    private PtrDefaultHandler2 mPtrHandler;
    private Mode mMode = Mode.BOTH;
    private float mStartY;
    private boolean mDragging;
    private int mOffset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPtrHandler(PtrDefaultHandler2 ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /** Ends a refresh or load-more and closes the header/footer. */
    public void refreshComplete() {
        mLoading = false;
        mDragging = false;
        mDirection = 0;
        moveTo(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContent == null || mPtrHandler == null || mMode == Mode.NONE || mLoading) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mStartY;
                if (!mDragging) {
                    boolean refreshOn = mMode == Mode.REFRESH || mMode == Mode.BOTH;
                    boolean loadMoreOn = mMode == Mode.LOAD_MORE || mMode == Mode.BOTH;
                    if (dy > mTouchSlop && refreshOn && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        mDirection = 1;
                    } else if (dy < -mTouchSlop && loadMoreOn && mPtrHandler.checkCanDoLoadMore(this, mContent, mFooterView)) {
                        mDirection = -1;
                    } else {
                        break;
                    }
                    // The pull starts here: the children lose the gesture.
                    mDragging = true;
                    mStartY = ev.getY();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    dy = 0;
                }
                int offset = (int) (dy / RESISTANCE);
                moveTo(mDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mTriggerDistance) {
                        mLoading = true;
                        moveTo(mDirection * mTriggerDistance);
                        if (mDirection > 0) {
                            mPtrHandler.onRefreshBegin(this);
                        } else {
                            mPtrHandler.onLoadMoreBegin(this);
                        }
                    } else {
                        mDirection = 0;
                        moveTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Moves the content by offset px (positive = down) and lets the header/footer follow. */
    private void moveTo(int offset) {
        // Here the content jumps to the offset at once. The library scrolls it there with an
        // animation.
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        onPositionChange(offset);
    }

    /** Called after each move; offset is 0 when closed. Subclasses show the header/footer state here. */
    protected void onPositionChange(int offset) {
    }
}
