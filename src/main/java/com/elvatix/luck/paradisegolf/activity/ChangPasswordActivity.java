/*
 * Resets an account password using an SMS code. It is a standalone Activity that wires its own
 * views, progress dialog and message handlers instead of using a shared base. The user requests a
 * code for the phone, which starts a 60-second countdown on the code button, then submits the
 * phone, the code and the password typed twice. The server's JSON status decides whether the
 * screen closes. Two Handlers created on the main thread carry work there: ac_mHandler shows or
 * hides the progress dialog, and mHandler receives countdown ticks from a Timer thread. initViews
 * must run before any click, because it creates the dialog and preferences that the handlers and
 * requests use.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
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

public class ChangPasswordActivity extends Activity implements View.OnClickListener {

    private EditText et_username;
    private Button btn_getCode;
    private EditText et_password;
    private EditText et_new_password;
    private Button btn_yes;
    private EditText et_code;
    private ImageButton left_back;
    private Context mContext;
    private SharedPreferences sp;
    private ShowProgressDialog dialog;

    /**
     * Message codes for ac_mHandler: SHOW_DIALOG opens the progress dialog and CLOSE_DIALOG
     * dismisses it.
     */
    public static final int SHOW_DIALOG = 0;
    public static final int CLOSE_DIALOG = 1;

    /**
     * Seconds left in the countdown. Only the timer task changes it, and it is reset to 60 when it
     * reaches zero.
     */
    private int count = 60;
    private Timer tm;
    private TimerTask tk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_password);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (tm != null)
            tm.cancel();
        // Drops any countdown messages still queued, so none of them updates the button after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        mContext = this;
        // Opens the preferences named userInfo in private mode (0). The login token for code
        // requests is read from here.
        sp = this.getSharedPreferences("userInfo", 0);
        // The dialog is built once here and reused by every show and close message.
        dialog = getProDialog();
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        et_code = (EditText) findViewById(R.id.et_code);
        left_back = (ImageButton) findViewById(R.id.left_back);

        left_back.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
    }

    private ShowProgressDialog getProDialog() {
        ShowProgressDialog dialog = new ShowProgressDialog(this,
                getResources().getString(R.string.progress_msg));
        return dialog;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();

                break;
            case R.id.btn_yes:
                // The checks stop at the first failure: missing phone, invalid phone, missing
                // code, missing password, then a mismatch between the password and its
                // confirmation.
                if (Tools.isNull(et_username.getText().toString()))
                    T.showToast(mContext, "请输入手机号");
                else if (!Tools.isMobileNO(et_username.getText().toString()))
                    T.showToast(mContext, "无效的手机号");
                else if (Tools.isNull(et_code.getText().toString().trim()))
                    T.showToast(mContext, "请输入验证码");
                else if (Tools.isNull(et_password.getText().toString()))
                    T.showToast(mContext, "请输入密码");
                else if (!et_password.getText().toString().equals(et_new_password.getText().toString().trim()))
                    T.showToast(mContext, "两次密码输入不一致");
                else
                    auth_modifyPassword(et_username.getText().toString().trim(), et_code.getText().toString().trim(), et_password.getText().toString().trim());

                break;
            case R.id.btn_getCode:
                // A code request needs only a valid, trimmed phone number.
                String phone = et_username.getText().toString().trim();
                if (Tools.isNull(phone)) {
                    T.showToast(mContext, "请输入手机号码");
                } else if (!Tools.isMobileNO(phone)) {
                    T.showToast(mContext, "请填写正确的手机号码");
                } else sendCode(phone);

                break;


        }
    }

    private void auth_modifyPassword(String phone, String code, String password) {

        // The dialog is shown before the request, and each callback sends CLOSE_DIALOG. The
        // isShowing checks in ac_mHandler make an extra close harmless.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);

                // A success toasts the server message and closes the screen. Any other status
                // keeps the form open and shows the server message.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                    finish();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));

                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });

        // The new password is sent trimmed, together with the phone and the SMS code.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);

        controller.getData("https://www.golfclub.example/mobile/auth/modifyPassword", params);
    }

    private void sendCode(final String tel) {

        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = ((ResponseEntity) status).getContentAsString();
                HashMap<String, Object> data = JsonUtil.parseJsonFinal(jsonStr);

                String s = Tools.formatString(data.get(HttpUtil.STATUS));
                // Only a successful reply starts the countdown. Otherwise the button stays usable
                // for another try.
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

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // This request sends the stored token and type "2", where the bind screen sends an empty
        // token and type "1".
        params.put("authToken", sp.getString("token", ""));
        params.put("phone", tel);
        params.put("type", "2");

        controller.getData("https://www.golfclub.example/mobile/auth/sms", params);
    }


    private void startCount() {
        tm = new Timer();
        // Worked trace: the first run happens immediately and takes count from 60 to 59, shown as
        // 59秒. The sixtieth run takes it to 0, posts message 11 and resets count to 60 for the
        // next request.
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
        // The first tick comes at once, then one tick per second.
        tm.schedule(tk, 0, 1000);
    }


    /**
     * Code 0 disables the code button and shows the seconds left, taken from arg1. Code 11
     * restores the button and cancels the Timer, which ends its thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btn_getCode.setEnabled(false);
                    btn_getCode.setBackgroundResource(R.drawable.getcode_share);
                    btn_getCode.setText(msg.arg1 + "秒");
                    break;
                case 11:
                    btn_getCode.setEnabled(true);
                    btn_getCode.setBackgroundResource(R.drawable.getcode_share_true);
                    btn_getCode.setText("发送验证码");
                    tm.cancel();
                    break;

            }
        }
    };


    /**
     * Both cases check isShowing first, so a duplicate show or close message does nothing.
     */
    public Handler ac_mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    if (!dialog.isShowing())
                        dialog.show();
                    break;
                case CLOSE_DIALOG:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

    };
}
