/*
 * Collects a visitor's contact details and trip wishes for one golf course and posts them to the
 * server as a custom-itinerary request. initView reads the course phone number and Chinese and
 * English names from the launching Intent and shows fallback text when any is missing. onClick
 * checks the form fields one after another and calls requirement only when all checks pass.
 * requirement shows a progress dialog, sends a signed parameter map with the course's Chinese name
 * as the title, and closes the screen once the server reports success.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.TravelListAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * description：行程订制界面
 */

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_travel_order)
public class TravelOrderActivity extends BaseActivity {

    @InjectView
    TextView tv_phone;
    @InjectView ImageView golf_icon;
    @InjectView TextView golf_name,golf_name_english;
    @InjectView EditText et_name, et_phone, et_desc,et_wechat_number,et_email;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")}) Button btn_shop_gm;
    private TravelListAdapter adapter;
    /**
     * These hold the Intent extras; getStringExtra returns null for an absent extra, so initView
     * tests each one with Tools.isNull before display.
     */
    private String tel = "";
    private String cname = "";
    private String ename = "";

    @Override
    public void initView() {
        setTitle("行程订制");
        tel = getIntent().getStringExtra("tel");
        cname = getIntent().getStringExtra("cname");
        ename = getIntent().getStringExtra("ename");
        if (!Tools.isNull(tel)) {
            tv_phone.setText(tel);
        }else {
            tv_phone.setText("暂无联系方式");
        }
        if (!Tools.isNull(cname)){
            golf_name.setText(cname);
        }else {
            golf_name.setText("未知球场");
        }
        if (!Tools.isNull(ename)){
            golf_name_english.setText(ename);
        }else {
            // A missing English name leaves the line blank instead of showing a placeholder like
            // the other two fields.
            golf_name_english.setText("");
        }
    }


    /**
     * The checks run in a fixed order: name, email present, email format, at least one of phone or
     * WeChat, then phone format only if a phone was typed. Each failure shows one toast and breaks
     * out without sending anything. For example, an empty phone with WeChat "abc" passes, while
     * phone "123" fails the mobile-number check.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shop_gm:
                String name = et_name.getText().toString().trim();
                String email = et_email.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String wechat_number = et_wechat_number.getText().toString().trim();
                String desc = et_desc.getText().toString().trim();
                if (Tools.isNull(name)) {
                    T.showToast(mContext, "请输入您的姓名");
                    break;
                }
                if (Tools.isNull(email)) {
                    T.showToast(mContext, "请输入您的邮箱");
                    break;
                }
                if (!Tools.isEmail(email)) {
                    T.showToast(mContext, "请输入正确的邮箱");
                    break;
                }
                if (Tools.isNull(phone) && Tools.isNull(wechat_number)){
                    T.showToast(mContext,"请输入联系方式");
                    break;
                }
                if (!Tools.isNull(phone) && !Tools.isMobileNO(phone)){
                    T.showToast(mContext,"请填写正确的手机号码");
                    break;
                }
                // The request title is the course name from the Intent, not something the user
                // typed.
                requirement(cname,name,email,phone,wechat_number,desc);
                break;
        }
    }


    private void requirement(String title, String name, String email, String phone,String wechat,String content) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getData = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                // On success the server's message is shown and the activity finishes. On any other
                // status the message is shown but the form stays open, so the user can edit it and
                // resubmit.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                    finish();
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        // A LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        // The current time in milliseconds has 13 digits, so its first ten digits are whole
        // seconds: 1700000000123 becomes "1700000000".
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The token is the MD5 of that seconds string joined with Constant.KEY, and the same time
        // is sent alongside it.
        paramMap.put("token", MD5.Md5(time + Constant.KEY));
        paramMap.put("time", time);
        paramMap.put("authToken", "");
        paramMap.put("device", "1");
        paramMap.put("appVersion", Tools.getVersionName(mContext));
        paramMap.put("title", title);
        paramMap.put("name", name);
        paramMap.put("email", email);
        paramMap.put("phone", phone);
        paramMap.put("wechat", wechat);
        paramMap.put("content", content);
        getData.getData("https://match.app.golfclub.example/api/web/v2/course/requirement", paramMap);
    }

}
