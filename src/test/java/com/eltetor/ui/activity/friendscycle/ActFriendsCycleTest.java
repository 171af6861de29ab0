/*
 * Exercises the community screens under Robolectric against a local stub server whose tables are
 * read and edited through Store. Each test logs in by writing a seeded user into shared
 * preferences, builds the activities, clicks their views and uses AppTestSupport.waitFor until the
 * screen or the store shows the change. The list helpers build every row from the adapter, so rows
 * that are off screen are checked too. The first test takes a picture post from the publish screen
 * back to the list, then adds a comment and a praise. The second test feeds the publish screen a
 * video through its intent and sends the post again after a failure.
 */
package com.eltetor.ui.activity.friendscycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.thridcustom.luckpicturelib.LocalCustomMedia;
import com.eltetor.ui.fragment.friendscycle.FragFriendsCycleLastedPost;
import com.eltetor.utils.PictureUtils;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Community posts against stubs/server: the latest list, publishing with a picture or a video, comment and praise. */
@RunWith(RobolectricTestRunner.class)
public class ActFriendsCycleTest {

    /**
     * Runs before each test, so every test starts from the store's seeded rows rather than from
     * rows left by an earlier test. The counts asserted below, such as the praise reaching 13,
     * depend on this.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        Store.reset();
    }

    /** Logs in as a seeded user, as ActLogin stores it. */
    private static void login(String uid) {
        // The user is looked up by userId, and its name and avatar URL are copied under the same
        // keys the app reads.
        JsonObject user = Store.find("users", "userId", uid);
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", uid);
        sp.setString("user_name", StubServer.str(user, "userName"));
        sp.setString("user_head_url", StubServer.str(user, "faceImg"));
    }

