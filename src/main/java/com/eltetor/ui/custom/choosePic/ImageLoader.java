package com.eltetor.ui.custom.choosePic;

import android.widget.ImageView;

import com.eltetor.loader.ProjectImageLoader;

/**
 * Shows pictures picked from the device (local file paths) in the picture grids; the loading is
 * handed on to {@link ProjectImageLoader}, which runs it in the background.
 */
public class ImageLoader {

    /** Order in which queued pictures are loaded; the loading hands on to one shared loader. */
    public enum Type {
        FIFO, LIFO
    }

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * threadCount and type change nothing; every call returns the same instance.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        return INSTANCE;
    }

    /** Shows the picture at the local {@code path} in {@code imageView}. */
    public void loadImage(String path, ImageView imageView) {
        // imageView must not be null; its Context is used for the load.
        ProjectImageLoader.loadImage(imageView.getContext(), path, imageView);
    }
}
