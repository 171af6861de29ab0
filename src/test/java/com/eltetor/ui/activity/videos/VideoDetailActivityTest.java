/*
 * Drives the video detail screen against the stub server's store. The test writes the logged-in
 * user into preferences, opens the screen with a VideoEntity for v1, and after each action checks
 * both the widgets and the store rows. Counters are read from the store before the screen starts,
 * so later assertions are relative (plays + 1, praises + 1, comments + 2) instead of tied to seed
 * values. send finds the comment dialog by its fragment tag and waits for it, so each call must
 * follow a tap that opens that dialog.
 */
package com.eltetor.ui.activity.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.VideoEntity;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.ui.adapter.BoomDetailCommentAdapter;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * A video's detail: the video the news list's video item opens (v1), logged in as user 10001:
 * plays and comments come from the server, then praise, a comment, a reply and collect / cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    /**
     * Reads a counter of video v1 straight from the store, so assertions compare the server's own
     * state with what the screen shows.
     */
    private static long count(String field) {
        return StubServer.num(Store.find("videos", "id", "v1"), field, -1);
    }

    /** Types into the comment dialog the screen shows and sends it. */
    private static void send(VideoDetailActivity act, String text) {
        // The click that opens the dialog may return before the fragment manager has added it, so
        // waiting first keeps the lookup below from returning null.
        AppTestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("CommentsDialog") != null);
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("CommentsDialog");
        ((TextView) dialog.getView().findViewById(R.id.etComment)).setText(text);
        dialog.getView().findViewById(R.id.btSend).performClick();
    }

    @Test
    public void showsTheVideoThenPraisesCommentsRepliesAndCollects() {
        // The server must be running before the activity is built, since the screen's counts and
        // comments come from it.
        AppTestSupport.startServer();
        // Same preference keys that ServiceCenterTestSupport.login writes, so the screen sees user
        // 10001 as logged in for praise, comments and collecting.
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", "10001");
        sp.setString("user_name", "张农户");
        // what FragNews puts in for its video item v41
        VideoEntity video = new VideoEntity();
        video.setId("v1");
        video.setVideoTitle("视频：新型植保无人机田间作业");
        video.setVideoUrl("http://127.0.0.1:7082/img/v1.mp4");
        // Captured before the activity is built because opening the screen itself raises clickCnt;
        // read afterwards, the plays + 1 checks below would be off by one.
        long plays = count("clickCnt");
        long praises = count("praiseCnt");
        long comments = count("commentCnt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("VideoEntity", video);
        VideoDetailActivity act = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();

        TextView playCount = (TextView) act.findViewById(R.id.tvPlayCount);
        // The play count arrives asynchronously, so the test waits for any text; the shown value
        // already includes this view, e.g. 41 stored plays shows 42次播放.
        AppTestSupport.waitFor(() -> playCount.length() > 0);
        assertEquals((plays + 1) + "次播放", playCount.getText().toString());
        assertEquals(plays + 1, count("clickCnt"));
        TextView good = (TextView) act.findViewById(R.id.tvGood);
        TextView commentCount = (TextView) act.findViewById(R.id.tvCommentCount);
        assertEquals(String.valueOf(praises), good.getText().toString());
        assertEquals(String.valueOf(comments), commentCount.getText().toString());
        ListView list = (ListView) act.findViewById(R.id.mListView);
        // Keeps the adapter's backing list itself; the later waits poll its size, so they only
        // succeed if new comments are added to this same list.
        List<CommentBean> shown = ((BoomDetailCommentAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getAdapter().getList();
        assertEquals("记住了，谢谢提醒。", shown.get(0).getHarContent());

        // praise once; a tread afterwards is refused on the screen
        good.performClick();
        // Waits on the store, then checks the view, so server and screen must agree on exactly one
        // added praise.
        AppTestSupport.waitFor(() -> count("praiseCnt") == praises + 1);
        assertEquals(String.valueOf(praises + 1), good.getText().toString());
        act.findViewById(R.id.tvBad).performClick();
        // Read right after the click with no wait, so the refusal toast must appear synchronously.
        assertEquals("您已经赞过", ShadowToast.getTextOfLatestToast());

        // a comment, then a reply to 李技术员's comment (the last row)
        act.findViewById(R.id.btEdit).performClick();
        send(act, "这种无人机多少钱一台？");
        // The list held two comments, so size 3 means the new comment arrived (at index 0, as the
        // next line checks) and size 4 below means the reply did too.
        AppTestSupport.waitFor(() -> shown.size() == 3);
        assertEquals("这种无人机多少钱一台？", shown.get(0).getHarContent());
        assertEquals(String.valueOf(comments + 1), commentCount.getText().toString());
        // ListView positions count header rows, so the header count is added to data index 2, the
        // third comment, whose click opens the dialog as a reply.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        send(act, "谢谢，已经注意了");
        AppTestSupport.waitFor(() -> shown.size() == 4);
        // The newest row's objectId is the stored reply's commentId; type 10, target v1 and
        // commentObjectId 10002 are what the reply must be saved with.
        JsonObject reply = Store.find("comments", "commentId", shown.get(0).getObjectId());
        assertEquals("10", StubServer.str(reply, "type"));
        assertEquals("v1", StubServer.str(reply, "targetId"));
        assertEquals("10002", StubServer.str(reply, "commentObjectId"));
        // Both the comment and the reply raise commentCnt, hence comments + 2.
        assertEquals(comments + 2, count("commentCnt"));
        assertEquals("回复李技术员：谢谢，已经注意了", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tv_comment)).getText().toString());

        // collect, then cancel
        act.findViewById(R.id.flCollection).performClick();
        // Each tap on flCollection toggles the collection; the toast is awaited because the
        // request is asynchronous, then exactly one type-1 row must exist.
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("收藏成功"));
        assertEquals(1, Store.where("collections", r -> "10001".equals(StubServer.str(r, "userId"))
                && "v1".equals(StubServer.str(r, "newsId")) && "1".equals(StubServer.str(r, "type"))).size());
        act.findViewById(R.id.flCollection).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("取消成功"));
        // The cancel check ignores type, so any leftover row for this user and video fails it.
        assertTrue(Store.where("collections", r -> "10001".equals(StubServer.str(r, "userId"))
                && "v1".equals(StubServer.str(r, "newsId"))).isEmpty());
    }
}
