/*
 * Binds a phone number to the logged-in account in two steps: the user requests an SMS code, which
 * starts a 60-second countdown on the code button, then submits the phone and the code. Both
 * requests go through BaseGetDataController. Its success callback parses the JSON reply and
 * compares the status field with HttpUtil.SUCCEED. The progress dialog is shown and closed through
 * the inherited ac_mHandler. The countdown runs on a Timer thread and posts each tick to mHandler,
 * so button changes happen on the main thread. A successful bind saves the number in preferences
 * and returns it to the caller as the activity result.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout is injected into the rl_body_main container, and each button bound below sends its
 * clicks to onClick.
 */
@InjectLayer(value = R.layout.activity_bind, parent = R.id.rl_body_main)
public class BindActivity extends BaseActivity {

    @InjectView()
    EditText et_phone;
    @InjectView()
    EditText et_code;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_yes;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_getcode;

    /**
     * Seconds left in the countdown. Only the timer task changes it, and it is set back to 60 when
     * it runs out, so the next countdown starts full.
     */
    private int count = 60;
    private Timer tm;
    private TimerTask tk;
    private SharedPreferences.Editor edit;


    @Override
    public void initView() {
        setTitle("绑定手机");
        // bindPhone's success path needs this editor, so initView must run before any bind reply
        // arrives.
        edit = sp.edit();
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // The checks run in order and stop at the first failure: empty phone, empty code,
                // then phone format. Only the trimmed values are sent.
                if (Tools.isNull(et_phone))
                    T.showToast(mContext, "手机号码不能为空");
                else if (Tools.isNull(et_code))
                    T.showToast(mContext, "请输入验证码");
                else if (!Tools.isMobileNO(et_phone.getText().toString().trim()))
                    T.showToast(mContext, "手机号码格式错误");
                else bindPhone(et_phone.getText().toString().trim(), et_code.getText().toString().trim());
                break;

            case R.id.btn_getcode:
                // A code request needs only the phone, so the code field is not checked here.
                String strPhone = et_phone.getText().toString();
                if (Tools.isNull(strPhone))
                    T.showToast(mContext, "手机号码不能为空");
                else if (!Tools.isMobileNO(strPhone))
                    T.showToast(mContext, "手机号码格式错误");
                else sendCode(strPhone);
                break;
        }
    }


    private void sendCode(final String tel) {

        // The dialog is shown before the request, and each callback path closes it again.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = ((ResponseEntity) status).getContentAsString();
                HashMap<String, Object> data = JsonUtil.parseJsonFinal(jsonStr);

                String s = Tools.formatString(data.get(HttpUtil.STATUS));
                // Success and failure both toast the server's message. Only success starts the
                // countdown, so a rejected request leaves the button as it was.
                if (s.equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, Tools.formatString(data.get(HttpUtil.MSG)));
                    // 开启倒计时
                    startCount();

                } else T.showToast(mContext, Tools.formatString(data.get(HttpUtil.MSG)));
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误");
            }
        });

        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Keeps the first ten digits of the millisecond clock, which for current 13-digit values
        // is the time in whole seconds.
        timeStamp = timeStamp.substring(0, 10);

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The bind screen's code request sends an empty token and type "1". The password-change
        // screen sends its stored token with type "2".
        params.put("authToken", "");
        params.put("phone", tel);
        params.put("type", "1");

        controller.getData("https://www.golfclub.example/mobile/auth/sms", params);
    }

    private void startCount() {
        tm = new Timer();
        // Worked trace: the first tick fires at once and drops count from 60 to 59, so the button
        // reads 59秒. Tick 60 brings count to 0, which posts message 11 instead and resets count to
        // 60, about one minute after the start.
        tk = new TimerTask() {
            public void run() {
                Message msg = mHandler.obtainMessage();
                count = count - 1;
                if (count > 0) {
                    msg.arg1 = count;
                    msg.what = 0;
                    msg.obj = count;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(11);
                    count = 60;
                }
            }
        };
        // A delay of 0 and a period of 1000 ms give one tick per second, starting immediately.
        tm.schedule(tk, 0, 1000);
    }


    /**
     * This Handler is created on the main thread, so messages posted from the Timer thread run
     * here, where views may be touched. Code 0 shows the remaining seconds on a disabled button.
     * Code 11 restores the button and stops both the task and the timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btn_getcode.setEnabled(false);
                    btn_getcode.setBackgroundResource(R.drawable.getcode_share);
                    btn_getcode.setText(msg.arg1 + "秒");
                    break;
                case 11:
                    btn_getcode.setEnabled(true);
                    btn_getcode.setBackgroundResource(R.drawable.getcode_share_true);
                    btn_getcode.setText("发送验证码");
                    tk.cancel();
                    tm.cancel();
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the timer so no further ticks are posted after the screen is gone.
        if (tm != null)
            tm.cancel();
        super.onDestroy();
    }

    private void bindPhone(final String tel, String code) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = ((ResponseEntity) status).getContentAsString();
                HashMap<String, Object> data = JsonUtil.parseJsonFinal(jsonStr);
                String s = Tools.formatString(data.get(HttpUtil.STATUS));
                if (s.equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, Tools.formatString(data.get(HttpUtil.MSG)));
                    Intent intent = new Intent();
                    intent.putExtra("phone", tel);

                    // commit writes synchronously before the result is returned, so the number is
                    // already stored under the "iphone" key when the caller resumes.
                    edit.putString("iphone",tel);
                    edit.commit();

                    // The caller receives RESULT_OK with the bound number in the "phone" extra.
                    setResult(RESULT_OK, intent);
                    finish();

                } else T.showToast(mContext, Tools.formatString(data.get(HttpUtil.MSG)));

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误");
            }
        });

        String timeStamp = String.valueOf(System.currentTimeMillis());
        timeStamp = timeStamp.substring(0, 10);

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The stored login token is sent, or an empty string when none is saved.
        params.put("authToken", sp.getString("token", ""));
        params.put("phone", tel);
        params.put("code", code);

        controller.getData("https://www.golfclub.example/mobile/user/bindPhone", params);
    }
}
