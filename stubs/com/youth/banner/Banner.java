// Stand-in for com.youth.banner.Banner (banner 1.4): a looping ViewPager image carousel with dots and titles.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager whose pages show the images through the ImageLoader, endless in both
 * directions, turning by itself every 2 s after start(), with a row of dots at the bottom.
 * Positions given to the listeners count from 1 (first image = 1).
 * Banner styles: 0 no indicator, 5 dots and the image's title, any other value dots only.
 * Indicator gravity: 5 left, 6 centre, 7 right.
 */
public class Banner extends FrameLayout {

    /**
     * The turn interval is fixed at 2 s here. The library reads its delay, like its other
     * settings, from the banner's XML attributes.
     */
    private static final int DELAY_TIME = 2000;
    /** Pages per image when looping: the pager starts in the middle of images.size() * LOOPS pages. */
    private static final int LOOPS = 1000;

    private final LoopViewPager mPager;
    private final LinearLayout mBottomBar;
    private final TextView mTitle;
    private final LinearLayout mDots;
    private final List<Object> mImages = new ArrayList<Object>();
    private final List<String> mTitles = new ArrayList<String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageLoader mImageLoader;
    private OnBannerClickListener mOnBannerClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mBannerStyle = 1;
    private int mIndicatorGravity = 6;
    private boolean mAutoPlay = true;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (mAutoPlay && count > 1) {
                int next = mPager.getCurrentItem() + 1;
                if (next < count * LOOPS) {
                    mPager.setCurrentItem(next);
                } else {
                    mPager.setCurrentItem(count * LOOPS / 2, false);
                }
                mHandler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the attributes are passed on to FrameLayout, so any banner attributes set in the layout
     * (delay, auto play, indicator size) have no effect here, unlike the library.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mPager = new LoopViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * density);
        mBottomBar.setPadding(pad, pad / 2, pad, pad / 2);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mBottomBar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.addView(mDots, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null && !mImages.isEmpty()) {
                    mOnPageChangeListener.onPageScrolled(position % mImages.size() + 1, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setImages(List<?> imageUrls) {
        mImages.clear();
        mImages.addAll(imageUrls);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mOnBannerClickListener = listener;
    }

    /** The listener gets the 1-based image position in onPageSelected and onPageScrolled. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
    }

    public void setIndicatorGravity(int indicatorGravity) {
        mIndicatorGravity = indicatorGravity;
    }

    /** false keeps the pages from being swiped. */
    public void setViewPagerIsScroll(boolean isScroll) {
        mPager.scrollable = isScroll;
    }

    /** Turns automatic paging on or off; startAutoPlay() posts the turns, they run only while this is on. */
    public void isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
    }

    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    public void update(List<?> imageUrls, List<String> titles) {
        mTitles.clear();
        mTitles.addAll(titles);
        update(imageUrls);
    }

    /** Builds the pages for the current images and starts auto play (when on). */
    public void start() {
        int count = mImages.size();
        mPager.setAdapter(new BannerAdapter());
        mPager.setCurrentItem(count > 1 ? count * LOOPS / 2 : 0, false);

        float density = getResources().getDisplayMetrics().density;
        mDots.removeAllViews();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                dot.setBackgroundDrawable(new ShapeDrawable(new OvalShape()));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (7 * density), (int) (7 * density));
                lp.leftMargin = lp.rightMargin = (int) (3 * density);
                mDots.addView(dot, lp);
            }
        }
        // Only style 0 (no indicator) and style 5 (dots and title) differ from the default here.
        // In the library, styles 2 and 3 show a number indicator such as "2/5" instead of dots,
        // but here they show dots like any other style.
        boolean showTitle = mBannerStyle == 5 && !mTitles.isEmpty();
        mTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        mBottomBar.setBackgroundColor(showTitle ? 0x66000000 : Color.TRANSPARENT);
        mBottomBar.setVisibility(mBannerStyle == 0 ? View.GONE : View.VISIBLE);
        int gravity = mIndicatorGravity == 5 ? Gravity.LEFT : mIndicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        mBottomBar.setGravity(gravity | Gravity.CENTER_VERTICAL);
        pageSelected(mPager.getCurrentItem());

        if (mAutoPlay) {
            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mTurnPage);
        if (mImages.size() > 1) {
            mHandler.postDelayed(mTurnPage, DELAY_TIME);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mTurnPage);
    }

    /** Marks the dot and title of the page at pager position and tells the listener (1-based). */
    private void pageSelected(int pagerPosition) {
        if (mImages.isEmpty()) {
            return;
        }
        int real = pagerPosition % mImages.size();
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ShapeDrawable) mDots.getChildAt(i).getBackground()).getPaint()
                    .setColor(i == real ? Color.WHITE : 0x88FFFFFF);
            mDots.getChildAt(i).invalidate();
        }
        mTitle.setText(real < mTitles.size() ? mTitles.get(real) : "");
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(real + 1);
        }
    }

    /** One page per pager position; position % images.size() is the image shown. */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = mImages.size();
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % mImages.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerClickListener != null) {
                        mOnBannerClickListener.OnBannerClick(real + 1);
                    }
                }
            });
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(real), imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** ViewPager that ignores swipes while scrollable is false. */
    private static class LoopViewPager extends ViewPager {
        boolean scrollable = true;

        LoopViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
