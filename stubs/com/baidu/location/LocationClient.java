// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): reports the location given in a setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client without a positioning service. Each {@link #start()} reports one location to
 * the registered listeners on the main looper (unless {@link #stop()} comes first), taken from
 * the system property {@code stub.location}, read at start:
 * {@code city,cityCode,latitude,longitude,province,district,street,streetNumber}
 * (trailing fields may be left out). When the property is unset or empty the report is a failed
 * fix: no city, district or address.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private BDLocation pending;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = pending;
            pending = null;
            if (location == null) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The option's scan span is ignored, so each start gives only one report, unlike the Baidu
     * SDK, which keeps reporting at the scan span when that is 1000 ms or more.
     */
    public void start() {
        pending = fromSetting(System.getProperty("stub.location", ""));
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stop() {
        pending = null;
        mainHandler.removeCallbacks(report);
    }

    private static BDLocation fromSetting(String setting) {
        BDLocation location = new BDLocation();
        if (setting.trim().length() == 0) {
            return location;
        }
        String[] f = setting.split(",", -1);
        location.city = field(f, 0);
        location.cityCode = field(f, 1);
        location.latitude = number(field(f, 2));
        location.longitude = number(field(f, 3));
        location.province = field(f, 4);
        location.district = field(f, 5);
        location.street = field(f, 6);
        location.streetNumber = field(f, 7);
        StringBuilder addr = new StringBuilder();
        for (String part : new String[]{location.province, location.city, location.district, location.street, location.streetNumber}) {
            if (part != null) {
                addr.append(part);
            }
        }
        location.addrStr = addr.toString();
        return location;
    }

    private static String field(String[] f, int i) {
        return i < f.length && f[i].trim().length() > 0 ? f[i].trim() : null;
    }

    private static double number(String s) {
        return s == null ? 0 : Double.parseDouble(s);
    }
}
