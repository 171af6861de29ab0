/*
 * Opens BoomDetailActivity for post p1, as user 10002, and checks its comment list, posts a
 * comment through the CommentsDialog fragment and sees it placed first with the count updated. It
 * then opens the missing post p404 and checks that the screen closes with the server's message.
 */
package com.eltetor.ui.activity.friendscycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.CommentBean;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** A post's detail opened by its id (as from "replies to me"): comments, a new comment; a deleted post. */
@RunWith(RobolectricTestRunner.class)
public class BoomDetailActivityTest {

    @Test
    public void commentFromDetailGoesOnTopAndDeletedPostCloses() {
        AppTestSupport.startServer();
        Store.reset();
        // Only the stored user id is set, not a full login; the new comment is credited to this
        // id.
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).setString("user_id", "10002");
        BoomDetailActivity detail = Robolectric.buildActivity(BoomDetailActivity.class,
                new Intent().putExtra("detailType", 1).putExtra("id", "p1")).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.mListView);
        // The post and its comments arrive asynchronously, and more than four adapter entries
        // means they have loaded.
        AppTestSupport.waitFor(() -> comments.getAdapter().getCount() > 4);
        assertEquals("今年小麦长势不错，就是最近雨水多，担心赤霉病。",
                ((TextView) detail.findViewById(R.id.item_content)).getText().toString());
        // the header, then the comments newest first
        assertEquals("好的，谢谢！", ((CommentBean) comments.getAdapter().getItem(2)).getComment());

        // The write button shows the dialog through a fragment transaction, which is why the test
        // waits on the fragment manager.
        detail.findViewById(R.id.btWriteComment).performClick();
        AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("CommentsDialog") != null);
        // Pending transactions are run so that the dialog's view exists before getView() is used.
        detail.getSupportFragmentManager().executePendingTransactions();
        DialogFragment box = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CommentsDialog");
        ((EditText) box.getView().findViewById(R.id.etComment)).setText("排水沟要提前挖好");
        box.getView().findViewById(R.id.btSend).performClick();
        // The comment count shown under the post changes once the server has replied.
        AppTestSupport.waitFor(() -> "3".equals(((TextView) detail.findViewById(R.id.item_comments)).getText().toString()));
        assertEquals("3", ((TextView) detail.findViewById(R.id.item_comments)).getText().toString());
        // Index 2, first after the header entries, now holds the new comment.
        assertEquals("排水沟要提前挖好", ((CommentBean) comments.getAdapter().getItem(2)).getComment());
        // The store credits the comment to the user id set in preferences.
        assertEquals("10002", StubServer.str(Store.find("comments", "comment", "排水沟要提前挖好"), "uid"));

        // a post that is gone (code 501001) closes the screen with the server's message
        BoomDetailActivity gone = Robolectric.buildActivity(BoomDetailActivity.class,
                new Intent().putExtra("detailType", 1).putExtra("id", "p404")).setup().get();
        // Load more is called before the post loads, and the missing-post reply must still close
        // the screen.
        gone.onLoadMore(); // the comments' "load more" before the post has come
        AppTestSupport.waitFor(gone::isFinishing);
        assertTrue(gone.isFinishing());
        // The toast text is the message the server sent with the not-found code.
        assertEquals("该帖子已被删除", ShadowToast.getTextOfLatestToast());
    }
}
