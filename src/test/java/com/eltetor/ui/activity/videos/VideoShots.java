package com.eltetor.ui.activity.videos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.launch.Screenshots;
import com.eltetor.ui.fragment.videos.VideosTabHost;
import com.teldafen.njh.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Scratch: PNGs of the video screens (temporary). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoShots {
    static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    static void shot(Activity a, String name) throws Exception {
        settle();
        System.out.println("== " + name);
        dump(a.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Screenshots.capture(a, new File("/tmp/v10_" + name + ".png"));
    }

    static Fragment page(VideosTabHost host, int i) {
        ViewPager vp = (ViewPager) host.findViewById(R.id.vpViewPager);
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + i);
    }

    @Test
    public void shots() throws Exception {
        AppTestSupport.startServer();
        VideosTabHost host = Robolectric.buildActivity(VideosTabHost.class).setup().get();
        shot(host, "tab_fallback");
        VideosTabHost.cacheVideoChannels(host, "10001");
        LSharePreference sp = LSharePreference.getInstance(host);
        sp.setString("user_name", "张农户");
        sp.setString("user_head_url", "http://127.0.0.1:7082/img/face-10001.png");
        host = Robolectric.buildActivity(VideosTabHost.class).setup().get();
        shot(host, "tab_cached");
        ListView list = (ListView) page(host, 0).getView().findViewById(R.id.mListView);
        System.out.println("rows " + list.getAdapter().getCount() + " children " + list.getChildCount());
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.rlVideoBottom);
        }
        row.performClick();
        settle();
        Intent next = shadowOf(host).getNextStartedActivityForResult().intent;
        System.out.println("started " + next.getComponent().getClassName());
        VideoDetailActivity d = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        shot(d, "detail");
        d.findViewById(R.id.tvGood).performClick();
        d.findViewById(R.id.tvBad).performClick();
        shot(d, "praised");
        d.findViewById(R.id.btEdit).performClick();
        settle();
        DialogFragment dlg = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("CommentsDialog");
        ((TextView) dlg.getView().findViewById(R.id.etComment)).setText("这种无人机多少钱一台？");
        dlg.getView().findViewById(R.id.btSend).performClick();
        shot(d, "commented");
        d.findViewById(R.id.flCollection).performClick();
        shot(d, "collected");
        ListView comments = (ListView) d.findViewById(R.id.mListView);
        comments.performItemClick(null, 4, 0);
        settle();
        System.out.println("hint: " + ((TextView) dlg.getView().findViewById(R.id.etComment)).getHint());
        ((TextView) dlg.getView().findViewById(R.id.etComment)).setText("谢谢，已经注意了");
        dlg.getView().findViewById(R.id.btSend).performClick();
        shot(d, "replied");
        comments.performItemClick(null, 2, 0);
        settle();
        System.out.println("own comment toast: " + ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.tvBad).performClick();
        System.out.println("tread toast: " + ShadowToast.getTextOfLatestToast());
        d.onBackPressed();
        shadowOf(host).receiveResult(next, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        shot(host, "tab_back");
        // load more: the footer
        View footer = list.getChildAt(list.getChildCount() - 1);
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        footer = list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        settle();
        Thread.sleep(600);
        shot(host, "tab_more");
        // the player's start button in the first row
        list.setSelection(0);
        settle();
        View player = null;
        for (int i = 0; i < list.getChildCount() && player == null; i++) {
            player = list.getChildAt(i).findViewById(R.id.videoplayer);
        }
        player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.start).performClick();
        settle();
        android.app.AlertDialog wifi = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + shadowOf(wifi).getMessage());
        wifi.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        System.out.println("after play: v1 clickCnt " + Store.find("videos", "id", "v1").get("clickCnt"));
        // logged out: fallback channels, the empty 地方戏 page, 写评论 opens the login
        LSharePreference.getInstance(host).setString("user_id", "");
        VideosTabHost out = Robolectric.buildActivity(VideosTabHost.class).setup().get();
        settle();
        ((ViewPager) out.findViewById(R.id.vpViewPager)).setCurrentItem(2);
        shot(out, "tab_empty");
        VideoDetailActivity d2 = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        settle();
        d2.findViewById(R.id.btEdit).performClick();
        System.out.println("logged out 写评论 -> " + shadowOf(d2).getNextStartedActivity().getComponent().getClassName());
        d2.findViewById(R.id.flCollection).performClick();
        System.out.println("logged out collect toast: " + ShadowToast.getTextOfLatestToast());

        System.out.println("video v1: " + Store.find("videos", "id", "v1"));
        System.out.println("collections: " + Store.table("collections"));
        System.out.println("comments: " + Store.where("comments", r -> "10".equals(stubserver.StubServer.str(r, "type"))));
    }
}
