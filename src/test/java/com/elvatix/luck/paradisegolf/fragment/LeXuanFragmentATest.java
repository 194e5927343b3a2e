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
import com.elvatix.luck.paradisegolf.activity.NewsDetailsActivity;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LeXuanFragmentATest extends ApiTestBase {

    static Fragment child(Fragment parent, Class<?> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        for (Fragment f : parent.getActivity().getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Opens the main screen on its 乐选 tab and returns the LeXuanFragment. */
    static LeXuanFragment lexuan(MainActivity main) {
        main.findViewById(R.id.btn_lexuan).performClick();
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeXuanFragment lx = lexuan(main);
        lx.getView().findViewById(R.id.rab1).performClick();
        Fragment a = child(lx, LeXuanFragmentA.class);
        ListView lv = list(a);
        waitFor(() -> rows(lv) == 2);
        EditText search = (EditText) a.getView().findViewById(R.id.input_search_query);
        search.requestFocus();
        org.robolectric.Shadows.shadowOf(main).setCurrentFocus(search);
        search.setText("海岛");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(lv) == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("海岛高尔夫旅行攻略", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        lv.performItemClick(row, 0, 0);
        Intent next = nextStarted(main);
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("new_id"));
    }
}
