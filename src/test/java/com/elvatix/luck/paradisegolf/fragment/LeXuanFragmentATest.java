/*
 * Finds the fragments of the 乐选 tab and tests its news list. lexuan clicks the tab and returns the
 * LeXuanFragment. child looks a class up among a parent's child fragments and then among the
 * activity's. list unwraps the pull-to-refresh list. The helpers are package-level statics, so
 * JianKangFragmentTest uses them too. The single test pages the news list, searches, pages the
 * results, opens one, and clears the search.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.EventActivityTest;
import com.elvatix.luck.paradisegolf.activity.NewsDetailsActivity;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class LeXuanFragmentATest extends ApiTestBase {

    static Fragment child(Fragment parent, Class<?> cls) {
        // The child manager is searched first; the activity's manager covers fragments added
        // there, and an AssertionError is thrown when neither holds one.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        for (Fragment f : parent.getActivity().getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Opens the main screen on its 乐选 tab and returns the LeXuanFragment. */
    static LeXuanFragment lexuan(MainActivity main) {
        main.findViewById(R.id.btn_lexuan).performClick();
        // Runs the fragment transaction the click queued; without it, getFragments would not yet
        // list the tab.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeXuanFragment) return (LeXuanFragment) f;
        }
        throw new AssertionError("no LeXuanFragment");
    }

    static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.mPullListView)).getRefreshableView();
    }

    @Test
    public void newsListSearchAndDetails() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Map.of is immutable, so it is copied into a HashMap the store can change; with these
            // ten items the first page holds 10 rows and the next page brings the list to 12.
            server.getStore().table("goods_news").add(new HashMap<>(Map.of("new_id", 100 + i, "title", "海岛球场" + i, "created_at", 1718432000)));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeXuanFragment lx = lexuan(main);
        // Selects the news page of the tab.
        lx.getView().findViewById(R.id.rab1).performClick();
        Fragment a = child(lx, LeXuanFragmentA.class);
        ListView lv = list(a);
        PullToRefreshListView pull = (PullToRefreshListView) a.getView().findViewById(R.id.mPullListView);
        waitFor(() -> rows(lv) == 10);
        EventActivityTest.scrollToEnd(pull);
        waitFor(() -> rows(lv) == 12);
        // A second scroll at the end must fetch nothing, leaving the list at 12 rows for the
        // search below.
        EventActivityTest.scrollToEnd(pull); // no more pages
        // a search after paging starts at page 1, and its next page keeps the word
        EditText search = (EditText) a.getView().findViewById(R.id.input_search_query);
        search.requestFocus();
        // The activity's shadow is told the box has focus, as a real tap on it would do.
        org.robolectric.Shadows.shadowOf(main).setCurrentFocus(search);
        search.setText("海岛");
        // Sends the keyboard's search action to the box, which starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(lv) == 10);
        EventActivityTest.scrollToEnd(pull);
        waitFor(() -> rows(lv) == 11);
        // Row 10 is the first row of the second page of search results.
        View row = lv.getAdapter().getView(10, null, lv);
        assertEquals("海岛高尔夫旅行攻略", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        lv.performItemClick(row, 10, 0);
        Intent next = nextStarted(main);
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("new_id"));
        // clearing the box reloads the whole list from page 1
        search.setText("");
        // Only the text changes, with no search action, so emptying the box by itself triggers the
        // reload.
        waitFor(() -> rows(lv) == 10);
    }
}
