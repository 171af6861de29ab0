package com.eltetor.common;

/**
 * Small int flags shared by several screens.
 */
public class Const {

    /** Picture mode ("sp_pic_mode"): news pages show their pictures. */
    public static final int NEWS_HAVE_PIC = 1;

    /** Picture mode ("sp_pic_mode"): news pages load without pictures. */
    public static final int NEWS_HAVE_NO_PIC = 0;

    /** "fromType" extra of the web view: opened from the start page ad, so back goes to the main screen. */
    public static final int SKIP_2_WEBVIEW_TYPE_1 = 1;
}
