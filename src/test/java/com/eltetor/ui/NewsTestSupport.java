package com.eltetor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.common.Common;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.ChannelHandler;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.utils.JsonUtils;

/** Test helpers of the news screens: a plain host screen for a fragment, and the channel cache the splash writes. */
public final class NewsTestSupport {

    private NewsTestSupport() {
    }

    /** A plain screen that holds a fragment (MainActivity is built elsewhere). */
    public static class Host extends LActivity {
        /**
         * A generated id cannot clash with ids from the app's layouts; it is static so onLCreate
         * and show use the same container.
         */
        static final int CONTAINER = View.generateViewId();

        @Override
        protected void onLCreate(Bundle savedInstanceState) {
            FrameLayout content = new FrameLayout(this);
            content.setId(CONTAINER);
            setContentView(content);
        }

        public void show(Fragment fragment) {
            // commitNow runs the transaction before returning, so callers can look up the
            // fragment's views at once.
            getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        }
    }

    /** Logs in as uid ("" = logged out) and caches the server's channel list under the user's key, as the splash does. */
    public static void cacheChannels(LActivity activity, String uid) {
        // The key ends with the uid, so a logged-out user ("") gets the bare "channel_cached" key.
        LSharePreference.getInstance(activity).setString("channel_cached" + uid, JsonUtils.toJson(channels(activity, uid)));
    }

    /** Logs in as uid ("" = logged out) and caches the server's video channels under the user's key, as the splash does. */
    public static void cacheVideoChannels(LActivity activity, String uid) {
        // Only the video part of the response is stored, under its own key.
        LSharePreference.getInstance(activity).setString("video_channel_cached" + uid,
                JsonUtils.toJson(channels(activity, uid).data.getVideoChannel()));
    }

    /** Logs in as uid and asks the server for the channel list, as the splash does. */
    private static AllChannelListResp channels(LActivity activity, String uid) {
        // Written before the request and left set afterwards, so the app stays logged in as this
        // uid.
        LSharePreference.getInstance(activity).setString("user_id", uid);
        // A one-element array because the callback lambda can only capture effectively final
        // locals.
        final LMessage[] got = new LMessage[1];
        ChannelHandler handler = new ChannelHandler(activity);
        handler.setILHandlerCallback((msg, id) -> got[0] = msg);
        handler.request(new LReqEntity(Common.URL_QUERY_ALL_CHANNEL_LIST, null, JsonUtils.toJson(new CommonRequest())),
                ChannelHandler.QUERY_ALL_CHANNEL_LIST);
        // Blocks until the callback has stored a message; the cast assumes that message holds an
        // AllChannelListResp.
        AppTestSupport.waitFor(() -> got[0] != null);
        return (AllChannelListResp) got[0].getObj();
    }
}
