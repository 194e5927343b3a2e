/*
 * Shows the user's orders page by page from the order list endpoint. initView sets up the
 * pull-to-refresh list and requests page 1. A pull-down, or a return to the activity, calls
 * refresh, which resets to page 1; scrolling to the end bumps page and calls orderList. orderList
 * captures the requested page so that its callback knows whether to replace or append to list, and
 * it rolls page back when a later page fails. Each successful response also updates total_page,
 * which decides whether more pages are offered.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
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
 * 我的订单：下拉刷新、上拉加载更多，点一条打开订单详情。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity {

    @InjectView
    ImageView iv_nondata;
    @InjectView
    PullToRefreshListView mPullListView;

    private ListView lv;
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private OrderAdapter adapter;
    /**
     * Page last requested, counting from 1.
     */
    private int page = 1;
    /**
     * Taken from the latest successful response and never below 1.
     */
    private int total_page = 1;
    /**
     * Format for the last-updated label: month-day and hour-minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void initView() {
        setTitle("我的订单");
        lv = mPullListView.getRefreshableView();
        // Pulling up is off; further pages load when the list is scrolled to the bottom.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        adapter = new OrderAdapter(mContext);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the loaded orders are ignored.
                if (position < 0 || position >= list.size()) {
                    return;
                }
                Bundle b = new Bundle();
                // The detail screen receives only order_id and loads the rest itself.
                b.putString("order_id", Tools.formatString(list.get(position).get("order_id")));
                startAct(OrderDetailsActivity.class, b);
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // At the last page the loading state is ended without a request. Example: with
                // total_page 3, page 3 stops here, while page 2 becomes 3 and loads.
                if (page >= total_page) {
                    mPullListView.setHasMoreData(false);
                    closePull();
                } else {
                    page++;
                    orderList();
                }
            }
        });
        setLastUpdateTime();
        orderList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 订单详情里付款或评价后状态会变
        refresh();
    }

    private void refresh() {
        // Reset before the request, so the callback treats the response as page 1 and clears the
        // list.
        page = 1;
        mPullListView.setHasMoreData(true);
        orderList();
    }

    @SuppressWarnings("unchecked")
    private void orderList() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        // The page this call asks for; page can change before the callback runs, so the callback
        // uses this copy.
        final int requested = page;
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(status.getContentAsString());
                // A response counts only when status equals HttpUtil.SUCCEED and data is an
                // object; anything else shows the server message.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)
                        && map.get(HttpUtil.DATA) instanceof HashMap) {
                    HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    // A missing or sub-1 value becomes 1, so the has-more check below never sees
                    // zero pages.
                    total_page = Math.max(1, Tools.formatNumInt(data.get("total_page")));
                    // Page 1 replaces the list; later pages are appended.
                    if (requested == 1) {
                        list.clear();
                    }
                    Object orders = data.get("orders");
                    if (orders instanceof List) {
                        list.addAll((List<HashMap<String, Object>>) orders);
                    }
                    // Depends on all loaded orders, not only on this page.
                    iv_nondata.setVisibility(list.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    // Example: page 2 of 3 keeps loading enabled, while page 3 of 3 turns it off.
                    mPullListView.setHasMoreData(page < total_page);
                    adapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment from onPullUpToRefresh, so the next scroll retries the
                    // same page; page 1 is never rolled back.
                    if (requested > 1) {
                        page--;
                    }
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
                // The pull states are ended on both outcomes.
                closePull();
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                // Same rollback as for a rejected response, applied to network failures.
                if (requested > 1) {
                    page--;
                }
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // At this point page equals requested.
        params.put("page", String.valueOf(page));
        controller.getData("https://www.golf-app.example/mobile/mall/orderList", params);
    }

    private void closePull() {
        // Both states are ended because either kind of load may have started this request.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(mDateFormat.format(new Date(System.currentTimeMillis())));
    }

    private class OrderAdapter extends BaseAdapter {
        private final Context context;

        OrderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false);
                holder = new Holder();
                holder.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_norms = (TextView) convertView.findViewById(R.id.tv_norms);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> order = list.get(position);
            holder.tv_order_sn.setText("订单号：" + Tools.formatString(order.get("order_sn")));
            // Status text comes from the shared statusText logic, so list and detail show the same
            // wording.
            holder.tv_status.setText(OrderDetailsActivity.statusText(order));
            holder.tv_title.setText(Tools.formatString(order.get("title")));
            String norms = Tools.formatString(order.get("norms"));
            // The spec line is hidden when the order has no norms.
            if (Tools.isNull(norms)) {
                holder.tv_norms.setVisibility(View.GONE);
            } else {
                holder.tv_norms.setVisibility(View.VISIBLE);
                holder.tv_norms.setText("规格：" + norms);
            }
            holder.tv_time.setText(Tools.SubTime3(Tools.formatString(order.get("created_at"))));
            // Example: num 2 and total_price 30 show "共2件  ￥30".
            holder.tv_total_price.setText("共" + Tools.formatString(order.get("num")) + "件  ￥"
                    + Tools.formatString(order.get("total_price")));
            return convertView;
        }

        class Holder {
            TextView tv_order_sn;
            TextView tv_status;
            TextView tv_title;
            TextView tv_norms;
            TextView tv_time;
            TextView tv_total_price;
        }
    }
}
