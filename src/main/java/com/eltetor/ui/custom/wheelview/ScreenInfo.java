package com.eltetor.ui.custom.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the screen an Activity shows on, for sizing the wheels of {@link WheelMain}.
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Read once; a later change of screen size does not update the stored height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    /** The screen height in pixels. */
    public int getHeight() {
        return height;
    }
}
