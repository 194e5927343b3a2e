/*
 * Checks the course category screen: once its four ranking areas load into the recycler list,
 * tapping each row opens the ranking screen with that area's title and area_id.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;

import java.util.concurrent.Callable;

public class GolfListActivityTest extends ApiTestBase {

    @Test
    public void listsTheAreasAndOpensEachRanking() throws Exception {
        GolfListActivity activity = open(GolfListActivity.class, new Intent());
        assertEquals("球场分类", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        final EasyRecyclerView list = (EasyRecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills from a request, so the test waits for four items before tapping.
                return items(list).size() == 4;
            }
        });
        // The arrays pair each row's expected title with its area id by index, in list order.
        String[] titles = {"全球榜", "中国榜", "美国榜", "欧洲榜"};
        int[] ids = {1, 5, 29, 7};
        for (int i = 0; i < 4; i++) {
            row(list, i).performClick();
            Intent next = nextStarted(activity);
            assertEquals(GolfCourseListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("title"));
            assertEquals(ids[i], next.getIntExtra("area_id", 0));
        }
    }
}
