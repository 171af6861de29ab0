package com.eltetor.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holder of the push demo's handler (XiaomiApplication keeps one per process).
 */
public class XiaomiMessageReceiver {

    /** Handler on the main looper, made with the application context. */
    public static class DemoHandler extends Handler {

        private Context context;

        public DemoHandler(Context context) {
            // Bound to the main looper, so its messages run on the UI thread whichever thread
            // builds it.
            super(Looper.getMainLooper());
            this.context = context;
        }
    }
}
