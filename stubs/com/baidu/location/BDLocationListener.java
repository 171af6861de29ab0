// Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener).
package com.baidu.location;

/**
 * Receives the location a {@link LocationClient} reports.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
