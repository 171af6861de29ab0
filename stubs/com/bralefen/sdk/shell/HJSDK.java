// Stand-in for the live-stream SDK entry point (com.bralefen.sdk.shell.HJSDK): no live-stream service.
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

/**
 * Live-stream SDK without a live-stream service: init reports success, a feed query answers
 * with an entry that holds only the live id, and the player says in a toast that there is no
 * live-stream service to play it. Callbacks arrive on the main looper.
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

        /** Answers with an entry that holds only the live id ("liveID"): there are no live streams here. */
        public static void getFeedInfo(final String liveId, final PartnerResultCallback<FocusInfo> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Bundle content = new Bundle();
                    content.putString("liveID", liveId);
                    callback.onSuccess(new FocusInfo(content));
                }
            });
        }
    }

    /** The live player. */
    public static class LivePlay {

        /** There is nothing to play: no player screen opens, a toast says so. */
        public static void watchLive(Activity activity, Bundle contentBundle) {
            Toast.makeText(activity, "没有直播服务，无法观看直播 " + contentBundle.getString("liveID"),
                    Toast.LENGTH_SHORT).show();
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
