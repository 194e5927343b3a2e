package com.elvatix.luck.paradisegolf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elvatix.luck.paradisegolf.activity.LoginActivity;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import webapi.WebApiServer;

/**
 * Base of the job tests: the web API stand-in on a free loopback port, with the app's
 * paradise.server setting pointing at it, and the steps a user takes that many jobs share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    protected WebApiServer server;

    @Before
    public void startServer() {
        server = WebApiServer.start(0);
        System.setProperty("paradise.server", server.getBaseUrl());
    }

    /**
     * MessageDB keeps its connection in a static field, which outlives a test here (one class
     * loader for many tests): drop it so each test opens its own app's message.db.
     */
    @Before
    public void freshMessageDatabase() {
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.elvatix.luck.paradisegolf.db.MessageDB.class, "database", null);
    }

    /**
     * Screens leave callbacks in static fields (e.g. CircleFriendsFragment.onLoginListener, called
     * by every login), which outlive a test here: clear them so a test never calls into the screens
     * of an earlier one.
     */
    @Before
    public void noCallbacksFromEarlierTests() {
        String p = "com.elvatix.luck.paradisegolf.";
        String[][] fields = {
                {"MainActivity", "finshBack"},
                {"activity.HomeWebViewActivity", "onLoginRefresh"},
                {"activity.UserInfoActivity", "onCommentBack"},
                {"fragment.ForwardFragment", "onRefresh"},
                {"fragment.CircleFriendsFragment", "onCommentBack"},
                {"fragment.CircleFriendsFragment", "onReleaseRefresh"},
                {"fragment.CircleFriendsFragment", "onLoginListener"},
                {"fragment.CircleFriendsFragment", "loginSuccess"},
                {"fragment.CircleFriendsFragment", "logoutSuccess"},
                {"fragment.NewestFragment", "onReleaseRefresh"},
                {"fragment.NewestFragment", "onCommentBack"},
                {"fragment.CommentFragment", "onCommentBack"},
                {"fragment.CommentFragment", "onRefresh"},
                {"fragment.MatchFragment", "onCommentBack"},
                {"fragment.MatchFragment", "onReleaseRefresh"},
        };
        for (String[] f : fields) {
            try {
                org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName(p + f[0]), f[1], null);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        // Requests in flight get their whole answers first (a server stopped mid-answer hands a
        // screen a cut-off body), and those answers reach this test's screens here instead of
        // arriving during the next test (the main looper outlives a test).
        java.util.concurrent.ThreadPoolExecutor requests = org.robolectric.util.ReflectionHelpers
                .getStaticField(com.elvatix.luck.paradisegolf.http_data.BaseGetDataController.class, "EXECUTOR");
        long end = System.currentTimeMillis() + 5000;
        while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty())
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop();
        // Requests made after this fail.
        end = System.currentTimeMillis() + 200;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.clearProperty("paradise.server");
    }

    /** The preferences where the app keeps the signed-in user. */
    protected static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Signs in through the login screen as a user would; waits until the profile is stored. */
    protected void login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.ll_login).performClick();
        TestUtil.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return userInfo().getString("token", "").length() > 0;
            }
        });
    }

    /** Signs in as the first seeded user. */
    protected void login() throws Exception {
        login("13800138000", "123456");
    }

    /** Opens a screen with an intent's extras, as its caller would. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (answers come from background threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        TestUtil.idleUntil(condition);
    }

    /** The latest toast's text, or null. */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen this one opened last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The view of item i (headers not counted) of an EasyRecyclerView, after laying the list out
     * tall enough to hold every row (which also binds its load-more footer).
     */
    protected static android.view.View row(EasyRecyclerView list, int i) {
        RecyclerView rv = list.getRecyclerView();
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        int headers = ((RecyclerArrayAdapter<?>) rv.getAdapter()).getHeaderCount();
        return rv.findViewHolderForAdapterPosition(headers + i).itemView;
    }

    /** The items an EasyRecyclerView's adapter holds. */
    protected static java.util.List<?> items(EasyRecyclerView list) {
        return ((RecyclerArrayAdapter<?>) list.getAdapter()).getAllData();
    }

    /** Runs the main looper until a toast with this text is the latest one shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /** The pull-down gesture on an EasyRecyclerView: calls the refresh listener the screen gave it. */
    protected static void pull(EasyRecyclerView list) {
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers
                .getField(list.getSwipeToRefresh(), "mListener")).onRefresh();
    }

    /** The popup window shown last (PopupWindow.showAtLocation / showAsDropDown), or null. */
    protected static android.widget.PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The data rows of a ListView's adapter (header and footer rows not counted). */
    protected static int rows(android.widget.ListView lv) {
        return lv.getAdapter() == null ? 0
                : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A freshly bound view of data row i (headers not counted) of a ListView. */
    protected static android.view.View row(android.widget.ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }
}
