/*
 * Drives NewsDetailActivity under Robolectric against the stub server, opening news n211 with an
 * intent built the way the list builds it and then acting on the screen's views, its JavaScript
 * bridge and its dialogs. Each test writes the login and reading preferences first, because open()
 * and the activity read them as the screen starts. Results are checked on both sides: the labels
 * and the intents the activity starts, and the rows the server stored (read and praise counts,
 * comments, collections, integral history, retention logs). Every asynchronous effect is awaited
 * through AppTestSupport.waitFor before it is asserted.
 */
package com.eltetor.ui.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.Const;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.teldafen.njh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The detail of news n211 as the news list opens it, against stubs/server: read, comment,
 * praise, collect and cancel, share, big pictures, all comments, the reading settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * App preferences shared with the activity; tests set user_id, the wifi-first flag, the text
     * size and the picture mode here before calling open().
     */
    private LSharePreference sp;
    /**
     * Kept as a field so a test can drive the lifecycle after open(), as the first test does with
     * pause() to trigger the retention log.
     */
    private ActivityController<NewsDetailActivity> controller;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Resetting the Store before every test keeps rows and counts written by one test out of
        // the next; baselines such as readCnt are still read before open() rather than assumed.
        Store.reset();
        sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads a numeric field of the n211 row in the news table, with 0 as the fallback, so a test
     * can compare before and after: a readCnt of 12 taken before open() must read 13 afterwards.
     */
    private static long count(String field) {
        return StubServer.num(Store.find("news", "id", "n211"), field, 0);
    }

    /**
     * Counts integral_history rows for one user and one type; the tests wait for exactly 1, so a
     * missing award and a doubled award both fail.
     */
    private static int points(String uid, String type) {
        return Store.where("integral_history", r -> uid.equals(StubServer.str(r, "userId"))
                && type.equals(StubServer.str(r, "type"))).size();
    }

    /** Opens n211 as FragNews does (its list item) and waits for the article template to load. */
    private NewsDetailActivity open() {
        // Both id and newsId carry n211; the 3 comments set here are what the comment label must
        // show first, and what the result intent must report as 4 after one comment.
        NewsEntity news = new NewsEntity();
        news.setId("n211");
        news.setNewsId("n211");
        news.setTitle("小麦赤霉病防治要点");
        news.setCommentCnt(3);
        news.setPraiseCnt(40);
        // Position 5 is expected back unchanged in the result intent when the user leaves the
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("news", news).putExtra("position", 5);
        // setup() runs create, start and resume, so any first-visit prompt is already showing when
        // the next lines look for it.
        controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        NewsDetailActivity act = controller.get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            // not on wifi: the first detail asks whether to leave pictures out; keep them
            prompt.findViewById(R.id.prompt_dialog_button2).performClick();
        }
        // The bridge calls in the tests need the article template in place, so open() returns only
        // once the WebView has loaded that asset page.
        WebView web = (WebView) act.findViewById(R.id.wb_details);
        AppTestSupport.waitFor(() -> "file:///android_asset/newDetailClient.html".equals(shadowOf(web).getLastLoadedUrl()));
        return act;
    }

    @Test
    public void readsCommentsPraisesCollectsAndShares() {
        sp.setString("user_id", "10001");
        sp.setString("user_name", "张农户");
        // A wifi-first flag of 0 lets the picture prompt appear; open() answers it by keeping the
        // pictures.
        sp.setInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 0);
        // Both baselines are taken before open() because opening the detail itself adds one read.
        long reads = count("readCnt");
        long praises = count("praiseCnt");
        NewsDetailActivity act = open();
        WebView web = (WebView) act.findViewById(R.id.wb_details);
        TextView comments = (TextView) act.findViewById(R.id.action_comment_count);
        assertEquals("3", comments.getText().toString());
        assertEquals(reads + 1, count("readCnt"));
        // what the page reads through its bridge: the article, its pictures held back in data-src
        NewsDetailActivity.JavaScriptInterface page =
                (NewsDetailActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("TodayCity");
        // The bridge registered as "TodayCity" hands the page the article; the check wants the
        // title, a phrase of the body and images carried as data-src tags.
        String info = page.getNewsInfo();
        assertTrue(info, info.contains("小麦赤霉病防治要点") && info.contains("img data-src") && info.contains("建议见花打药"));

        // the page's praise button
        page.praise("n211", "0", "0");
        // Waiting for the type "1" award first makes sure the praise round trip has finished
        // before praiseCnt is compared with its baseline plus one.
        AppTestSupport.waitFor(() -> points("10001", "1") == 1);
        assertEquals(praises + 1, count("praiseCnt"));

        // a comment
        act.findViewById(R.id.action_edit).performClick();
        // The comment dialog is added as a fragment asynchronously, so the test waits for the tag
        // before reaching into its views.
        AppTestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("CommentsDialog") != null);
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("CommentsDialog");
        ((TextView) dialog.getView().findViewById(R.id.etComment)).setText("今年雨水多，要早防");
        dialog.getView().findViewById(R.id.btSend).performClick();
        // After the success toast, three things must hold: the label goes from 3 to 4, exactly one
        // matching comment row exists for user 10001, and the page is told through a javascript:
        // URL calling appendNewComment.
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("评论成功"));
        assertEquals("4", comments.getText().toString());
        assertEquals(1, Store.where("comments", r -> "n211".equals(StubServer.str(r, "targetId"))
                && "今年雨水多，要早防".equals(StubServer.str(r, "comment")) && "10001".equals(StubServer.str(r, "uid"))).size());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:appendNewComment("));
        AppTestSupport.waitFor(() -> points("10001", "7") == 1);

        // collect, then cancel
        act.findViewById(R.id.action_star).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("收藏成功"));
        assertEquals(1, Store.where("collections", r -> "10001".equals(StubServer.str(r, "userId"))
                && "n211".equals(StubServer.str(r, "newsId"))).size());
        act.findViewById(R.id.action_star).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("取消成功"));
        assertTrue(Store.where("collections", r -> "10001".equals(StubServer.str(r, "userId"))
                && "n211".equals(StubServer.str(r, "newsId"))).isEmpty());

        // share to WeChat through the share sheet
        act.findViewById(R.id.action_share).performClick();
        // The share sheet is the latest dialog; its WeChat entry must end in one type "4" award
        // for the user.
        ShadowDialog.getLatestDialog().findViewById(R.id.llShareWeixin).performClick();
        AppTestSupport.waitFor(() -> points("10001", "4") == 1);

        // a picture of the article, big
        page.showImages("0", new String[]{"http://127.0.0.1:7082/img/n211.png"});
        assertEquals(BigPictureActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // back to the list: the counts go with it, the stay is logged as the screen pauses
        act.onBackPressed();
        controller.pause();
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(5, result.getIntExtra("position", -1));
        assertEquals(4, result.getIntExtra("commentCnt", -1));
        assertEquals(0, result.getIntExtra("isCollected", -1));
        AppTestSupport.waitFor(() -> !Store.where("retention_logs", r -> "n211".equals(StubServer.str(r, "newsId"))).isEmpty());
        assertEquals("10001", StubServer.str(Store.where("retention_logs", r -> "n211".equals(StubServer.str(r, "newsId"))).get(0), "uid"));
    }

    @Test
    public void loggedOutCommentAsksForLoginAndTheSettingsChangeTheTextSize() {
        // An empty user_id means logged out; a wifi-first flag of 1 opens without the prompt, and
        // the text size starts at type 1.
        sp.setString("user_id", "");
        sp.setInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 1);
        sp.setInt("sp_news_textsize_type", 1);
        NewsDetailActivity act = open();

        // A logged-out comment click starts ActLogin instead of the comment dialog.
        act.findViewById(R.id.action_edit).performClick();
        assertEquals(ActLogin.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // The news passed to the comments screen carries channel type "5", which open() never set,
        // so the activity supplies it.
        act.findViewById(R.id.action_comments).performClick();
        Intent all = shadowOf(act).getNextStartedActivity();
        assertEquals(CommentsDetailActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("5", ((NewsEntity) all.getSerializableExtra("news")).getChannelType());

        act.findViewById(R.id.ib_show_setting).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Picking the big font must store type 2 and set the WebView's text size to LARGER at
        // once.
        pop.getContentView().findViewById(R.id.rb_font_size_big).performClick();
        assertEquals(2, sp.getInt("sp_news_textsize_type", -1));
        WebView web = (WebView) act.findViewById(R.id.wb_details);
        assertEquals(android.webkit.WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
    }

    @Test
    public void keepingThePicturesOffWifiShowsThem() {
        sp.setString("user_id", "");
        sp.setInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 0);
        // With sp_pic_mode removed, the NEWS_HAVE_NO_PIC fallback below would be read unless
        // answering the prompt stored a mode.
        sp.delContent("sp_pic_mode");
        open();
        // Keeping the pictures stores 1 as the first-visit flag and NEWS_HAVE_PIC as the picture
        // mode.
        assertEquals(1, sp.getInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 0));
        assertEquals(Const.NEWS_HAVE_PIC, sp.getInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC));
    }
}
