/*
 * Drives the subject screen through Robolectric against the stub server, which both serves the
 * subject s01 and records votes and comments in Store. The first test reads the title, news and
 * survey views, then votes and checks the count both on screen and in the store. The second logs a
 * new user in, posts a comment, and follows the comments button into CommentsDetailActivity to
 * find it listed. Each test starts the server itself, and votes() reads its store directly.
 */
package com.eltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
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

/** Old screen SubjectActivity: a subject with its news by keyword and its surveys; voting in the open one. */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    /** The votes of answer {@code aid} of survey sv1 on the server. */
    private static long votes(String aid) {
        // Only the first survey of subject s01 is searched, so any answer id passed here must
        // belong to that survey.
        JsonObject survey = Store.find("subjects", "newsId", "s01").getAsJsonArray("survey").get(0).getAsJsonObject();
        for (com.google.gson.JsonElement a : survey.getAsJsonArray("answers")) {
            if (aid.equals(StubServer.str(a.getAsJsonObject(), "aid"))) {
                return StubServer.num(a.getAsJsonObject(), "answerNum", 0);
            }
        }
        // -1 means the answer id was not found; a missing answerNum field reads as 0 instead.
        return -1;
    }

    @Test
    public void showsTheSubjectAndTakesAVote() {
        // The server must be up before the activity is built, because setup() triggers its first
        // request.
        AppTestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("newsId", "s01");
        SubjectActivity act = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        TextView title = (TextView) act.findViewById(R.id.title_txt);
        // The title arrives asynchronously, so it serves as the signal that the subject has
        // loaded.
        AppTestSupport.waitFor(() -> "夏收专题".equals(title.getText().toString()));

        ListView list = (ListView) act.findViewById(R.id.lv_news);
        // Header and footer views are subtracted so that only news rows are counted.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        ViewGroup surveys = (ViewGroup) act.findViewById(R.id.viewstub);
        // The view stub holds one child per survey: child 0 is the open one and child 1 the closed
        // one.
        assertEquals(2, surveys.getChildCount());
        View open = surveys.getChildAt(0);
        assertEquals("今年您家小麦收成如何？", ((TextView) open.findViewById(R.id.tv_vote_title)).getText().toString());
        assertEquals("10人", ((TextView) open.findViewById(R.id.tv_vote_num)).getText().toString());
        // the closed survey can't be voted in
        assertFalse(surveys.getChildAt(1).findViewById(R.id.btn_vote).isEnabled());

        // The store count is read before the click so the check after the vote does not depend on
        // the seed data.
        long before = votes("a2");
        RadioGroup answers = (RadioGroup) open.findViewById(R.id.foot_select_special);
        ((RadioButton) answers.getChildAt(1)).setChecked(true);
        Button vote = (Button) open.findViewById(R.id.btn_vote);
        vote.performClick();
        // A disabled button marks the server's reply to the vote as handled, so the assertions
        // below can run.
        AppTestSupport.waitFor(() -> !vote.isEnabled());

        assertEquals("您已投票，感谢参与", vote.getText().toString());
        assertEquals(before + 1, votes("a2"));
        assertEquals("11人", ((TextView) open.findViewById(R.id.tv_vote_num)).getText().toString());
        assertTrue(((RadioButton) answers.getChildAt(2)).isChecked());
    }

    @Test
    public void aCommentOnTheSubjectIsStoredAndListed() {
        AppTestSupport.startServer();
        MyTestSupport.logIn(MyTestSupport.newUser("13755550082", "pw1234", "杨种田"));
        // The comment count is read from the store before posting, so the check below is +1
        // relative to this value.
        long comments = StubServer.num(Store.find("subjects", "newsId", "s01"), "commentCnt", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("newsId", "s01");
        SubjectActivity act = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        ((EditText) act.findViewById(R.id.comment_info)).setText("夏收专题很实用");
        act.findViewById(R.id.comment_send).performClick();
        // The toast is the only signal that the server accepted the comment.
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("评论成功"));
        assertEquals(comments + 1, StubServer.num(Store.find("subjects", "newsId", "s01"), "commentCnt", 0));

        // The comments button starts CommentsDetailActivity, and its intent is rebuilt below into
        // a running activity.
        act.findViewById(R.id.action_comments).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        CommentsDetailActivity list = Robolectric.buildActivity(CommentsDetailActivity.class, next).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.mListView);
        // The test waits for more than two adapter entries, meaning rows beyond any header and
        // footer have arrived.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        // The first row after the header views must be the new comment, so the list is expected
        // newest first.
        assertEquals("夏收专题很实用", ((CommentBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getHarContent());
    }
}
