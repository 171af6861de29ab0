/*
 * Opens photo set a221 as user 10002. The test checks the caption and comment count loaded from
 * the server, and how the caption changes page by page. It then collects the set and cancels the
 * collection, and checks that leaving the screen writes a stay log row. pageShown reports whether
 * the image view of the visible page's fragment is visible, and the test waits for that after
 * loading.
 */
package com.eltetor.ui.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.NewsEntity;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The seeded photo set a221 through ActNewsAtlasDetail against stubs/server, logged in as user 10002. */
@RunWith(RobolectricTestRunner.class)
public class ActNewsAtlasDetailTest {

    /** Whether the current page's picture came from the server into its zoomable view. */
    private static boolean pageShown(ActNewsAtlasDetail act) {
        // The first fragment with a true user-visible hint counts as the current page; false is
        // returned until such a fragment has a view.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.imageView).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    @Test
    public void pagesThroughThePicturesCollectsThenCancelsAndLogsTheStay() {
        AppTestSupport.startServer();
        // The login is set directly in preferences; 10002 is the user the collection and stay rows
        // must carry.
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).setString("user_id", "10002");
        NewsEntity news = new NewsEntity();
        news.setId("a221");
        // The atlas id and the news id are both set to a221.
        news.atlasId = "a221";
        news.setTitle("图说：梨园花开");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActNewsAtlasDetail.class).putExtra("news", news);
        ActNewsAtlasDetail act = Robolectric.buildActivity(ActNewsAtlasDetail.class, intent).setup().get();

        TextView caption = (TextView) act.findViewById(R.id.tvImageDescription);
        // An empty caption means the set has not loaded yet; once it has, the caption is
        // index/total, two spaces, and the picture's text.
        AppTestSupport.waitFor(() -> caption.length() > 0);
        assertEquals("1/3  梨花进入盛花期", caption.getText().toString());
        assertEquals("1", ((TextView) act.findViewById(R.id.tvCommentCount)).getText().toString());
        ViewPager pager = (ViewPager) act.findViewById(R.id.vpViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        AppTestSupport.waitFor(() -> pageShown(act));
        assertTrue(pageShown(act));
        // The caption changes at once with setCurrentItem, so no wait is needed between pages.
        pager.setCurrentItem(1);
        assertEquals("2/3  果农人工授粉", caption.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3  花期过后疏果", caption.getText().toString());

        // The same button toggles the collection: the first click adds one collections row and the
        // second removes it.
        act.findViewById(R.id.ivCollection).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("收藏成功"));
        assertEquals(1, Store.where("collections", r -> "10002".equals(StubServer.str(r, "userId"))
                && "a221".equals(StubServer.str(r, "newsId"))).size());
        act.findViewById(R.id.ivCollection).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("取消成功"));
        assertTrue(Store.where("collections", r -> "10002".equals(StubServer.str(r, "userId"))
                && "a221".equals(StubServer.str(r, "newsId"))).isEmpty());

        // The stay rows are counted before leaving, so the new row is the one at index stays,
        // whose uid is checked.
        int stays = Store.where("retention_logs", r -> "a221".equals(StubServer.str(r, "newsId"))).size();
        act.onBackPressed();
        AppTestSupport.waitFor(() -> Store.where("retention_logs", r -> "a221".equals(StubServer.str(r, "newsId"))).size() > stays);
        assertEquals("10002", StubServer.str(Store.where("retention_logs",
                r -> "a221".equals(StubServer.str(r, "newsId"))).get(stays), "uid"));
    }
}
