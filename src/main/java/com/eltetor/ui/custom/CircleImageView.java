package com.eltetor.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (head images): the image is drawn as usual (scale type and padding
 * apply) into an off-screen bitmap, which then fills the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn without a drawable, and a zero size would make createBitmap throw.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // The buffer is reused while the size holds. The shader is bound to the bitmap, so both
        // are remade together on a resize.
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Cleared to transparent so the previous frame doesn't show through a transparent image.
        buffer.eraseColor(0);
        // The normal ImageView drawing, with scale type and padding, goes into the buffer rather
        // than the screen.
        super.onDraw(bufferCanvas);
        // A 100×80 view gives centre (50, 40) and radius 40. The shader maps the buffer one-to-one
        // onto view coordinates.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
