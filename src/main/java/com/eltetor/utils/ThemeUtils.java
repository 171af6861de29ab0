/*
 * Keeps the app theme in a static field and applies the matching day or night style when an
 * activity is created. THEME_NIGHT selects the night style, and any other value selects the day
 * style.
 */
package com.eltetor.utils;

import android.app.Activity;

import com.teldafen.njh.R;

public class ThemeUtils {

    public static final String DAY_MODE = "0";// 白天模式
    public static final String NIGHT_MODE = "1";// 夜间模式

    public static final int THEME_DAY = 0;
    public static final int THEME_NIGHT = 1;
    /**
     * Shared by every activity; it starts at 0, which selects the day theme.
     */
    public static int sTheme;

    public static void changeToTheme(Activity activity, int theme) {
    }

    public static void onActivityCreateSetTheme(Activity activity) {
        // Must run before the activity's content view is inflated so the chosen style is used.
        switch (sTheme) {
            case THEME_NIGHT:
                activity.setTheme(R.style.BrowserThemeNight);
                break;
            default:
                activity.setTheme(R.style.BrowserThemeDay);
                break;
        }
    }

}
