package com.eltetor.utils;

import android.content.Context;

import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches a crash, keeps its stack trace under "crash_exception" (the news screen sends it
 * to the server on the next start) and hands it on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so every getInstance() call returns this one handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept where there is one, so this process-wide singleton holds
        // no Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The previous default handler is kept so the crash still reaches the system after the
        // trace is stored.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String trace = sw.toString();
            L.e("CrashHandler", trace);
            // The trace is stored before the hand-on, because the system's handler usually ends
            // the process. A failure here, including init() never having been called, is swallowed
            // so the hand-on below still runs.
            LSharePreference.getInstance(mContext).setString("crash_exception", trace);
        } catch (Throwable ignored) {
            // keep the original crash
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
