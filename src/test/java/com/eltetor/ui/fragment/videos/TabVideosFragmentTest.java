package com.eltetor.ui.fragment.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.VideoEntity;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.activity.videos.VideoDetailActivity;
import com.eltetor.ui.fragment.tab.TabVideosFragment;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

/** Job 10, the list: the videos tab with the server's video channels, a channel's videos, and a row opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class TabVideosFragmentTest {

    /** A plain screen holding the videos tab, as MainActivity would. */
    static NewsTestSupport.Host videosTab() {
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        host.show(new TabVideosFragment());
        shadowOf(Looper.getMainLooper()).idle();  // lets the pager lay out its pages
        return host;
    }

    /** The list of page {@code i} of the tab. */
    static ListView page(NewsTestSupport.Host host, int i) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.vpViewPager);
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
        return (ListView) page.getView().findViewById(R.id.mListView);
    }

    /** The texts shown in a view and its children. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void listsTheChannelsVideosAndOpensOne() {
        AppTestSupport.startServer();
        NewsTestSupport.cacheVideoChannels(Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get(), "10001");
        NewsTestSupport.Host host = videosTab();
        ViewPager pager = (ViewPager) host.findViewById(R.id.vpViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("聚农视", pager.getAdapter().getPageTitle(0));
        assertEquals("涨知识", pager.getAdapter().getPageTitle(3));

        ListView list = page(host, 0);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // the channel's four videos, newest first (header and footer aside)
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        String first = texts(list.getAdapter().getView(1, null, list));
        JsonObject v1 = Store.find("videos", "id", "v1");
        assertTrue(first, first.startsWith("新型植保无人机田间作业|农机视频|" + StubServer.str(v1, "commentCnt") + "|"
                + StubServer.str(v1, "clickCnt") + "次播放"));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("2万次播放"));
        assertTrue(texts(list.getAdapter().getView(3, null, list)).contains("丰收农机|广告|"));

        // the bar under the first player opens its detail; the count it sends back shows in the row
        View row = list.getChildAt(1);
        row.findViewById(R.id.rlVideoBottom).performClick();
        AppTestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        VideoEntity video = (VideoEntity) started.intent.getSerializableExtra("VideoEntity");
        assertEquals("v1", video.getId());
        video.setCommentCnt(7);
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("VideoEntity", video));
        AppTestSupport.waitFor(() -> "7".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.tvCommentCount)).getText()));
        assertEquals("7", ((TextView) list.getChildAt(1).findViewById(R.id.tvCommentCount)).getText().toString());
    }

    /** Without a cached channel list the tab falls back to its six own channels; one with no videos shows the reload icon. */
    @Test
    public void fallsBackToItsOwnChannels() {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", "");
        sp.setString("video_channel_cached", "");
        NewsTestSupport.Host host = videosTab();
        ViewPager pager = (ViewPager) host.findViewById(R.id.vpViewPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("地方戏", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        ListView list = page(host, 2);
        View page = (View) list.getParent();
        AppTestSupport.waitFor(() -> page.findViewById(R.id.iv_news_reload).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_news_reload).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
