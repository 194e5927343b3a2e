/*
 * Shows a pull-to-refresh, paged list of the user's attention matches from the myAttentionMatch
 * endpoint, and opens a tapped match in HomeWebViewActivity. onCreateView calls findViews before
 * initViews because initViews uses the list views that findViews looks up. Every load goes through
 * myAttentionMatch, which sends the current page. On success it appends that page's matchs, or
 * clears the list first after a pull-down. page, total_page and isRefres are the state that the
 * refresh listener sets and the response handler reads, and every response path ends by closing
 * the pull indicators and stamping the last-update label.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.adapter.EventActivityAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshBase;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateShaishiFragment extends BaseFragment {
    private PullToRefreshListView mPullListView;
    private View rootView;
    private EventActivityAdapter adapter;
    private ImageView iv_nondata;
    /**
     * The list is shared with the adapter and each response appends to it in place, so it builds
     * up every loaded page until a pull-down refresh clears it.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Page count from the last successful response, kept as text; it stays empty until one
     * arrives, and pull-up treats empty as not yet known.
     */
    private String total_page = "";
    private int page = 1;
    /**
     * Set by pull-down so that the next successful response removes the old rows before adding
     * page 1; it goes back to false once used.
     */
    private boolean isRefres = false;
    private ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fc_create_ss, container, false);
        findViews();
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        // The first load runs with page 1 and isRefres false, so its rows are simply appended to
        // the empty list.
        myAttentionMatch();
        adapter = new EventActivityAdapter(mContext, list);
        lv.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Restart from the first page and mark the load as a refresh, so stale rows are
                // replaced instead of having new rows added after them.
                page = 1;
                isRefres = true;
                myAttentionMatch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Move to the next page, then decide whether to fetch it. With total_page "3",
                // page 2 becomes 3 and is requested, while page 3 becomes 4; since 4 exceeds 3, no
                // request is made and the list is told there is no more data.
                page += 1;
                isRefres = false;
                // An empty page count means no load has succeeded yet, so the increment is undone
                // and the pending pull indicator is closed.
                if (total_page.isEmpty()) {
                    page -= 1;
                    closePull();
                } else if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    myAttentionMatch();
                }
            }
        });
        setLastUpdateTime();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HashMap<String, Object> map = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("title", Tools.formatString(map.get("name")));
                bundle.putString("ev_id", Tools.formatString(map.get("id")));
                bundle.putString("ev_me_id", Tools.formatString(map.get("me_id")));
                bundle.putInt("type", 1);
                startAct(HomeWebViewActivity.class, bundle);
            }
        });
    }

    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
        iv_nondata = (ImageView) rootView.findViewById(R.id.iv_nondata);
        lv = mPullListView.getRefreshableView();
        // Only scroll loading is switched on here; the pull-up drag gesture itself is turned off.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
    }

    /**
     * Ends both the pull-down and the pull-up indicator, whichever is active, then refreshes the
     * timestamp label; every response path calls it.
     */
    private void closePull() {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Formats epoch milliseconds as month-day hour:minute; a zero time gives an empty label.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    /**
     * Field initializers run at construction, before onCreateView, so the formatter exists when
     * setLastUpdateTime first uses it even though it is declared below the methods. It uses the
     * default locale and time zone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private void myAttentionMatch() {
        // SHOW_DIALOG is paired with a CLOSE_DIALOG on every callback path below.
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> m = (HashMap<String, Object>) map
                            .get(HttpUtil.DATA);
                    // Stored before the list is touched, so the next pull-up compares against the
                    // latest page count.
                    total_page = Tools.formatString(m.get("total_page"));
                    // The list is cleared here and not at pull-down time, so old rows stay visible
                    // until new data arrives, and a failed refresh leaves them in place.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                    }
                    list.addAll((List<HashMap<String, Object>>) m.get("matchs"));
                    // The empty-state image shows only when no rows exist at all after merging,
                    // not just when this one page came back empty.
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    closePull();
                } else {
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    closePull();
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // LinkedHashMap keeps the parameters in insertion order: uid and authToken from saved
        // preferences, then the page number.
        params.put("page", String.valueOf(page));
        controller.getData("https://www.api.example/mobile/user/myAttentionMatch", params);
    }
}
