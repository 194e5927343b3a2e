/*
 * Lists the events the logged-in user has created, page by page, in a pull-to-refresh list, and
 * lets the user delete them. initViews loads the current page and sets up pull-down, which returns
 * to page 1 and replaces the list on the next success, and pull-up, which moves forward a page
 * while it stays within the server's total_page. Every request first posts SHOW_DIALOG to
 * fc_Handler and then posts CLOSE_DIALOG on each outcome. List loads also stop the pull indicators
 * through closePull, which refreshes the last-updated label. A tap opens HomeWebViewActivity for
 * the row's activity_id, and a confirmed long-press deletes the event on the server before
 * removing it from the list.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.adapter.MyTeamAcsAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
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

public class CreateEventFragment extends BaseFragment {

    private View rootView;
    private MyTeamAcsAdapter adapter;
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private ListView lv;
    private PullToRefreshListView mPullListView;
    /**
     * Holds the server's page count as text, and stays "" until the first successful load.
     */
    private String total_page = "";
    private int page = 1;
    /**
     * Set on pull-down and cleared only by the next successful load, so a failed refresh does not
     * empty the list.
     */
    private boolean isRefres = false;
    /**
     * The pattern gives month-day and hour:minute in the device's default time zone, for the pull
     * list's last-updated label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    private ImageView iv_nondata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fc_create_event, container, false);
        findViews();
        // findViews must run first because initViews uses lv and mPullListView straight away.
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        // Loads page 1 before the adapter exists. This works because the response arrives in a
        // callback, and the adapter is set on the next lines.
        myActivity();
        adapter = new MyTeamAcsAdapter(mContext, list);
        lv.setAdapter(adapter);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isRefres = true;
                myActivity();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the check. With total_page "3": page 2 becomes 3,
                // which is not greater than 3, so page 3 is requested. Page 3 becomes 4, which is
                // greater than 3, so the list is marked as having no more data and no request is
                // sent.
                page++;
                // Pull-up appends, so any pending replace flag is dropped here.
                isRefres = false;
                // total_page holds a number only after a successful load. Until then it is "", so
                // the page is stepped back and the indicator is closed without a request.
                if (total_page.isEmpty()) {
                    page--;
                    closePull();
                    return;
                }
                if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    myActivity();
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("activity_id", Tools.formatString(list.get(position).get("activity_id")));
                bundle.putInt("type", 4);
                startAct(HomeWebViewActivity.class, bundle);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row map itself is passed down so delActivity can later remove that same
                // entry from the list.
                HashMap<String , Object> map = list.get(position);
                deleteActivity(map);
                return true;
            }
        });
        setLastUpdateTime();
    }

    private void deleteActivity(final HashMap<String ,Object> map) {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth*3/4,
                MyApplication.screenHeight/4,R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        String title = Tools.formatString(map.get("title"));
        // The event's title is shown in the prompt so the user can see which event will be
        // deleted.
        tv_content.setText("确定要删除"+title+"吗？");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dialog closes. The list changes only in the
                // success callback.
                delActivity(map);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void delActivity(final HashMap<String , Object> data) {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // Removes the first element equal to data. Because data is the row object
                    // taken from this list, that is the long-pressed entry.
                    list.remove(data);
                    if(list.size()==0){
                        iv_nondata.setVisibility(View.VISIBLE);
                    }else{
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // The event is identified only by its activity_id, along with the user's uid and
        // authToken.
        params.put("aid", Tools.formatString(data.get("activity_id")));
        controller.getData("https://www.service.example/mobile/user/delActivity", params);
    }

    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
        iv_nondata = (ImageView) rootView.findViewById(R.id.iv_nondata);
        // lv is the inner ListView of the pull-to-refresh wrapper. Adapter and item listeners go
        // on lv, and refresh listeners go on mPullListView.
        lv = mPullListView.getRefreshableView();
        // With pull loading disabled and scroll loading enabled, the next page is requested when
        // scrolling reaches the bottom, not by a pull gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);// 隐藏滚动条
    }

    /**
     * 我创建的活动
     */
    private void myActivity() {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    // Refreshed from every successful response, and read later by the pull-up
                    // handler.
                    total_page = Tools.formatString(item.get("total_page"));
                    if (isRefres) {
                        list.clear();
                        // The adapter is told at once that the list is now empty, before the new
                        // rows are appended.
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                    }
                    // The server's "activities" rows are appended. The empty image depends on the
                    // combined list.
                    list.addAll((List<HashMap<String, Object>>) item.get("activities"));
                    if(list.size()==0){
                        iv_nondata.setVisibility(View.VISIBLE);
                    }else{
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    // Each load outcome calls closePull, so neither pull indicator stays open
                    // after a response.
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
        // page has already been set by pull-down (to 1) or pull-up (incremented) before this
        // request is built.
        params.put("page", String.valueOf(page));
        controller.getData("https://www.service.example/mobile/user/myActivity", params);
    }

    /**
     * 关闭刷新的进度条
     */
    private void closePull() {
        // Both directions are completed because the caller does not record which gesture started
        // the load.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    /**
     * 最后更新时间
     */
    private void setLastUpdateTime() {
        // Stamps the current time. It is called at setup and after each load, whatever the result.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 returns "" and is never formatted. The only caller here passes the current
        // time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }
}
