/*
 * Checks both tabs of the message centre against the server. The test adds a type 6 comment in
 * which a new user replies to user 10002 under post p1, then logs in as 10001. The replies tab
 * must list that reply ahead of a seeded one, and tapping a row must open BoomDetailActivity for
 * p1. Switching the pager to its second page must then show the two seeded private messages in
 * order.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltetor.AppTestSupport;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.my.ReplyMeBean;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.fragment.my.PersonalPrivateMsgFragment;
import com.eltetor.ui.fragment.my.ReplyMeFragment;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The message centre (replies to me, private messages) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCationActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Reset drops rows such as the comment added below, so each test starts from the seed
        // data.
        Store.reset();
    }

    /** The list of the tab whose fragment is of {@code type}, once the pager has made it. */
    private static ListView list(NotifyCationActivity act, Class<? extends Fragment> type) {
        // Returns null until the pager has built the fragment of that type with its view; rows
        // treats null as an empty list, so polling keeps waiting.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.mListView);
            }
        }
        return null;
    }

    /** The rows of an XListView (past its header and footer). */
    private static List<Object> rows(ListView list) {
        List<Object> out = new ArrayList<>();
        // The list wraps its adapter in a HeaderViewListAdapter because of its header and footer
        // views; reading the wrapped adapter keeps those views out of the result.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        // Any other adapter, or none, yields an empty list, so a wait on the size simply keeps
        // polling.
        if (adapter instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) adapter).getWrappedAdapter() != null) {
            ListAdapter inner = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            for (int i = 0; i < inner.getCount(); i++) {
                out.add(inner.getItem(i));
            }
        }
        return out;
    }

    @Test
    public void listsTheRepliesToMeAndMyPrivateMessages() {
        // a new user answers 李技术员 (10002) under 张农户's (10001) post p1
        JsonObject other = MyTestSupport.newUser("13755550061", "pw1234", "周新农");
        JsonObject reply = new JsonObject();
        reply.addProperty("commentId", "m900");
        reply.addProperty("type", "6");
        reply.addProperty("targetId", "p1");
        reply.addProperty("uid", StubServer.str(other, "userId"));
        reply.addProperty("userName", "周新农");
        reply.addProperty("comment", "我也是肥西的，一起交流");
        reply.addProperty("seqence", 1717999999000L);
        reply.addProperty("commentObjectId", "10002");
        reply.addProperty("commentObjectName", "李技术员");
        reply.addProperty("commentedContent", "抓紧在扬花初期打一遍药。");
        Store.table("comments").add(reply);
        // Logging in as 10001 makes the replies to that user's post the ones the tab lists.
        MyTestSupport.logIn(Store.find("users", "userId", "10001"));

        NotifyCationActivity act = Robolectric.buildActivity(NotifyCationActivity.class).setup().get();
        AppTestSupport.waitFor(() -> rows(list(act, ReplyMeFragment.class)).size() == 2);
        List<Object> replies = rows(list(act, ReplyMeFragment.class));
        // Row 0 is the added reply: the commenter is the new user, userName is the person
        // answered, and commentedContent is the text being answered.
        assertEquals("周新农", ((ReplyMeBean) replies.get(0)).getCommenterName());
        assertEquals("李技术员", ((ReplyMeBean) replies.get(0)).getUserName());
        assertEquals("抓紧在扬花初期打一遍药。", ((ReplyMeBean) replies.get(0)).getCommentedContent());
        assertEquals("李技术员", ((ReplyMeBean) replies.get(1)).getCommenterName());

        ListView replyList = list(act, ReplyMeFragment.class);
        // Position 1 is the first data row because position 0 is the list header; the detail
        // screen must receive the post id as its "id" extra.
        replyList.performItemClick(null, 1, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(BoomDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("id"));

        ((ViewPager) act.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppTestSupport.waitFor(() -> rows(list(act, PersonalPrivateMsgFragment.class)).size() == 2);
        List<Object> messages = rows(list(act, PersonalPrivateMsgFragment.class));
        assertEquals("赤霉病的药配好了吗？有问题随时问我。", ((BoomEntity) messages.get(0)).getHarContent());
        assertEquals("丰收服务网点", ((BoomEntity) messages.get(1)).getUserName());
    }
}
