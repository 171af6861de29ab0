package com.eltetor.ui.custom.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The menu icon at the left of the news tab's title bar: three white bars (a "burger"), clickable.
 */
public class MaterialMenuView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 = burger, 1 = the other shape of the state (X), 2 = burger again. */
    private float offset;

    public MaterialMenuView(Context context) {
        super(context);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        float w = getWidth();
        float h = getHeight();
        // Bar thickness follows the height: 48 px tall gives 4 px strokes.
        float bar = h / 12f;
        paint.setStrokeWidth(bar);
        // Strictly between 0.5 and 1.5 draws the X; 0..0.5 and 1.5..2 draw the burger, so the icon
        // flips at half-way with no in-between frames.
        if (offset > 0.5f && offset < 1.5f) {
            canvas.drawLine(w * 0.25f, h * 0.25f, w * 0.75f, h * 0.75f, paint);
            canvas.drawLine(w * 0.25f, h * 0.75f, w * 0.75f, h * 0.25f, paint);
            return;
        }
        for (int i = -1; i <= 1; i++) {
            // Bars at the centre and h/5 above and below it: h 48 gives y 14.4, 24 and 33.6.
            float y = h / 2f + i * h / 5f;
            canvas.drawLine(w * 0.2f, y, w * 0.8f, y, paint);
        }
    }

    /** Shows the icon at offset (0..2) of the turn given by state: burger, then X past half-way. */
    public void setTransformationOffset(MaterialMenuDrawable.AnimationState state, float offset) {
        // onDraw reads only offset; invalidate redraws with it.
        this.offset = offset;
        invalidate();
    }
}
