/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout and registers its own page
 * listener on the pager. That listener updates the current page and swipe fraction, scrolls the
 * strip to keep the current tab in view, restyles tabs on selection and then forwards each event
 * to the delegate. onDraw reads that shared state to place the indicator between the current and
 * next tab. The style setters store a value and then either restyle every tab or redraw.
 * setViewPager must be called after the pager has its adapter, because tabs are built only then.
 */
package com.eltetor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldafen.njh.R;

/**
 * Scrollable row of tabs bound to a ViewPager: one tab per page title, an indicator under the
 * current tab that follows the swipe, a thin underline and dividers between tabs. The current
 * tab's text takes the indicator colour. Page changes are passed on to the listener given with
 * {@link #setOnPageChangeListener}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Told when a tab is tapped (the pager then moves to it). */
    public interface onTabClickListener {
        void onTabClick(int position, View v);
    }

    private LinearLayout tabsContainer;
    private Paint rectPaint;
    private Paint dividerPaint;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private onTabClickListener tabClickListener;

    private int tabCount;
    /**
     * Page on the left of the current swipe and the fraction moved past it, both from
     * onPageScrolled; they place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Page whose tab text gets the indicator colour; changes only on selection or rebuild.
     */
    private int selectedPosition;
    /**
     * Last scroll position requested, so the same position is not scrolled to twice.
     */
    private int lastScrollX;

    private int indicatorColor;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;
    private boolean shouldExpand = false;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    /**
     * Distance kept to the left of the current tab when scrolling, so the tab before it stays
     * partly in view.
     */
    private int scrollOffset;
    private int tabTextSize = 15;
    private int tabBackgroundResId = 0;
    /**
     * Index of the one hidden tab; -1 hides none.
     */
    private int goneItem = -1;

    public PagerSlidingTabStrip(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Stretches the container to at least the strip's width, which equal-width tabs need when
        // they are few.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator, underline and dividers are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorColor = getResources().getColor(R.color.pager_tab_indicator);
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(12);
        scrollOffset = dp(52);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(1);
    }

    /**
     * Density-independent pixels to px, truncated; e.g. at density 2, dp(2) is 4 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Binds the strip to the pager (its adapter must be set) and builds one tab per page. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Takes the pager's single page listener slot, so other code gets page events through
        // setOnPageChangeListener instead.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are no tabs, and the drawing and scrolling code then returns
        // early.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Current and selected positions start at the pager's page, so the highlight matches after
        // a rebuild.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position, v);
                }
            }
        });
        // Each tab is added at its page index, so child index equals page position for every later
        // lookup.
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            // Expanded tabs get width 0 and weight 1 to share space equally; otherwise they wrap
            // their text.
            v.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Resource 0 clears any background.
            v.setBackgroundResource(tabBackgroundResId);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            // Runs over every tab, so a tab hidden earlier shows again once goneItem changes.
            v.setVisibility(i == goneItem ? View.GONE : View.VISIBLE);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                // Only the selected tab gets the indicator colour; all others use tabTextColor.
                tab.setTextColor(i == selectedPosition ? indicatorColor : tabTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // The target is the tab's left edge plus the pixels swiped into it.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest stays flush left; otherwise scrollOffset is kept free before it,
        // e.g. left 400 with offset 104 px scrolls to 296.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor has no pager state, and with no tabs there is nothing to measure.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // indicator under the current tab, sliding towards the next one while swiping
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Blends the edges by the swipe fraction; e.g. fraction 0.25 between lefts 100 and 200
            // gives 125.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // underline across the whole strip
        rectPaint.setColor(underlineColor);
        // Runs the full width of the tab row, which may be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // dividers between tabs
        dividerPaint.setColor(dividerColor);
        // Stops before the last tab, so there is a divider only between tabs; hidden tabs get
        // none.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab.getVisibility() != View.GONE) {
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0) {
                // Turns the fraction into pixels of the current tab's width, so the strip scrolls
                // in step with the swipe.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, snaps the strip to the resting page's tab with no partial
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the fraction to 0 so the indicator sits fully under the new tab until the
            // next swipe.
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /** Listener that gets the pager's page events through the strip. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setonTabClickListener(onTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /** The row that holds the tab views. */
    public LinearLayout getContainer() {
        return tabsContainer;
    }

    /** Hides the tab at this index. */
    public void setItemGone(int index) {
        // Replaces any earlier hidden index; passing -1 shows all tabs again.
        this.goneItem = index;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(getResources().getColor(resId));
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    /** true: tabs share the width equally; false: each tab is as wide as its text. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /** Background resource of each tab (0 for none). */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    /** Left and right padding of each tab, in px. */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }
}
