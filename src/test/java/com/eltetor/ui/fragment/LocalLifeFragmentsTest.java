/*
 * Hosts the classified-info and coupon fragments in a bare activity and checks them against the
 * stub server. Host puts a FrameLayout with id flContent on screen and adds the fragment named by
 * the intent extra with commitNow, so its views can be found as soon as setup returns. Each test
 * starts the server first, waits for the right-hand list's adapter to appear, then taps a left
 * category and waits for the right list to refill. The city-code test writes a preference and
 * removes it in finally, since preferences persist between tests.
 */
package com.eltetor.ui.fragment;

import static com.eltetor.ui.fragment.tab.TabAgriSearchFragmentTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.CouponListBean;
import com.eltetor.ui.activity.CouponActivity;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.teldafen.njh.R;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old classified-info and coupon pages (hosted as their old host screen did), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LocalLifeFragmentsTest {

    /**
     * A plain screen holding the fragment named by the extra "fragment" (ClassificationFragment
     * without it; the start command can start it: -Dlaunch.activity=com.eltetor.ui.fragment.LocalLifeFragmentsTest$Host).
     */
    public static class Host extends LActivity {
        @Override
        protected void onLCreate(Bundle savedInstanceState) {
            // The fragment transaction needs an existing view id to add into, so the container
            // gets flContent before anything is added.
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.flContent);
            setContentView(content);
            // Without the extra the host falls back to ClassificationFragment, so a launch with no
            // extras still shows a page.
            String name = getIntent().getStringExtra("fragment");
            // Fragment.instantiate builds the page from its class name through its public
            // no-argument constructor, which is why the extra carries getName() and not an
            // instance.
            Fragment page = Fragment.instantiate(this, name != null ? name : ClassificationFragment.class.getName());
            // commitNow runs the transaction synchronously, so the fragment's views exist right
            // after setup; a plain commit would leave them missing until the main looper ran.
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, page).commitNow();
        }
    }

    private static Host host(Class<? extends Fragment> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra("fragment", page.getName());
        return Robolectric.buildActivity(Host.class, intent).setup().get();
    }

    @Test
    public void classificationListsMerchantsByCategoryAndShowsOne() {
        AppTestSupport.startServer();
        Host host = host(ClassificationFragment.class);
        ListView left = (ListView) host.findViewById(R.id.lv_classification_left);
        ListView right = (ListView) host.findViewById(R.id.lv_classification_tight);
        // The right list gets its adapter only once the first category's merchants have loaded, so
        // a non-null adapter marks the end of that load.
        AppTestSupport.waitFor(() -> right.getAdapter() != null);
        assertEquals(3, left.getAdapter().getCount());
        // rowTexts joins the visible TextViews of a row in order, so name, county and phone arrive
        // as one string with no separators.
        assertEquals("丰收农资店肥西县0551-68810001", rowTexts(right).get(0));

        right.performItemClick(null, 0, 0);
        // A merchant tap opens a PopupWindow, not an Activity, so the latest popup is taken from
        // the application's shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("丰收农资店", ((TextView) pop.getContentView().findViewById(R.id.tv_cdetail_name)).getText().toString());
        // The address text keeps its leading space and is matched exactly.
        assertEquals(" 上派镇农科路12号", ((TextView) pop.getContentView().findViewById(R.id.tv_cdetail_address)).getText().toString());
        pop.dismiss();

        // Left positions are used as they are, and index 1 picks the second category, whose list
        // is expected to shrink to two merchants.
        left.performItemClick(null, 1, 0);
        AppTestSupport.waitFor(() -> rowTexts(right).size() == 2);
        assertEquals("老王农机修理部肥东县13805510004", rowTexts(right).get(0));
    }

    @Test
    public void couponsByCategoryOpenTheirBigPicture() {
        AppTestSupport.startServer();
        Host host = host(CouponFragment.class);
        ListView left = (ListView) host.findViewById(R.id.lv_coupon_left);
        ListView right = (ListView) host.findViewById(R.id.lv_coupon_tight);
        AppTestSupport.waitFor(() -> right.getAdapter() != null);
        assertEquals(3, left.getAdapter().getCount());
        // The first category shows three coupons; after switching to index 1 the right list must
        // hold two.
        assertEquals(3, right.getAdapter().getCount());

        left.performItemClick(null, 1, 0);
        AppTestSupport.waitFor(() -> right.getAdapter().getCount() == 2);
        // getItem returns the coupon bean, and its thumbnail is checked by file-name suffix only,
        // independent of the server's host and port.
        assertTrue(((CouponListBean.Coupon) right.getAdapter().getItem(0)).getThumbnail().endsWith("/coupon-harvester-rent.png"));

        right.performItemClick(null, 0, 0);
        // The started intent is read and checked but not launched; its images extra is a list of
        // maps whose data key holds the full-size picture URL.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BigPictureActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<HashMap<String, Object>> images = (List<HashMap<String, Object>>) next.getSerializableExtra("images");
        assertEquals("http://127.0.0.1:7082/img/coupon-harvester-rent-big.png", images.get(0).get("data"));

        // the old coupon picture page, started by intent with a coupon, shows its picture
        Intent open = new Intent(host, CouponActivity.class).putExtra("coupon", (CouponListBean.Coupon) right.getAdapter().getItem(0));
        // CouponActivity is built directly from an intent carrying the coupon, not reached by a
        // tap.
        CouponActivity picture = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        // The picture loads asynchronously; a visible image together with a gone progress bar
        // means the load finished.
        AppTestSupport.waitFor(() -> picture.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picture.findViewById(R.id.detail_loading_pb).getVisibility());
    }

    @Test
    public void aCityWithoutCouponsShowsTheServersNoticeAndReload() {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        // Setting city 0571 before the host is built makes the fragment's first request ask for
        // that city, which gets the server's notice instead of coupons.
        sp.setString("city_code", "0571");
        try {
            Host host = host(CouponFragment.class);
            TextView notice = (TextView) host.findViewById(R.id.notify_view);
            AppTestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE);
            assertEquals("该城市暂无优惠信息", notice.getText().toString());
            assertEquals(View.VISIBLE, host.findViewById(R.id.iv_news_reload).getVisibility());
        } finally {
            sp.delContent("city_code"); // the preferences outlive a test
        }
    }
}
