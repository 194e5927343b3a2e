/*
 * Shows the user's sign-in records as a paged, pull-to-refresh list under a header of sign-in
 * counts and friend ranks. initView builds the list and header, and the header's creation fires
 * the stats request while initView itself requests page 1. The fields page, totalPage and
 * isRefresh are shared by onRefresh, onLoadMore, onActivityResult and the sign_list callback: a
 * reload resets page to 1 and sets isRefresh, so the next successful response replaces the rows
 * instead of appending. Deleting a record passes through a confirmation dialog and removes the row
 * only after the server reports success.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.GolfSignAdapter;
import com.elvatix.luck.paradisegolf.dialog.CustomAlertDialog;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.MoreData;
import com.elvatix.luck.paradisegolf.model.SignModel;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_sign)
public class SignActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    @InjectView
    EasyRecyclerView recyclerView;
    private GolfSignAdapter adapter;
    /**
     * Starts at 1 so that a load-more fired before any response sees page 2 > 1 and stops; each
     * successful sign_list response overwrites it.
     */
    private int totalPage = 1;
    private int page = 1;//统一都是第一页开始
    /**
     * Set just before a request whose result must replace the current rows; the success callback
     * resets it once it has cleared them.
     */
    private boolean isRefresh = false;
    /**
     * Cleared and appended in step with the adapter inside the sign_list callback.
     */
    private List<SignModel.DataBean.ModelsBean> list = new ArrayList<>();
    /**
     * The four header views are null until the header's onCreateView runs; sign_data's callback
     * writes to them.
     */
    private TextView tv_desc1;
    private TextView tv_desc2;
    private TextView tv_number1;
    private TextView tv_number2;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout ll_sign;

    @Override
    public void initView() {
        setTitle("签到足迹");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Tools.dip2px turns 5dp into pixels for the spacing between rows; the last row gets no
        // divider.
        DividerDecoration itemDecoration = new DividerDecoration(0,  Tools.dip2px(mContext, 5),0,0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new GolfSignAdapter(mContext,onSignBack);
        recyclerView.setAdapter(adapter);
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        // The list is still empty here, so this adds no rows on first creation.
        adapter.addAll(list);
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.sign_head, null);
                tv_number1 = (TextView) view.findViewById(R.id.tv_number1);
                tv_number2 = (TextView) view.findViewById(R.id.tv_number2);
                tv_desc1 = (TextView) view.findViewById(R.id.tv_desc1);
                tv_desc2 = (TextView) view.findViewById(R.id.tv_desc2);
                // The stats request starts only after the four TextViews are found, so its
                // callback always has views to fill.
                sign_data();
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });
        recyclerView.setRefreshListener(this);
        // Loads page 1 with isRefresh false; the rows are appended to the empty adapter.
        sign_list();
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_sign://每日签到
                intent.setClass(mContext, DailyAttendanceActivity.class);
                // The request code 200 is matched in onActivityResult to reload the list after a
                // sign-in.
                startActivityForResult(intent, 200);
                break;
        }
    }

    public GolfSignAdapter.onSignBack onSignBack = new GolfSignAdapter.onSignBack() {
        @Override
        public void onSignDelete(int type, SignModel.DataBean.ModelsBean modelsBean) {
            // Type 0 asks to delete the record; type 1 opens the course detail screen, passing the
            // record's golf id and course name. Other values do nothing.
            switch (type) {
                case 0:
                    showDeleteDialog(modelsBean);
                    break;
                case 1:
                    SignModel.DataBean.ModelsBean.GolfBean golf = modelsBean.getGolf();
                    Bundle bundle = new Bundle();
                    bundle.putString("golf_id", golf.getGolf_id());
                    bundle.putString("title", golf.getCname());
                    startAct(CourtDetailsActivity.class, bundle);
                    break;
            }
        }
    };

    private void showDeleteDialog(final SignModel.DataBean.ModelsBean modelsBean) {
        new CustomAlertDialog(mContext).builder()
                .setTitle("提示")
                .setMsg("确定要删除此签到吗？")
                .setCancelable(true).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sns_del(modelsBean);
                    }
                })
                .show();
    }

    private void sns_del(final SignModel.DataBean.ModelsBean modelsBean) {
        // Shows the loading dialog; both callbacks below close it again.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String json = responseEntity.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // The row leaves the adapter only when the server status equals
                    // HttpUtil.SUCCEED; otherwise the server's message is shown and the list is
                    // unchanged.
                    adapter.remove(modelsBean);
                    adapter.notifyDataSetChanged();
                    T.showToast(mContext, "删除成功");
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Keeps the first 10 digits of the epoch milliseconds, which are whole seconds while the
        // value has 13 digits: 1234567890123 becomes "1234567890". The token is the MD5 of that
        // string followed by Constant.KEY.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        // The login token saved in preferences under "token"; an empty string is sent if none is
        // stored.
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sign_id", modelsBean.getSign_id() + "");
        String url = "https://match.app.service.example/api/web/v2/course/del-sign";
        getDataController.getData(url, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the daily sign-in screen triggers a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200://签到
                    try {
                        // Same reset as onRefresh, so the reply replaces the whole list starting
                        // from page 1.
                        isRefresh = true;
                        page = 1;
                        sign_list();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //签到列表
    private void sign_list() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String json = responseEntity.getContentAsString();
                SignModel signModel = gson.fromJson(json, SignModel.class);
                if (signModel.getStatus().equals(HttpUtil.SUCCEED)) {
                    // Updated on every successful page, which keeps onLoadMore's stop check
                    // current.
                    totalPage = signModel.getData().getTotalPage();
                    // Rows are cleared here rather than before the request, so the old rows stay
                    // on screen until new data arrives. If the request fails, isRefresh stays true
                    // and the next success clears the rows.
                    if (isRefresh) {
                        list.clear();
                        adapter.clear();
                        isRefresh = false;
                    }
                    list.addAll(signModel.getData().getModels());
                    adapter.addAll(signModel.getData().getModels());
                    adapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, signModel.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("page", page + "");
        String url = "https://match.app.service.example/api/web/v2/course/sign-list";
        getDataController.getData(url, params);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page number goes up before the check. With totalPage 3 and page 3, page becomes 4,
        // which is over 3, so the footer switches to "no more" and no request is sent. Only a
        // refresh puts page back to 1.
        page++;
        if (page > totalPage) {
            adapter.stopMore();
        } else {
            sign_list();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1; the flag makes the success callback drop the old rows before
        // adding the new ones.
        isRefresh = true;
        page = 1;
        sign_list();
    }

    //签到数据统计
    private void sign_data() {
        // The rank values are shown as percentages in the text "超过N%好友"; the two counts are shown
        // as plain numbers.
        BaseGetDataController getDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String json = responseEntity.getContentAsString();
                MoreData moreData = gson.fromJson(json, MoreData.class);
                if (moreData.getStatus().equals(HttpUtil.SUCCEED)) {
                    MoreData.DataBean data = moreData.getData();
                    tv_number1.setText(data.getSign_num() + "");
                    tv_number2.setText(data.getSign_course_num() + "");
                    tv_desc1.setText("超过" + data.getSign_rank() + "%好友");
                    tv_desc2.setText("超过" + data.getCourse_rank() + "%好友");
                } else {
                    T.showToast(mContext, moreData.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        String url = "https://match.app.service.example/api/web/v2/course/sign-data";
        getDataController.getData(url, params);
    }
}
