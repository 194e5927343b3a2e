/*
 * Reaches the customized sports list through LeXuanFragmentATest's static helpers: it opens the 乐选
 * tab, clicks the third guide, and finds the JianKangFragment that the click creates. It checks
 * that the sport chips filter the list, including an empty result, and that tapping a row opens
 * the package screen.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.CustomizedSportsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The customized sports list on the 乐选 tab, by sport, opens a package. */
public class JianKangFragmentTest extends ApiTestBase {

    @Test
    public void listsPackagesBySportAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeXuanFragment lx = LeXuanFragmentATest.lexuan(main);
        Fragment b = LeXuanFragmentATest.child(lx, LeXuanFragmentB.class);
        // straight from the first page: the third page does not exist until it is shown
        b.getView().findViewById(R.id.tv_guid3).performClick();
        // Looked up only after the click, since the page does not exist before it.
        Fragment jk = LeXuanFragmentATest.child(lx, JianKangFragment.class);
        ListView lv = LeXuanFragmentATest.list(jk);
        waitFor(() -> rows(lv) == 1);
        View nodata = jk.getView().findViewById(R.id.iv_nodata);

        AdapterView<?> chips = (AdapterView<?>) jk.getView().findViewById(R.id.horizon_lv);
        // A null view at position 1 chooses the second chip, which has no packages, so both the
        // empty count and the empty picture are awaited.
        chips.performItemClick(null, 1, 1); // 足球: none
        waitFor(() -> rows(lv) == 0 && nodata.getVisibility() == View.VISIBLE);
        chips.performItemClick(null, 0, 0); // 高尔夫
        waitFor(() -> rows(lv) == 1);
        // The row view built here goes to the list's click listener, which starts the package
        // screen.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = nextStarted(main);
        assertEquals(CustomizedSportsActivity.class.getName(), next.getComponent().getClassName());
        // The package id travels as the string extra gid.
        assertEquals("1", next.getStringExtra("gid"));
    }
}
