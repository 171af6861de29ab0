package com.eltetor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small bitmap helpers: a reduced copy of a picture file, turning a bitmap, saving it as a JPEG.
 */
public class BitmapUtils {

    /**
     * Reads the picture at the path at 1/sampleSize of its width and height.
     * @return the bitmap, or null when the file can't be read
     */
    public static Bitmap generateLitteBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder uses powers of two, so a sampleSize of 3 acts as 2, and 1 or less gives full
        // size.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap turned clockwise by the given degrees. */
    public static Bitmap getRotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter=true smooths the rotated pixels. At 90 or 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap as a JPEG at the path (its folder is made when missing). */
    public static void bitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        // mkdirs does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 of 100. Write failures are only printed, and the caller is not told.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
