/*
 * Logs in a new user, opens FunnyDetailActivity on stub news item n42, then sends a comment and a
 * praise. It checks the stub server's store rather than the screen: the item's comment count rises
 * by one, one matching comment row of type 7 exists, and the praise count rises by one. Counts are
 * read before acting and compared as before + 1.
 */
package com.eltetor.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Old screen FunnyDetailActivity (趣图 detail, opened with the item as the old news list did): comments and praise of type 7. */
@RunWith(RobolectricTestRunner.class)
public class FunnyDetailActivityTest {

    @Test
    public void commentsAndPraiseAreStoredOnTheItem() {
        AppTestSupport.startServer();
        MyTestSupport.logIn(MyTestSupport.newUser("13755550081", "pw1234", "陈乐乐"));
        JsonObject item = Store.find("news", "id", "n42");
        long comments = StubServer.num(item, "commentCnt", 0);
        long praises = StubServer.num(item, "praiseCnt", 0);
        // The screen gets the item from the intent's "news" extra; here only the id and title are
        // filled in.
        NewsEntity funny = new NewsEntity();
        funny.setId("n42");
        funny.setTitle(StubServer.str(item, "title"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunnyDetailActivity.class).putExtra("news", funny);
        FunnyDetailActivity act = Robolectric.buildActivity(FunnyDetailActivity.class, intent).setup().get();

        ((EditText) act.findViewById(R.id.comment_info)).setText("这张图真有意思");
        // performClick runs the send button's listener directly, with no touch event.
        act.findViewById(R.id.comment_send).performClick();
        // The toast "评论成功" marks the server's answer, so the store checks come after it.
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("评论成功"));
        assertEquals(comments + 1, StubServer.num(item, "commentCnt", 0));
        // A row counts only if its type, target id and exact text all match, so a size of 1 shows
        // that the comment was saved once.
        assertEquals(1, Store.where("comments", r -> "7".equals(StubServer.str(r, "type"))
                && "n42".equals(StubServer.str(r, "targetId")) && "这张图真有意思".equals(StubServer.str(r, "comment"))).size());

        act.findViewById(R.id.item_good).performClick();
        // No toast is awaited for the praise, so the wait is on the stored count itself.
        AppTestSupport.waitFor(() -> StubServer.num(item, "praiseCnt", 0) == praises + 1);
        assertEquals(praises + 1, StubServer.num(item, "praiseCnt", 0));
    }
}
