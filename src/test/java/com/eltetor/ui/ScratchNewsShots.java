package com.eltetor.ui;

import android.widget.EditText;

import com.eltetor.AppTestSupport;
import com.eltetor.launch.Screenshots;
import com.eltetor.ui.activity.news.ChannelActivity;
import com.eltetor.ui.activity.publicmodule.ActChooseCity;
import com.teldafen.njh.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Scratch: PNGs of the news screens (removed when done). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchNewsShots {
    static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void shots() throws Exception {
        AppTestSupport.startServer();
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        NewsTestSupport.cacheChannels(host, "10001");
        ChannelActivity ch = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        settle();
        Screenshots.capture(ch, new File("/tmp/me/shots/channel.png"));
        ch.findViewById(R.id.btEdit).performClick();
        settle();
        Screenshots.capture(ch, new File("/tmp/me/shots/channel_edit.png"));

        ActChooseCity city = Robolectric.buildActivity(ActChooseCity.class).setup().get();
        settle();
        Screenshots.capture(city, new File("/tmp/me/shots/city.png"));
        ((EditText) city.findViewById(R.id.et_search_city)).setText("h");
        settle();
        Screenshots.capture(city, new File("/tmp/me/shots/city_search.png"));
    }
}
