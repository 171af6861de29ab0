package com.eltetor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.teldafen.njh.R;

/**
 * On/off switch drawn as a rounded track with a round knob (knob right and track coloured when
 * on). A tap flips it and tells the {@link OnSwitchListener}; {@link #updateSwitchState(boolean)}
 * sets the state from code without telling the listener.
 */
public class SlipSwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean switchOn = false;
    private OnSwitchListener onSwitchListener;

    public SlipSwitchView(Context context) {
        super(context);
        init();
    }

    public SlipSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener is told, so it receives the new value.
                switchOn = !switchOn;
                invalidate();
                if (onSwitchListener != null) {
                    onSwitchListener.onSwitched(switchOn);
                }
            }
        });
    }

    /** Shows the given state; the listener is not called. */
    public void updateSwitchState(boolean isSwitchOn) {
        // Lets listener code sync the switch without being called back.
        switchOn = isSwitchOn;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50 × 28 dp. resolveSize keeps an exact size from the parent and caps
        // it at an AT_MOST limit.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives fully round track ends.
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(getResources().getColor(switchOn ? R.color.slip_switch_on : R.color.slip_switch_off));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Leaves a margin of h/14, e.g. h = 28 px gives a track radius of 14 and a knob radius of
        // 12.
        float knobRadius = radius - h / 14f;
        // The knob centre sits one radius from the right end when on and from the left end when
        // off.
        float cx = switchOn ? w - radius : radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }

    /** Told the new state after a tap. */
    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }
}
