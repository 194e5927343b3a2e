/*
 * Opens the sports-travel child of the 乐选 tab through LeXuanFragmentATest helpers, without logging
 * in, and expects two rows. It then picks the second sport chip so that one row remains, and
 * clicks that row, expecting SportsTourismActivity to start with gid 3.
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
import com.elvatix.luck.paradisegolf.activity.SportsTourismActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sports travel list on the 乐选 tab, filtered by sport, opens a package. */
public class TiYuFragmentTest extends ApiTestBase {

    @Test
    public void listsTravelBySportAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeXuanFragment lx = LeXuanFragmentATest.lexuan(main);
        Fragment tiyu = LeXuanFragmentATest.child(lx, TiYuFragment.class);
        ListView lv = LeXuanFragmentATest.list(tiyu);
        waitFor(() -> rows(lv) == 2);

        AdapterView<?> chips = (AdapterView<?>) tiyu.getView().findViewById(R.id.horizon_lv);
        // Position 1 is the second chip; choosing it must shrink the list from 2 rows to 1.
        chips.performItemClick(null, 1, 1); // 足球
        waitFor(() -> rows(lv) == 1);
        // The row view is built from the adapter and passed to performItemClick, so the click does
        // not depend on the list having laid out its children.
        View row = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(row, 0, 0);
        Intent next = nextStarted(main);
        assertEquals(SportsTourismActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("gid"));
    }
}
