// Stand-in for the live-stream SDK's share hook (com.bralefen.sdk.hjbase.env.ShareActionCallback).
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;
import android.os.Bundle;

/**
 * Called by the live player when the viewer shares a live stream. The stand-in player never plays,
 * so it never calls it.
 */
public interface ShareActionCallback {
    void onCustomShare(Activity activity, Bundle extraData, PartnerResultCallback<Object> callback);

    void onCustomH5Share(Activity activity, Bundle extraData, PartnerResultCallback<Object> callback);
}
