/*
 * Checks the course picker. With no course extras, its header shows a fallback label. With cname,
 * ename and golf_id, the recycler lists courses from the store, can be searched and cleared, and
 * pages through extra courses while keeping the keyword. Clicking the header returns the located
 * course as the result.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class NearbyGolfListActivityTest extends ApiTestBase {

    private static void waitForRows(final NearbyGolfListActivity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // items() reads the adapter's data of the EasyRecyclerView, so the count includes
                // rows that are not laid out.
                return items((EasyRecyclerView) a.findViewById(R.id.recyclerView)).size() == n;
            }
        });
    }

    @Test
    public void searchesCoursesAndKeepsTheLocatedOne() throws Exception {
        NearbyGolfListActivity a = open(NearbyGolfListActivity.class, new Intent());
        assertEquals("没有定位到相关球场", ((TextView) a.findViewById(R.id.tv_golf_name)).getText().toString());

        a = open(NearbyGolfListActivity.class, new Intent().putExtra("cname", "观澜湖高尔夫球会")
                .putExtra("ename", "Mission Hills Golf Club").putExtra("golf_id", "1"));
        // 6 is the number of seeded courses, shown unfiltered.
        waitForRows(a, 6);
        EditText et = (EditText) a.findViewById(R.id.et_content);
        // Searching with empty text only toasts and issues no request.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字~", lastToast());
        et.setText("沙河");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(a, 1);
        // ll_del clears the keyword and reloads the full list of 6.
        a.findViewById(R.id.ll_del).performClick();
        waitForRows(a, 6);

        // load-more and refresh keep the searched word
        List<Map<String, Object>> golfs = server.getStore().table("golfs");
        // Twelve copies share a name prefix that no seed course has. A search on it matches
        // exactly 12: page one shows 10 and load-more adds 2. Without the keyword, load-more would
        // page through all 18 courses instead.
        for (int n = 0; n < 12; n++) {
            Map<String, Object> g = new HashMap<>(golfs.get(0));
            g.put("golf_id", String.valueOf(100 + n));
            g.put("cname", "自拟练习场" + n);
            golfs.add(g);
        }
        et.setText("自拟练习场");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(a, 10);
        a.onLoadMore();
        waitForRows(a, 12);
        a.onRefresh();
        // Refresh returns to the first page, 10 rows, still filtered.
        waitForRows(a, 10);

        // Clicking the located name finishes the picker, with the extras it was opened with as the
        // result.
        a.findViewById(R.id.tv_golf_name).performClick();
        assertTrue(a.isFinishing());
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals("观澜湖高尔夫球会", result.getStringExtra("cname"));
        assertEquals("1", result.getStringExtra("golf_id"));
    }
}
