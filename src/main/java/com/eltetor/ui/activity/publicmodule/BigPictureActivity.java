/*
 * Shows a full-screen pager of images passed as a list of maps whose "data" entry is the image
 * URI. skipTo packs the list, the start index and a rotate flag into intent extras; initData reads
 * them back, sets the "n/total" counter, attaches the adapter and tracks the selected page. Each
 * page loads its image with shared display options, shows a spinner while loading and closes the
 * screen when tapped. The save button loads the current image again and writes the bitmap to the
 * gallery once loading completes.
 */
package com.eltetor.ui.activity.publicmodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.ZoomImageView;
import com.eltetor.utils.ImageUtil;
import com.eltetor.utils.PictureUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BigPictureActivity extends LActivity implements View.OnClickListener {

    private TextView tv_number;
    private ViewPager bp_viewpager;
    /**
     * These keys are shared by skipTo, which writes the extras, and initData, which reads them.
     */
    private static final String INTENT_IMAGE = "images";
    private static final String INTENT_CUTTENT = "current";
    private static final String INTENT_ROTATE = "isNeedRotate";
    /**
     * Kept in sync by onPageSelected so the save button knows which image to store.
     */
    private int currentPosition;
    private DisplayImageOptions mOption;
    ArrayList<HashMap<String, Object>> serializableExtra;
    HashMap<Integer, String> s;
    /**
     * Page count; it stays 0 when the image extra is missing, giving an empty pager and the
     * counter "1/0".
     */
    int sum = 0;
    private LinearLayout mSaveImgLl;
    private boolean isNeedRotate = false;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_pic_gallery);
        initView();
        initData();
    }

    private void initData() {
        // Unchecked cast: the extra must be the list that skipTo put in, or a ClassCastException
        // follows.
        serializableExtra = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra(INTENT_IMAGE);
        isNeedRotate = getIntent().getBooleanExtra(INTENT_ROTATE, false);
        if (serializableExtra != null) {
            sum = serializableExtra.size();
        }
        int intExtra = getIntent().getIntExtra(INTENT_CUTTENT, 0);
        currentPosition = intExtra;
        // The counter is one-based: a start index of 2 among 5 images shows "3/5".
        tv_number.setText((intExtra + 1) + "/" + sum);
        bp_viewpager.setAdapter(madapter);
        // The start page can only be set after the adapter is attached.
        bp_viewpager.setCurrentItem(intExtra);
        bp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                tv_number.setText((position + 1) + "/" + sum);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // A limit equal to the page count keeps every page alive once created, so destroyItem is
        // rarely reached.
        bp_viewpager.setOffscreenPageLimit(sum);

    }

    private void initView() {
        tv_number = (TextView) findViewById(R.id.tv_number);
        bp_viewpager = (ViewPager) findViewById(R.id.bp_viewpager);
        mSaveImgLl = (LinearLayout) findViewById(R.id.ll_save_img);
        mSaveImgLl.setOnClickListener(this);
    }

    /**
     * <br>功能详细描述:启动大图浏览
     *
     * @param cnt
     */
    public static void skipTo(Context cnt, ArrayList<HashMap<String, Object>> images, int tag, boolean isRotate) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_IMAGE, images);
        bundle.putInt(INTENT_CUTTENT, tag);
        bundle.putBoolean(INTENT_ROTATE, isRotate);
        cnt.startActivity(new Intent(cnt, BigPictureActivity.class).putExtras(bundle));
    }

    PagerAdapter madapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself is the key object returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return sum;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is built on demand and added to the pager before being returned as its
            // key.
            View view = initViewpagerItem(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        private View initViewpagerItem(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.big_pic_item, null);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_big_pic);
            ZoomImageView ziv = (ZoomImageView) view.findViewById(R.id.zimg);
            // The rotate flag from the intent is applied to every page alike.
            ziv.setRotate(isNeedRotate);
            ImageUtil.getImageLoader(BigPictureActivity.this).displayImage(
                    (String) serializableExtra.get(position).get("data"), ziv, getImageOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "下载错误";
                                    break;
                                case DECODING_ERROR:
                                    message = "图片无法显示";
                                    break;
                                case NETWORK_DENIED:
                                    message = "网络有问题，无法下载";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "图片太大无法显示";
                                    // An out-of-memory failure also requests garbage collection
                                    // before the message is shown.
                                    System.gc();
                                    break;
                                case UNKNOWN:
                                    message = "未知的错误";
                                    break;
                            }
                            com.ZalvoLix.widget.T.ss(message);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                        }

                    });
            // Tapping the image closes the whole screen rather than just the page.
            ziv.setOnImageTouchedListener(new ZoomImageView.onImageTouchedListener() {
                @Override
                public void onImageTouched() {
                    finish();
                }
            });
            return view;
        }
    };

    /**
     * Built once and shared by page loads and saving: disk cache only, no memory cache, and
     * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
     */
    public DisplayImageOptions getImageOptions() {
        if (mOption == null) {
            mOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
        return mOption;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //保存图片
            case R.id.ll_save_img:
                // Guards the list access when there are no images or the index is out of range.
                if (currentPosition < 0 || currentPosition >= sum) {
                    break;
                }
                // A throwaway ImageView serves only as the load target so the bitmap arrives in
                // onLoadingComplete.
                final ImageView imageView = new ImageView(this);
                ImageUtil.getImageLoader(this).displayImage(
                        (String) serializableExtra.get(currentPosition).get("data"), imageView, getImageOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                String message = null;
                                switch (failReason.getType()) {
                                    case IO_ERROR:
                                        message = "下载错误";
                                        break;
                                    case DECODING_ERROR:
                                        message = "图片无法显示";
                                        break;
                                    case NETWORK_DENIED:
                                        message = "网络有问题，无法下载";
                                        break;
                                    case OUT_OF_MEMORY:
                                        message = "图片太大无法显示";
                                        break;
                                    case UNKNOWN:
                                        message = "未知的错误";
                                        break;
                                }
                                com.ZalvoLix.widget.T.ss(message);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Saving happens only here, after the bitmap has loaded, and the
                                // success toast follows it.
                                PictureUtils.saveImageToGallery(BigPictureActivity.this, loadedImage);
                                com.ZalvoLix.widget.T.ss("保存成功~");
                            }

                        });
                break;
        }
    }
}
