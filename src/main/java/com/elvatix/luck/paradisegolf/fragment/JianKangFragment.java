/*
 * Shows a paged list of items for one of four sport categories, chosen from a horizontal bar, with
 * pull-down refresh and load-more on scroll. goodsLists sends the category and page number to a
 * server and either replaces or appends the rows in list, depending on isRefres. Each request
 * takes a sequence number, and responses from any request other than the latest are dropped, so
 * fast category switches cannot mix results. The parent calls show() through getListener, and show
 * loads page 1 only while the list is empty.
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
import com.elvatix.luck.paradisegolf.activity.CustomizedSportsActivity;
import com.elvatix.luck.paradisegolf.adapter.HorizontalListViewAdapter;
import com.elvatix.luck.paradisegolf.adapter.JianKangAdapter;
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

/**
 * 健康 - 定制运动
 */
public class JianKangFragment extends BaseFragment implements View.OnClickListener, LeXuanFragmentB.OnClickShowFragment {

    /**
     * Inflated once; listener is set at the same time, so it stays null until the view is first
     * created.
     */
    private View rootView;
    private JianKangAdapter adapter;
    private HorizontalListViewAdapter viewAdapter;
    /**
     * Backing data for the horizontal category bar: four maps with title, type_two code and
     * isChecked flag.
     */
    private List<HashMap<String, Object>> cache = new ArrayList<>();
    /**
     * Rows shown in the vertical list; the same list object is handed to JianKangAdapter, so it is
     * changed in place and then notifyDataSetChanged is called.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private ListView lv;
    private ImageView iv_nodata;
    private ImageView iv_shop;
    private PullToRefreshListView mPullListView;
    private HorizontalListView horizon_lv;
    private String type_two = "6";// 默认是高尔夫 , 1 足球 , 3 网球 , 9 其他
    /**
     * Page count from the last successful response, kept as a string and parsed only when loading
     * more.
     */
    private String total_page = "";
    private int page = 1;
    /**
     * Incremented for each request; a callback whose captured number differs from this is stale
     * and ignored.
     */
    private int requestSeq = 0;
    /**
     * When true, the next successful response clears the list before adding rows; it is reset
     * after that clear.
     */
    private boolean isRefres = false;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Points to this fragment after onCreateView, letting the parent check whether this page is
     * ready before calling show.
     */
    public LeXuanFragmentB.OnClickShowFragment listener;

    public LeXuanFragmentB.OnClickShowFragment getListener() {
        return listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_jiankang, container, false);
            findViews();
            initViews();
            listener = this;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the next successful load to replace the list rather than append to it.
        isRefres = true;
    }

    @Override
    public void initViews() {
        if (cache != null) {
            cache.clear();
        }
        // Builds the four categories in bar order, with the first one checked to match the default
        // type_two.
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
        adapter = new JianKangAdapter(mContext, list);
        lv.setAdapter(adapter);
        horizon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Exactly one category stays checked: all are cleared, then the tapped one is set
                // before the bar is redrawn.
                for (int m = 0; m < cache.size(); m++) {
                    cache.get(m).put("isChecked", false);
                }
                cache.get(i).put("isChecked", true);
                type_two = Tools.formatString(cache.get(i).get("type_two"));
                // A category change restarts at page 1 in refresh mode, so the old category's rows
                // are cleared when the new response arrives.
                page = 1;
                isRefres = true;
                goodsLists(type_two);
                viewAdapter.notifyDataSetChanged();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the detail screen for the tapped row, passing its "gid" as a string extra.
                HashMap<String, Object> map = list.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("gid", Tools.formatString(map.get("gid")));
                startAct(CustomizedSportsActivity.class, bundle);
            }
        });
    }

    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
        // Pull-up loading is turned off and scroll loading on, and both lead to onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv = mPullListView.getRefreshableView();
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getActivity().getResources().getDrawable(R.color.xml_bg));
        lv.setDividerHeight(10);
        iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
        iv_shop = (ImageView) rootView.findViewById(R.id.iv_shop);
        horizon_lv = (HorizontalListView) rootView.findViewById(R.id.horizon_lv);
        iv_shop.setOnClickListener(this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isRefres = true;
                goodsLists(type_two);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with total_page "3" and page 3, page becomes 4, which exceeds 3, so no
                // request is sent and the list is marked as having no more data; a non-numeric
                // total_page makes parseInt throw NumberFormatException.
                page++;
                isRefres = false;
                // Before any successful response total_page is empty, so it is treated as a single
                // page.
                if (Tools.isNull(total_page)) {
                    total_page = "1";
                }
                if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    goodsLists(type_two);
                }
            }
        });
        setLastUpdateTime();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    /**
     * 商品列表 接口
     */
    private void goodsLists(String type_two) {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        // Captures this request's sequence number so both callbacks can tell whether a newer
        // request has started.
        final int seq = ++requestSeq;
        BaseGetDataController controller = new BaseGetDataController(
                mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                // Every callback path sends CLOSE_DIALOG at least once after the SHOW_DIALOG sent above. The
                // non-success branch sends it twice.
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                if (seq != requestSeq) {
                    return;
                }
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> myMap = JsonUtil
                        .parseJsonFinal(jsonStr);
                String status_get = Tools
                        .formatString(myMap.get(HttpUtil.STATUS));
                // Rows are read only from a success status; the "data" map must hold "total_page"
                // and a "lists" list.
                if (status_get.equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> map = (HashMap<String, Object>) myMap.get(HttpUtil.DATA);
                    total_page = Tools.formatString(map.get("total_page"));
                    // In refresh mode the list is cleared and more-data is re-enabled, since a
                    // refresh starts again from page 1.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                        mPullListView.setHasMoreData(true);
                    }
                    list.addAll((List<HashMap<String, Object>>) map.get("lists"));
                    // The empty-state image is shown only when no rows are loaded after the merge,
                    // for example when the first page returns an empty "lists".
                    if (list.size() == 0) {
                        iv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nodata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    closePull();
                } else {
                    // Rolling back the page number after a failed load-more makes the next pull-up
                    // request the same page again; for example, a failed page 2 goes back to 1,
                    // and the next pull-up asks for 2.
                    if (page > 1) {
                        page--;
                    }
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    closePull();
                    T.showToast(
                            mContext,
                            Tools.formatString(myMap.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                if (seq != requestSeq) {
                    return;
                }
                // Same rollback as a server-side failure, so page stays equal to the last page
                // actually loaded.
                if (page > 1) {
                    page--;
                }
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });

        // Parameters are sent as the category code and the current page number as a decimal
        // string.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", type_two);
        params.put("page", "" + page);
        controller.getData("https://www.leisureclub.example/mobile/mall/customTravelList", params);
    }

    /**
     * Ends both the pull-down and the pull-up indicator, since the caller does not track which
     * gesture started the request, then refreshes the timestamp label.
     */
    private void closePull() {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    /**
     * 设置UI更新时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * 格式化更新时间日期
     */
    private String formatDateTime(long time) {
        // A zero time yields an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }


    @Override
    public void show() {
        // Loads only when nothing is loaded yet, so returning to this page keeps the rows already
        // shown.
        if (list.size() == 0) {
            page = 1;
            isRefres = true;
            goodsLists(type_two);
        }
    }
}
