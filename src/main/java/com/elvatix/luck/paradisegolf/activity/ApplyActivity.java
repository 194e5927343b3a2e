/*
 * Order form for buying a product or signing up for a sports trip. It reads the item, unit price,
 * spec and quantity from the launching intent, shows them with a running total, and looks up a
 * delivery address. On submit it posts the order and opens its details. initView fills the fields
 * and starts the address lookup, and the result from AddressSelectionActivity can replace that
 * address; whichever one arrives sets address_id, which submission requires. The total shown and
 * the total sent both come from the same price and number fields, so createOrder sends exactly
 * what the user saw.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.ACache;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 填写订单（商品购买 / 体育旅游报名）：商品、规格、单价、数量、收货地址，提交后创建订单并打开订单详情。
 * 传入：shopName、path（图片，旅游为 # 分隔的多张）、price（单价）、type、gid，
 * 商品另有 nn（所选规格）和 number（数量）。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_apply)
public class ApplyActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the address picker's reply.
     */
    private static final int REQUEST_ADDRESS = 1;
    /**
     * Prefix for image paths that arrive relative rather than as full URLs.
     */
    private static final String HOST = "http://www.golf-app.example/";

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_address;
    @InjectView
    TextView tv_no_address;
    @InjectView
    LinearLayout ll_address;
    @InjectView
    TextView tv_name;
    @InjectView
    TextView tv_phone;
    @InjectView
    TextView tv_address;
    @InjectView
    ImageView iv_icon;
    @InjectView
    TextView tv_shop_name;
    @InjectView
    TextView tv_norms;
    @InjectView
    TextView tv_price;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView tv_sub;
    @InjectView
    TextView tv_number;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView tv_add;
    @InjectView
    TextView tv_total;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_submit;

    /**
     * Intent values are kept as strings after Tools.formatString; price is parsed only when a
     * number is needed, so a bad value shows as 0.00 instead of failing.
     */
    private String shopName = "";
    private String path = "";
    private String price = "";
    private String type = "";
    private String gid = "";
    private String norms = "";
    /**
     * Quantity, kept at 1 or more by the clamp in initView and the guard on tv_sub.
     */
    private int number = 1;
    /**
     * Empty until an address is shown; btn_submit refuses to order while it is empty.
     */
    private String address_id = "";

    @Override
    public void initView() {
        ApplicationManager.addApplyActivity(this);
        Intent intent = getIntent();
        type = Tools.formatString(intent.getStringExtra("type"));
        // Type "2" is the trip sign-up and gets its own title; any other type, including a missing
        // one, is treated as a purchase.
        setTitle("2".equals(type) ? "报名" : "确认订单");
        shopName = Tools.formatString(intent.getStringExtra("shopName"));
        path = Tools.formatString(intent.getStringExtra("path"));
        price = Tools.formatString(intent.getStringExtra("price"));
        gid = Tools.formatString(intent.getStringExtra("gid"));
        // Strips a trailing count and its unit from the spec text, e.g. "红色 2件" becomes "红色",
        // because quantity is sent separately as num.
        norms = Tools.formatString(intent.getStringExtra("nn")).replaceAll("\\s*\\d+件$", "");
        // A missing extra defaults to 1, and a zero or negative value is raised to 1.
        number = intent.getIntExtra("number", 1);
        if (number < 1) {
            number = 1;
        }

        tv_shop_name.setText(shopName);
        if (Tools.isNull(norms)) {
            tv_norms.setVisibility(View.GONE);
        } else {
            tv_norms.setVisibility(View.VISIBLE);
            tv_norms.setText("规格：" + norms);
        }
        tv_price.setText("￥" + money(parsePrice()));
        // Only the first image of a #-separated list is shown; a value without # yields itself.
        String first = path.split("#")[0];
        if (!Tools.isNull(first)) {
            // The "http" prefix also matches https; anything else is treated as a path relative to
            // HOST.
            String url = first.startsWith("http") ? first : HOST + first;
            ImageLoader.getInstance().displayImage(url, iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
        } else {
            iv_icon.setImageResource(R.mipmap.back_b1x);
        }
        showNumber();
        // Runs asynchronously, so the user can pick an address before it answers.
        orderAddressLists();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address:
                Intent intent = new Intent(mContext, AddressSelectionActivity.class);
                // The picker replies through onActivityResult, with the chosen address under
                // "maps".
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.tv_sub:
                // Decrement stops at 1 so the quantity never reaches zero.
                if (number > 1) {
                    number--;
                    showNumber();
                }
                break;
            case R.id.tv_add:
                number++;
                showNumber();
                break;
            case R.id.btn_submit:
                // Orders are only created once an address id is set, either by the lookup or by
                // the picker.
                if (Tools.isNull(address_id)) {
                    T.showToast(mContext, "请选择收货地址~");
                } else {
                    createOrder();
                }
                break;
        }
    }

    /**
     * A non-numeric price, including an empty one, gives 0 so the screen still opens; e.g. "abc"
     * shows ￥0.00.
     */
    private double parsePrice() {
        try {
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device language, since the same
     * string is sent as total_price.
     */
    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Unit price times quantity, e.g. "99.5" × 3 = 298.5, formatted as "298.50".
     */
    private String totalPrice() {
        return money(parsePrice() * number);
    }

    /**
     * Called after every quantity change so the count and the total always agree.
     */
    private void showNumber() {
        tv_number.setText(String.valueOf(number));
        tv_total.setText("合计：￥" + totalPrice());
    }

    /**
     * A null map clears the selection and shows the empty-address hint. Otherwise the map's
     * address_id becomes the one submitted and its fields fill the card, with region text and
     * street joined without a separator.
     */
    private void showAddress(HashMap<String, Object> map) {
        if (map == null) {
            address_id = "";
            tv_no_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
            return;
        }
        address_id = Tools.formatString(map.get("address_id"));
        tv_name.setText("收货人：" + Tools.formatString(map.get("username")));
        tv_phone.setText(Tools.formatString(map.get("mobile")));
        tv_address.setText(Tools.formatString(map.get("address_cn")) + Tools.formatString(map.get("address")));
        tv_no_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the current address unchanged.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("maps");
            if (map != null) {
                showAddress(map);
            }
        }
    }

    /**
     * 收货地址：上次选的地址（地址选择页记下的 ads_id），否则默认地址。
     */
    private void orderAddressLists() {
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(status.getContentAsString());
                // Stops on a failed status, on a non-list payload, or when address_id is already
                // set, so a late reply never overwrites an address the user picked in the
                // meantime.
                if (!Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)
                        || !(map.get(HttpUtil.DATA) instanceof List) || !Tools.isNull(address_id)) {
                    return;
                }
                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);
                String last = ACache.get(mContext).getAsString("ads_id");
                HashMap<String, Object> chosen = null;
                // Single pass: an entry whose id matches the remembered "ads_id" wins and ends the
                // loop; otherwise the first entry with is_default=1 is kept. E.g. with [A default,
                // B id 7], ads_id "7" picks B and ads_id "9" picks A.
                for (HashMap<String, Object> a : list) {
                    if (!Tools.isNull(last) && last.equals(Tools.formatString(a.get("address_id")))) {
                        chosen = a;
                        break;
                    }
                    if (chosen == null && "1".equals(Tools.formatString(a.get("is_default")))) {
                        chosen = a;
                    }
                }
                // With no match and no default, the empty-address hint stays.
                if (chosen != null) {
                    showAddress(chosen);
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        controller.getData("https://www.golf-app.example/mobile/mall/orderAddressLists", params);
    }

    /**
     * 创建订单，成功后打开订单详情。
     */
    private void createOrder() {
        // Disabling the button and showing the dialog stops a second tap from creating another
        // order while this request is pending; both callbacks undo this.
        btn_submit.setEnabled(false);
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                btn_submit.setEnabled(true);
                // On success the data field holds the new order id.
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(status.getContentAsString());
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    String order_id = Tools.formatString(map.get(HttpUtil.DATA));
                    Bundle b = new Bundle();
                    b.putString("order_id", order_id);
                    startAct(OrderDetailsActivity.class, b);
                    // Finishing removes the form, so going back from the order details does not
                    // return to it.
                    finish();
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                btn_submit.setEnabled(true);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // The total is computed here as price × num, with the same formatting the screen uses.
        params.put("total_price", totalPrice());
        params.put("norms", norms);
        params.put("num", String.valueOf(number));
        params.put("gid", gid);
        params.put("type", type);
        params.put("address_id", address_id);
        controller.getData("https://www.golf-app.example/mobile/mall/createOrder", params);
    }
}
