package com.eltetor.ui.fragment.tab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.launch.Screenshots;
import com.eltetor.ui.activity.searchAriculturalInfo.*;
import com.teldafen.njh.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** scratch: screenshots of the agri search flows (to be deleted) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgriScratch {
    static void settle(int s) throws Exception {
        for (int i = 0; i < s * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
    static void shot(Activity a, String name) throws Exception {
        settle(2);
        System.out.println("=== " + name + " " + a.getClass().getSimpleName());
        dump(a.getWindow().getDecorView());
        Screenshots.capture(a, new File("/tmp/agri_" + name + ".png"));
    }
    static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("  | " + t.toString().replace("\n", " / "));
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }
    static Activity next(Activity from) {
        Intent n = shadowOf(from).getNextStartedActivity();
        System.out.println("started: " + (n == null ? null : n.getComponent().getClassName()));
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(n.getComponent().getClassName()), n).setup().get();
        } catch (ClassNotFoundException e) { throw new RuntimeException(e); }
    }
    static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    @Test
    public void tabOnly() throws Exception {
        AppTestSupport.startServer();
        Activity tab = Robolectric.buildActivity(TabAgriSearchFragmentTest.Host.class).setup().get();
        shot(tab, "tab");
        ViewGroup hot = (ViewGroup) tab.findViewById(R.id.llHotWordsContent);
        System.out.println("hot h=" + hot.getHeight() + " w=" + hot.getWidth() + " n=" + hot.getChildCount() + " anim=" + hot.getAnimation()
            + " child0 h=" + hot.getChildAt(0).getHeight() + " y=" + hot.getY() + " parent h=" + ((View) hot.getParent()).getHeight());
        if (hot.getAnimation() != null) System.out.println("anim started=" + hot.getAnimation().hasStarted() + " ended=" + hot.getAnimation().hasEnded() + " start=" + hot.getAnimation().getStartTime());
        TextView c0 = (TextView) hot.getChildAt(0);
        System.out.println("c0 w=" + c0.getWidth() + " x=" + c0.getX() + " alpha=" + c0.getAlpha() + " color=" + Integer.toHexString(c0.getCurrentTextColor()) + " hot alpha=" + hot.getAlpha() + " vis=" + hot.isShown());
        android.view.animation.Transformation t = new android.view.animation.Transformation();
        hot.getAnimation().getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), t);
        System.out.println("t alpha=" + t.getAlpha() + " now=" + android.view.animation.AnimationUtils.currentAnimationTimeMillis());
        hot.clearAnimation();
        hot.invalidate();
        shot(tab, "tab2");
    }

    @Test
    public void more() throws Exception {
        AppTestSupport.startServer();
        Activity tab = Robolectric.buildActivity(TabAgriSearchFragmentTest.Host.class).setup().get();
        settle(2);
        ViewGroup hot = (ViewGroup) tab.findViewById(R.id.llHotWordsContent);
        hot.clearAnimation();
        shot(tab, "tab");
        tab.findViewById(R.id.ibScanQr).performClick();
        System.out.println("qr -> " + shadowOf(tab).getNextStartedActivity());
        tab.findViewById(R.id.rlSearch).performClick();
        System.out.println("box -> " + shadowOf(tab).getNextStartedActivity());
        tab.findViewById(R.id.btEnterprise).performClick();
        Activity ent = next(tab);
        type(ent, R.id.etEnterprise, "丰禾");
        ent.findViewById(R.id.btSearch).performClick();
        Activity entRes = next(ent);
        shot(entRes, "ent_result");
        ((ListView) entRes.findViewById(R.id.lvListView)).performItemClick(null, 1, 0);
        Activity entRecords = next(entRes);
        shot(entRecords, "ent_records");
        ((ListView) entRecords.findViewById(R.id.lvListView)).performItemClick(null, 6, 0);
        shot(next(entRecords), "ent_record_detail");

        Intent bad = new Intent(tab, ActSearchAgriInfoDetail.class).putExtra("id", "999").putExtra("type", 1);
        Activity badDetail = Robolectric.buildActivity(ActSearchAgriInfoDetail.class, bad).setup().get();
        shot(badDetail, "detail_missing");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        Activity search = Robolectric.buildActivity(ActSearchAgriculturalInfo.class).setup().get();
        settle(2);
        type(search, R.id.cetSearchKeyword, "公司");
        search.findViewById(R.id.tvSearch).performClick();
        settle(2);
        ListView lv = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) search).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.eltetor.ui.fragment.searchAriculturalInfo.FragSearchFuzzy) {
                lv = (ListView) f.getView().findViewById(R.id.lvListView);
                System.out.println("rows page1=" + (lv.getAdapter().getCount() - 2));
                ((com.eltetor.ui.fragment.searchAriculturalInfo.FragSearchFuzzy) f).onLoadMore();
                settle(2);
                System.out.println("rows page2=" + (lv.getAdapter().getCount() - 2));
            }
        }
        type(search, R.id.cetSearchKeyword, "");
        search.findViewById(R.id.tvClearSearchHistory).performClick();
        shot(search, "history_edit");
        ((android.widget.GridView) search.findViewById(R.id.gvSearchHistory)).performItemClick(null, 0, 0);
        shot(search, "history_deleted");
        System.out.println("hot words now: " + Store.table("agri_hot_words"));
    }

    public void run() throws Exception {
        AppTestSupport.startServer();
        Activity tab = Robolectric.buildActivity(TabAgriSearchFragmentTest.Host.class).setup().get();
        shot(tab, "tab");
        tab.findViewById(R.id.btSeed).performClick();
        Activity seed = next(tab);
        type(seed, R.id.etProductType, "玉米");
        shot(seed, "seed_form");
        seed.findViewById(R.id.btSearch).performClick();
        Activity seedRes = next(seed);
        shot(seedRes, "seed_result");
        ((ListView) seedRes.findViewById(R.id.lvListView)).performItemClick(null, 1, 0);
        shot(next(seedRes), "seed_detail");

        Activity fert = Robolectric.buildActivity(ActSearchFertilizerAccurate.class).setup().get();
        fert.findViewById(R.id.btSearch).performClick();
        System.out.println("toast empty fert: " + ShadowToast.getTextOfLatestToast());
        type(fert, R.id.etProductName, "沃土");
        fert.findViewById(R.id.btSearch).performClick();
        Activity fertRes = next(fert);
        shot(fertRes, "fert_result");
        ((ListView) fertRes.findViewById(R.id.lvListView)).performItemClick(null, 1, 0);
        shot(next(fertRes), "fert_detail");

        Activity bus = Robolectric.buildActivity(ActSearchBusinessAccurate.class).setup().get();
        type(bus, R.id.etRegisterEnterprise, "丰禾");
        shot(bus, "business_form");
        bus.findViewById(R.id.btSearch).performClick();
        Activity busRes = next(bus);
        shot(busRes, "business_result");
        ((ListView) busRes.findViewById(R.id.lvListView)).performItemClick(null, 1, 0);
        shot(next(busRes), "business_detail");
        Activity prod = Robolectric.buildActivity(ActSearchProductionAccurate.class).setup().get();
        type(prod, R.id.etCertificationNumber, "农种许字");
        prod.findViewById(R.id.btSearch).performClick();
        Activity prodRes = next(prod);
        shot(prodRes, "production_result");

        Activity search = Robolectric.buildActivity(ActSearchAgriculturalInfo.class).setup().get();
        shot(search, "search_start");
        type(search, R.id.cetSearchKeyword, "丰禾");
        search.findViewById(R.id.tvSearch).performClick();
        shot(search, "search_all");
        ViewPager vp = (ViewPager) search.findViewById(R.id.vpViewPager);
        vp.setCurrentItem(1);
        shot(search, "search_seed");
        vp.setCurrentItem(4);
        shot(search, "search_business");
        type(search, R.id.cetSearchKeyword, "");
        shot(search, "search_history");
        type(search, R.id.cetSearchKeyword, "没有这种东西");
        search.findViewById(R.id.tvSearch).performClick();
        shot(search, "search_none");
        System.out.println("hot words now: " + Store.table("agri_hot_words"));
    }
}
