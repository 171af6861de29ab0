// Stand-in for the live-stream SDK's feed entry (com.bralefen.sdk.hjdata.bean.FocusInfo).
package com.bralefen.sdk.hjdata.bean;

import android.os.Bundle;

/**
 * One live-stream feed entry; its content bundle is what the player is started with.
 */
public class FocusInfo {

    private final Bundle contentBundle;

    public FocusInfo(Bundle contentBundle) {
        this.contentBundle = contentBundle;
    }

    public Bundle getContentBundle() {
        return contentBundle;
    }

    @Override
    public String toString() {
        return "FocusInfo" + contentBundle;
    }
}
