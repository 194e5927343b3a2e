/*
 * Covers finding players near a location and finding users by name. NearbyActivity is fed a
 * hand-built location through its own onLocationChanged callback, and its list then shows what the
 * server returns for that point; a keyword extra lists name matches with no distance instead.
 * SearchTeamActivity is driven through its search box's IME search action. In both screens,
 * clicking a row starts UserInfoActivity with the user's id in userId.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Nearby players (NearbyActivity) and finding users by name (SearchTeamActivity). */
public class NearbyActivityTest extends ApiTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == n;
            }
        });
    }

    /** What the location SDK hands the screen when it has a fix (there is no GPS here). */
    private static AMapLocation fix(double lat, double lng) {
        // Only latitude and longitude are set; nothing else on the location object is read by
        // these tests.
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        return loc;
    }

    @Test
    public void listsPlayersNearTheFixAndOpensOne() throws Exception {
        login();
        NearbyActivity a = open(NearbyActivity.class, new Intent());
        // Calling the callback directly is what starts the nearby request. MyApplication.lat
        // holding 22.54 afterwards shows the screen stored the fix globally.
        a.onLocationChanged(fix(22.54, 113.95));
        assertEquals(22.54, MyApplication.lat, 1e-9);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitRows(lv, 2); // the user himself and the one in Sanya are left out
        assertEquals("陈静", text(row(lv, 0), R.id.tv_name));
        assertEquals("保密", text(row(lv, 0), R.id.tv_sex));
        // The distance column shows the distance from the fix to that player, in kilometres with
        // one decimal.
        assertEquals("8.4千米", text(row(lv, 0), R.id.tv_min));
        assertEquals("李娜", text(row(lv, 1), R.id.tv_name));
        assertEquals("女", text(row(lv, 1), R.id.tv_sex));

        // The click passes position 1 and id 1, matching the second row.
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent next = nextStarted(a);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));
    }

    @Test
    public void searchesByKeywordOrReportsAFailedFix() throws Exception {
        // No login and no fix here: the keyword extra alone produces the list.
        NearbyActivity a = open(NearbyActivity.class, new Intent().putExtra("keyword", "李"));
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitRows(lv, 1);
        assertEquals("李娜", text(row(lv, 0), R.id.tv_name));
        // A keyword match has no fix to measure from, so the distance view is GONE.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_min).getVisibility());

        // a fix that failed comes with no position: the server cannot place the user
        NearbyActivity b = open(NearbyActivity.class, new Intent());
        b.onLocationChanged(fix(0, 0));
        waitForToast("无法获取你的位置");
        // After a failed fix the list stays empty; only the toast reports it.
        assertEquals(0, rows((ListView) b.findViewById(R.id.lv)));
    }

    private static void search(SearchTeamActivity a, String text) {
        EditText et = (EditText) a.findViewById(R.id.input_search_query);
        // The box becomes the activity's focused view before the action, as it would be after a
        // real tap.
        Shadows.shadowOf(a).setCurrentFocus(et);
        et.setText(text);
        // IME_ACTION_SEARCH reaches the editor-action listener the same way the keyboard's search
        // key does.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void findsUsersByName() throws Exception {
        login();
        SearchTeamActivity a = open(SearchTeamActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // A single space counts as no keyword: the toast appears straight away, with no request to
        // wait for.
        search(a, " ");
        assertEquals("请输入关键字~", lastToast());

        search(a, "王");
        waitRows(lv, 1);
        // tv_name for this match shows a phone-number value rather than a display name.
        assertEquals("13700137000", text(row(lv, 0), R.id.tv_name));
        assertEquals("男", text(row(lv, 0), R.id.tv_sex));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_nodata).getVisibility());
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent next = nextStarted(a);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("userId"));

        search(a, "无此人");
        waitRows(lv, 0);
        // Zero results make iv_nodata VISIBLE; it was INVISIBLE while a row was shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_nodata).getVisibility());
    }
}
