package com.eltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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

/** Old screen JokeDetailActivity (段子 detail, opened with the item as the old news list did): text, praise, back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class JokeDetailActivityTest {

    @Test
    public void showsTheJokeAndPraisesItOnce() {
        AppTestSupport.startServer();
        NewsEntity joke = new NewsEntity();
        joke.setId("n113");
        // The content carries HTML; the screen shows only its text, without the tags.
        joke.setContent("<p>南京郊区稻田开始育秧。</p>");
        // The shown count starts from this value, so after one praise it reads "2" whatever the
        // server holds.
        joke.setPraiseCnt(1);
        joke.setTrampleCnt(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokeDetailActivity.class).putExtra("news", joke);
        JokeDetailActivity act = Robolectric.buildActivity(JokeDetailActivity.class, intent).setup().get();
        assertEquals("南京郊区稻田开始育秧。", ((TextView) act.findViewById(R.id.item_content)).getText().toString());

        // The server's own count is read separately, since it need not match the count in the
        // intent.
        long before = StubServer.num(Store.find("news", "id", "n113"), "praiseCnt", 0);
        TextView good = (TextView) act.findViewById(R.id.item_good);
        good.performClick();
        AppTestSupport.waitFor(() -> StubServer.num(Store.find("news", "id", "n113"), "praiseCnt", 0) == before + 1);
        assertEquals(before + 1, StubServer.num(Store.find("news", "id", "n113"), "praiseCnt", 0));
        assertEquals("2", good.getText().toString());

        // the screen takes one praise or tramp per item
        act.findViewById(R.id.item_bad).performClick();
        // A tramp after a praise is refused with this toast.
        assertEquals("您已经赞过", ShadowToast.getTextOfLatestToast());

        // the title bar's back area answers the caller with the praise, as the back key does
        AppTestSupport.tap(act.findViewById(R.id.llyt_title_back));
        assertTrue(act.isFinishing());
        assertEquals(1, shadowOf(act).getResultIntent().getIntExtra("action", 0));
    }
}
