/*
 * Shows the pages of a server list for the "sid" passed in the launching intent, in a ListView
 * through MemberAdapter, with pull-to-refresh and load-more. initView wires the SwipeRefreshHelper
 * listeners and asks for page 1. Each request goes through sns_hit, and its callbacks then update
 * the shared list. The listeners and callbacks share the page, totalPage and isRefresh fields:
 * refresh resets page to 1 and sets isRefresh so the next successful reply replaces the list
 * instead of extending it; load-more advances page and stops once it passes totalPage.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MemberAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.swiperefresh.OnLoadMoreListener;
import com.elvatix.luck.paradisegolf.swiperefresh.SwipeRefreshHelper;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_list_of_points)
public class ListOfPointsActivity extends BaseActivity {
    @InjectView
    ListView listview;
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private MemberAdapter adapter;
    private String type = "1";
    /**
     * Page count reported by the last successful reply; it starts at 1, so a load-more before any
     * reply stops at page 2.
     */
    private int totalPage = 1;
    /**
     * One-based page that the next sns_hit asks for; load-more raises it before the request and a
     * failed request lowers it again.
     */
    private int page = 1;
    /**
     * Set only by pull-to-refresh; it tells the success callback to clear the list before
     * appending, and it ends the refresh animation.
     */
    private boolean isRefresh = false;
    private String sid = "";
    private SwipeRefreshHelper mSwipeRefreshHelper;
    @InjectView
    SwipeRefreshLayout sryt_swipe_listview;
    @InjectView
    ImageView iv_nodata;

    @Override
    public void initView() {
        setTitle("点赞列表");
        sid = getIntent().getStringExtra("sid");
        mSwipeRefreshHelper = new SwipeRefreshHelper(sryt_swipe_listview);
        sryt_swipe_listview.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, and isRefresh makes the reply replace what
                // is shown.
                isRefresh = true;
                page = 1;
                sns_hit(sid);
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                page++;
                // Example: with totalPage 3 and page 3, load-more gives page 4, which is greater
                // than 3, so no request is sent and the helper shows that there is no more data.
                if (page > totalPage) {
                    mSwipeRefreshHelper.setNoMoreData();
                } else {
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    sns_hit(sid);
                }
            }
        });
        adapter = new MemberAdapter(mContext, list);
        listview.setAdapter(adapter);
        // First load of page 1 when the screen opens.
        sns_hit(sid);
    }

    private void sns_hit(String sid) {
        // Each request sends SHOW_DIALOG first, and every callback path sends CLOSE_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get("data");
                    // totalPage is refreshed on every successful reply, so the load-more limit
                    // follows the server.
                    totalPage = Tools.formatNumInt(item.get("totalPage"));
                    if (isRefresh) {
                        // Clearing here, only after a good reply, keeps the old rows visible if a
                        // refresh fails, and stops a refreshed page 1 from being added twice.
                        list.clear();
                        isRefresh = false;
                        mSwipeRefreshHelper.refreshComplete();
                    }
                    // Appends this page's "models" rows after the earlier pages; setList is handed
                    // the same list instance the adapter was built with.
                    list.addAll((List<HashMap<String, Object>>) item.get("models"));
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    if (isRefresh) {
                        mSwipeRefreshHelper.refreshComplete();
                    }
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                if (isRefresh) {
                    mSwipeRefreshHelper.refreshComplete();
                }
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; page 1 is never lowered below 1.
                if (page > 1) {
                    page--;
                }
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Keeps the first 10 digits of the 13-digit millisecond clock, which gives whole seconds.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        // The request signature is the MD5 of that seconds string followed by Constant.KEY; the
        // plain time is sent alongside it.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        // Session token saved under "token" in sp, sent separately from the signature.
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sid);
        // Sends the current value of page, already advanced by load-more or reset by refresh.
        params.put("page", page + "");
        controller.getData("https://match.app.sports.example/api/web/v2/sns/hits", params);
    }
}
