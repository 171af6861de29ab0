/*
 * Robolectric tests that drive the splash and main screens against the stub server. Each test
 * starts the server, seeds shared preferences or a logged-in user, and builds activities with
 * Robolectric. It then moves the main looper forward, either with AppTestSupport.waitFor for
 * network results or with idleFor for timed steps. The checks read the intents the activities
 * start, views, dialogs, stored preferences and records in the server's Store.
 */
package com.eltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.ui.fragment.tab.TabMyFragment;
import com.eltetor.ui.fragment.tab.TabNewsFragment;
import com.eltetor.ui.fragment.tab.TabServiceFragment;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The splash caches the server's channels and hands over to the main page after 3 s;
 * the main page signs the user in for the day, hands the push id to the server and switches its
 * five tabs; a tap on the start-page ad opens its page instead; a located city other than the
 * chosen one is offered as the new city.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Finds the first fragment whose class is exactly the given one (a subclass does not match)
     * and reports whether it is visible; a tab that was never added counts as not shown.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == tab) {
                return f.isVisible();
            }
        }
        return false;
    }

    @Test
    public void splashOpensTheMainPageWhoseTabsSwitchFragments() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550902", "pw1234", "郑农户");
        LSharePreference sp = MyTestSupport.logIn(user);
        String uid = StubServer.str(user, "userId");
        sp.delContent("sp_save_registrationid"); // a new install: the push id is not uploaded yet

        ActGuide guide = Robolectric.buildActivity(ActGuide.class).setup().get();
        // waitFor returns after 10 s without failing, so the asserts below repeat its condition
        // and turn a timeout into a test failure; the channel cache is keyed by "channel_cached"
        // plus the user id.
        AppTestSupport.waitFor(() -> sp.getString("channel_cached" + uid).contains("粮食")
                && guide.findViewById(R.id.tvSkipAd).getVisibility() == View.VISIBLE);
        assertTrue(sp.getString("channel_cached" + uid).contains("粮食"));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tvSkipAd).getVisibility());

        // Moving the main looper clock on by 3 s lets the splash's delayed hand-over run, which
        // starts MainActivity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The main page is built from the exact intent the splash started, so it gets whatever
        // extras the splash put in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The sign-in is done when the server records one point of the daily sign-in kind for this
        // user; after it, the user's experience reads "40".
        AppTestSupport.waitFor(() -> MyTestSupport.points(user, IntegralOperateHandler.INTEGRAL_APP_SIGH) == 1);
        assertEquals("40", StubServer.str(user, "experience"));
        // The flag is set once the push id has been sent, after which the server's registrations
        // table maps that id to this user.
        AppTestSupport.waitFor(() -> sp.getBoolean("sp_save_registrationid", false));
        String pushId = JPushInterface.getRegistrationID(main);
        assertFalse(pushId.isEmpty());
        assertEquals(uid, StubServer.str(Store.find("registrations", "registrationId", pushId), "userId"));

        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rgMain);
        assertEquals(5, tabs.getChildCount());
        assertEquals(R.id.tbNews, tabs.getCheckedRadioButtonId());
        assertTrue(shown(main, TabNewsFragment.class));

        // Idling after the click lets the fragment switch finish before visibility is checked; the
        // previous tab must then be hidden.
        main.findViewById(R.id.tbFood).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, TabServiceFragment.class));
        assertFalse(shown(main, TabNewsFragment.class));

        main.findViewById(R.id.rbPersonal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, TabMyFragment.class));
        assertFalse(shown(main, TabServiceFragment.class));
    }

    @Test
    public void tappingTheStartPageAdOpensItsPageWhoseBackLeadsToTheMainPage() {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("location_city", "合肥");
        ActGuide guide = Robolectric.buildActivity(ActGuide.class).setup().get();
        View ad = guide.findViewById(R.id.ivGuideImage);
        // The ad only gets its click listener once the start-page data has loaded, so the test
        // waits for it and for the channel cache before tapping.
        AppTestSupport.waitFor(() -> ad.hasOnClickListeners()
                && !sp.getString("channel_cached" + sp.getString("user_id")).isEmpty());
        ad.performClick();
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("夏粮收购季", ((TextView) web.findViewById(R.id.title_txt)).getText().toString());
        // location is granted to the page's own site only
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.service_use_browser_webview)).getWebChromeClient();
        // The page's own origin is built from the scheme and authority of its url; a prompt from
        // any other origin must be refused.
        Uri home = Uri.parse(page.getStringExtra("url"));
        boolean[] granted = new boolean[2];
        chrome.onGeolocationPermissionsShowPrompt("http://elsewhere.example", (origin, allow, retain) -> granted[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt(home.getScheme() + "://" + home.getAuthority(), (origin, allow, retain) -> granted[1] = allow);
        assertFalse(granted[0]);
        assertTrue(granted[1]);
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashBeforeItsCountdownEndsOpensNoMainPage() {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("location_city", "合肥");
        ActivityController<ActGuide> splash = Robolectric.buildActivity(ActGuide.class).setup();
        ActGuide guide = splash.get();
        View ad = guide.findViewById(R.id.ivGuideImage);
        AppTestSupport.waitFor(() -> ad.hasOnClickListeners()
                && !sp.getString("channel_cached" + sp.getString("user_id")).isEmpty());
        // The splash is backed out of and destroyed before its 3 s end, and no activity may start
        // once that time has passed.
        guide.onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void aLocatedCityOtherThanTheChosenOneIsOfferedAsTheNewCity() {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("location_city", "合肥");
        sp.setString("city_code", "0551");
        // The location stub reads this property while the activity is set up, so it is cleared in
        // finally to leave later tests unaffected.
        System.setProperty("stub.location", "杭州市,0571,30.27,120.15,浙江省");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            System.clearProperty("stub.location");
        }
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("系统检测到您当前的城市是杭州,是否需要切换城市?",
                ((TextView) prompt.findViewById(R.id.prompt_dialog_message)).getText().toString());
        // The second prompt button accepts the switch, which stores the city name without its
        // trailing 市 and the new code.
        prompt.findViewById(R.id.prompt_dialog_button2).performClick();
        assertEquals("杭州", sp.getString("location_city"));
        assertEquals("0571", sp.getString("city_code"));
    }
}
