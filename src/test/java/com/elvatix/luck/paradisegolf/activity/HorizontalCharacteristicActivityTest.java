/*
 * Checks the screen where the signed-in user picks sports, levels and traits. After login() it
 * reads which rows each of the three lists shows ticked, clicks rows to change them, and saves
 * with the right-hand title button. It then checks the server's user record, whose level and trait
 * fields hold JSON objects keyed by sport id, and the local FindDB tables. The starting state
 * comes from seeded user 1, who plays golf with one level and one trait.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.db.FindDB;
import com.elvatix.luck.paradisegolf.entity.ProLevel;
import com.elvatix.luck.paradisegolf.entity.ProTed;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My sports, levels and traits: shown from the local choices, changed and saved. */
public class HorizontalCharacteristicActivityTest extends ApiTestBase {

    private static void click(ListView list, int position) {
        // Builds the row view from the adapter so the click carries a real row, and passes the
        // position again as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The names a list shows ticked. */
    private static List<String> ticked(ListView list) {
        // Asks the adapter for a fresh view of every row and keeps the names whose iscb box is
        // checked, in adapter order, so the toString checks below depend on that order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (((CheckBox) row.findViewById(R.id.iscb)).isChecked()) {
                names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void showsMyChoicesAndSavesTheChangedOnes() throws Exception {
        login();
        HorizontalCharacteristicActivity hc = open(HorizontalCharacteristicActivity.class, new Intent());
        ListView sports = (ListView) hc.findViewById(R.id.lv1);
        ListView levels = (ListView) hc.findViewById(R.id.lv2);
        ListView traits = (ListView) hc.findViewById(R.id.lv3);
        // Only golf is ticked at first, restored from the seeded profile by login().
        assertEquals("[高尔夫]", ticked(sports).toString());

        // Clicking an already ticked sport makes it the current one, so lv2 and lv3 then list
        // golf's levels and traits, and golf stays ticked.
        click(sports, 5); // 高尔夫
        assertEquals("[差点18-36]", ticked(levels).toString());
        assertEquals("[推杆型]", ticked(traits).toString());
        // Level and trait rows toggle: position 3 adds a level, trait 3 removes the one already
        // ticked, and trait 0 adds another.
        click(levels, 3); // + 差点10以下
        click(traits, 3); // - 推杆型
        click(traits, 0); // + 远距离型
        // Clicking tennis ticks it and switches the level list to tennis, so level position 0 now
        // belongs to tennis.
        click(sports, 2); // 网球
        click(levels, 0); // + 入门
        assertEquals("[网球, 高尔夫]", ticked(sports).toString());

        // Saving must succeed on the server before the toast shows and the screen finishes.
        hc.findViewById(R.id.fl_right).performClick();
        waitForToast("修改成功！");
        assertTrue(hc.isFinishing());

        java.util.Map<String, Object> me = server.getStore().find("users", "uid", "1");
        // Both fields are stored as JSON strings keyed by sport id: golf is "6" and tennis is "3",
        // as the entries below show.
        com.google.gson.JsonObject level = com.google.gson.JsonParser.parseString((String) me.get("level")).getAsJsonObject();
        com.google.gson.JsonObject trait = com.google.gson.JsonParser.parseString((String) me.get("trait")).getAsJsonObject();
        // Golf keeps its seeded level first and the newly added one after it.
        assertEquals("[\"差点18-36\",\"差点10以下\"]", level.get("6").toString());
        assertEquals("[\"入门\"]", level.get("3").toString());
        // Golf's traits are only the added one, since the seeded trait was unticked.
        assertEquals("[\"远距离型\"]", trait.get("6").toString());

        // the local choices now match what was saved
        FindDB db = new FindDB(RuntimeEnvironment.getApplication());
        List<String> golf = new ArrayList<>();
        // getCitys and getProTed return the local level and trait rows of one sport, here golf
        // ("6"), each with its own ticked flag.
        for (ProLevel l : db.getCitys("6")) if (l.isPro_iscb()) golf.add(l.getPro_name());
        for (ProTed t : db.getProTed("6")) if (t.isPro_iscb()) golf.add(t.getPro_name());
        db.closeDataBase();
        // The local table now holds two levels plus one trait for golf, the same choices the
        // server received.
        assertEquals("[差点18-36, 差点10以下, 远距离型]", golf.toString());
    }
}
