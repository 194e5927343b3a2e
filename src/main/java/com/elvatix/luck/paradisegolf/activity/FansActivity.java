/*
 * Lists a user's fans in a pull-to-refresh list, loading them page by page from the server.
 * Tapping a row opens that user's profile. initView reads flag and uid from the launching intent
 * and requests page 1. userFans builds the request and its callback, which appends the returned
 * "attentions" rows to the shared list and redraws the adapter. Pull-down reloads from page 1 and
 * replaces the rows. Loading more advances page until it passes total_page. Every server reply
 * ends in closePull, which stops both refresh indicators and stamps the update time.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.PayAdapter;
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
 * 我的粉丝
 */
@InjectLayer(value = R.layout.activity_fans, parent = R.id.rl_body_main)
public class FansActivity extends BaseActivity {
    @InjectView
    ImageView iv_nondata;
    /**
     * PullListView
     */
    @InjectView
    PullToRefreshListView mPullListView;
    /**
     * PullListView对应的listview
     */
    private ListView lv;

    /**
     * 数据源
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * 适配器
     */
    private PayAdapter adapter;

    /**
     * Intent extra, -1 when absent. A value of 3 makes userFans ask for the fans of the member
     * userId instead of the signed-in user.
     */
    private int flag;
    private String userId = "";
    /**
     * Page count from the last successful reply, kept as a string. It stays empty until a reply
     * arrives, and the load-more handler treats empty as unknown.
     */
    private String total_page = "";

    private int page = 1;
    /**
     * Set by pull-down so the next successful reply replaces the list instead of appending to it.
     * Cleared once used.
     */
    private boolean isRefres = false;
    /**
     * Label format for the last-update time: month-day, then hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void initView() {
        setTitle("我的粉丝");
        // Defaults to -1, which selects the signed-in user's own fans.
        flag = getIntent().getIntExtra("flag", -1);
        userId = getIntent().getStringExtra("uid");

        lv = mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        userFans();

        adapter = new PayAdapter(mContext, list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row holds a nested "user" map; its uid is passed to the profile screen
                // under the key "userId".
                HashMap<String, Object> user = (HashMap<String, Object>) list.get(position).get("user");

                Bundle mBundle = new Bundle();
                mBundle.putString("userId", Tools.formatString(user.get("uid")));
                startAct(UserInfoActivity.class, mBundle);
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at page 1, and the flag makes the success handler drop the old rows
                // first.
                page = 1;
                isRefres = true;
                userFans();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                isRefres = false;
                // No page count yet: the increment is undone so the same page is asked for next
                // time, and the load indicator is ended.
                if (total_page.isEmpty()) {
                    page--;
                    mPullListView.onPullUpRefreshComplete();
                } else if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    userFans();
                }
            }
        });
        setLastUpdateTime();
    }

    /**
     * 我的粉丝
     */
    private void userFans() {
        // Shows the loading dialog; each callback branch sends CLOSE_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController mGetDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity response) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String status;
                        String jsonStr = response.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                        // Success depends on the status field equalling HttpUtil.SUCCEED; any
                        // other status shows the server's message field as a toast.
                        status = Tools.formatString(map.get(HttpUtil.STATUS));
                        if (status.equals(HttpUtil.SUCCEED)) {
                            HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            total_page = Tools.formatString(item.get("total_page"));
                            if (isRefres) {
                                // The rows are cleared and redrawn before the new page is added,
                                // so a refresh does not mix old and new rows.
                                list.clear();
                                adapter.notifyDataSetChanged();
                                isRefres = false;
                            }
                            list.addAll((List<HashMap<String, Object>>) item.get("attentions"));
                            // The empty-state image depends on the combined list, so an empty
                            // later page keeps earlier rows on screen.
                            if (list.size() == 0) {
                                iv_nondata.setVisibility(View.VISIBLE);
                            } else {
                                iv_nondata.setVisibility(View.INVISIBLE);
                            }
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            closePull();
                        } else {
                            ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                            closePull();
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity response) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        closePull();
                        T.showToast(mContext, "网络错误~");
                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", "" + page);
        // With flag 3 the member's id is sent as member_id. Otherwise the uid and token saved in
        // preferences are sent, with an empty string when a key is missing.
        if (flag != -1 && flag == 3) {
            params.put("member_id", userId);
            mGetDataController.getData("https://www.golfclub.example/mobile/member/userFans", params);
        } else {
            params.put("uid", sp.getString("uid", ""));
            params.put("authToken", sp.getString("token", ""));
            mGetDataController.getData("https://www.golfclub.example/mobile/user/userFans", params);
        }

    }

    /**
     * Both completions are called because one handler serves pull-down and load-more alike.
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

    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of a formatted epoch.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

}
