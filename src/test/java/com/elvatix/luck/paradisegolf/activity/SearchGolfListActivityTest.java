/*
 * Tests the course search screen, whose results sit in an EasyRecyclerView: each test opens it
 * with a keywords extra, waits on the item count, then clicks rows or searches again from
 * et_content and tv_search. openedCourse checks that a click starts CourtDetailsActivity and joins
 * golf_id and title into one string, so each assertion pins a course's id and name together.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;

import java.util.concurrent.Callable;

public class SearchGolfListActivityTest extends ApiTestBase {

    private static EasyRecyclerView list(SearchGolfListActivity a) {
        return (EasyRecyclerView) a.findViewById(R.id.recyclerView);
    }

    /**
     * Unlike the event search, this wait checks only the item count; the no-data image is checked
     * separately at the end of the second test.
     */
    private static void waitForRows(final SearchGolfListActivity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list(a)).size() == n;
            }
        });
    }

    private static String openedCourse(SearchGolfListActivity a, int i) {
        row(list(a), i).performClick();
        Intent next = nextStarted(a);
        assertEquals(CourtDetailsActivity.class.getName(), next.getComponent().getClassName());
        // For example, golf_id 1 and title 观澜湖高尔夫球会 give "1 观澜湖高尔夫球会".
        return next.getStringExtra("golf_id") + " " + next.getStringExtra("title");
    }

    @Test
    public void findsCoursesAndOpensOne() throws Exception {
        SearchGolfListActivity a = open(SearchGolfListActivity.class, new Intent().putExtra("keywords", "深圳"));
        waitForRows(a, 2);
        assertEquals("1 观澜湖高尔夫球会", openedCourse(a, 0));
        assertEquals("2 深圳沙河高尔夫球会", openedCourse(a, 1));
    }

    @Test
    public void aNewSearchReplacesTheRows() throws Exception {
        final SearchGolfListActivity a = open(SearchGolfListActivity.class, new Intent().putExtra("keywords", "深圳"));
        waitForRows(a, 2);
        EditText et = (EditText) a.findViewById(R.id.et_content);
        // The field is cleared explicitly, so the click searches with an empty keyword and must
        // answer with the toast.
        et.setText("");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", lastToast());

        et.setText("圣安德鲁斯");
        a.findViewById(R.id.tv_search).performClick();
        waitForRows(a, 1);
        assertEquals("6 圣安德鲁斯老球场", openedCourse(a, 0));

        et.setText("没有这个球场");
        a.findViewById(R.id.tv_search).performClick();
        // This waits on the image rather than on an empty list, so the count is asserted only
        // after the empty result has been shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, items(list(a)).size());
    }
}
