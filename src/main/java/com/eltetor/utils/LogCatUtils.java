/*
 * Appends one timestamped line per call to a text file and creates the directory and file when
 * they are missing. A null dir falls back to a folder on external storage, and a null filename
 * falls back to log.txt. Each line joins tag, time and message with colons.
 */
package com.eltetor.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件log的写入与保存
 */

public class LogCatUtils {
    /**
     * 文件的写入
     *
     * @param dir      文件目录 例如：Environment.getExternalStorageDirectory().getAbsolutePath()+"/aaaLogCat/";
     * @param filename 文件名 例如：log.txt
     * @param mes      写入文件的内容
     * @param tag      标签
     */
    public static void write(String dir, String filename, String mes, String tag) {
        if (dir == null) {
            //可更改文件的父路径
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/aaaLogCat/";
        }

        if (filename == null) {
            //可更改生成的文件名
            filename = "log.txt";
        }

        try {
            File dirs = new File(dir);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // dir is joined directly to filename, so dir must end with a separator, as the default
            // does.
            File file = new File(dir + filename);
            if (!file.exists()) {
                file.createNewFile();
            }


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            String str = sdf.format(date);

            /**文件的写入**/
            PrintWriter pw = new PrintWriter(new FileOutputStream(file, true));
            // The stream was opened in append mode, so earlier lines are kept and each call adds
            // exactly one newline-terminated line.
            pw.print(tag + ":" + str + ":" + mes + "\n");
            pw.close();

            Log.e("LogcatUtils", "logcat sucess--------------------->");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
