// Stand-in for the live-stream SDK's result callback (com.bralefen.sdk.hjbase.env.PartnerResultCallback).
package com.bralefen.sdk.hjbase.env;

/**
 * Result of a live-stream SDK call.
 */
public interface PartnerResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorInfo);
}
