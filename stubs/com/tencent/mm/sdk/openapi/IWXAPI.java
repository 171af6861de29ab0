// Stand-in for the WeChat open SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

/**
 * Access to the WeChat app on the device.
 */
public interface IWXAPI {
    boolean isWXAppInstalled();
}
