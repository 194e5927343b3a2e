/*
 * Settings screen with four actions: change the password, clear the external cache, open the about
 * page, and log out. initView shows the current external cache size, and clearing the cache
 * measures the folder again afterwards. Logging out asks for confirmation in a CustomDialog and
 * then calls auth_logout. That sends the stored auth token to the server, and on success and
 * failure alike it clears all preferences, calls MainActivity's finish callback with 0, exits the
 * app's activities through ApplicationManager, and notifies CircleFriendsFragment's login listener
 * if one is set.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomAlertDialog;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.fragment.CircleFriendsFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.DataCleanManager;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;

import java.util.LinkedHashMap;

/**
 * 软件设置
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_software_settings)
public class SoftwareSettingsActivity extends BaseActivity {
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_update;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_clert;
    @InjectView
    TextView tv_clear;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_about;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_logout;
    private SharedPreferences.Editor edit;
    private String cacheSize;

    @Override
    public void initView() {
        ApplicationManager.addLogoutActivity(this);
        setTitle("软件设置");
        // The editor is kept so auth_logout can wipe every stored preference, including the login
        // token.
        edit = sp.edit();
        // getExternalCacheDir returns null when external storage is unavailable; the resulting
        // exception is caught and the label keeps its layout text.
        try {
            if (mContext.getExternalCacheDir().exists()) {
                cacheSize = DataCleanManager.getCacheSize(mContext.getExternalCacheDir());
                tv_clear.setText(cacheSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_update://修改密码
                startAct(UpdatePassWordActivity.class);
                break;

            case R.id.rl_clert://清除缓存

                showClearDialog();
                break;

            case R.id.rl_about://关于
                startAct(AboutActivity.class);
                break;

            case R.id.btn_logout://注销

                logoutDialog();
                break;
            default:
                break;
        }
    }

    private void showClearDialog() {
        new CustomAlertDialog(mContext).builder()
                .setTitle("温馨提示")
                .setMsg("确定要清除缓存吗？")
                .setCancelable(true).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache is deleted first and then measured again, so the label shows
                        // what remains. The toast appears only if the folder still exists.
                        DataCleanManager.cleanExternalCache(mContext);
                        try {
                            if (mContext.getExternalCacheDir().exists()) {
                                cacheSize = DataCleanManager.getCacheSize(mContext.getExternalCacheDir());
                                tv_clear.setText(cacheSize);
                                T.showToast(mContext, "缓存已清除！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    private void logoutDialog() {
        // The dialog is three quarters of the screen wide and a quarter of it high; a 1080×1920
        // screen gives 810×480.
        final CustomDialog dialog = new CustomDialog(mContext,
                MyApplication.screenWidth * 3 / 4, MyApplication.screenHeight / 4,
                R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("确定退出应用吗？");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logout request is asynchronous; the dialog closes at once and the callbacks
                // do the local cleanup later.
                auth_logout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void auth_logout() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String json = responseEntity.getContentAsString();
                // The parsed result is discarded; the local logout below runs whatever status the
                // server returns.
                JsonUtil.parseJsonFinal(json);
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                // commit writes synchronously, so the token is gone before the activities are
                // closed.
                edit.clear();
                edit.commit();
                MainActivity.getFinshBack().onFinsh(0);
                ApplicationManager.AppExit();
                T.showToast(mContext, "注销成功！");
                if (CircleFriendsFragment.getOnLoginListener() != null) {
                    CircleFriendsFragment.getOnLoginListener().loginSuccess();
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                // A network failure logs the user out locally in the same way as a server reply
                // does.
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);

                edit.clear();
                edit.commit();
                MainActivity.getFinshBack().onFinsh(0);
                ApplicationManager.AppExit();
                T.showToast(mContext, "注销成功！");
                if (CircleFriendsFragment.getOnLoginListener() != null) {
                    CircleFriendsFragment.getOnLoginListener().loginSuccess();
                }
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Only the auth token is sent; this request carries no time-based signature.
        params.put("authToken", sp.getString("token", ""));
        String url = "https://www.service.example/mobile/auth/logout";
        getDataController.getData(url, params);
    }

    /**
     * Callback taking an int; auth_logout calls onFinsh with 0 on the object returned by
     * MainActivity.getFinshBack().
     */
    public interface onFinshBack {
        void onFinsh(int type);
    }

/**
 * Callback with a single method; auth_logout calls loginSuccess on the listener that
 * CircleFriendsFragment returns, when it is not null.
 */
public interface OnClickLoginSuccess {
    void loginSuccess();
}
}
