/*
 * Application subclass that, when the process starts, sends the Xiaomi push SDK's log output to
 * Android's debug log and creates one shared XiaomiMessageReceiver.DemoHandler bound to the
 * application context. The logger ignores any tag the SDK sets, so every message goes out under
 * the fixed TAG. Other code gets the handler through the static getHandler, which returns null
 * until onCreate has run.
 */
package com.eltetor.push;

import android.app.Application;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

public class XiaomiApplication extends Application {
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static final String TAG = "com.xiaomi.mipushdemo";

    private static XiaomiMessageReceiver.DemoHandler handler = null;

	@Override
	public void onCreate() {
		super.onCreate();

        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
	    // The handler is created only when none exists, so the static field keeps a single
	    // instance.
	    if(handler == null){
        handler = new XiaomiMessageReceiver.DemoHandler(getApplicationContext());
	    }
	}
	public static XiaomiMessageReceiver.DemoHandler getHandler(){
		return handler;
	}
	
}
