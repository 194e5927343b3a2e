/*
 * Lets the user pick one of the people they follow. The followed list loads page by page into a
 * swipe-refresh ListView. A tap returns the chosen person to the calling activity and closes.
 * userAttentions sends the signed-in uid, token and current page. Its success callback stores
 * totalPage and appends the "attentions" rows. Swipe-down sets isRefresh and page 1 so the next
 * reply replaces the list. Once a refresh reply arrives, isRefresh is cleared and the refresh
 * indicator stopped on success, error status and network failure alike.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MemberFansAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.swiperefresh.OnLoadMoreListener;
import com.elvatix.luck.paradisegolf.swiperefresh.SwipeRefreshHelper;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 关注的人
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_fans_member)
public class FansMemberActivity extends BaseActivity {
    @InjectView
    ListView listview;

    @InjectView
    SwipeRefreshLayout sryt_swipe_listview;

    private SwipeRefreshHelper mSwipeRefreshHelper;
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    // 数据总页数
    private int totalPage = 1, page = 1;

    @InjectView
    ImageView iv_nodata;

    private MemberFansAdapter adapter;
    /**
     * True between a swipe-down and its reply; tells the success handler to clear the list and
     * every handler to stop the refresh indicator.
     */
    private boolean isRefresh = false;

    @Override
    public void initView() {
        setTitle("关注的人");
        mSwipeRefreshHelper = new SwipeRefreshHelper(sryt_swipe_listview);
        sryt_swipe_listview.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Load-more must be enabled here for the OnLoadMoreListener below to take part.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                userAttentions();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                page++;
                // E.g. totalPage 2: the first load-more makes page 2 and fetches it; the next
                // makes page 3 and marks no more data.
                if (page > totalPage) {
                    mSwipeRefreshHelper.setNoMoreData();
                } else {
                    // The load-more state is completed before the request is sent, not when its
                    // reply arrives.
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    userAttentions();
                }
            }
        });
        adapter = new MemberFansAdapter(mContext, list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> user = (HashMap<String, Object>) list.get(position).get("user");
                // Both fields come from the row's nested "user" map, as in FansActivity.
                String real_name = Tools.formatString(user.get("real_name"));
                String uid = Tools.formatString(user.get("uid"));

                Intent mIntent = new Intent();
                // The result text is "@", the name, "=", the uid, "=" and a colon and space; e.g.
                // name abc and uid 42 give "@abc=42=: ".
                mIntent.putExtra("real_name", "@" + real_name
                        + "=" + uid + "=: ");
                mIntent.putExtra("uid", uid);
                // RESULT_OK with both extras goes back to the activity that started this one for a
                // result, and finish closes the picker.
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });

        // The first page is requested only after the adapter and listeners are in place.
        userAttentions();
    }

    /**
     * 关注的人
     */
    private void userAttentions() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController mGetDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity response) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String status;
                        String jsonStr = response.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                        status = Tools.formatString(map.get(HttpUtil.STATUS));
                        if (status.equals(HttpUtil.SUCCEED)) {
                            HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            // Stored as an int so loadMore can compare page with it directly.
                            totalPage = Tools.formatNumInt(item.get("total_page"));
                            if (isRefresh) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                                isRefresh = false;
                                // Stopped only after the old rows are cleared, before the new page
                                // is appended.
                                mSwipeRefreshHelper.refreshComplete();
                            }
                            list.addAll((List<HashMap<String, Object>>) item.get("attentions"));
                            // The empty-state image depends on the whole list, not just this page.
                            if (list.size() == 0) {
                                iv_nodata.setVisibility(View.VISIBLE);
                            } else {
                                iv_nodata.setVisibility(View.INVISIBLE);
                            }
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                            // A refresh that fails on status still has to end the indicator, or it
                            // would keep spinning.
                            if (isRefresh) {
                                isRefresh = false;
                                mSwipeRefreshHelper.refreshComplete();
                            }
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity response) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        if (isRefresh) {
                            isRefresh = false;
                            mSwipeRefreshHelper.refreshComplete();
                        }
                        T.showToast(mContext, "网络错误~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // The page number sent is the one set by the swipe or load-more handler just before this
        // call.
        params.put("page", String.valueOf(page));
        mGetDataController.getData("https://www.golfclub.example/mobile/user/userAttentions", params);
    }
}
