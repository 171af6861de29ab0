package com.eltetor.utils;

import java.io.File;

/**
 * File checks.
 */
public class FileUtil {

    /** Whether the file is there and holds something. */
    public static boolean isFileValid(File file) {
        // A folder gives false, and so does an empty file.
        return file != null && file.isFile() && file.length() > 0;
    }
}
