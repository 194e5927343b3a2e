/*
 * Checks the check-in list screen: the stats in its list header, row scores, deleting a row after
 * a dialog, reloading when the daily check-in screen returns, and paging. Rows live in an
 * EasyRecyclerView that is read through items and row. addSign writes rows straight into the
 * server store's signs table, so a test can add data that the screen then fetches.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.model.SignModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class SignActivityTest extends ApiTestBase {

    private static EasyRecyclerView list(SignActivity a) {
        return (EasyRecyclerView) a.findViewById(R.id.recyclerView);
    }

    private static void waitForRows(final SignActivity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list(a)).size() == n;
            }
        });
    }

    private static String text(SignActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Inserts a check-in for uid 1 into the signs table with a fixed score and times and no
     * images; content is 签到 followed by the id, which lets a test find the new row.
     */
    private void addSign(String id, String golfId) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sign_id", id);
        s.put("uid", "1");
        s.put("golf_id", golfId);
        s.put("score", "95");
        s.put("content", "签到" + id);
        s.put("play_time", "1718800000");
        s.put("created_at", "1718800000");
        s.put("imgs", new ArrayList<Object>());
        server.getStore().table("signs").add(s);
    }

    @Test
    public void showsStatsListsDeletesAndOpensCourses() throws Exception {
        login();
        final SignActivity a = open(SignActivity.class, new Intent());
        waitForRows(a, 2);
        row(list(a), 0); // lays out the header, which asks for the stats
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.tv_number1).equals("2");
            }
        });
        assertEquals("2", text(a, R.id.tv_number2));
        assertEquals("超过100%好友", text(a, R.id.tv_desc1));
        // Row 0 comes from the store's existing data, and its score shows with the 杆 suffix.
        assertEquals("88杆", ((TextView) row(list(a), 0).findViewById(R.id.tv_numbers)).getText().toString());

        row(list(a), 0).findViewById(R.id.tv_title).performClick();
        Intent next = nextStarted(a);
        assertEquals(CourtDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("golf_id"));
        assertEquals("观澜湖高尔夫球会", next.getStringExtra("title"));

        // Deleting row 1 removes sign_id 1 from the store, so row 1 held that check-in.
        row(list(a), 1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_pos).performClick();
        waitForRows(a, 1);
        assertEquals("删除成功", lastToast());
        assertNull(server.getStore().find("signs", "sign_id", "1"));

        // a check-in made on the daily screen shows when it returns
        a.findViewById(R.id.ll_sign).performClick();
        Intent daily = nextStarted(a);
        assertEquals(DailyAttendanceActivity.class.getName(), daily.getComponent().getClassName());
        addSign("50", "3");
        // Delivering RESULT_OK for the daily screen's request makes the list load again and pick
        // up sign 50, which was added straight to the store; the new row comes first.
        Shadows.shadowOf(a).receiveResult(daily, Activity.RESULT_OK, null);
        waitForRows(a, 2);
        assertEquals("签到50", ((SignModel.DataBean.ModelsBean) items(list(a)).get(0)).getContent());
    }

    @Test
    public void pagesWithoutRepeatingRows() throws Exception {
        // Twelve extra check-ins with ids 10 to 21, on top of the two already stored, make 14 in
        // all.
        for (int i = 10; i < 22; i++) addSign("" + i, "1");
        login();
        SignActivity a = open(SignActivity.class, new Intent());
        waitForRows(a, 10);
        // Building row 9, the last of a first page of 10, brings in the rest: 10 + 4 = 14.
        row(list(a), 9); // the load-more footer comes into view
        waitForRows(a, 14);
        row(list(a), 13); // no third page
        // Collecting the ids into a set catches a page that was appended twice, because a repeat
        // would leave fewer distinct ids than items.
        Set<String> ids = new LinkedHashSet<>();
        for (Object o : items(list(a))) ids.add(((SignModel.DataBean.ModelsBean) o).getSign_id());
        assertEquals(14, ids.size());
        assertEquals(14, items(list(a)).size());
    }
}
