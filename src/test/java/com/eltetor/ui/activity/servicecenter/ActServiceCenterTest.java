/*
 * Exercises the service-centre screens against the stub server, reset before each test: the centre
 * list filtered by area and its load-more end, a centre's detail and fertilizer brand page, the
 * station master's banner deletion, and the newest-posts list. Screens are reached by clicking and
 * then taking the started activity through ServiceCenterTestSupport.next. Each wait polls a view
 * or the Store until the asynchronous result shows, and logins are set before the first screen
 * opens.
 */
package com.eltetor.ui.activity.servicecenter;

import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.count;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.login;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.next;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.NewsTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Service centres against stubs/server: the list by area, a centre's detail and brand, the station master's banner. */
@RunWith(RobolectricTestRunner.class)
public class ActServiceCenterTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        Store.reset();
    }

    /**
     * Reads the text of a TextView by id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCentresByAreaAndOpensOneWithItsBrand() {
        login("");
        ActServiceCenter act = Robolectric.buildActivity(ActServiceCenter.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.lvListView);
        // The unfiltered list shows four centres; loading more past the end must show the
        // no-more-data toast and append nothing.
        AppTestSupport.waitFor(() -> count(list) == 4);
        // loading more past the last centre keeps the four
        act.onLoadMore();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast(act.getString(R.string.no_more_data)));
        assertEquals(4, count(list));

        // 安徽省 > 合肥市 > its "全部" row: the centres of Hefei only
        act.findViewById(R.id.tvArea).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView l1 = (ListView) pop.getContentView().findViewById(R.id.lvListView1);
        ListView l2 = (ListView) pop.getContentView().findViewById(R.id.lvListView2);
        ListView l3 = (ListView) pop.getContentView().findViewById(R.id.lvListView3);
        AppTestSupport.waitFor(() -> l1.getAdapter().getCount() == 3);
        l1.performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> l2.getAdapter().getCount() == 3);
        l2.performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> l3.getAdapter().getCount() == 3);
        l3.performItemClick(null, 0, 0);
        assertEquals("合肥市", text(act, R.id.tvArea));
        // The filter names the city on the area label and narrows the list to its two centres in a
        // fixed order.
        AppTestSupport.waitFor(() -> count(list) == 2);
        assertEquals("丰收服务中心", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("三河农业服务中心", ((TextView) row(list, 1).findViewById(R.id.tvName)).getText().toString());

        // a visitor opens the second: detail, station master, join button, its one fertilizer brand
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        ActServiceCenterDetail detail = next(act, ActServiceCenterDetail.class);
        AppTestSupport.waitFor(() -> "三河农业服务中心".equals(text(detail, R.id.tvName)));
        assertEquals("合肥市肥西县三河镇古镇路16号", text(detail, R.id.tvAddress));
        assertEquals("王站长", text(detail, R.id.tvContactName));
        // A visitor sees the apply label on the join button; the seed brand section is hidden and
        // the fertilizer grid holds one brand.
        assertEquals(detail.getString(R.string.service_apply_enter), text(detail, R.id.btApplyJoin));
        assertEquals(View.GONE, detail.findViewById(R.id.llBrandSeed).getVisibility());
        GridView fertilizer = (GridView) detail.findViewById(R.id.gvGridView3);
        assertEquals(1, fertilizer.getAdapter().getCount());
        fertilizer.performItemClick(null, 0, 0);
        ActServiceCenterBrandDetail brand = next(detail, ActServiceCenterBrandDetail.class);
        // The brand detail loads asynchronously, so its fields are read once the enterprise name
        // is no longer empty.
        AppTestSupport.waitFor(() -> !text(brand, R.id.tvEnterpriseName).isEmpty());
        assertEquals("六国化工  复合肥 15-15-15", text(brand, R.id.tvEnterpriseName));
        assertEquals("通用型三元复合肥。", text(brand, R.id.tvBrief));
    }

    @Test
    public void stationMasterDeletesABannerImage() {
        login("10002");
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        ActServiceCenterDetail.start(host, "sc1", ActServiceCenterDetail.USER_TYPE_ADMINISTRATORS);
        ActServiceCenterDetail detail = next(host, ActServiceCenterDetail.class);
        AppTestSupport.waitFor(() -> "丰收服务中心".equals(text(detail, R.id.tvName)));
        // In administrator mode the join button carries the manager label.
        assertEquals(detail.getString(R.string.service_enter_manager), text(detail, R.id.btApplyJoin));

        View edit = detail.findViewById(R.id.title_right);
        // The title button toggles editing: the first tap shows the action bar, delete marks a
        // banner image, and the second tap saves.
        edit.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llActionContent).getVisibility());
        detail.findViewById(R.id.tvDelete).performClick();
        edit.performClick();
        JsonArray banner = Store.find("service_centers", "_id", "sc1").getAsJsonArray("backImage");
        // The wait compares by identity with the array captured before saving, so it ends once the
        // Store holds a new backImage array, which must keep only the second banner image.
        AppTestSupport.waitFor(() -> banner != Store.find("service_centers", "_id", "sc1").get("backImage"));
        JsonArray now = Store.find("service_centers", "_id", "sc1").getAsJsonArray("backImage");
        assertEquals(1, now.size());
        assertEquals("http://127.0.0.1:7082/img/sc1-banner-2.png", now.get(0).getAsString());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.llActionContent).getVisibility());
    }

    @Test
    public void theNewestPostsButtonListsTheNewestPostsWhichOpenTheirDetail() {
        login("10002");
        // A copy of post p1 becomes p900 by user 10002, with the current time as its seqence,
        // which the test expects to put it first in the newest list.
        JsonObject mine = Store.find("posts", "tipoffId", "p1").deepCopy();
        mine.addProperty("tipoffId", "p900");
        mine.addProperty("uid", "10002");
        mine.addProperty("content", "服务中心到了新麦种");
        mine.addProperty("seqence", System.currentTimeMillis());
        Store.table("posts").add(mine);
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        ActServiceCenterDetail.start(host, "sc1", ActServiceCenterDetail.USER_TYPE_ADMINISTRATORS);
        ActServiceCenterDetail detail = next(host, ActServiceCenterDetail.class);

        detail.findViewById(R.id.btNewestPost).performClick();
        ActServiceCenterDynamic dynamic = next(detail, ActServiceCenterDynamic.class);
        ListView list = (ListView) dynamic.findViewById(R.id.lvListView);
        // More than one row is awaited so the list holds the seeded posts as well; the first row
        // after the headers must be the new post, and clicking it passes the same post as the
        // "boom" extra.
        AppTestSupport.waitFor(() -> count(list) > 1);
        BoomEntity first = (BoomEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("服务中心到了新麦种", first.getContent());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("p900", ((BoomEntity) next(dynamic, BoomDetailActivity.class).getIntent()
                .getSerializableExtra("boom")).getTipoffId());
    }
}
