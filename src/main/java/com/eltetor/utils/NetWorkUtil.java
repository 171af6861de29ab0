/*
 * Reads the active network from ConnectivityManager and reports it in three ways: connected or
 * not, a coarse type code from checkNetworkType, and an access label from getAPN. Every method
 * goes through activeInfo. A missing service, no active network, or a network that is not
 * connected all count as no connection. getAPN uses the application instance instead of a passed
 * context, so it needs no caller context.
 */
package com.eltetor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ZalvoLix.application.LApplication;

/**
 * State of the device's network connection.
 */
public class NetWorkUtil {

    /** checkNetworkType: no connection */
    private static final int NETWORK_NONE = 0;
    /** checkNetworkType: mobile 2G */
    private static final int NETWORK_2G = 1;
    /** checkNetworkType: mobile 3G */
    private static final int NETWORK_3G = 2;
    /** checkNetworkType: mobile 4G or other */
    private static final int NETWORK_4G = 3;
    /** checkNetworkType: wifi */
    private static final int NETWORK_WIFI = 4;

    /**
     * Returns null when the connectivity service is unavailable or no network is active; every
     * caller treats both cases as offline.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return checkNetworkType(context) == NETWORK_WIFI;
    }

    /** One of NETWORK_NONE, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_WIFI (4). */
    public static int checkNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every other connected network reaches the subtype switch. A subtype not listed below,
        // such as LTE, is reported as NETWORK_4G.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_3G;
            // The default also covers the unknown subtype (0), so an unrecognised mobile network
            // reads as 4G rather than none.
            default:
                return NETWORK_4G;
        }
    }

    /** The access the requests go over: "wifi", the mobile APN name (e.g. "cmnet"), or "none". */
    public static String getAPN() {
        NetworkInfo info = activeInfo(LApplication.getInstance());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // When the extra info is absent, the label falls back to "mobile". Names are lower-cased,
        // so "CMNET" and "cmnet" give the same result.
        String extra = info.getExtraInfo();
        return extra == null ? "mobile" : extra.toLowerCase();
    }
}
