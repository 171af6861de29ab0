package com.eltetor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo folders, compressing and turning camera pictures, saving to the gallery.
 */
public class PictureUtils {

    /** Longest side of a compressed upload picture, px. */
    private static final int MAX_SIDE = 1280;

    /**
     * The external cache is used only while storage is mounted and writable; getExternalCacheDir()
     * can still return null, so the internal cache is the fallback.
     */
    private static String cacheDir(Context context, String name) {
        File root = SDCardUtils.isSDCardEnable() ? context.getExternalCacheDir() : null;
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        // The result of mkdirs is not checked. If the folder can't be made, writing the file fails
        // later.
        dir.mkdirs();
        // The path ends with a separator, so callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /** Folder of taken / compressed photos (also the image disk cache), ending with a separator. */
    public static String getTakePhotoDir(Context context) {
        return cacheDir(context, "photo");
    }

    /** Folder of camera photos for avatars and uploads, ending with a separator. */
    public static String getTakeHeadPhotoDir(Context context) {
        return cacheDir(context, "head");
    }

    /** Deletes the files in the folder (or the file) at the path. */
    public static void deleteFile(String path) {
        File f = new File(path);
        // listFiles() is null for a plain file or a missing path. Only files directly inside a
        // folder are deleted; subfolders and the folder itself stay.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    child.delete();
                }
            }
        } else if (f.isFile()) {
            f.delete();
        }
    }

    /**
     * Writes a smaller JPEG of the picture (longest side at most MAX_SIDE, turned upright) into
     * the photo folder.
     * @return the path of the new file, or the given path when it can't be read
     */
    public static String compressImageFromFile(Context context, String srcPath) {
        // Null means the file could not be decoded; the caller then gets the original path back
        // and uploads that file.
        Bitmap bitmap = decodeScaled(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        // Turned here because the decoded bitmap loses the EXIF orientation, and the JPEG written
        // below carries none.
        bitmap = rotate(bitmap, readPictureDegree(srcPath));
        // The name comes from the current time in ms, such as "c_<ms>.jpg", so repeated calls
        // usually don't overwrite each other.
        String out = getTakePhotoDir(context) + "c_" + System.currentTimeMillis() + ".jpg";
        return writeJpeg(bitmap, out) ? out : srcPath;
    }

    /** Turns the picture at the path upright (after its EXIF rotation) and saves it in place. */
    public static void ratingImage(String path) {
        int degree = readPictureDegree(path);
        // An upright picture, or one whose EXIF can't be read, is left as it is, at its full size.
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = decodeScaled(path);
        if (bitmap != null) {
            // The file is overwritten scaled to MAX_SIDE and with no EXIF orientation, so a second
            // call finds 0 and does not turn it again.
            writeJpeg(rotate(bitmap, degree), path);
        }
    }

    /** Rotation (0, 90, 180, 270) stored in the picture's EXIF data. */
    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations count as 0, so those pictures are not
                // turned.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright.
            return 0;
        }
    }

    /** Saves the bitmap as a JPEG in the pictures folder and tells the gallery. */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The file name is the current time in ms.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (writeJpeg(bmp, file.getAbsolutePath())) {
            // The gallery is told only after a successful write, so it never lists a broken file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    private static Bitmap decodeScaled(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample size is doubled until the longest side fits. Example: 4000×3000 gives 4000,
        // then 2000, then 1000, so sample is 4 and the result is 1000×750. On an unreadable file,
        // outWidth and outHeight are -1, so sample stays 1 and the decode below returns null.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        // A new bitmap is returned. At 90 and 270 degrees its width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 80. A false return from compress is passed on as a failure.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, and a failure to close does not change the
            // result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
