/*
 * Tests the web page screen, which picks a page from a type extra, intercepts some in-page links
 * and exposes a JavaScript bridge named ttouch. bridge finds that object on the shadow web view
 * and calls one of its String-argument methods by reflection, as page script would, and other
 * screens' tests reuse it. The tests cover the page for each type, link handling, the screen or
 * callback that follows each bridge call, and the reload after login.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

public class HomeWebViewActivityTest extends ApiTestBase {
    /**
     * Prefix of the expected page addresses for every type except 11.
     */
    private static final String WEB = "http://app.sportsapp.example/";

    private static ShadowWebView web(android.app.Activity a) {
        return Shadows.shadowOf((WebView) a.findViewById(R.id.wb));
    }

    /**
     * Opens a fresh screen for the extras and returns what its web view loaded last.
     */
    private static String urlFor(Intent extras) {
        return web(open(HomeWebViewActivity.class, extras)).getLastLoadedUrl();
    }

    /** Calls a method of the page's "ttouch" bridge as the page's script would. */
    static void bridge(android.app.Activity a, String method, String json) throws Exception {
        Object ttouch = web(a).getJavascriptInterface("ttouch");
        // The method is looked up by name with one String parameter; a name the bridge lacks
        // throws NoSuchMethodException.
        ttouch.getClass().getMethod(method, String.class).invoke(ttouch, json);
    }

    @Test
    public void loadsThePageOfEachType() {
        // Each type reads its own id extras; type 7 puts 0 in the second path part and type 8 adds
        // a news segment.
        assertEquals(WEB + "match/#/5/6", urlFor(new Intent().putExtra("type", 1).putExtra("ev_id", "5").putExtra("ev_me_id", "6")));
        assertEquals(WEB + "#/team/2", urlFor(new Intent().putExtra("type", 2).putExtra("t_id", "2")));
        assertEquals(WEB + "#/invite/3", urlFor(new Intent().putExtra("type", 3).putExtra("invite_id", "3")));
        assertEquals(WEB + "#/activity/4", urlFor(new Intent().putExtra("type", 4).putExtra("activity_id", "4")));
        assertEquals(WEB + "#/article/5", urlFor(new Intent().putExtra("type", 5).putExtra("news_id", "5")));
        assertEquals(WEB + "#/vote/6", urlFor(new Intent().putExtra("type", 6).putExtra("vote_id", "6")));
        assertEquals(WEB + "match/#/7/0", urlFor(new Intent().putExtra("type", 7).putExtra("data_id", "7")));
        assertEquals(WEB + "match/#/8/0/news/9", urlFor(new Intent().putExtra("type", 8).putExtra("blid", "8").putExtra("data_id", "9")));
        assertEquals(WEB + "#/home/dynamic/9", urlFor(new Intent().putExtra("type", 9).putExtra("log_id", "9")));
        assertEquals(WEB + "#/team/1/album/2/球队相册", urlFor(new Intent().putExtra("type", 10).putExtra("blid", "1").putExtra("data_id", "2")));
        // Type 11 loads the url extra as given.
        assertEquals("http://x.example/m", urlFor(new Intent().putExtra("type", 11).putExtra("url", "http://x.example/m")));
        // With no type extra, data_id is used as an invite id.
        assertEquals(WEB + "#/invite/12", urlFor(new Intent().putExtra("data_id", "12")));
    }

    @Test
    public void interceptsLinksAndAnswersTheBridge() throws Exception {
        login();
        HomeWebViewActivity a = open(HomeWebViewActivity.class, new Intent().putExtra("type", 4).putExtra("activity_id", "1"));
        WebView wb = (WebView) a.findViewById(R.id.wb);
        // shouldOverrideUrlLoading is called directly: a member link starts the profile with the
        // id from the link, a dynamic link starts the plain web screen with flag 1, and other
        // links load in place.
        web(a).getWebViewClient().shouldOverrideUrlLoading(wb, WEB + "#/member/2");
        Intent next = nextStarted(a);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));
        web(a).getWebViewClient().shouldOverrideUrlLoading(wb, WEB + "#/home/dynamic/3");
        next = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
        web(a).getWebViewClient().shouldOverrideUrlLoading(wb, WEB + "#/vote/1");
        assertEquals(WEB + "#/vote/1", web(a).getLastLoadedUrl());

        bridge(a, "appEnter", "{}");
        // appEnter answers asynchronously with a javascript: call whose first argument is the
        // stored token.
        waitFor(() -> web(a).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:androidCallBack('" + userInfo().getString("token", "") + "','1')", web(a).getLastLoadedUrl());

        // The edit calls pass their ids as JSON and start the matching editor; editActivity also
        // sets flag 1.
        bridge(a, "editActivity", "{\"activity_id\":\"1\"}");
        next = nextStarted(a);
        assertEquals(CreateActivitysActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("activity_id"));
        assertEquals(1, next.getIntExtra("flag", 0));
        // the team, activity and challenge pages' calls open their screens with the page's ids
        bridge(a, "editTeam", "{\"team_id\":\"1\"}");
        next = nextStarted(a);
        assertEquals(UpdateTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("team_id"));
        bridge(a, "createTeamActivity", "{\"team_id\":\"2\"}");
        next = nextStarted(a);
        assertEquals(CreateMyTeamActivitys.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("team_id"));
        bridge(a, "editInvite", "{\"invite_id\":\"1\"}");
        // The invite editor is really opened to check that it loads the invite's name from the
        // server.
        CreateYueZhanActivity invite = open(CreateYueZhanActivity.class, nextStarted(a));
        waitFor(() -> TeamTestViews.text(invite.getWindow().getDecorView(), R.id.tv_ac_name).equals("南山高球队约战"));
        bridge(a, "uploadTeamAlbum", "{\"team_id\":\"1\",\"album_id\":\"2\",\"album_name\":\"赛后合影\"}");
        // The album upload screen takes its title from album_name.
        assertEquals("赛后合影", TeamTestViews.text(open(UploadImageActivity.class, nextStarted(a)).getWindow().getDecorView(), R.id.tv_title));
        bridge(a, "publishTeamDynamic", "{\"team_id\":\"1\"}");
        next = nextStarted(a);
        assertEquals(DynamicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("team_id"));

        bridge(a, "showWxShare", "{\"title\":\"t\",\"link\":\"http://l.example\",\"imgUrl\":\"\",\"desc\":\"d\"}");
        waitFor(() -> latestPopup() != null); // the page's call shows it on the UI thread
        // Choosing the share option ends in the failure toast.
        latestPopup().getContentView().findViewById(R.id.iv_wechat).performClick();
        waitForToast("分享失败");

        // appShowLogin starts the login options screen and appGoHistory finishes this one.
        bridge(a, "appShowLogin", "{}");
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        bridge(a, "appGoHistory", "{}");
        assertTrue(a.isFinishing());
    }

    @Test
    public void reloadsThePageAfterLogin() throws Exception {
        // Opened without logging in, so the stored token is empty.
        HomeWebViewActivity a = open(HomeWebViewActivity.class, new Intent().putExtra("type", 2).putExtra("t_id", "1"));
        bridge(a, "appEnter", "{}");
        // Before login the token argument of the callback is empty.
        waitFor(() -> web(a).getLastLoadedUrl().equals("javascript:androidCallBack('','2')"));
        // Logging in while the screen is open makes it load its page again.
        login();
        assertEquals(WEB + "#/team/1", web(a).getLastLoadedUrl());
    }
}
