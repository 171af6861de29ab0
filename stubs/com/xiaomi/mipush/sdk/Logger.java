// Stand-in for the Xiaomi push SDK's logger setup (com.xiaomi.mipush.sdk.Logger): no-op.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Sets the push SDK's logger. There is no push SDK here, so nothing is ever logged to it.
 */
public class Logger {

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
