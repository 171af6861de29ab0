// Stand-in for the live-stream SDK entry point (com.bralefen.sdk.shell.HJSDK): no live-stream service.
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

/**
 * Live-stream SDK without a live-stream service: init reports success, a feed query answers
 * with an empty entry (nothing to play), and the player and its UI show nothing.
 * Callbacks arrive on the main looper.
 */
public class HJSDK {

    /** Reports success to the callback, if one is given. */
    public static void init(Context context, String appId, String secretKey, String esKey, String channelId,
                            Bundle extra, final PartnerResultCallback<Object> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
    }

    public static void enableDebugMode(boolean debug) {
    }

    /** Feed queries. */
    public static class Square {

        /** Answers with an entry whose content is empty: there are no live streams here. */
        public static void getFeedInfo(String liveId, final PartnerResultCallback<FocusInfo> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new FocusInfo(new Bundle()));
                }
            });
        }
    }

    /** The live player. */
    public static class LivePlay {

        /** There is nothing to play, so no player screen opens. */
        public static void watchLive(Activity activity, Bundle contentBundle) {
        }
    }

    /** Settings of the player's UI. */
    public static class UI {

        public static void showCommentViewInLivePlay(boolean show) {
        }

        /** Kept for the player, which never opens here, so it is never called. */
        public static void setShareActionCallback(ShareActionCallback callback) {
        }
    }
}
