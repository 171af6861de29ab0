/*
 * Static helpers that configure and launch the picture-selector library to take a photo, pick one
 * image or up to nine, pick a single video, and preview images or a video. Each launcher starts
 * from getOptions, which enables pixel and quality compression. It then sets type 1 for images or
 * 2 for video, plus the item limits, before calling init on the shared PictureConfig instance.
 * getVideoMediaWholeInfo reads a video's metadata and a frame to build a LocalCustomMedia with a
 * saved cover image. getLocalMediaPath chooses which stored path of a selected item to use.
 */
package com.eltetor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.eltetor.thridcustom.luckpicturelib.LocalCustomMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class LocalResourcesChoseUtils {

    /**
     * 进入相机
     *
     * @param context
     */
    public static final void takePicture(Activity context, PictureConfig.OnSelectResultCallback onSelectResultCallback) {
        // Type 1 is the image type used by the other image helpers here; the camera opens directly
        // and its result goes to the callback.
        FunctionOptions options = getOptions();
        options.setType(1);
        PictureConfig.getInstance().init(options).startOpenCamera(context, onSelectResultCallback);
    }

    /**
     * 选择图片
     *
     * @param context
     * @param selectMedia
     */
    public static final void selectMutiPicture(Activity context, List<LocalMedia> selectMedia,
                                               PictureConfig.OnSelectResultCallback onSelectResultCallback) {
        FunctionOptions options = getOptions();
        options.setType(1);
        options.setMaxSelectNum(9);
        // A non-null list is handed to the picker as the current selection; null leaves the
        // picker's default.
        if (null != selectMedia) {
            options.setSelectMedia(selectMedia);
        }

        // Select mode 1 with the camera entry hidden, the same as selectSinglePicture.
        options.setSelectMode(1);
        options.setShowCamera(false);

        PictureConfig.getInstance().init(options).openPhoto(context, onSelectResultCallback);
    }

    /**
     * 选择图片
     *
     * @param context
     * @param selectMedia
     */
    public static final void selectSinglePicture(Activity context, List<LocalMedia> selectMedia,
                                                 PictureConfig.OnSelectResultCallback onSelectResultCallback) {
        FunctionOptions options = getOptions();
        options.setType(1);
        // The limit of one item is the only difference from selectMutiPicture.
        options.setMaxSelectNum(1);
        if (null != selectMedia) {
            options.setSelectMedia(selectMedia);
        }

        options.setSelectMode(1);
        options.setShowCamera(false);

        PictureConfig.getInstance().init(options).openPhoto(context, onSelectResultCallback);
    }


    /**
     * 预览图片
     *
     * @param activity
     * @param position
     * @param list
     */
    public static final void previewPictures(Activity activity, int position, List<LocalMedia> list) {
        FunctionOptions options = getOptions();
        // Turns off both compressions that getOptions enabled before opening the preview.
        options.setEnablePixelCompress(false);
        options.setEnableQualityCompress(false);
        PictureConfig.getInstance().init(options).externalPicturePreview(activity, position, list);
    }

    /**
     * 选择单个视频
     *
     * @param context
     */
    public static final void selectSigleVideo(Activity context, PictureConfig.OnSelectResultCallback onSelectResultCallback) {
        FunctionOptions options = getOptions();
        // Type 2 selects videos: one item, video preview enabled, select mode 1, and 15 passed to
        // setVideoS.
        options.setType(2);
        options.setMaxSelectNum(1);

        options.setEnablePreview(true);
        options.setPreviewVideo(true);
        options.setSelectMode(1);
        options.setVideoS(15L);
        options.setShowCamera(false);
        PictureConfig.getInstance().init(options).openPhoto(context, onSelectResultCallback);
    }

    public static void previewVideo(Activity context, String url) {
        // Unlike the other launchers, this one does not call init on the shared instance first.
        PictureConfig.getInstance().externalPictureVideo(context, url);
    }

    /**
     * 获取视频的预览图及其其他资源
     *
     * @param videoPath
     * @return
     */
    public static LocalCustomMedia getVideoMediaWholeInfo(Context context, String videoPath) {
        LocalCustomMedia media = null;
        // Returns null for a null or empty path. Otherwise a media object is built even when the
        // metadata could not be read.
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            int height = 0;
            int width = 0;
            int rotation = 0;
            long duration = 0;
            // All four reads share one try, so if one fails (for example a missing value that
            // makes valueOf throw), that field and every later one stay 0.
            try {
                height = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));//高
                width = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));//宽
                duration = Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//时长
                rotation = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));//旋转方向
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no time argument, getFrameAtTime returns a representative frame, which becomes
            // the cover image.
            Bitmap bitmap = retr.getFrameAtTime();//获得视频的一帧Bitmap对象,用作视频的截图
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cover name uses the full date and time plus a nanosecond counter, so each cover
            // gets its own file.
            String coverPath = PictureUtils.getTakePhotoDir(context) + DateUtil.getCurrentTimeSpecifyFormat("yyyyMMdd" +
                    "HHmmss") + "_" + System.nanoTime() + ".jpg";
            // The cover is written into the take-photo directory, the same directory that
            // FileUploadUtils.deleteCache deletes.
            BitmapUtils.bitmapToFile(bitmap, coverPath);
            media = new LocalCustomMedia();
            media.setPath(videoPath);
            media.setType(2);
            media.setVideoCoverPath(coverPath);
            media.setDuration(duration);

            // Rotation is compared as text. For 90 or 270 the width and height are swapped, so a
            // clip read as 1920 wide and 1080 high with rotation 90 is stored as 1080 wide and
            // 1920 high.
            if ("90".equals(String.valueOf(rotation)) || "270".equals(String.valueOf(rotation))) {//顺时针旋转90或者逆时针旋转90
                media.setVideoWidth(height);
                media.setVideoHeight(width);
            } else {
                media.setVideoWidth(width);
                media.setVideoHeight(height);
            }
        }
        return media;
    }

    public static String getLocalMediaPath(LocalMedia localMedia) {
        String path;
        // The cut path is used only when the item was cut and not compressed. Any compressed item
        // uses the compress path, and anything else uses the original path.
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            // 裁剪过
            path = localMedia.getCutPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = localMedia.getCompressPath();
        } else {
            // 原图
            path = localMedia.getPath();
        }
        return path;
    }

    /**
     * Returns a new options object on each call, so the settings one launcher makes are not
     * carried into another.
     */
    private static FunctionOptions getOptions() {
        // 设置图片选择控件
        FunctionOptions options = new FunctionOptions.Builder()
                // 开启图片压缩功能
                .setEnablePixelCompress(true)
                // 开启质量压缩
                .setEnableQualityCompress(true)
                .create();
        return options;
    }
}
