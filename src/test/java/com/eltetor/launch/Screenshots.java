/*
 * Renders an activity's decor view into an ARGB_8888 bitmap by drawing it onto a Canvas over that
 * bitmap. It then writes the bitmap as PNG to the given file, creating its folders first. The view
 * must already be measured and laid out.
 */
package com.eltetor.launch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Draws an activity's decor view into a Bitmap and writes a PNG (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {}

    public static File capture(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        // A zero width or height means layout has not run; it fails here with the size shown.
        if (w == 0 || h == 0) {
            throw new IllegalStateException("decor view not laid out: " + w + "x" + h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // getAbsoluteFile comes first so that a bare relative name still has a parent directory to
        // create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 is ignored; a false result means the
            // image was not written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IllegalStateException("Bitmap.compress returned false");
            }
        }
        System.out.println("screenshot " + w + "x" + h + " -> " + out.getAbsolutePath() + " (" + out.length() + " bytes)");
        return out;
    }
}
