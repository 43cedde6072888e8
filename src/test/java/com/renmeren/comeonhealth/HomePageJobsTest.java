/*
 * Runs the main activity's two web tabs under Robolectric and plays the page's part by hand. go()
 * fakes navigation, and the bridge taken from each web view's jsInterface is called as page script
 * would call it. The PageScripts shadow records the scripts the app evaluates back into the page.
 * Tests cover the loaded URLs, tab visibility by URL, Back walking the page history, the token
 * hand-off, which bridge calls open which screen or need a login, the offline layer, the
 * mixed-content setting and the about screen. Each test sets main before using the helpers that
 * read it.
 */
package com.renmeren.comeonhealth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.renmeren.comeonhealth.activity.ActivityAboutUs;
import com.renmeren.comeonhealth.activity.ActivityCheckupReport;
import com.renmeren.comeonhealth.activity.ActivityFeedback;
import com.renmeren.comeonhealth.activity.ActivityLogin;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityOrder;
import com.renmeren.comeonhealth.activity.ActivityPolicy;
import com.renmeren.comeonhealth.activity.ActivitySelectPatientForExamRecord;
import com.renmeren.comeonhealth.activity.ActivitySelectPatientForUpdatePatient;
import com.renmeren.comeonhealth.activity.ActivitySetting;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 the H5 home tab, J17 the H5 personal centre tab, J59 about us; the pages play their part through jsInterface. */
@Config(shadows = HomePageJobsTest.PageScripts.class)
public class HomePageJobsTest extends AppTestBase {

    /**
     * These are the portal's first-page routes: tabs show on these pages and hide on deeper ones.
     */
    private static final String HOME = "https://portal.example/#/";
    private static final String CENTER = "https://portal.example/#/center";

    /** Robolectric's web view, keeping every script the app runs in the page. */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        /**
         * Filled in call order, one list per web view's shadow, and read through scripts(WebView).
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passing the script on keeps Robolectric's own handling of it.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Set by each test from start(); web() and tabsShown() read it, so call them only after it is
     * set.
     */
    private ActivityMain main;

    private WebView web(int id) {
        return main.findViewById(id);
    }

    private static List<String> scripts(WebView web) {
        // The cast holds only because the @Config shadow takes the place of ShadowWebView for
        // WebView.
        return ((PageScripts) Shadow.extract(web)).scripts;
    }

    private static JSBridgeMain bridge(WebView web) {
        return (JSBridgeMain) shadowOf(web).getJavascriptInterface("jsInterface");
    }

    /** The page goes to url, as the web engine reports it. */
    private static void go(WebView web, String url) {
        // History comes first, then onPageFinished, so getUrl() and the back history already show
        // the new URL when the app's client reacts.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private boolean tabsShown() {
        return main.findViewById(R.id.ll_activity_main_tab).getVisibility() == View.VISIBLE;
    }

    private void back() {
        // Sent straight to the activity's onKeyDown, where the app chooses between going back in
        // the page and showing the tabs.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void clearStarted() {
        while (nextStarted() != null) {
            // what earlier steps started
        }
    }

    /**
     * Returns null when nothing was started, which lets tests assert that a call opened no screen.
     */
    private static String started() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeTabLoadsPortalHandsTokenShowsTabsByUrlAndWalksBack() {
        login();
        main = start(ActivityMain.class);
        WebView home = web(R.id.wv_fragment_main);
        // The portal loads without a hash route, and the test reports the route's arrival through
        // go().
        assertEquals("https://portal.example", shadowOf(home).getLastLoadedUrl());
        go(home, HOME);
        waitFor(this::tabsShown);
        go(home, HOME + "report");
        waitFor(() -> !tabsShown());

        // With a non-empty argument and a logged-in user, the app evaluates two scripts: the token
        // setter with the current access token, then a page reload. waitFor allows for them
        // arriving later.
        bridge(home).getToken("token?");
        waitFor(() -> scripts(home).size() == 2);
        assertEquals(Arrays.asList("javascript:setH5Token({token:'" + UserUtil.getInstance().getAccessToken() + "'})",
                "javascript:reloadPage()"), scripts(home));

        // The first Back walks the page history from the report route to HOME, which leaves
        // nothing to go back to.
        back();
        assertEquals(HOME, home.getUrl());
        assertFalse(home.canGoBack());
        // at the first page Back shows the tabs again and leaves the page to the activity
        back();
        waitFor(this::tabsShown);
    }

    @Test
    public void bridgeOpensEachScreenOrTab() {
        login();
        main = start(ActivityMain.class);
        ViewPager pager = main.findViewById(R.id.vp_activity_main);
        JSBridgeMain js = bridge(web(R.id.wv_fragment_main));
        // Clears intents from start-up so each started() below pops exactly the screen opened by
        // the call before it.
        clearStarted();
        js.onGetPatient("");
        assertEquals(ActivitySelectPatientForUpdatePatient.class.getName(), started());
        js.onGetArchives("");
        assertEquals(ActivitySelectPatientForExamRecord.class.getName(), started());
        js.onGetQA("");
        assertEquals(ActivityFeedback.class.getName(), started());
        js.onGetPolicy("");
        assertEquals(ActivityPolicy.class.getName(), started());
        js.onGetAbout("");
        assertEquals(ActivityAboutUs.class.getName(), started());
        js.onGetSetting("");
        assertEquals(ActivitySetting.class.getName(), started());
        js.onGetLogin("");
        assertEquals(ActivityLogin.class.getName(), started());
        js.onGetPayCheck("");
        assertEquals(ActivityOrder.class.getName(), started());
        // The page's id becomes DataId in the Extras JSON, with ExamSuccess set to 1.
        js.getReportDetail("{\"id\":\"302\"}");
        Intent report = nextStarted();
        assertEquals(ActivityCheckupReport.class.getName(), report.getComponent().getClassName());
        assertEquals("{\"ExamSuccess\":\"1\",\"DataId\":\"302\"}", report.getStringExtra("Extras"));
        // An empty id opens no report.
        js.getReportDetail("{\"id\":\"\"}");
        assertNull(started());
        js.onGetInterrogation("");
        // Interrogation and classroom switch the pager to items 2 and 3 instead of opening a
        // screen.
        waitFor(() -> pager.getCurrentItem() == 2);
        js.onGetClassroom("");
        waitFor(() -> pager.getCurrentItem() == 3);
    }

