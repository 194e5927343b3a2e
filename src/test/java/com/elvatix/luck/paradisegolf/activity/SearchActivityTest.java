/*
 * Tests the search screen's history, which SearchDB keeps in SQLite. Each search records its
 * keyword and starts a result screen chosen by the button pressed. Reopening the screen shows the
 * stored history newest first. Rows can fill the box, be deleted one at a time, or all be cleared
 * after a confirm dialog. history() reads the table directly, so each check sees what is stored
 * rather than what the list shows.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.db.SearchDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivityTest extends ApiTestBase {

    private static List<String> history() {
        // A new helper reads the same database the screen writes, so the check does not go through
        // the screen.
        SQLiteDatabase db = new SearchDB(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Ordering by _id gives insertion order, oldest first, the reverse of the list on screen.
        Cursor c = db.rawQuery("select hrc_name from hrc order by _id", null);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) out.add(c.getString(0));
        // Cursor and database are closed on each call, so repeated reads in one test do not keep
        // the database open.
        c.close();
        db.close();
        return out;
    }

    /** The screen's "clear history" button (the history rows hold views with the same id). */
    private static View clearButton(SearchActivity a) {
        // Only the direct children of the list's parent are searched, so a tv_clear inside a
        // history row is never returned.
        ViewGroup parent = (ViewGroup) a.findViewById(R.id.listview).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == R.id.tv_clear) return parent.getChildAt(i);
        }
        // Reaching here means no view beside the list has that id, and the test fails.
        throw new AssertionError("no tv_clear");
    }

    private static Intent search(SearchActivity a, String text, int button) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        a.findViewById(button).performClick();
        // Returns the intent the click started, or null if none.
        return nextStarted(a);
    }

    @Test
    public void keepsHistoryAndOpensCourseOrEventResults() {
        SearchActivity a = open(SearchActivity.class, new Intent());
        // There is no history yet, so the clear button is hidden.
        assertEquals(View.GONE, clearButton(a).getVisibility());
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", lastToast());

        Intent next = search(a, "观澜", R.id.tv_search);
        assertEquals(SearchGolfListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("观澜", next.getStringExtra("keywords"));
        next = search(a, "公开赛", R.id.tv_tab2);
        assertEquals(SearchEventListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("公开赛", next.getStringExtra("keywords"));
        // Both keywords are stored in search order, whichever button started the search.
        assertEquals(Arrays.asList("观澜", "公开赛"), history());
        assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount()); // shown at once

        // reopened: the history, newest first; a row fills the box; searching again adds nothing
        a = open(SearchActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, clearButton(a).getVisibility());
        assertEquals(2, lv.getAdapter().getCount());
        // Row 1 holds the older keyword because the list is newest first.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("观澜", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Tapping a row only copies its keyword into the box, and the search runs on the next
        // button press.
        lv.performItemClick(row, 1, 1);
        assertEquals("观澜", ((EditText) a.findViewById(R.id.et_content)).getText().toString());
        a.findViewById(R.id.tv_tab1).performClick();
        assertEquals(SearchGolfListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Searching a keyword that is already stored adds no second row.
        assertEquals(Arrays.asList("观澜", "公开赛"), history());

        // Row 0 holds the newest keyword, and its delete control removes it from both the database
        // and the list.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_del).performClick();
        assertEquals(Arrays.asList("观澜"), history());
        assertEquals(1, lv.getAdapter().getCount());

        clearButton(a).performClick();
        // Clearing happens only after the dialog's commit button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertEquals(0, history().size());
        assertEquals(View.GONE, clearButton(a).getVisibility());
    }
}
