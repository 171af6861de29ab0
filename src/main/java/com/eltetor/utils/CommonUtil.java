package com.eltetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ZalvoLix.application.LApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small app-wide helpers: screen size and dp, keyboard, package info, texts, photo files.
 */
public class CommonUtil {

    /**
     * The pattern is 1, then a digit from 3 to 9, then nine more digits: 11 in all.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * This is one time shared by every caller in the app, so a tap on one screen counts against
     * the next call anywhere.
     */
    private static long lastClickTime;

    private static Context app() {
        return LApplication.getInstance();
    }

    private static DisplayMetrics metrics() {
        return app().getResources().getDisplayMetrics();
    }

    /** dp to px, rounded. */
    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15 px,
        // and 1 dp at 2.75 gives 3.
        return (int) (dp * metrics().density + 0.5f);
    }

    /** The px of a dp size (same as dip2px). */
    public static int getPx(float dp) {
        return dip2px(dp);
    }

    /** Screen width in px. */
    public static int getDisWidth() {
        return metrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getDisHight() {
        return metrics().heightPixels;
    }

    /** The text, or "" for null. */
    public static String getStringValue(String value) {
        return value == null ? "" : value;
    }

    /** The number as text, or def when it is null. */
    public static String getStringValue(Integer value, int def) {
        return String.valueOf(value == null ? def : value);
    }

    /** Sets the margins (px) of a view whose layout params have margins. */
    public static void setMargins(View v, int left, int top, int right, int bottom) {
        // Views without margin layout params are left unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /** Hides the soft keyboard of the activity. */
    public static void closeBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Lets the soft keyboard come up with the activity's next input. */
    public static void showSoftInputFromWindow(Activity activity) {
        // The soft input mode makes the keyboard show for the window, and the toggle brings it up
        // now.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** This app's package info (versionName, versionCode). */
    public static PackageInfo getPackageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package can't be found, this returns a blank info with versionName ""
            // instead of null, and versionCode 0.
            PackageInfo info = new PackageInfo();
            info.versionName = "";
            return info;
        }
    }

    /** Folder of the cached files (images) that the settings screen measures and clears. */
    public static String getFileCachePath(Context context) {
        // The external cache is used only when SDCardUtils reports it enabled and the folder
        // exists. Otherwise the internal cache is used.
        File dir = SDCardUtils.isSDCardEnable() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** True when called again within 500 ms of the last call. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call updates the time, including fast ones, so steady taps less than 500 ms apart
        // keep reporting fast.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** True on a Xiaomi device. */
    public static boolean isMIUI() {
        // The manufacturer string is compared ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** File name of a new camera photo, e.g. IMG_20240101_120000.jpg. */
    public static String makeCusPhotoFileName() {
        // Locale.US keeps the digits ASCII. The name has one-second resolution, so two photos in
        // the same second get the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /** Camera intent that writes the photo to the file. */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }
}
