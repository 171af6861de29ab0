/*
 * Shows one image of an atlas on a pager page. The caller sets the image URL with setAsset,
 * onCreateView starts an ImageLoader fetch, and on success the file is read back from the loader's
 * disk cache and shown either as an animated GIF in a plain ImageView or in a
 * SubsamplingScaleImageView for other formats. Any failure along the way shows the failure text.
 * GIF playback follows the fragment's user-visible hint, and taps on either image are passed to
 * the listener set by the host.
 */
package com.eltetor.ui.fragment.news;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.ui.activity.news.ActNewsAtlasDetail;
import com.eltetor.utils.FileUtil;
import com.eltetor.utils.ImageUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图集详情页，每个界面显示一张的图片
 */
public class FragAtlasDetail extends Fragment {

    private static final String BUNDLE_ASSET = "asset";

    /**
     * Image URL, used both as the loader request and as the disk cache key; while it is null
     * nothing is loaded.
     */
    private String asset;

    private SubsamplingScaleImageView scaleImageView;

    private ImageView ivImageView;

    private ProgressBar pbLoading;

    private TextView tvLoadFail;//加载失败提示

    public void setAsset(String asset) {
        this.asset = asset;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_atlas_detail, container, false);
        scaleImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
        ivImageView = (ImageView) rootView.findViewById(R.id.ivImageView);
        pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        tvLoadFail = (TextView) rootView.findViewById(R.id.tvLoadFail);
        // A value set through setAsset wins; the saved value is used only when the fragment was
        // recreated without one.
        if (savedInstanceState != null && asset == null) {
            if (savedInstanceState.containsKey(BUNDLE_ASSET)) {
                asset = savedInstanceState.getString(BUNDLE_ASSET);
            }
        }
        if (asset != null) {
            final ImageLoader imageLoader = ImageUtil.getImageLoader(getActivity());
            // The result goes to mImageLoaderListener and not into a view, because displayImages
            // picks the target view only after loading.
            imageLoader.loadImage(asset, ImageUtil.getDisplayOptionsForFullscreen().build(), mImageLoaderListener);
        }
        return rootView;
    }

    private SimpleImageLoadingListener mImageLoaderListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            pbLoading.setVisibility(View.GONE);
            displayImages();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            tvLoadFail.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
        }
    };

    /**
     * 加载完图片后，判断是不是gif，使用不同组件加载图片
     */
    private void displayImages() {
        // Reads the cached file instead of the decoded bitmap, so a GIF can be played from its
        // file and other images can be decoded by the scale view; an absent or invalid file counts
        // as a failure.
        final File file = ImageUtil.getImageLoader(getActivity()).getDiskCache().get(asset);
        if (FileUtil.isFileValid(file)) {
            // The choice rests only on the URL suffix and is case-sensitive, so a ".GIF" URL goes
            // to the scale view.
            if (asset.endsWith(".gif")) {
                ivImageView.setVisibility(View.VISIBLE);
                try {
                    final GifDrawable gifDrawable = new GifDrawable(file);
                    //如果当前Fragment不是显示状态，则先停止GIF播放
                    if (!getUserVisibleHint()) {
                        gifDrawable.stop();
                    }
                    ivImageView.setImageDrawable(gifDrawable);
                    ivImageView.setOnClickListener(mOnClickListener);
                } catch (IOException e) {
                    tvLoadFail.setVisibility(View.VISIBLE);
                }
            } else {
                scaleImageView.setVisibility(View.VISIBLE);
                //适配长图的显示比例
                scaleImageView.setMinimumDpi(50);
                scaleImageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                scaleImageView.setOnClickListener(mOnClickListener);
            }
        } else {
            tvLoadFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by both image views; while no listener is set, taps do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //隐藏或者显示标题，标签等
            if (mOnSubTouchEventListener != null) {
                mOnSubTouchEventListener.onClick();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //在显示或者隐藏的时候播放停止GIF
        if (ivImageView != null) {
            final GifDrawable gifDrawable = (GifDrawable) ivImageView.getDrawable();
            if (gifDrawable != null) {
                if (isVisibleToUser) {
                    gifDrawable.start();
                } else {
                    gifDrawable.stop();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        View rootView = getView();
        if (rootView != null || asset != null) {
            // Saved whenever an asset is set, even while the pager has destroyed the view.
            outState.putString(BUNDLE_ASSET, asset);
        }
    }

    private ActNewsAtlasDetail.OnSubTouchEventListener mOnSubTouchEventListener;

    //设置单击回调
    public void setOnSubTouchEventListener(ActNewsAtlasDetail.OnSubTouchEventListener listener) {
        // The listener is kept only in this field and is not saved, so a recreated fragment passes
        // taps on only after the host sets it again.
        mOnSubTouchEventListener = listener;
    }
}
