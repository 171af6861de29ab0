// Stand-in for the Xiaomi market update agent (com.xiaomi.market.sdk.XiaomiUpdateAgent): no-op.
package com.xiaomi.market.sdk;

import android.content.Context;

/**
 * App-store update check. There is no store here: it finds no update and shows nothing.
 */
public class XiaomiUpdateAgent {

    public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