    /** Every row of the list as its adapter makes it (the screen shows only some of them). */
    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        // Calling getView with a null convertView makes the adapter inflate and bind a new view
        // for each position. Each call to rows therefore returns new views that reflect the data
        // at that moment, headers and footers included when the adapter counts them.
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    /** The texts of the views with this id in the list's rows. */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            TextView tv = (TextView) row.findViewById(id);
            // Header, footer or other rows without this id are skipped, so the returned list holds
            // only the rows that carry the text.
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    private static View rowOf(ListView list, String content) {
        for (View row : rows(list)) {
            TextView tv = (TextView) row.findViewById(R.id.item_content);
            if (tv != null && content.equals(tv.getText().toString())) {
                return row;
            }
        }
        // A missing row fails the test with the searched content in the message, instead of a null
        // pointer later on.
        throw new AssertionError("no row " + content);
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the argument, or
     * null. The match is exact, so a comment line must be given in full as author, colon and text.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView latestList(ActFriendsCycle activity) {
        View page = null;
        // When more than one fragment matches, the last one found is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragFriendsCycleLastedPost) {
                page = f.getView();
            }
        }
        ListView lv = (ListView) page.findViewById(R.id.lvListView);
        // Waits until the adapter reports more than two items, which the test takes as the list
        // having loaded; header and footer entries count toward this.
        AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        return lv;
    }

    /** Types into the open comment box and sends. */
    private static void sendComment(FragmentActivity activity, String text) {
        // The click commits the comment dialog as a fragment transaction. Running the pending
        // transactions first lets findFragmentByTag find it right away.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment box = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentsDialog");
        assertNotNull(box);
        ((EditText) box.getView().findViewById(R.id.etComment)).setText(text);
        box.getView().findViewById(R.id.btSend).performClick();
    }

    @Test
    public void latestPostsPublishWithPictureCommentAndPraise() throws IOException {
        login("10001");
        // setup() takes the activity through create, start and resume, so its fragments and first
        // load have started.
        ActFriendsCycle cycle = Robolectric.buildActivity(ActFriendsCycle.class).setup().get();
        ListView lv = latestList(cycle);
        // newest first, as the server keeps them
        assertEquals("提醒大家：扬花期遇雨要及时打药防赤霉病。", texts(lv, R.id.item_content).get(0));
        // One content row per posts row; rows without item_content are not counted.
        assertEquals(Store.table("posts").size(), texts(lv, R.id.item_content).size());

        // publish: "选择照片" hands the newest picture of the device's Pictures folder to the publish screen
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may not exist in the test file system. REPLACE_EXISTING keeps a second run
        // from failing on the file already being there.
        pictures.mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/ic_good.png"), new File(pictures, "wheat.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        cycle.findViewById(R.id.btPublish).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), "选择照片").performClick();
        // Robolectric records the started activity instead of running it, so the publish screen is
        // built here from the same intent.
        Intent toPublish = shadowOf(cycle).getNextStartedActivityForResult().intent;
        ActPublishPost publish = Robolectric.buildActivity(ActPublishPost.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.edittext_content)).setText("田里的麦子开始黄了");
        publish.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(publish::isFinishing);
        // The publish screen must finish with RESULT_OK, which is what the list screen's result
        // handling receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JsonObject post = Store.find("posts", "content", "田里的麦子开始黄了");
        assertEquals("10001", StubServer.str(post, "uid"));
        String uploaded = post.getAsJsonArray("images").get(0).getAsJsonObject().get("originImage").getAsString();
        // The image URL must start with the stub's image base plus "up", which marks an uploaded
        // file rather than a local path.
        assertTrue(uploaded, uploaded.startsWith(Store.IMG_BASE + "up"));

        // back in the list (request 66): the lists reload and the new post is on top
        shadowOf(cycle).receiveResult(toPublish, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> "田里的麦子开始黄了".equals(texts(lv, R.id.item_content).get(0)));
        assertEquals("田里的麦子开始黄了", texts(lv, R.id.item_content).get(0));
        assertEquals("张农户", texts(lv, R.id.user_name).get(0));

        // a comment on a post goes to the server and shows under the post
        View row = rowOf(lv, "今年小麦长势不错，就是最近雨水多，担心赤霉病。");
        // Clicking a row's comment count opens the comment dialog tagged CommentsDialog.
        row.findViewById(R.id.item_comments).performClick();
        AppTestSupport.waitFor(() -> cycle.getSupportFragmentManager().findFragmentByTag("CommentsDialog") != null);
        sendComment(cycle, "雨后记得排水");
        // Waits for both the stored comment and the refreshed count on screen. Post p1 has a
        // comment count of 3 after this one comment, so it started with 2.
        AppTestSupport.waitFor(() -> Store.find("comments", "comment", "雨后记得排水") != null
                && texts(lv, R.id.item_comments).contains("3"));
        JsonObject comment = Store.find("comments", "comment", "雨后记得排水");
        assertEquals("p1", StubServer.str(comment, "targetId"));
        assertEquals(3, StubServer.num(Store.find("posts", "tipoffId", "p1"), "commentCnt", 0));
        // The row is fetched again because rows() builds new views; the one taken before the
        // comment would not show it.
        assertNotNull(findText(rowOf(lv, "今年小麦长势不错，就是最近雨水多，担心赤霉病。"), "张农户：雨后记得排水"));

        // praise counts up on screen and on the server, once
        TextView good = (TextView) rowOf(lv, "提醒大家：扬花期遇雨要及时打药防赤霉病。").findViewById(R.id.item_good);
        good.performClick();
        // The on-screen count moves from 12 to 13 at once, before the server has answered.
        assertEquals("13", good.getText().toString());
        AppTestSupport.waitFor(() -> StubServer.num(Store.find("posts", "tipoffId", "p2"), "praiseNum", 0) == 13);
        assertEquals(13, StubServer.num(Store.find("posts", "tipoffId", "p2"), "praiseNum", 0));
        // A second click on a post already praised leaves both the screen and the server at 13.
        good.performClick();
        assertEquals("13", good.getText().toString());
    }

    @Test
    public void aVideoPostKeepsItsVideoWhenRecreatedAndIsSentAgainAfterAFailure() throws Exception {
        login("10001");
        // the caller hands in the video and its cover, which is kept with the camera photos
        File cover = new File(PictureUtils.getTakePhotoDir(RuntimeEnvironment.getApplication()), "cover.jpg");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.copy(Paths.get("src/main/res/drawable/ic_good.png"), cover.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("src/main/res/drawable/ic_good.png"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalCustomMedia media = new LocalCustomMedia();
        media.setType(2);
        media.setPath(video.getPath());
        media.setVideoCoverPath(cover.getPath());
        Bundle bundle = new Bundle();
        // The media list is nested under the "bundle" extra with the key INTENT_BUNDLE_IMGS, which
        // is where ActPublishPost reads it. An ArrayList is used because the value is stored as
        // Serializable.
        bundle.putSerializable("INTENT_BUNDLE_IMGS", new ArrayList<LocalMedia>(Collections.singletonList(media)));
        // recreate() destroys and rebuilds the activity, so the video must come through saved
        // state; the post checked at the end still has to carry videoInfo.
        ActPublishPost publish = Robolectric.buildActivity(ActPublishPost.class, new Intent().putExtra("bundle", bundle))
                .setup().recreate().get();
        ((EditText) publish.findViewById(R.id.edittext_content)).setText("看看今年的麦穗");

        // the upload goes through, the post itself does not (the app's server is out of reach)
        try (AutoCloseable offline = AppTestSupport.serverOutOfReach()) {
            publish.findViewById(R.id.title_right).performClick();
            // The failure toast marks the end of the first attempt before the server comes back.
            AppTestSupport.waitFor(() -> "发布爆料失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The second click sends again on the same screen, and the stored post's video URL must
        // carry the upload prefix.
        publish.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(publish::isFinishing);
        JsonObject post = Store.find("posts", "content", "看看今年的麦穗");
        assertTrue(post.getAsJsonObject("videoInfo").get("videoUrl").getAsString().startsWith(Store.IMG_BASE + "up"));
    }
}
