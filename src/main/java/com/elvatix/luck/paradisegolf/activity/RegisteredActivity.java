/*
 * Runs phone registration. onClick validates the input and then calls sendCode or register; each
 * of these shows the dialog, posts through BaseGetDataController and closes the dialog in both
 * callbacks. A successful code request starts a countdown that countDown drives on ac_mHandler,
 * rescheduling itself each second until it resets the button. onDestroy removes that callback so
 * no tick runs after the screen is gone. A successful registration stores the reply through
 * LoginOptionsActivity, announces the login, asks ApplicationManager to finish its apply screens
 * and then finishes this one.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.widget.Button;
import android.widget.EditText;
import android.view.View;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.igexin.sdk.PushManager;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 注册（LoginActivity 的“注册”打开，无 extras）：手机号、短信验证码、密码。
 * 注册成功即登录：回答与登录相同，存进 "userInfo"。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_registered)
public class RegisteredActivity extends BaseActivity {
    @InjectView
    EditText et_phone, et_code, et_password;
    /**
     * Both buttons are routed to onClick by the injected binder, so another button would need a
     * binder here and a case in the switch.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    Button btn_getcode, btn_yes;

    /** 验证码按钮倒计时（秒） */
    private int count = 60;

    /**
     * Decrements before it redraws. startCount shows "60秒", the first tick shows "59秒", and when
     * count reaches 0 the button resets, about sixty seconds after the request succeeded.
     */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                btn_getcode.setText(count + "秒");
                ac_mHandler.postDelayed(this, 1000);
            } else {
                resetCodeButton();
            }
        }
    };

    @Override
    public void initView() {
        setTitle("注册");
    }

    public void onClick(View v) {
        // The phone number is read once and used by both branches.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_getcode:
                if (Tools.isNull(phone)) {
                    T.showToast(mContext, "请输入手机号码");
                } else if (!Tools.isMobileNO(phone)) {
                    T.showToast(mContext, "请填写正确的手机号码");
                } else {
                    sendCode(phone);
                }
                break;
            case R.id.btn_yes:
                String code = et_code.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                // Checks run in order: empty phone, phone format, code, then password. Only the
                // first failure shows a toast, and nothing is sent.
                if (Tools.isNull(phone)) {
                    T.showToast(mContext, "请输入手机号");
                } else if (!Tools.isMobileNO(phone)) {
                    T.showToast(mContext, "无效的手机号");
                } else if (Tools.isNull(code)) {
                    T.showToast(mContext, "请输入验证码");
                } else if (Tools.isNull(password)) {
                    T.showToast(mContext, "请输入密码");
                } else {
                    register(phone, code, password);
                }
                break;
        }
    }

    /**
     * 发注册验证码：type=1 要求手机号尚未注册（同 BindActivity；找回密码 ChangPasswordActivity 用 type=2）。
     */
    private void sendCode(String phone) {
        // Shows the dialog before the request. Both callbacks must send CLOSE_DIALOG, or the
        // dialog stays up.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> data = JsonUtil.parseJsonFinal(status.getContentAsString());
                T.showToast(mContext, Tools.formatString(data.get(HttpUtil.MSG)));
                // The server message is always shown, but the countdown starts only on a success
                // status. After a failure the button stays usable for a retry.
                if (Tools.formatString(data.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    startCount();
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Sends an empty token when none is stored in sp.
        params.put("authToken", sp.getString("token", ""));
        params.put("phone", phone);
        // type "1" selects the registration flavor of the SMS request.
        params.put("type", "1");
        controller.getData("https://www.golfclub.example/mobile/auth/sms", params);
    }

    private void register(String phone, String code, String password) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // On any non-success status the server's MSG is shown, and the form stays open for
                // another attempt.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // 注册即登录，存法与登录相同
                    LoginOptionsActivity.saveLoginInfo(sp, jsonStr);
                    LoginOptionsActivity.notifyLogin();
                    T.showToast(mContext, "注册成功！");
                    // Asks ApplicationManager to finish the screens in its apply group, then
                    // closes this one.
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
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        // Sends the push client id from PushManager along with the credentials.
        params.put("client_id", PushManager.getInstance().getClientid(this));
        controller.getData("https://www.golfclub.example/mobile/auth/register", params);
    }

    /**
     * Disables the button for the whole countdown, so no second request can start while one is
     * running. The first tick is posted one second later.
     */
    private void startCount() {
        count = 60;
        btn_getcode.setEnabled(false);
        btn_getcode.setBackgroundResource(R.drawable.getcode_share);
        btn_getcode.setText(count + "秒");
        ac_mHandler.postDelayed(countDown, 1000);
    }

    private void resetCodeButton() {
        // Removing any pending tick first means a reset never leaves a second countdown running.
        ac_mHandler.removeCallbacks(countDown);
        count = 60;
        btn_getcode.setEnabled(true);
        btn_getcode.setBackgroundResource(R.drawable.getcode_share_true);
        btn_getcode.setText("发送验证码");
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick before teardown so countDown never touches the button after
        // destruction.
        ac_mHandler.removeCallbacks(countDown);
        super.onDestroy();
    }
}
