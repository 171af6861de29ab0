/*
 * Drives the news tab inside a host activity against the stub server's store while logged out, and
 * checks what its channel strip, channel pages and title bar show and open. setUp starts the
 * server, resets the store, clears the saved city and the cached news of six channels, caches the
 * channel list, and then shows a fresh TabNewsFragment, so each test begins from the same data.
 * The tests find channel pages by walking the fragment tree for a FragNews that has a view and
 * whose "channel" argument names the channel. They read a page's titles from the NewsAdapter
 * wrapped in its list. The lists fill only after the tab is shown, so most checks first poll with
 * AppTestSupport.waitFor.
 */
package com.eltetor.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.activity.news.ActNewsAtlasDetail;
import com.eltetor.ui.activity.news.ActSearchNew;
import com.eltetor.ui.activity.news.NewsDetailActivity;
import com.eltetor.ui.activity.publicmodule.ActChooseCity;
import com.eltetor.ui.activity.searchAriculturalInfo.ActQrScan;
import com.eltetor.ui.adapter.news.NewsAdapter;
import com.eltetor.ui.fragment.news.FragNews;
import com.eltetor.ui.fragment.news.SecondNewsFragment;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * The news tab against stubs/server, logged out, with the channels the
 * splash caches: the channel strip, the lists of 推荐 (banner, paging, refresh), 本地 (weather,
 * city change) and 种植 (second-level channels), a live-stream item, the title bar's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class TabNewsFragmentTest {

    /**
     * Activity that hosts the tab. It is rebuilt for each test and is used to read the fragment
     * tree and the activities that clicks start.
     */
    private NewsTestSupport.Host host;
    private TabNewsFragment tab;

    @Before
    public void setUp() {
        // The server is started and the store reset before the host is built, so the tab's first
        // requests already see the reset store.
        AppTestSupport.startServer();
        Store.reset();
        host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        // no city chosen yet (合肥 by default), no news cached from an earlier run
        LSharePreference sp = LSharePreference.getInstance(host);
        sp.delContent("location_city");
        sp.delContent("city_code");
        for (String channel : new String[]{"c0", "c10551", "c1025", "c21", "c22", "c4"}) {
            NewsCacheManager.getInstance().deleteLocalNews(channel);
        }
        // The channel list is cached with an empty second argument before the tab is shown,
        // because the strip the tab builds from it is checked right after.
        NewsTestSupport.cacheChannels(host, "");
        tab = new TabNewsFragment();
        // Showing the tab attaches it to the host, which creates the strip and the channel pages
        // the tests look up.
        host.show(tab);
    }

    /** The texts of the children of a view group. */
    private static List<String> texts(ViewGroup group) {
        // Each child is cast to TextView, so a group holding any other kind of view throws
        // ClassCastException. The texts keep child order; for the strip this gives [推荐, 本地, 种植,
        // 视频, 农机].
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** The live news list page of the channel (its view built). */
    private FragNews page(String channel) {
        // Channel pages sit below the tab in nested fragment managers, so the whole tree is
        // searched and the first match wins. Pages whose view is not created yet are skipped, so a
        // null result means "not built yet" and callers poll for it.
        for (Fragment f : allFragments(host.getSupportFragmentManager().getFragments())) {
            if (f instanceof FragNews && f.getView() != null && channel.equals(
                    ((ChannelItem) f.getArguments().getSerializable("channel")).getChannelName())) {
                return (FragNews) f;
            }
        }
        return null;
    }

    /**
     * Builds a depth-first list in which each fragment is followed by everything under it. Only
     * fragments that have a host are descended into.
     */
    private static List<Fragment> allFragments(List<Fragment> fragments) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fragments) {
            out.add(f);
            if (f.getHost() != null) {
                out.addAll(allFragments(f.getChildFragmentManager().getFragments()));
            }
        }
        return out;
    }

    private static ListView list(FragNews page) {
        // Fails with a NullPointerException if the page has no view. Callers only pass pages that
        // page() returned, and those have one.
        return (ListView) page.getView().findViewById(R.id.mListView);
    }

    /** The titles the page's list shows, top down. */
    private static List<String> titles(FragNews page) {
        // Returns an empty list while the page is null or its adapter is unset, so it can be
        // polled inside waitFor without throwing. The ListView holds a HeaderViewListAdapter
        // because of its header views. The titles come from the NewsAdapter it wraps, so index 0
        // is the first news row below the headers.
        List<String> out = new ArrayList<>();
        if (page != null && list(page).getAdapter() != null) {
            NewsAdapter adapter = (NewsAdapter) ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
            for (NewsEntity n : adapter.getAdapter().getList()) {
                out.add(n.getTitle());
            }
        }
        return out;
    }

    /**
     * Clicks the strip cell whose text equals the channel, then waits until that channel's page
     * exists and lists at least one title. For an unknown name, indexOf gives -1 and
     * getChildAt(-1) returns null, so the click fails with a NullPointerException.
     */
    private void select(String channel) {
        ViewGroup strip = (ViewGroup) tab.getView().findViewById(R.id.column_content_ll);
        strip.getChildAt(texts(strip).indexOf(channel)).performClick();
        AppTestSupport.waitFor(() -> page(channel) != null && !titles(page(channel)).isEmpty());
    }

    @Test
    public void channelsBannerPagingAndRefreshOfTheRecommendedList() {
        ViewGroup strip = (ViewGroup) tab.getView().findViewById(R.id.column_content_ll);
        // The first strip cell starts selected, so the 推荐 page is the one built first.
        assertEquals("[推荐, 本地, 种植, 视频, 农机]", texts(strip).toString());
        assertTrue(strip.getChildAt(0).isSelected());

        // Ten titles make one full page; the load-more step below adds to this count.
        AppTestSupport.waitFor(() -> titles(page("推荐")).size() == 10);
        FragNews recommended = page("推荐");
        // 推荐 (type 0) lists all news, newest first, ten a page
        assertEquals("直播：麦收现场连线", titles(recommended).get(0));
        assertEquals("合肥今年新建高标准农田二十万亩", titles(recommended).get(1));
        // findText searches the page's whole view tree, banner included. isShown additionally
        // requires the view and all its ancestors to be visible.
        TextView bannerTitle = findText(recommended.getView(), "小麦赤霉病防治要点");
        assertTrue(bannerTitle != null && bannerTitle.isShown());

        // the next page: the six older ones (南京's local news is not among 合肥's)
        recommended.onLoadMore();
        AppTestSupport.waitFor(() -> titles(recommended).size() == 16);
        assertEquals("草莓苗期管理", titles(recommended).get(15));

        // a news item published meanwhile comes on top with a refresh, the notice counts it
        JsonObject fresh = Store.find("news", "id", "n61").deepCopy();
        fresh.addProperty("id", "n63");
        fresh.addProperty("newsId", "n63");
        fresh.addProperty("title", "早稻收购启动");
        fresh.addProperty("seqence", 1717300000000L);
        // with two pictures: the picture strip shows them, its third cell stays empty
        fresh.addProperty("imageMode", 1);
        fresh.add("images", com.google.gson.JsonParser.parseString("[\"http://127.0.0.1:7082/img/a.png\", \"http://127.0.0.1:7082/img/b.png\"]"));
        // The copy goes straight into the store's news table, so the refresh request that follows
        // returns it.
        Store.table("news").add(fresh);
        // This is the callback a pull-down would trigger, called directly.
        recommended.onRefresh();
        TextView notice = (TextView) recommended.getView().findViewById(R.id.notify_view);
        AppTestSupport.waitFor(() -> notice.isShown());
        assertEquals("发现1条更新", notice.getText().toString());
        assertEquals("早稻收购启动", titles(recommended).get(0));
        // 16 loaded rows plus 1 new row gives 17, so the refresh adds on top without dropping the
        // pages already loaded.
        assertEquals(17, titles(recommended).size());
        // Taking the row from the wrapped adapter skips the header offset, so position 0 is the
        // new two-picture item.
        View top = ((HeaderViewListAdapter) list(recommended).getAdapter()).getWrappedAdapter().getView(0, null, list(recommended));
        assertEquals(View.VISIBLE, top.findViewById(R.id.images_layout).getVisibility());

        // the items open their screens by kind: news, photo set
        ListView lv = list(recommended);
        // performItemClick positions count the header views first. headers + 2 is titles index 2,
        // which after the refresh is the 合肥 item, because 早稻收购启动 and the live item now sit above
        // it.
        int headers = lv.getHeaderViewsCount();
        lv.performItemClick(null, headers + 2, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("合肥今年新建高标准农田二十万亩", ((NewsEntity) opened.getSerializableExtra("news")).getTitle());
        // The photo-set row is located by its title, so the click does not depend on where the
        // refresh put it.
        int atlas = titles(recommended).indexOf("图说：梨园花开");
        lv.performItemClick(null, headers + atlas, 0);
        assertEquals(ActNewsAtlasDetail.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pager of the banner of 推荐. */
    private ViewGroup bannerPages() {
        // The first child of the banner view is treated as its pager, and that pager's children
        // are the banner pages. This throws if the 推荐 page is not built yet; the wait below checks
        // for the page first.
        return (ViewGroup) ((ViewGroup) page("推荐").getView().findViewById(R.id.ivBanner)).getChildAt(0);
    }

    @Test
    public void eachBannerOpensTheScreenOfItsKind() {
        // More than one page must be built so that both banner kinds can be clicked.
        AppTestSupport.waitFor(() -> page("推荐") != null && bannerPages().getChildCount() > 1);
        ViewGroup pages = bannerPages();
        List<String> opened = new ArrayList<>();
        // Every banner page is clicked and each start is recorded as class name, news id and atlas
        // id. The checks below use contains, so page order does not matter, and the whole list
        // becomes the failure message.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // its own click. A page that starts nothing yields null and fails the loop.
            Intent intent = shadowOf(host).getNextStartedActivity();
            NewsEntity news = (NewsEntity) intent.getSerializableExtra("news");
            opened.add(intent.getComponent().getShortClassName() + " " + news.getId() + " " + news.getAtlasId());
        }
        assertTrue(opened.toString(), opened.contains("com.eltetor.ui.activity.news.ActNewsAtlasDetail a221 a221"));
        assertTrue(opened.toString(), opened.contains("com.eltetor.ui.activity.news.NewsDetailActivity n211 null"));
    }

    @Test
    public void secondLevelChannelListsTheNewsOfItsChannels() {
        ViewGroup strip = (ViewGroup) tab.getView().findViewById(R.id.column_content_ll);
        // Child 2 is 种植, whose page holds second-level channels instead of a plain list, so the
        // wait is on its sub-channel 粮食.
        strip.getChildAt(2).performClick();
        AppTestSupport.waitFor(() -> page("粮食") != null && !titles(page("粮食")).isEmpty());

        // Only the top-level fragment manager is scanned, and the last SecondNewsFragment found
        // there is kept.
        SecondNewsFragment second = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecondNewsFragment) {
                second = (SecondNewsFragment) f;
            }
        }
        assertTrue(findText(second.getView(), "粮食").isShown());
        assertTrue(findText(second.getView(), "果蔬").isShown());
        // The 粮食 list shows exactly these three titles, in this order.
        assertEquals("[小麦赤霉病防治要点, 玉米播种前如何选种, 水稻机插秧技术要点]", titles(page("粮食")).toString());
    }

    @Test
    public void localChannelShowsWeatherAndNewsOfTheChosenCity() {
        select("本地");
        FragNews local = page("本地");
        assertEquals("[合肥今年新建高标准农田二十万亩, 肥西县农机合作社开始夏收作业]", titles(local).toString());
        TextView weather = (TextView) local.getView().findViewById(R.id.tv_left_menu_weather);
        // The weather text fills separately from the list, so it has its own wait.
        AppTestSupport.waitFor(() -> weather.length() > 0);
        assertEquals("多云", weather.getText().toString());
        // pulled down: nothing new
        local.onRefresh();
        TextView notice = (TextView) local.getView().findViewById(R.id.notify_view);
        AppTestSupport.waitFor(() -> notice.isShown());
        assertEquals("亲，已经没有更多记录了，待会再来看看吧", notice.getText().toString());
        assertEquals(2, titles(local).size());

        // The city button only records an intent for ActChooseCity, so the next step builds that
        // activity from the recorded intent to act on it.
        local.getView().findViewById(R.id.btChangeCity).performClick();
        Intent choose = shadowOf(host).getNextStartedActivity();
        assertEquals(ActChooseCity.class.getName(), choose.getComponent().getClassName());
        ActChooseCity chooser = Robolectric.buildActivity(ActChooseCity.class, choose).setup().get();
        // a tap on the list's header beside its buttons chooses nothing
        ((ListView) chooser.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
        assertFalse(chooser.isFinishing());
        chooser.findViewById(R.id.btn_hot_city_nj).performClick();

        // Both the weather and the list have to change to 南京's values, so one wait covers both.
        AppTestSupport.waitFor(() -> "小雨".contentEquals(weather.getText()) && titles(local).size() == 1);
        assertEquals("[南京郊区稻田开始育秧]", titles(local).toString());
        assertEquals("当前城市：南京", ((TextView) local.getView().findViewById(R.id.tv_left_menu_position)).getText().toString());
        ViewGroup strip = (ViewGroup) tab.getView().findViewById(R.id.column_content_ll);
        // The strip's second cell, 本地 before, now shows the chosen city's name.
        assertEquals("南京", ((TextView) strip.getChildAt(1)).getText().toString());
    }

    @Test
    public void liveItemAndTitleBarButtons() {
        AppTestSupport.waitFor(() -> titles(page("推荐")).size() == 10);
        ListView lv = list(page("推荐"));
        // Position lv.getHeaderViewsCount() is the first news row, which is the live item. Its
        // click shows a toast instead of starting an activity.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有直播服务，无法观看直播 live1001", ShadowToast.getTextOfLatestToast());

        tab.getView().findViewById(R.id.llTopRight).performClick();
        assertEquals(ActQrScan.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tab.getView().findViewById(R.id.llSearch).performClick();
        assertEquals(ActSearchNew.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tab.getView().findViewById(R.id.tvLogo).performClick();
        // The logo click opens a dialog whose share options include the WeChat entry.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.llShareWeixin).isShown());
    }

    /** The first TextView under root showing exactly text, or null. */
    private static TextView findText(View root, String text) {
        // Depth-first, pre-order search. contentEquals compares the text as a CharSequence, so
        // styled text also matches. Hidden views are searched too, which is why callers check
        // isShown themselves.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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
}
