/*
 * Checks ActMyCollection against the Store collections table. collect() inserts rows directly,
 * titles() reads the titles the list shows and collectedIds() reads back the user's news ids. The
 * first test shows three collections and deletes one in edit mode, checking the list and the
 * table. The second adds a news item with two pictures and checks that its row shows the images
 * layout.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.NewsEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The collection list of ActMyCollection and cancelling a collection, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActMyCollectionTest {

    /**
     * Rows use the server's field names, including the spelling seqence; type 1 marks the video
     * entry.
     */
    private static void collect(String uid, String newsId, int type, long seqence) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", uid);
        row.addProperty("newsId", newsId);
        row.addProperty("type", type);
        row.addProperty("seqence", seqence);
        Store.table("collections").add(row);
    }

    /** The titles of the rows the list shows (its adapter, past the list's header row). */
    private static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Adapter positions 0 and count-1 are skipped as non-data rows; with three collections the
        // count is 5 and i runs 1 to 3.
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            out.add(((NewsEntity) adapter.getItem(i)).getTitle());
        }
        return out;
    }

    private static List<String> collectedIds(String uid) {
        List<String> ids = new ArrayList<>();
        for (JsonObject row : Store.where("collections", r -> uid.equals(StubServer.str(r, "userId")))) {
            ids.add(StubServer.str(row, "newsId"));
        }
        return ids;
    }

    @Test
    public void listsWhatTheUserCollectedAndCancellingRemovesIt() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550051", "pw1234", "吴收藏");
        String uid = StubServer.str(user, "userId");
        collect(uid, "n212", 0, 1000);
        collect(uid, "v2", 1, 2000);
        collect(uid, "a221", 0, 3000);
        MyTestSupport.logIn(user);

        Activity act = Robolectric.buildActivity(ActMyCollection.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.mListView);
        // A count above 2 means at least one data row beyond those two extra positions.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("[图说：梨园花开, 小麦一喷三防怎么配药, 玉米播种前如何选种]", titles(list).toString());

        // edit mode: select the video and delete it
        act.findViewById(R.id.title_right).performClick();
        // Position 2 is the second data row, the video v2, which the remaining ids below confirm.
        list.performItemClick(null, 2, 0);
        act.findViewById(R.id.tvEditDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_button2).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("删除成功"));

        assertTrue(ShadowToast.showedToast("删除成功"));
        assertEquals("[图说：梨园花开, 玉米播种前如何选种]", titles(list).toString());
        // The table keeps the other two rows in insertion order.
        assertEquals("[n212, a221]", collectedIds(uid).toString());
    }

    @Test
    public void aCollectedItemWithTwoPicturesShowsThemInItsRow() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550052", "pw1234", "冯收藏");
        // A deep copy leaves the seeded n212 unchanged; the copy is removed in finally so later
        // tests see the seeded news table.
        JsonObject two = Store.find("news", "id", "n212").deepCopy();
        two.addProperty("id", "n901");
        two.addProperty("imageMode", 1);
        two.add("images", JsonParser.parseString("[\"http://127.0.0.1:7082/img/a.png\", \"http://127.0.0.1:7082/img/b.png\"]"));
        Store.table("news").add(two);
        collect(StubServer.str(user, "userId"), "n901", 0, 1000);
        MyTestSupport.logIn(user);
        try {
            Activity act = Robolectric.buildActivity(ActMyCollection.class).setup().get();
            ListView list = (ListView) act.findViewById(R.id.mListView);
            AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
            // Position 1 is the first data row, the only collected item here.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.images_layout).getVisibility());
        } finally {
            Store.table("news").remove(two);
        }
    }
}
