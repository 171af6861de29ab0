// Stand-in for com.luck.picture.lib.model.PictureConfig (PictureSelector): picks images or videos from the device's pictures folders.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shared picker. There is no picker screen: openPhoto hands the newest files of the chosen type
 * (options.type 1 images, 2 videos) found under the public Pictures and DCIM folders, at most
 * options.maxSelectNum of them, to the callback; startOpenCamera hands the newest image as the
 * "taken" photo. Nothing is found: no callback (as when the user backs out). Files are handed as
 * they are (not cut, not compressed).
 */
public class PictureConfig {

    /** Result of a pick: the list, or (select mode 2) the single item. */
    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }

    private static final PictureConfig INSTANCE = new PictureConfig();

    private FunctionOptions options = new FunctionOptions();

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        deliver(findMedia(options.type, options.maxSelectNum), callback);
    }

    public void startOpenCamera(Activity activity, OnSelectResultCallback callback) {
        deliver(findMedia(1, 1), callback);
    }

    /** Shows list[position] in the device's image viewer. */
    public void externalPicturePreview(Activity activity, int position, List<LocalMedia> list) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(list.get(position).getPath())), "image/*");
        activity.startActivity(intent);
    }

    /** Plays the video at url in the device's player. */
    public void externalPictureVideo(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(url.startsWith("http") ? Uri.parse(url) : Uri.fromFile(new File(url)), "video/*");
        activity.startActivity(intent);
    }

    private void deliver(List<LocalMedia> result, OnSelectResultCallback callback) {
        if (result.isEmpty()) {
            return;
        }
        if (options.selectMode == 2) {
            callback.onSelectSuccess(result.get(0));
        } else {
            callback.onSelectSuccess(result);
        }
    }

    /** The newest max files of the type (1 image, 2 video) under Pictures and DCIM, newest first. */
    private static List<LocalMedia> findMedia(int type, int max) {
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), type, files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), type, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        for (int i = 0; i < files.size() && i < max; i++) {
            LocalMedia media = new LocalMedia();
            media.setPath(files.get(i).getAbsolutePath());
            media.setType(type);
            result.add(media);
        }
        return result;
    }

    private static void collect(File dir, int type, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, type, out);
                continue;
            }
            String name = f.getName().toLowerCase(Locale.US);
            boolean image = name.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)");
            boolean video = name.matches(".*\\.(mp4|3gp|mkv|webm|avi|mov)");
            if (type == 2 ? video : image) {
                out.add(f);
            }
        }
    }
}
