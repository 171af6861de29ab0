package com.eltetor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * External storage state and root.
 */
public class SDCardUtils {

    /** True when the external storage is mounted and writable. */
    public static boolean isSDCardEnable() {
        // Storage mounted read-only reports a different state, so it gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Root of the external storage, ending with a separator. */
    public static String getSdPath(Context context) {
        // The context is not used.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
