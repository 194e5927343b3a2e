/*
 * Lists travel items of one sport type, loaded page by page from a remote endpoint into a
 * pull-to-refresh list, under a horizontal row of four type tabs. Choosing a tab, pulling down, or
 * calling show() on an empty list resets page to 1 and sets isRefres, so the next successful
 * response replaces the list. Pulling up increments page and appends rows until page passes
 * total_page. goodsLists captures the type and page it asked for, so responses for a type that is
 * no longer selected are dropped and a failed later page rolls page back. Tapping a row opens
 * SportsTourismActivity with that row's gid.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.SportsTourismActivity;
import com.elvatix.luck.paradisegolf.adapter.HorizontalListViewAdapter;
import com.elvatix.luck.paradisegolf.adapter.TiYueAdapter;
import com.elvatix.luck.paradisegolf.customview.HorizontalListView;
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

public class TiYuFragment extends BaseFragment implements View.OnClickListener, LeXuanFragmentB.OnClickShowFragment {
    private View rootView;
    private PullToRefreshListView mPullListView;
    private ImageView iv_nodata;
    private ListView lv;
    private ImageView iv_shop;
    /**
     * Holds the four tab entries, each a map of title, type_two and isChecked; it is shared with
     * viewAdapter, which is notified after the flags change.
     */
    private List<HashMap<String, Object>> cache = new ArrayList<>();
    /**
     * Holds the rows loaded so far for the selected type; it is shared with adapter and grows by
     * one page per successful load.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private TiYueAdapter adapter;
    private HorizontalListViewAdapter viewAdapter;
    private HorizontalListView horizon_lv;
    /**
     * Starts as "6", the same type as the tab marked checked in initViews, so the first load and
     * the highlighted tab agree.
     */
    private String type_two = "6";
    /**
     * Stays empty until the first successful response; pull-up treats an empty value as one page.
     */
    private String total_page = "";
    private int page = 1;
    /**
     * When true, the next successful response clears list before appending, then resets this flag.
     */
    private boolean isRefres = false;
    private ArrayList<Integer> integerArrayList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Set to this fragment in onCreateView, so getListener returns null until the view has been
     * created once.
     */
    public LeXuanFragmentB.OnClickShowFragment listener;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public LeXuanFragmentB.OnClickShowFragment getListener() {
        return listener;
    }

    public ArrayList<Integer> getIntegerArrayList() {
        return integerArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_tiyu, container, false);
            findViews();
            initViews();
            listener = this;
            // If integerArrayList already has entries when the view is first built, a first-page
            // reload of the current type is posted 100 ms later instead of running inside
            // onCreateView.
            if (integerArrayList.size() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        isRefres = true;
                        goodsLists(type_two);
                    }
                }, 100);
            }
        }
        // A cached rootView may still be attached to the container it was returned to earlier, and
        // an Android view can have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // The tabs are rebuilt from an empty cache, so the tab count stays at four even if
        // initViews runs again.
        if (cache != null) {
            cache.clear();
        }
        for (int i = 0; i < 4; i++) {
            HashMap<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("title", "高尔夫");
                    map.put("type_two", "6");
                    map.put("isChecked", true);
                    break;
                case 1:
                    map.put("title", "足球");
                    map.put("type_two", "1");
                    map.put("isChecked", false);
                    break;
                case 2:
                    map.put("title", "网球");
                    map.put("type_two", "3");
                    map.put("isChecked", false);
                    break;
                case 3:
                    map.put("title", "其他");
                    map.put("type_two", "9");
                    map.put("isChecked", false);
                    break;
            }
            cache.add(map);
        }
        viewAdapter = new HorizontalListViewAdapter(mContext, cache);
        horizon_lv.setAdapter(viewAdapter);
        adapter = new TiYueAdapter(mContext, list);
        lv.setAdapter(adapter);
        horizon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a click exactly one tab is checked: all flags are cleared, then the
                // clicked tab is set, and its type becomes the selection before page 1 is
                // reloaded.
                for (int i = 0; i < cache.size(); i++) {
                    cache.get(i).put("isChecked", false);
                }
                cache.get(position).put("isChecked", true);
                type_two = Tools.formatString(cache.get(position).get("type_two"));
                page = 1;
                isRefres = true;
                goodsLists(type_two);
                viewAdapter.notifyDataSetChanged();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = null;
                // The position indexes list directly, and the row's gid is passed on as a string
                // under the key "gid".
                HashMap<String, Object> map = list.get(position);
                b = new Bundle();
                b.putString("gid", Tools.formatString(map.get("gid")));
                startAct(SportsTourismActivity.class, b);
            }
        });


    }

    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv = mPullListView.getRefreshableView();
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getActivity().getResources().getDrawable(R.color.xml_bg));
        lv.setDividerHeight(10);
        iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
        iv_shop = (ImageView) rootView.findViewById(R.id.iv_shop);
        iv_shop.setOnClickListener(this);
        horizon_lv = (HorizontalListView) rootView.findViewById(R.id.horizon_lv);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isRefres = true;
                goodsLists(type_two);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                isRefres = false;
                if (Tools.isNull(total_page)) {
                    total_page = "1";
                }
                // Example: with total_page "3", a pull-up while page is 3 makes page 4, which
                // exceeds 3, so no request is sent and load-more is marked finished. A non-numeric
                // total_page would make parseInt throw.
                if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    goodsLists(type_two);
                }
            }
        });
        // This call uses mPullListView, so it must stay after the lookup above.
        setLastUpdateTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Loads the current page of the travel list for the given sport type.
     */
    private void goodsLists(final String type_two) {
        // SHOW_DIALOG is sent before every request, and CLOSE_DIALOG is sent on every callback path.
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        // Snapshot of the page being requested; the callbacks compare it with the live page field.
        final int reqPage = page;
        BaseGetDataController requstData = new BaseGetDataController(
                mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity entity) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                // The parameter is the type this request was made for; if another tab has been
                // picked since, the response is discarded.
                if (!type_two.equals(TiYuFragment.this.type_two)) {
                    return;
                }
                String str = entity.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(str);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
                        HttpUtil.SUCCEED)) {
                    HashMap<String, Object> data = (HashMap<String, Object>) map
                            .get(HttpUtil.DATA);
                    // Stored first, so the next pull-up compares against this response's page
                    // count.
                    total_page = Tools.formatString(data.get("total_page"));

                    // A refresh clears old rows and re-enables load-more before the new page is
                    // appended.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                        mPullListView.setHasMoreData(true);
                    }
                    list.addAll((List<HashMap<String, Object>>) data
                            .get("lists"));
                    // INVISIBLE keeps the placeholder's layout space while rows are shown.
                    if (list.size() == 0) {
                        iv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nodata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    closePull();
                } else {
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    // Rolls back a pull-up's page++ only if no later request has moved page on.
                    // For example, page goes from 1 to 2, the request fails, and page returns to
                    // 1, so the next pull-up asks for 2 again. Page 1 is never rolled back.
                    if (reqPage > 1 && page == reqPage) {
                        page--;
                    }
                    closePull();
                    T.showToast(mContext,
                            Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity arg0) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                // Same rollback as for a bad status, but only when the request still belongs to
                // the selected type, so a failure for an older tab leaves the current page alone.
                if (reqPage > 1 && page == reqPage && type_two.equals(TiYuFragment.this.type_two)) {
                    page--;
                }
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });
        // LinkedHashMap keeps the parameters in insertion order: the token from preferences (empty
        // string if absent), then the type, then the current page.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("authToken", sp.getString("token", ""));
        map.put("type", type_two);
        map.put("page", "" + page);
        requstData.getData("https://www.golfmall.example/mobile/mall/travelList", map);
    }

    /**
     * Both pull indicators are completed, so whichever gesture started the request stops its
     * spinner; the update label is then refreshed.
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
     * Formats as month-day hour:minute with the fragment's single SimpleDateFormat; a time of 0
     * gives an empty label.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public void show() {
        // Loads only when nothing has been loaded yet, so showing the fragment again keeps the
        // existing rows and page.
        if (list.size() == 0) {
            page = 1;
            isRefres = true;
            goodsLists(type_two);
        }
    }
}