    @Test
    public void bridgeAsksLoggedOutUserToLogInAndPageGetsNoEmptyToken() {
        // There is no login() here, so the bridge sees a logged-out user.
        main = start(ActivityMain.class);
        ViewPager pager = main.findViewById(R.id.vp_activity_main);
        WebView home = web(R.id.wv_fragment_main);
        JSBridgeMain js = bridge(home);
        clearStarted();
        js.onGetPatient("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未登录", ((TextView) dialog.findViewById(R.id.tv_dialog_normal_title)).getText().toString());
        js.onGetArchives("");
        js.onGetQA("");
        js.onGetSetting("");
        js.onGetPayCheck("");
        js.getReportDetail("{\"id\":\"302\"}");
        js.onGetInterrogation("");
        js.onGetClassroom("");
        // After settling, none of the login-gated calls above has opened a screen or moved the
        // pager from item 0.
        settle();
        assertNull(started());
        assertEquals(0, pager.getCurrentItem());
        // the policy, about and login pages need no login
        js.onGetPolicy("");
        assertEquals(ActivityPolicy.class.getName(), started());
        js.onGetAbout("");
        assertEquals(ActivityAboutUs.class.getName(), started());
        js.onGetLogin("");
        assertEquals(ActivityLogin.class.getName(), started());
        // a page without a token of its own is not handed one
        js.getToken("");
        // The string "null" is handled like an empty one, and no script is evaluated.
        js.getToken("null");
        settle();
        assertTrue(scripts(home).isEmpty());
    }

    @Test
    public void offlinePagesShowTheOfflineLayerUntilTheNetworkIsBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Cleared before start so the tab finds no network when it first loads.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = start(ActivityMain.class);
        WebView home = web(R.id.wv_fragment_main);
        View offline = main.findViewById(R.id.rl_fragment_main_offline);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertNull(shadowOf(home).getLastLoadedUrl());
        // A tap while still offline leaves the layer up.
        offline.performClick();
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, a tap hides the layer and the portal loads.
        offline.performClick();
        assertEquals(View.GONE, offline.getVisibility());
        waitFor(() -> "https://portal.example".equals(shadowOf(home).getLastLoadedUrl()));
    }

    @Test
    public void centreTabLoadsCentreAndGoesBackToItsFirstPageAfterLogin() {
        main = start(ActivityMain.class);
        main.findViewById(R.id.tv_activity_main_tab_mine).performClick();
        WebView mine = web(R.id.wv_fragment_mine);
        // Clicking the centre tab loads CENTER into its own web view.
        waitFor(() -> CENTER.equals(shadowOf(mine).getLastLoadedUrl()));
        go(mine, CENTER);
        waitFor(this::tabsShown);
        go(mine, CENTER + "/patients");
        waitFor(() -> !tabsShown());
        back();
        assertEquals(CENTER, mine.getUrl());
        // Two deeper pages build up history that the login must clear.
        go(mine, CENTER + "/orders");
        go(mine, CENTER + "/orders/1");

        clearStarted();
        bridge(mine).onGetLogin("");
        assertEquals(ActivityLogin.class.getName(), started());
        // Logging in after the bridge's login screen sends both scripts to the centre page and
        // takes it back to CENTER with no history left.
        login();
        waitFor(() -> scripts(mine).size() == 2);
        assertEquals(Arrays.asList("javascript:setH5Token({token:'" + UserUtil.getInstance().getAccessToken() + "'})",
                "javascript:reloadPage()"), scripts(mine));
        assertFalse(mine.canGoBack());
        assertEquals(CENTER, mine.getUrl());
        // the home page, loaded too, gets the token as well
        assertEquals(2, scripts(web(R.id.wv_fragment_main)).size());
    }

    @Test
    public void homeAndCentrePagesLoadNoPlainHttpPartsIntoTheirSecurePages() {
        main = start(ActivityMain.class);
        // Both tabs refuse plain http content inside their https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(R.id.wv_fragment_main).getSettings().getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(R.id.wv_fragment_mine).getSettings().getMixedContentMode());
    }

    @Test
    public void aboutUsFromTheCentreShowsNameAndVersion() {
        main = start(ActivityMain.class);
        main.findViewById(R.id.tv_activity_main_tab_mine).performClick();
        clearStarted();
        bridge(web(R.id.wv_fragment_mine)).onGetAbout("");
        Intent intent = nextStarted();
        assertEquals(ActivityAboutUs.class.getName(), intent.getComponent().getClassName());
        // The activity is started from the intent the bridge fired, so the screen gets what the
        // app passes it.
        ActivityAboutUs about = start(ActivityAboutUs.class, intent).get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_custom_actionbar_title)).getText().toString());
        assertEquals("ComeOnHealth", ((TextView) about.findViewById(R.id.tv_activity_about_us_name)).getText().toString());
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_activity_about_us_version)).getText().toString());
    }
}
