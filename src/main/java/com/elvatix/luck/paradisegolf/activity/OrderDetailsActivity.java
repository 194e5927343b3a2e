/*
 * Loads one order by the order_id extra and shows it, both on creation and on each return to the
 * activity. orderInfo fetches the order; on success, show fills the views, stores the title,
 * price, type and pdf fields that the button handlers use, and picks which buttons are visible
 * from the status, price, comment and pdf values. onClick routes the three buttons. The pay button
 * saves the order to shared preferences before opening the payment result screen, the comment
 * button starts CommentActivity for a result, and the pdf button opens the itinerary viewer.
 * statusText is static so the order list can reuse it.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 订单详情（extra "order_id"）：状态、订单号、下单时间、收货地址、商品、规格、数量、金额、我的评价。
 * 待付款且有金额时可微信支付；已付款未评价时可评价；定制旅游有行程文件时可查看行程。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity {

    private static final int REQUEST_COMMENT = 1;

    @InjectView
    TextView tv_status;
    @InjectView
    TextView tv_order_sn;
    @InjectView
    TextView tv_time;
    @InjectView
    LinearLayout ll_address;
    @InjectView
    TextView tv_name;
    @InjectView
    TextView tv_phone;
    @InjectView
    TextView tv_address;
    @InjectView
    TextView tv_goods_title;
    @InjectView
    TextView tv_norms;
    @InjectView
    TextView tv_num;
    @InjectView
    TextView tv_total_price;
    @InjectView
    TextView tv_comment;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_pdf;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_comment;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_pay;

    /**
     * Set in show from the latest response and read by onClick and pay; empty until the first
     * successful load.
     */
    private String order_id = "";
    private String title = "";
    private String total_price = "";
    private String type = "";
    private String pdf = "";

    @Override
    public void initView() {
        ApplicationManager.addApplyActivity(this);
        setTitle("订单详情");
        // A missing extra becomes an empty id.
        order_id = Tools.formatString(getIntent().getStringExtra("order_id"));
        orderInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从支付结果页返回时订单状态可能已变
        orderInfo();
    }

    /**
     * Bound to the three buttons through the InjectBinder annotations on their fields.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                pay();
                break;
            case R.id.btn_comment:
                Intent intent = new Intent(mContext, CommentActivity.class);
                intent.putExtra("order_id", order_id);
                // The order itself is fetched again in onRestart when this screen comes back.
                startActivityForResult(intent, REQUEST_COMMENT);
                break;
            case R.id.btn_pdf:
                Bundle b = new Bundle();
                b.putString("name", title);
                b.putString("path", pdf);
                b.putString("oid", order_id);
                startAct(PdfDetailsActivity.class, b);
                break;
        }
    }

    /**
     * 微信支付：记下待付款的订单（支付结果页据此更新订单），再到支付结果页取微信的支付结果。
     */
    private void pay() {
        // commit writes these keys to storage synchronously, before the payment screen is started.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("order_id", order_id);
        // The order total is stored under the key real_price.
        edit.putString("real_price", total_price);
        edit.putString("type", type);
        edit.commit();
        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
        startActivity(intent);
    }

    private void orderInfo() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(status.getContentAsString());
                // Views change only when status is success and data is an object; otherwise the
                // server message is shown and earlier values stay on screen.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)
                        && map.get(HttpUtil.DATA) instanceof HashMap) {
                    show((HashMap<String, Object>) map.get(HttpUtil.DATA));
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("order_id", order_id);
        controller.getData("https://www.golf-app.example/mobile/mall/orderInfo", params);
    }

    /** 订单状态文字：0 待付款，1 已付款，2 已完成 */
    static String statusText(HashMap<String, Object> order) {
        // A server-supplied status_str takes precedence; the codes are mapped only when it is
        // empty.
        String text = Tools.formatString(order.get("status_str"));
        if (!Tools.isNull(text)) {
            return text;
        }
        String status = Tools.formatString(order.get("status"));
        if ("0".equals(status)) {
            return "待付款";
        } else if ("1".equals(status)) {
            return "已付款";
        } else if ("2".equals(status)) {
            return "已完成";
        }
        // Any other status gives an empty string. Example: status "1" with no status_str returns
        // "已付款".
        return "";
    }

    @SuppressWarnings("unchecked")
    private void show(HashMap<String, Object> order) {
        // Kept in fields so the pay and pdf buttons act on the order currently shown.
        title = Tools.formatString(order.get("title"));
        total_price = Tools.formatString(order.get("total_price"));
        type = Tools.formatString(order.get("type"));
        pdf = Tools.formatString(order.get("pdf"));
        String status = Tools.formatString(order.get("status"));
        String comment = Tools.formatString(order.get("comment"));
        String norms = Tools.formatString(order.get("norms"));

        tv_status.setText(statusText(order));
        tv_order_sn.setText("订单号：" + Tools.formatString(order.get("order_sn")));
        tv_time.setText("下单时间：" + Tools.SubTime3(Tools.formatString(order.get("created_at"))));
        tv_goods_title.setText(title);
        if (Tools.isNull(norms)) {
            tv_norms.setVisibility(View.GONE);
        } else {
            tv_norms.setVisibility(View.VISIBLE);
            tv_norms.setText("规格：" + norms);
        }
        tv_num.setText("数量：" + Tools.formatString(order.get("num")));
        tv_total_price.setText("合计：￥" + total_price);

        Object a = order.get("address");
        // The address block is shown only when address is an object with a non-empty address_id.
        HashMap<String, Object> address = a instanceof HashMap ? (HashMap<String, Object>) a : null;
        if (address != null && !Tools.isNull(Tools.formatString(address.get("address_id")))) {
            ll_address.setVisibility(View.VISIBLE);
            tv_name.setText("收货人：" + Tools.formatString(address.get("username")));
            tv_phone.setText(Tools.formatString(address.get("mobile")));
            // Region text and street address are joined with no separator.
            tv_address.setText(Tools.formatString(address.get("address_cn")) + Tools.formatString(address.get("address")));
        } else {
            ll_address.setVisibility(View.GONE);
        }

        if (Tools.isNull(comment)) {
            tv_comment.setVisibility(View.GONE);
        } else {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment.setText("我的评价：" + comment);
        }

        // A non-numeric or empty total leaves money at 0, which hides the pay button.
        double money = 0;
        try {
            money = Double.parseDouble(total_price);
        } catch (NumberFormatException ignored) {
        }
        // Pay appears only for status "0" with a positive total. Example: status "0" with total
        // "0.00" hides it.
        btn_pay.setVisibility("0".equals(status) && money > 0 ? View.VISIBLE : View.GONE);
        // Needs a known, non-zero status and no comment yet. Example: status "2" with an empty
        // comment shows the button; an empty status hides it.
        btn_comment.setVisibility(!"0".equals(status) && !Tools.isNull(status) && Tools.isNull(comment)
                ? View.VISIBLE : View.GONE);
        // The itinerary button appears only when the order carries a pdf path.
        btn_pdf.setVisibility(Tools.isNull(pdf) ? View.GONE : View.VISIBLE);
    }
}
