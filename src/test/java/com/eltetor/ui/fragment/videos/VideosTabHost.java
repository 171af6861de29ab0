package com.eltetor.ui.fragment.videos;

import android.os.Bundle;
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
import com.eltetor.ui.fragment.tab.TabVideosFragment;
import com.eltetor.utils.JsonUtils;

/**
 * A plain screen holding the videos tab, as MainActivity would (MainActivity is built elsewhere);
 * also startable with the start command: -Dlaunch.activity=com.eltetor.ui.fragment.videos.VideosTabHost.
 */
public class VideosTabHost extends LActivity {
    static final int CONTAINER = View.generateViewId();

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTAINER);
        setContentView(content);
        getSupportFragmentManager().beginTransaction().add(CONTAINER, new TabVideosFragment()).commitNow();
    }

    /** Logs in as uid ("" = logged out) and caches the server's video channels under the user's key, as the splash does. */
    public static void cacheVideoChannels(LActivity activity, String uid) {
        LSharePreference sp = LSharePreference.getInstance(activity);
        sp.setString("user_id", uid);
        final LMessage[] got = new LMessage[1];
        ChannelHandler handler = new ChannelHandler(activity);
        handler.setILHandlerCallback((msg, id) -> got[0] = msg);
        handler.request(new LReqEntity(Common.URL_QUERY_ALL_CHANNEL_LIST, null, JsonUtils.toJson(new CommonRequest())),
                ChannelHandler.QUERY_ALL_CHANNEL_LIST);
        AppTestSupport.waitFor(() -> got[0] != null);
        sp.setString("video_channel_cached" + uid,
                JsonUtils.toJson(((AllChannelListResp) got[0].getObj()).data.getVideoChannel()));
    }
}
