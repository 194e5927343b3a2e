/*
 * Lets a logged-in user change their password. initView adds the screen to ApplicationManager's
 * logout group and opens an editor on the shared preferences. onClick validates the three password
 * fields and calls user_modifyPassword, which posts the old and new passwords together with the
 * stored auth token. After a successful change it starts the login screen, wipes the preferences,
 * tells MainActivity to finish and finishes the logout group, so the user has to sign in again.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.MainActivity;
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
 * description：修改密码
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_update_pass_word)
public class UpdatePassWordActivity extends BaseActivity {
    /**
     * This editor is used only after a successful change, to clear every stored preference,
     * including the token read for the request.
     */
    private SharedPreferences.Editor edit;
    @InjectView EditText et_old_psw, et_new_psw, et_new_psw_again;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})Button btn_update;


    @Override
    public void initView() {
        setTitle("修改密码");
        // Joining the logout group lets the finishLogoutActivity call on the success path close
        // this screen along with the others.
        ApplicationManager.addLogoutActivity(this);
        edit = sp.edit();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // The password fields are not trimmed, so leading or trailing spaces count as
                // characters.
                String new_pwd = et_new_psw.getText().toString();
                String old_pwd = et_old_psw.getText().toString();
                String new_pawd_again = et_new_psw_again.getText().toString();
                if (Tools.isNull(new_pwd) || Tools.isNull(old_pwd) || Tools.isNull(new_pawd_again)) {
                    T.showToast(mContext, "尚有信息为空");
                    break;
                }
                // Only the new password's length is checked: "12345" is rejected and "123456"
                // passes.
                if (new_pwd.length() < 6) {
                    T.showToast(mContext, "密码不得少于6位");
                    break;
                }
                if (!Tools.judgeStringEquals(new_pwd, new_pawd_again)) {
                    T.showToast(mContext, "新密码与确认密码不一致");
                    break;
                }
                // This runs after the confirmation check, so a new password equal to the old one
                // is refused even when both new fields match.
                if (Tools.judgeStringEquals(new_pwd, old_pwd)) {
                    T.showToast(mContext, "新密码与原密码不能相同");
                    break;
                }
                user_modifyPassword(old_pwd, new_pwd, new_pawd_again);
                break;

        }
    }

    /**
     * 修改密码
     */
    private void user_modifyPassword(String old_pwd, String new_pwd, String new_pwd_again) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getData = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "密码重置成功！");
                    // The order here is to start the login screen, clear and commit the
                    // preferences, finish MainActivity through its callback, then close the logout
                    // group.
                    startAct(LoginActivity.class);
                    edit.clear();
                    edit.commit();
                    MainActivity.getFinshBack().onFinsh(0);
                    ApplicationManager.finishLogoutActivity();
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
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        // If no token is stored, an empty string is sent.
        paramMap.put("authToken", sp.getString("token", ""));
        paramMap.put("password", old_pwd);
        // The validation has already made the two new-password values equal, so it makes no
        // difference which one goes under reNewPassword and which under newPassword.
        paramMap.put("reNewPassword", new_pwd);
        paramMap.put("newPassword", new_pwd_again);
        getData.getData("https://www.golfclub.example/mobile/user/modifyPassword", paramMap);

    }
}
