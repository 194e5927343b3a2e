/*
 * Sign-in entry screen offering phone login or WeChat login. The WeChat path asks ShareSDK for the
 * user's profile. The platform callbacks repost their outcome through UIHandler to handleMessage,
 * which either shows a toast or passes the profile map to wxLogin. wxLogin sends the profile to
 * the server; on success saveLoginInfo writes the session into the preferences, notifyLogin alerts
 * any registered hooks, and ApplicationManager's registered activities are finished along with
 * this one. saveLoginInfo and notifyLogin are static and need no instance of this screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.igexin.sdk.PushManager;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.fragment.CircleFriendsFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;

/**
 * 登录方式：未登录时各处都先到这里。手机号登录打开 LoginActivity；微信登录经 ShareSDK 取微信用户信息，
 * 再用 openid 换本应用的登录态。
 * 本界面登记在 ApplicationManager 的 ApplyActivity 里，LoginActivity 登录成功时会把它一起关掉。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_login_options)
public class LoginOptionsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
    /**
     * Both rows route to onClick.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    LinearLayout ll_phone_login, ll_wechat_login;

    /**
     * Codes that tell the three platform outcomes apart in handleMessage.
     */
    private static final int MSG_AUTH_COMPLETE = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_CANCEL = 3;

    @Override
    public void initView() {
        setTitle("登录");
        // Registering here lets ApplicationManager.finishApplyActivity close this screen together
        // with the others once login succeeds.
        ApplicationManager.addApplyActivity(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_phone_login:
                startAct(LoginActivity.class);
                break;
            case R.id.ll_wechat_login:
                wechatLogin();
                break;
        }
    }

    /**
     * 向微信要用户信息（openid、昵称、头像、性别），结果回到 onComplete / onError / onCancel。
     */
    private void wechatLogin() {
        // The dialog stays open until handleMessage handles an error or cancel, or until wxLogin
        // gets its reply.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // This activity receives onComplete, onError and onCancel.
        wechat.setPlatformActionListener(this);
        wechat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // 回调可能不在主线程，转到主线程处理
        Message msg = new Message();
        msg.what = MSG_AUTH_COMPLETE;
        // The profile map travels in obj to wxLogin.
        msg.obj = res;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_AUTH_ERROR;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_AUTH_CANCEL;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_COMPLETE:
                // The cast matches the res map that onComplete put in obj.
                wxLogin((HashMap<String, Object>) msg.obj);
                break;
            case MSG_AUTH_ERROR:
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "微信登录失败");
                break;
            case MSG_AUTH_CANCEL:
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "已取消微信登录");
                break;
        }
        return false;
    }

    /**
     * 用微信用户信息登录（首次即注册），回答与手机号登录相同。
     */
    private void wxLogin(HashMap<String, Object> res) {
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    saveLoginInfo(sp, jsonStr);
                    notifyLogin();
                    T.showToast(mContext, "登录成功！");
                    ApplicationManager.finishApplyActivity();
                    finish();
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
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // avatar is taken from the profile's headimgurl key, and every value goes through
        // formatString.
        params.put("openid", Tools.formatString(res.get("openid")));
        params.put("unionid", Tools.formatString(res.get("unionid")));
        params.put("nickname", Tools.formatString(res.get("nickname")));
        params.put("avatar", Tools.formatString(res.get("headimgurl")));
        params.put("sex", Tools.formatString(res.get("sex")));
        // This device's push client id is sent along with the profile.
        params.put("client_id", PushManager.getInstance().getClientid(this));
        controller.getData("https://www.sports.example/mobile/auth/wxLogin", params);
    }

    /**
     * 把登录（或注册）的回答存进 "userInfo"，键与 LoginActivity 存的相同：
     * authToken 在回答顶层，其余在 data 与 data.user_info（为空时是 "[]"）。
     */
    static void saveLoginInfo(SharedPreferences sp, String jsonStr) {
        HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
        HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
        HashMap<String, Object> info = null;
        // "[]" marks an empty user_info; the extra instanceof HashMap check keeps the cast from
        // failing on any other shape.
        if (!Tools.formatString(item.get("user_info")).equals("[]")
                && item.get("user_info") instanceof HashMap) {
            info = (HashMap<String, Object>) item.get("user_info");
        }
        SharedPreferences.Editor edit = sp.edit();
        // authToken is read from the top level of the reply, while all other fields come from
        // data.
        edit.putString("token", Tools.formatString(map.get("authToken")));
        edit.putString("uid", Tools.formatString(item.get("uid")));
        // phone is stored under both username and iphone.
        edit.putString("username", Tools.formatString(item.get("phone")));
        edit.putString("nickname", Tools.formatString(item.get("real_name")));
        edit.putString("avatar", Tools.formatString(item.get("avatar")));
        edit.putString("openid", Tools.formatString(item.get("openid")));
        edit.putString("sex", Tools.formatString(item.get("sex")));
        edit.putString("iphone", Tools.formatString(item.get("phone")));
        // The full reply is kept under both user_info and json.
        edit.putString("user_info", jsonStr);
        edit.putString("json", jsonStr);
        // age, city and job are written only when user_info has content; otherwise earlier values
        // for those keys stay.
        if (info != null) {
            edit.putString("age", Tools.formatString(info.get("age")));
            edit.putString("city_str", Tools.formatString(info.get("city_str")));
            edit.putString("job", Tools.formatString(info.get("job")));
        }
        // commit writes synchronously, so the values are in place before wxLogin calls
        // notifyLogin.
        edit.commit();
    }

    /**
     * 通知登记了的页面：已登录（网页刷新、朋友圈重新加载）。
     */
    static void notifyLogin() {
        // Either hook may be null, and then that screen is skipped.
        if (HomeWebViewActivity.getOnLoginRefresh() != null) {
            HomeWebViewActivity.getOnLoginRefresh().refresh();
        }
        if (CircleFriendsFragment.getLoginSuccess() != null) {
            CircleFriendsFragment.getLoginSuccess().loginSuccess();
        }
    }

    /**
     * Single-method callback for reporting a completed login.
     */
    public interface OnClickLoginSuccess {
        void loginSuccess();
    }
}
