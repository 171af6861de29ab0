/*
 * Exercises the videos tab against the stub server, both alone in a host activity and inside
 * MainActivity. It covers the pager's channel pages, a channel's rows, opening a video's detail
 * and taking its result back, counting a play, going full screen and releasing the player, and the
 * tab's own channels when none are cached. Static helpers build the host, find a page's ListView
 * by the pager's fragment tag, start a row's player on a faked Wi-Fi connection, and flatten the
 * visible texts of a row. The video channel list is cached before the tab is built, because the
 * pager's page count comes from it.
 */
package com.eltetor.ui.fragment.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.VideoEntity;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.activity.MainActivity;
import com.eltetor.ui.activity.videos.VideoDetailActivity;
import com.eltetor.ui.fragment.tab.TabVideosFragment;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Store;
import stubserver.StubServer;

/** The videos tab with the server's video channels, a channel's videos, and a row opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class TabVideosFragmentTest {

    /** A plain screen holding the videos tab, as MainActivity would. */
    static NewsTestSupport.Host videosTab() {
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        host.show(new TabVideosFragment());
        // Runs the main looper's pending tasks, so page fragments exist before callers look them
        // up.
        shadowOf(Looper.getMainLooper()).idle();  // lets the pager lay out its pages
        return host;
    }

    /** The list of page {@code i} of the videos tab of the screen. */
    static ListView page(FragmentActivity host, int i) {
        // Finds the page fragment in the tab's child fragment manager by the tag built from the
        // pager's id and position. The page must already be created: otherwise findFragmentByTag
        // gives null and getView throws. null is returned only when no TabVideosFragment is in the
        // host's top-level manager.
        ViewPager pager = (ViewPager) host.findViewById(R.id.vpViewPager);
        for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TabVideosFragment) {
                Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
                return (ListView) page.getView().findViewById(R.id.mListView);
            }
        }
        return null;
    }

    /** Starts the player of the list's row {@code row} on a Wi-Fi connection (no mobile-data prompt). */
    static void play(ListView list, int row) {
        // The active network is replaced on the application's connectivity shadow, so the player's
        // check sees connected Wi-Fi. The row index is a child index of the list, so it counts
        // only the rows currently laid out.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((JCVideoPlayerStandard) list.getChildAt(row).findViewById(R.id.videoplayer)).startButton.performClick();
    }

    /** The texts shown in a view and its children. */
    static String texts(View v) {
        // Pre-order walk that appends each visible TextView's text followed by '|'. An invisible
        // or gone group is skipped with all its children. A row showing title, kind and comment
        // count therefore gives "title|kind|count|…".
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
        // The channels are cached through a separate throwaway host for user "10001" before the
        // tab is built, so the pager reads them on creation.
        NewsTestSupport.cacheVideoChannels(Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get(), "10001");
        NewsTestSupport.Host host = videosTab();
        ViewPager pager = (ViewPager) host.findViewById(R.id.vpViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("聚农视", pager.getAdapter().getPageTitle(0));
        assertEquals("涨知识", pager.getAdapter().getPageTitle(3));

        ListView list = page(host, 0);
        // The threshold is more than 2 entries because the adapter count includes the header and
        // footer views.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // the channel's four videos, newest first (header and footer aside)
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Position 0 of the adapter is the header, so position 1 is the newest video, v1.
        String first = texts(list.getAdapter().getView(1, null, list));
        JsonObject v1 = Store.find("videos", "id", "v1");
        // The expected prefix is built from v1's comment and click counts in the store, so it
        // follows the store's data rather than fixed numbers.
        assertTrue(first, first.startsWith("新型植保无人机田间作业|农机视频|" + StubServer.str(v1, "commentCnt") + "|"
                + StubServer.str(v1, "clickCnt") + "次播放"));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("2万次播放"));
        assertTrue(texts(list.getAdapter().getView(3, null, list)).contains("丰收农机|广告|"));

        // the bar under the first player opens its detail; the count it sends back shows in the row
        View row = list.getChildAt(1);
        row.findViewById(R.id.rlVideoBottom).performClick();
        AppTestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // The detail is started for a result, so its intent is read from the for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        VideoEntity video = (VideoEntity) started.intent.getSerializableExtra("VideoEntity");
        assertEquals("v1", video.getId());
        // The comment count is changed on the returned entity as the detail screen would, and
        // receiveResult hands it to the host's onActivityResult.
        video.setCommentCnt(7);
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("VideoEntity", video));
        AppTestSupport.waitFor(() -> "7".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.tvCommentCount)).getText()));
        assertEquals("7", ((TextView) list.getChildAt(1).findViewById(R.id.tvCommentCount)).getText().toString());
    }

    @Test
    public void startingAVideoCountsAPlayOfThatVideoAfterAChannelSwitchToo() {
        AppTestSupport.startServer();
        NewsTestSupport.cacheVideoChannels(Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get(), "10001");
        NewsTestSupport.Host host = videosTab();
        ListView list = page(host, 0);
        // Waits for more than four laid-out rows, so row 2 below is a drawn video row.
        AppTestSupport.waitFor(() -> list.getChildCount() > 4);
        // another channel's rows drawn meanwhile: the page shown again takes the player's listener back
        ViewPager pager = (ViewPager) host.findViewById(R.id.vpViewPager);
        // Showing channel 1 draws that channel's rows, and then the pager goes back to channel 0
        // before the play.
        pager.setCurrentItem(1);
        AppTestSupport.waitFor(() -> page(host, 1).getChildCount() > 2);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The click counts are read before the play, so the check is a difference of one and does
        // not depend on the store's starting values.
        long v2 = StubServer.num(Store.find("videos", "id", "v2"), "clickCnt", 0);
        long v4 = StubServer.num(Store.find("videos", "id", "v4"), "clickCnt", 0);
        // Row 2 is v2's row. v2 must go up by one while v4 stays the same, so the play is counted
        // for the started video and not for another row's video.
        play(list, 2);
        AppTestSupport.waitFor(() -> StubServer.num(Store.find("videos", "id", "v2"), "clickCnt", 0) == v2 + 1);
        assertEquals(v2 + 1, StubServer.num(Store.find("videos", "id", "v2"), "clickCnt", 0));
        assertEquals(v4, StubServer.num(Store.find("videos", "id", "v4"), "clickCnt", 0));
        // The player keeps its playing video across tests, so it is released here.
        JCVideoPlayer.releaseAllVideos();
    }

    @Test
    public void aPlayingVideoGoesFullScreenAndBackAndStopsOnATabSwitch() throws InterruptedException {
        AppTestSupport.startServer();
        NewsTestSupport.cacheVideoChannels(Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get(), "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The videos tab is opened through MainActivity's bottom bar, because the tab switch is
        // what stops playback below.
        main.findViewById(R.id.tbVideos).performClick();
        AppTestSupport.waitFor(() -> page(main, 0) != null && page(main, 0).getChildCount() > 2);
        ListView list = page(main, 0);
        play(list, 2);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) list.getChildAt(2).findViewById(R.id.videoplayer);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);

        player.fullscreenButton.performClick();
        // The full-screen player is added to the window's content view under FULLSCREEN_ID, so its
        // presence there shows full screen.
        ViewGroup window = (ViewGroup) main.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        assertTrue(window.findViewById(JCVideoPlayer.FULLSCREEN_ID) != null);
        Thread.sleep(400);  // the player takes back presses only 300 ms after going full screen
        // backPress returns true when it handled the press by leaving full screen, after which the
        // full-screen view is gone.
        assertTrue(JCVideoPlayer.backPress());
        assertTrue(window.findViewById(JCVideoPlayer.FULLSCREEN_ID) == null);

        Thread.sleep(400);  // and releases the videos only 300 ms after leaving it
        // Switching to the news tab is expected to release the player, which puts its state back
        // to NORMAL.
        main.findViewById(R.id.tbNews).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }

    /** Without a cached channel list the tab falls back to its six own channels; one with no videos shows the reload icon. */
    @Test
    public void fallsBackToItsOwnChannels() {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", "");
        // An empty cached channel list makes the tab use its own six channels.
        sp.setString("video_channel_cached", "");
        NewsTestSupport.Host host = videosTab();
        ViewPager pager = (ViewPager) host.findViewById(R.id.vpViewPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("地方戏", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        ListView list = page(host, 2);
        // The list's parent is the page layout that also holds the reload icon.
        View page = (View) list.getParent();
        AppTestSupport.waitFor(() -> page.findViewById(R.id.iv_news_reload).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_news_reload).getVisibility());
        // A channel with no videos hides its list and shows the reload icon in its place.
        assertEquals(View.GONE, list.getVisibility());
    }
}
