/*
 * Drives SearchEventListActivity through its keyword search: each test opens it with a keywords
 * extra, waits until the ListView and the no-data image agree on a row count, then clicks a row or
 * searches again from et_content and tv_search. Rows are read only after waitForRows has passed,
 * and openRow returns the Intent that nextStarted reports after the click, so the test can check
 * its target class and extras.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class SearchEventListActivityTest extends ApiTestBase {

    /**
     * Passes a check to waitFor that needs exactly n adapter rows and a matching iv_nodata:
     * VISIBLE when n is 0, INVISIBLE otherwise. So waitForRows(a, 0) passes only once the empty
     * image shows, and two rows with the image still visible do not pass.
     */
    private static void waitForRows(final SearchEventListActivity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() == n
                        && a.findViewById(R.id.iv_nodata).getVisibility() == (n == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private static Intent openRow(SearchEventListActivity a, int i) {
        ListView lv = (ListView) a.findViewById(R.id.listview);
        // Builds the row view from the adapter with a null convertView and clicks it with position
        // and id both set to i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        return nextStarted(a);
    }

    @Test
    public void findsEventsAndOpensOne() throws Exception {
        SearchEventListActivity a = open(SearchEventListActivity.class, new Intent().putExtra("keywords", "高尔夫"));
        waitForRows(a, 2);
        Intent next = openRow(a, 0);
        assertEquals(HomeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("深圳业余高尔夫公开赛", next.getStringExtra("title"));
        assertEquals("1", next.getStringExtra("ev_id"));
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void aNewSearchReplacesTheRows() throws Exception {
        SearchEventListActivity a = open(SearchEventListActivity.class, new Intent().putExtra("keywords", "高尔夫"));
        waitForRows(a, 2);
        EditText et = (EditText) a.findViewById(R.id.et_content);
        // No text has been typed yet, so this search is expected to be refused with the
        // empty-keyword toast checked below.
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", lastToast());

        et.setText("足球");
        a.findViewById(R.id.tv_search).performClick();
        waitForRows(a, 1);
        assertEquals("3", openRow(a, 0).getStringExtra("ev_id"));

        et.setText("没有这个赛事");
        a.findViewById(R.id.tv_search).performClick();
        // A keyword with no hits has to empty the list and show iv_nodata before the wait passes.
        waitForRows(a, 0);
    }
}
