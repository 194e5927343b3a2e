/*
 * Checks the read-only screen that shows another user's levels and traits. Both arrive in the
 * intent extras "level" and "trait" as JSON objects keyed by sport id. The rows helper turns each
 * list row into its sport name followed by every name in its grid, then sorts the strings so the
 * checks do not depend on the screen's row order. Empty strings in both extras show the tv_no
 * placeholder and no rows.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Another user's levels and traits, read only (opened from their profile with both as JSON). */
public class LevelCharacteristicsTest extends ApiTestBase {

    /** Each row as "sport: names". */
    private static List<String> rows(LevelCharacteristics screen) {
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Each sport row holds its own GridView, which is read through its adapter just like
            // the outer list.
            GridView grid = (GridView) row.findViewById(R.id.mGridView);
            StringBuilder sb = new StringBuilder(((TextView) row.findViewById(R.id.tv_name)).getText()).append(":");
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                View cell = grid.getAdapter().getView(j, null, grid);
                sb.append(' ').append(((TextView) cell.findViewById(R.id.tv_name)).getText());
            }
            rows.add(sb.toString());
        }
        // Sorted as plain strings, so the sport names here order the rows.
        java.util.Collections.sort(rows);
        return rows;
    }

    @Test
    public void showsEachSportWithItsLevelsAndTraitsOrThePlaceholder() {
        // user 2 of the seed, as UserInfoActivity passes them, with a sport that has traits only
        Intent intent = new Intent()
                .putExtra("level", "{\"3\":[\"业余高手\"],\"6\":[\"差点36以上\"]}")
                .putExtra("trait", "{\"3\":[\"底线型\"],\"1\":[\"中场\"]}");
        LevelCharacteristics screen = open(LevelCharacteristics.class, intent);
        // Keys 3, 6 and 1 become tennis, golf and football. Sport 3 has a level and a trait, shown
        // in one row with the level first. Sport 1 has only a trait but still gets a row.
        assertEquals("[网球: 业余高手 底线型, 足球: 中场, 高尔夫: 差点36以上]", rows(screen).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no).getVisibility());

        LevelCharacteristics empty = open(LevelCharacteristics.class,
                new Intent().putExtra("level", "").putExtra("trait", ""));
        // With nothing to show, the placeholder becomes visible and the list stays empty.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no).getVisibility());
        assertEquals("[]", rows(empty).toString());
    }
}
