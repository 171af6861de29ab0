package com.eltetor.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Files of the update download and of the cache the settings screen clears.
 */
public class FileUtil {

	/**
	 * Where the file of the url is downloaded: the app's download folder plus the url's last
	 * path segment (e.g. ".../Download/app-2.3.1.apk").
	 */
	public static String getPath(Context context, String url) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when external storage is not available. The app's
		// internal files folder is used then.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		String name = url == null ? "" : url;
		// The query is cut off first, so ".../app.apk?v=3" gives "app.apk".
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		// A null url, or one ending in '/', leaves an empty name, and "update.apk" is used
		// instead.
		if (name.length() == 0) {
			name = "update.apk";
		}
		return new File(dir, name).getAbsolutePath();
	}

	/** Deletes the file. @return true when no file is left at the path */
	public static boolean deleteFile(String path) {
		File f = new File(path);
		// This is also true when there was no file to begin with.
		return !f.exists() || f.delete();
	}

	/** Deletes every file under the folder (sub-folders emptied, the folder itself kept). */
	public static void deleteFilesByDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// A folder is emptied before its own delete, because File.delete does not remove a
			// folder that still has files.
			if (child.isDirectory()) {
				deleteFilesByDirectory(child);
			}
			child.delete();
		}
	}

	/** Size in bytes of the file, or of everything under the folder. */
	public static long getFileSize(File f) {
		File[] children = f.listFiles();
		// listFiles is null for a plain file and also for a folder that can't be read. Such a
		// folder counts as 0.
		if (children == null) {
			return f.isFile() ? f.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}

	/** A byte count as text: "0B", "512B", "1.50KB", "3.20MB", "1.05GB". */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// For example, 1536 gives "1.50KB". 1024 * 1024 * 1024 still fits in an int.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
