/*
 * Phone and password login: the input is checked, then posted together with the push client id. On
 * success the response fields are written to the "userInfo" preferences, any registered refresh or
 * login listeners elsewhere are told, and initData re-reads the saved response to mark the user's
 * chosen projects, levels and traits in FindDB. After that it shows a toast and closes the apply
 * and login screens. Opening the screen also deletes the local database and clears the WeChat
 * account cached by ShareSDK. mHandler shows the progress dialog while a request is running.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.db.FindDB;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
import com.elvatix.luck.paradisegolf.entity.Pro;
import com.elvatix.luck.paradisegolf.entity.ProLevel;
import com.elvatix.luck.paradisegolf.entity.ProTed;
import com.elvatix.luck.paradisegolf.fragment.CircleFriendsFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_wechat_login,ll_loading,ll_reg;
    private TextView tv_changPassword;
    private ImageButton left_back;
    private LinearLayout ll_login;
    private ShowProgressDialog dialog;
    /**
     * Message codes handled by mHandler to show or close the login progress dialog.
     */
    public final int SHOW_DIALOG = 0;
    public final int CLOSE_DIALOG = 1;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private EditText et_username, et_password;
    private Context mContext;
    /**
     * Local database of project, level and trait selections; it is wiped in initView and filled
     * again from the login reply.
     */
    private FindDB findDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The push SDK is started here because login later sends its client id.
        PushManager.getInstance().initialize(this);
    }

    @Override
    public void initView() {
        mContext = this;
        findDB = new FindDB(this);
        // The local selection database is deleted each time this screen opens, so the checked
        // states come only from the next successful login.
        findDB.deleteDataBase(mContext);
        findDB.closeDataBase();

        dialog = getProDialog();
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        edit = sp.edit();
        left_back = (ImageButton) findViewById(R.id.left_back);
        ll_wechat_login = (LinearLayout) findViewById(R.id.ll_wechat_login);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_reg = (LinearLayout) findViewById(R.id.ll_reg);
        tv_changPassword = (TextView) findViewById(R.id.tv_changPassword);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        left_back.setOnClickListener(this);
        ll_reg.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        ll_wechat_login.setOnClickListener(this);
        tv_changPassword.setOnClickListener(this);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Drops any cached WeChat authorization so the WeChat login option starts without a
        // previous account.
        wechat.removeAccount();
    }

    private ShowProgressDialog getProDialog() {
        ShowProgressDialog dialog = new ShowProgressDialog(this, "正在登录，请稍候...");
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_changPassword:
                Intent intent = new Intent();
                intent.setClass(this, ChangPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login:
                // Checks run in order: empty phone, then phone format, then empty password; only
                // the first failure is shown and no request is sent.
                if (Tools.isNull(et_username.getText().toString())) {
                    T.showToast(this, "请输入手机号");
                } else if(!Tools.isMobileNO(et_username.getText().toString())){
                    T.showToast(this, "无效的手机号");
                } else if (Tools.isNull(et_password.getText().toString())) {
                    T.showToast(this, "请输入密码");
                } else {
                    login(et_username.getText().toString(), et_password.getText().toString());
                }
                break;
            case R.id.ll_reg:
                Intent intent1 = new Intent();
                intent1.setClass(this, RegisteredActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the dialog only if it isn't already showing and dismisses it only if it is, so
     * repeated messages do nothing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    break;
                case CLOSE_DIALOG:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void login(String username, String password) {
        // The dialog is shown before the request, and both callbacks send CLOSE_DIALOG.
        mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(this, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    HashMap<String, Object> info;
                    // A user with no profile gets "[]" for user_info, which is replaced by an
                    // empty map so the age, city and job lookups find nothing. If the key is
                    // absent, the cast gives null and the null check below skips those three
                    // values.
                    if(Tools.formatString(item.get("user_info")).equals("[]")){
                        info = new HashMap<>();
                    }else{
                        info = (HashMap<String, Object>) item.get("user_info");
                    }
                    // The session token is read from the top level of the reply, not from the data
                    // object.
                    edit.putString("token", Tools.formatString(map.get("authToken")));
                    edit.putString("uid", Tools.formatString(item.get("uid")));
                    edit.putString("username", Tools.formatString(item.get("phone")));
                    edit.putString("nickname", Tools.formatString(item.get("real_name")));
                    edit.putString("avatar", Tools.formatString(item.get("avatar")));
                    edit.putString("openid", Tools.formatString(item.get("openid")));
                    edit.putString("sex", Tools.formatString(item.get("sex")));
                    edit.putString("iphone", Tools.formatString(item.get("phone")));
                    // The whole raw reply is saved, and initData parses it again from the
                    // "user_info" key.
                    edit.putString("user_info", jsonStr);
                    edit.putString("json", jsonStr);
                    if (info != null) {
                        edit.putString("age", Tools.formatString(info.get("age")));
                        edit.putString("city_str", Tools.formatString(info.get("city_str")));
                        edit.putString("job", Tools.formatString(info.get("job")));
                    }
                    // commit writes synchronously, so the listeners and initData below read the
                    // new values.
                    edit.commit();
                    // Static hooks are only called when another screen has registered one.
                    if (HomeWebViewActivity.getOnLoginRefresh() != null) {
                        HomeWebViewActivity.getOnLoginRefresh().refresh();
                    }
                    if (CircleFriendsFragment.getOnLoginListener() != null) {
                        CircleFriendsFragment.getOnLoginListener().loginSuccess();
                    }
                    initData();

                } else {
                    T.showToast(LoginActivity.this, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(LoginActivity.this, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The push client id is sent with the credentials at login.
        params.put("client_id", PushManager.getInstance().getClientid(this));
        controller.getData("https://www.sports.example/mobile/auth/login", params);
    }

    private Gson gson = new Gson();

    /**
     * Re-reads the saved login reply, treating user_info that is "[]" or absent as an empty
     * profile. The level and trait fields are JSON objects that map a project id to a list of
     * names; a null parse result skips that whole section.
     */
    private void initData() {
        String info = sp.getString("user_info", "");
        HashMap<String, Object> map = JsonUtil.parseJsonFinal(info);
        HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
        String uInfo = Tools.formatString(item.get("user_info"));
        HashMap<String, Object> data;
        if(uInfo.equals("[]") || item.get("user_info") == null){
            data = new HashMap<>();
        }else{
            data = (HashMap<String, Object>) item.get("user_info");
        }
        String levelStr = Tools.formatString(data.get(HttpUtil.LEVEL));
        String traitStr = Tools.formatString(data.get(HttpUtil.TRAIT));
        Map<String, Object> levelMap = gson.fromJson(levelStr, new TypeToken<Map<String, Object>>() {
        }.getType());
        Map<String, Object> traitMap = gson.fromJson(traitStr, new TypeToken<Map<String, Object>>() {
        }.getType());

        if (levelMap != null) {
            Pro pro;
            // Example: level {"6":["A","B"]} marks level rows "A" and "B" under project 6 as
            // checked, then marks project 6 checked with the label 高尔夫.
            for (Map.Entry<String, Object> entry : levelMap.entrySet()) {
                String key = entry.getKey();
                List<String> value = (List<String>) entry.getValue();
                pro = new Pro();
                pro.setProject_id(key);
                pro.setPro_iscb(true);
                for (int i = 0; i < value.size(); i++) {
                    ProLevel level = new ProLevel();
                    level.setPro_id(key);
                    level.setPro_iscb(true);
                    level.setPro_name(value.get(i));
                    findDB.updateLevelChecked(level);
                }

                // Ids 1 to 8 get a fixed display label; any other id is updated with no name set.
                if (key.equals("1")) {
                    pro.setPro_name("足球");
                } else if (key.equals("2")) {
                    pro.setPro_name("篮球");
                } else if (key.equals("3")) {
                    pro.setPro_name("网球");
                } else if (key.equals("4")) {
                    pro.setPro_name("乒乓球");
                } else if (key.equals("5")) {
                    pro.setPro_name("羽毛球");
                } else if (key.equals("6")) {
                    pro.setPro_name("高尔夫");
                } else if (key.equals("7")) {
                    pro.setPro_name("斯诺克");
                } else if (key.equals("8")) {
                    pro.setPro_name("美式台球");
                }
                findDB.updateProChecked(pro);
            }
        }

        if (traitMap != null) {
            Pro pro;
            // Traits have the same shape as levels and are written as ProTed rows; each project is
            // marked checked again, with its label.
            for (Map.Entry<String, Object> entry : traitMap.entrySet()) {
                String key = entry.getKey();
                List<String> value = (List<String>) entry.getValue();
                pro = new Pro();
                pro.setProject_id(key);
                pro.setPro_iscb(true);
                for (int i = 0; i < value.size(); i++) {
                    ProTed ted = new ProTed();
                    ted.setPro_id(key);
                    ted.setPro_iscb(true);
                    ted.setPro_name(value.get(i));
                    findDB.updateTedChecked(ted);
                }

                if (key.equals("1")) {
                    pro.setPro_name("足球");
                } else if (key.equals("2")) {
                    pro.setPro_name("篮球");
                } else if (key.equals("3")) {
                    pro.setPro_name("网球");
                } else if (key.equals("4")) {
                    pro.setPro_name("乒乓球");
                } else if (key.equals("5")) {
                    pro.setPro_name("羽毛球");
                } else if (key.equals("6")) {
                    pro.setPro_name("高尔夫");
                } else if (key.equals("7")) {
                    pro.setPro_name("斯诺克");
                } else if (key.equals("8")) {
                    pro.setPro_name("美式台球");
                }
                findDB.updateProChecked(pro);
            }
        }
        T.showToast(mContext, "登录成功！");
        // Closes the other screens registered through ApplicationManager, then this one.
        ApplicationManager.finishApplyActivity();
        finish();
    }

    public interface OnClickLoginSuccess {
        void loginSuccess();
    }

    public interface onLoginRefresh {
        void refresh();
    }
}
