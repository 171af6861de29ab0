// Stand-in for com.dinuscxj.progressbar.CircleProgressBar: a round view drawing its progress as an arc.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle with a grey ring; the part of the ring given by progress (of 100) is drawn in colour,
 * clockwise from the top.
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 5 * getResources().getDisplayMetrics().density;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = mStrokeWidth / 2;
        mRect.set(half, half, size - half, size - half);
        mRect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawOval(mRect, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(0xFFCCCCCC);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(0xFF2E9E4F);
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
