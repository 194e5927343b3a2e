/*
 * Shows a web page in a WebView, choosing the page from the integer "type" extra and building its
 * URL from other intent extras; refresh() builds and loads it the same way. Scripts in the page
 * call native code through the "ttouch" bridge (WebAppInterface) to close the screen, get login
 * state, open native editors, show images, dial a number or prepare a share. Native code answers
 * by running androidCallBack(...) in the page. Link taps are caught: member, sponsor and dynamic
 * links open native or other web screens, the three app hosts stay in this WebView, and anything
 * else goes to an ACTION_VIEW intent. Share text from the bridge is kept in fields that the
 * PopupWindows sheet and wechat()/wechatmoments() read later, and ShareSDK results come back as
 * toasts through handleMessage.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.mob.tools.utils.UIHandler;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * @TODO 自定义WebView
 **/
@InjectLayer(value = R.layout.activity_home_web_view, parent = R.id.rl_body_main)
public class HomeWebViewActivity extends BaseActivity implements PlatformActionListener, Handler.Callback, LoginActivity.onLoginRefresh {
    /**
     * msg.what for every share-result message; handleMessage switches on arg1 only, so this value
     * is never inspected there.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;

    @InjectView
    WebView wb;
    /**
     * Set by initView or refresh; a RESULT_OK for request code 1 reloads exactly this URL.
     */
    private String web_url = "";
    /**
     * The four share fields (imgUrl, title, desc, link) are written by the bridge's showWxShare
     * and wxShare from page JSON and read by wechat() and wechatmoments().
     */
    private String imgUrl = "";
    /**
     * Local variables named title in initView and in shouldOverrideUrlLoading hide this field;
     * they never change it.
     */
    private String title = "";
    private String desc = "";
    private String link = "";
    /**
     * Replaced each time rightClick or showWxShare builds a sheet; wechat() and wechatmoments()
     * dismiss whichever was built last.
     */
    private PopupWindows popupWindows;
    /**
     * The "data_id" extra, used in the URLs for type 7, 8, 10 and the default branch.
     */
    private String data_id = "";
    /**
     * The "type" extra, -1 when absent, which falls to the default invite URL; refresh() and
     * onPageFinished read it again.
     */
    private int type;
    /**
     * 安卓登录接口
     */
    public static LoginActivity.onLoginRefresh onLoginRefresh;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public void initView() {
        // Must run before wechat() or wechatmoments() call ShareSDK.getPlatform.
        ShareSDK.initSDK(mContext);
        data_id = getIntent().getStringExtra("data_id");
        // This local only feeds the title bar; the share title field is filled later from page
        // JSON.
        String title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", -1);
        setTitle(title);
        // The bar starts hidden; types 1, 7, 8 and 11 show it again below.
        setTitleGone();
        // Publishes this instance so callers of getOnLoginRefresh can trigger refresh(); a newer
        // instance overwrites it, and onDestroy clears it only while it still points here.
        onLoginRefresh = this;
        wb.getSettings().setDefaultTextEncodingName("utf-8");
        wb.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach WebAppInterface as the global object ttouch; only its
        // @JavascriptInterface methods are callable from the page.
        wb.addJavascriptInterface(new WebAppInterface(mContext), "ttouch");
        wb.setWebChromeClient(new WebChromeClient());
        wb.getSettings().setDomStorageEnabled(true);
        // No cache, so the reload after an editor returns fetches fresh content.
        wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Keep this mapping identical to the one in refresh(), which rebuilds web_url from the
        // same extras.
        switch (type) {
            case 1://赛事详情
                setTitleVisible();
                // Only type 1 gets the share icon whose tap reaches rightClick.
                setRightButtonResources(R.mipmap.zwxq_share_1x);
                String ev_id = getIntent().getStringExtra("ev_id");
                String ev_me_id = getIntent().getStringExtra("ev_me_id");
                // A missing extra is concatenated as the text "null"; with ev_id "12" and ev_me_id
                // "5" the fragment becomes #/12/5.
                web_url = "http://app.sportsapp.example/match/#/" + ev_id + "/" + ev_me_id;
                break;
            case 2://球队
                String t_id = getIntent().getStringExtra("t_id");
                web_url = "http://app.sportsapp.example/#/team/" + t_id;
                break;
            case 3://约赛
                String invite_id = getIntent().getStringExtra("invite_id");
                web_url = "http://app.sportsapp.example/#/invite/" + invite_id;
                break;
            case 4://活动
                String activity_id = getIntent().getStringExtra("activity_id");
                web_url = "http://app.sportsapp.example/#/activity/" + activity_id;
                break;
            case 5://文章
                String news_id = getIntent().getStringExtra("news_id");
                web_url = "http://app.sportsapp.example/#/article/" + news_id;
                break;
            case 6://投票
                String vote_id = getIntent().getStringExtra("vote_id");
                web_url = "http://app.sportsapp.example/#/vote/" + vote_id;
                break;
            case 7://赛事提醒
                setTitleVisible();
                web_url = "http://app.sportsapp.example/match/#/" + data_id + "/0";
                break;
            case 8://赛事新闻
                setTitleVisible();
                String blid = getIntent().getStringExtra("blid");
                // Reads the "blid" extra plus data_id, so both must be supplied for type 8.
                web_url = "http://app.sportsapp.example/match/#/" + blid + "/0/news/" + data_id;
                break;
            case 9://动态详情
                setTitleGone();
                String log_id = getIntent().getStringExtra("log_id");
                web_url = "http://app.sportsapp.example/#/home/dynamic/" + log_id;
                break;
            case 10://球队相册
                setTitleGone();
                // Type 10 reads the same "blid" extra as type 8, here under the name bid.
                String bid = getIntent().getStringExtra("blid");
                web_url = "http://app.sportsapp.example/#/team/" + bid + "/album/" + data_id + "/球队相册";
                break;
            case 11://系统消息
                setTitleVisible();
                String url = getIntent().getStringExtra("url");
                // Loaded as given, with no host check.
                web_url = url;
                break;
            default:
                // Covers any unlisted type, including the -1 used when "type" is absent.
                web_url = "http://app.sportsapp.example/#/invite/" + data_id;
                break;
        }

        wb.loadUrl(web_url);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method returns true for every URL, so the WebView never navigates by itself;
                // each branch below decides, and empty URLs are dropped.
                if (!Tools.isNull(url)) {
                    // Everything up to and including the last slash; a member link ending in
                    // /member/42 gives the prefix ending in /member/ and the id "42".
                    String title = url.substring(0, url.lastIndexOf("/") + 1);
                    // Member pages on any of the three hosts open the native UserInfoActivity
                    // instead of the web profile.
                    if ((title.equals("http://m.sportsapp.example/#/member/")) || (title.equals("http://app.sportsapp.example/#/member/")) || (title.equals("http://member.sportsapp.example/#/member/"))) {
                        String userId = url.substring(url.lastIndexOf("/") + 1, url.length());
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", userId);
                        startAct(UserInfoActivity.class, bundle);
                    } else if (title.equals("http://www.sponsor.example/")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", "赞助商");
                        // Sponsor links open in WebViewActivity with a fixed title rather than in
                        // this screen.
                        startAct(WebViewActivity.class, bundle);
                    } else if (title.equals("http://app.sportsapp.example/#/home/dynamic/")) {
                        String userId = url.substring(url.lastIndexOf("/") + 1, url.length());
                        Bundle bundle = new Bundle();
                        // The prefix plus the last segment rebuilds the original URL, since both
                        // come from splitting at the same slash.
                        bundle.putString("url", title + userId);
                        bundle.putInt("flag", 1);
                        startAct(WebViewActivity.class, bundle);
                    } else if (isAppHost(url)) {
                        // App-host pages load here, which keeps appEnter's host check matching so
                        // the token is still supplied.
                        view.loadUrl(url);
                    } else {
                        try {
                            // Other schemes and external sites go to the system; if no app handles
                            // them, the exception is printed and the tap is ignored.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog that onPageStarted opened; appEnter also closes it
                // once the page's script starts.
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                if (type == 1) {

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for each navigation, including the loads made in the app-host branch above.
                ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

            }
        });

    }

    @Override
    public void rightClick() {
        super.rightClick();
        // Each tap builds and shows a fresh sheet; the PopupWindows constructor displays it at
        // once.
        popupWindows = new PopupWindows(mContext, tv_right);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 carries the outcome set by the listeners below: 1 success, 2 failure, 3 cancel; any
        // other value shows nothing.
        switch (msg.arg1) {
            case 1:
                T.showToast(mContext, "分享成功");
                break;
            case 2:
                T.showToast(mContext, "分享失败");
                break;
            case 3:
                T.showToast(mContext, "分享取消");
                break;
        }
        // Returning false leaves the message unhandled for any later handler.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 收到分享被取消的通知后，使用Handler分发到主线程，Toast分享被取消的结果
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // 3 selects the cancel toast in handleMessage.
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        // 收到分享完成的通知后，使用Handler分发到主线程，Toast分享完成的结果
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // 1 selects the success toast.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        // 收到分享失败的通知后，使用Handler分发到主线程，Toast分享失败的结果
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // The Throwable goes in obj, but handleMessage reads only arg1.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * WebView runs these methods on its own background thread, not the main thread, so UI work and
     * wb access below are posted with wb.post.
     */
    public class WebAppInterface {
        /**
         * The activity context passed from initView; it shadows the outer mContext inside this
         * class.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * app返回上一个界面
         */
        @JavascriptInterface
        public void appGoHistory(String json) {
            // Closes the activity whatever the page sends.
            finish();
        }

        /**
         * 应用打开的入口方法
         */
        @JavascriptInterface
        public void appEnter(String bjson) {
            ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
            // Read on the bridge thread and captured for the posted runnable.
            final String json = sp.getString("token", "");
            wb.post(new Runnable() {

                @Override
                public void run() {
                    // 在主线程执行的代码
                    String isLogin = "1";
                    // isLogin is "1" when a uid is stored and "2" when it is empty.
                    if (Tools.isNull(sp.getString("uid", ""))) {
                        isLogin = "2";//未登录
                    }
                    // wb.getUrl is called inside the posted runnable because WebView methods
                    // belong to the main thread; pages on other hosts receive an empty token.
                    String token = isAppHost(wb.getUrl()) ? json : "";
                    // With token abc and a stored uid, the page runs androidCallBack('abc','1').
                    wb.loadUrl("javascript:androidCallBack('" + token + "','" + isLogin + "')");
                }
            });


        }

        @JavascriptInterface
        public void appShowLogin(String json) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginOptionsActivity.class);
            // Started without a result code; a reload after login depends on refresh() being
            // called through onLoginRefresh.
            startActivity(intent);
        }

        /**
         * 查看组图
         */
        @JavascriptInterface
        public void showImg(String json) {
            // Expects JSON like {"imgs":[...],"index":2}, where index is the position to open in
            // the image list.
            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
            List<String> images = (List<String>) map.get("imgs");
            int id = Tools.formatNumInt(map.get("index"));
            Bundle b = new Bundle();
            b.putInt("Id", id);
            b.putSerializable("imgs", (Serializable) images);
            startAct(PhotoActivitySelect.class, b);
        }

        /**
         * 编辑球队
         *
         * @param json
         */
        @JavascriptInterface
        public void editTeam(String json) {
            // Request code 1 makes onActivityResult reload web_url when the editor returns
            // RESULT_OK.
            startActivityForResult(intent(UpdateTeamActivity.class, json, "team_id"), 1);
        }

        /**
         * 创建球队活动
         */
        @JavascriptInterface
        public void createTeamActivity(String json) {
            startActivityForResult(intent(CreateMyTeamActivitys.class, json, "team_id"), 1);
        }

        /**
         * 编辑球队活动
         */
        @JavascriptInterface
        public void editActivity(String json) {
            Intent intent = new Intent();
            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
            Bundle bundle = new Bundle();
            // Passes activity_id with flag 1 to CreateActivitysActivity.
            bundle.putString("activity_id", Tools.formatString(map.get("activity_id")));
            bundle.putInt("flag", 1);
            intent.setClass(mContext, CreateActivitysActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }

        /**
         * 编辑约赛
         */
        @JavascriptInterface
        public void editInvite(String json) {
            // putExtra returns the same Intent, so flag 1 is added to the one built by intent().
            startActivityForResult(intent(CreateYueZhanActivity.class, json, "invite_id").putExtra("flag", 1), 1);
        }

        @JavascriptInterface
        public void showWxShare(String json) {
            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
            // Only stores the share text; the sheet is posted to the main thread because a
            // PopupWindow must be built and shown there.
            title = Tools.formatString(map.get("title"));
            link = Tools.formatString(map.get("link"));
            imgUrl = Tools.formatString(map.get("imgUrl"));
            desc = Tools.formatString(map.get("desc"));
            wb.post(new Runnable() {

                @Override
                public void run() {
                    popupWindows = new PopupWindows(mContext, tv_right);
                }
            });
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        public void callTel(String json) {
            // Uses parseJsonFinal rather than parseJsonFinal3 and reads only the "number" key.
            final String phone = Tools.formatString(JsonUtil.parseJsonFinal(json).get("number"));
            wb.post(new Runnable() {

                @Override
                public void run() {
                    // Shows a confirmation dialog instead of dialing straight away.
                    phoneDialog(phone);
                }
            });
        }

        /**
         * 上传球队相册
         */
        @JavascriptInterface
        public void uploadTeamAlbum(String json) {
            // Copies three keys from the JSON into extras of the same names.
            startActivityForResult(intent(UploadImageActivity.class, json, "team_id", "album_id", "album_name"), 1);
        }

        @JavascriptInterface
        public void wxShare(String json) {
            // Stores the same share fields as showWxShare but opens no sheet; it only answers the
            // page.
            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
            title = Tools.formatString(map.get("title"));
            link = Tools.formatString(map.get("link"));
            imgUrl = Tools.formatString(map.get("imgUrl"));
            desc = Tools.formatString(map.get("desc"));
            wb.post(new Runnable() {

                @Override
                public void run() {
                    // 在主线程执行的代码
                    String json = "true";
                    String flag = "1";
                    // Reports back with androidCallBack('true','1').
                    wb.loadUrl("javascript:androidCallBack('" + json + "','" + flag + "')");
                }
            });
        }

        @JavascriptInterface
        public void publishTeamDynamic(String json) {
            startActivityForResult(intent(DynamicActivity.class, json, "team_id"), 1);
        }

        /**
         * 打开界面，json 里的这些键作为同名的 extra
         */
        private Intent intent(Class<?> cls, String json, String... keys) {
            // With json {"team_id":7} and key team_id, the Intent gets extra team_id set to
            // Tools.formatString of 7.
            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
            Intent intent = new Intent(mContext, cls);
            for (String key : keys) {
                intent.putExtra(key, Tools.formatString(map.get(key)));
            }
            return intent;
        }
    }

    /**
     * @TODO 分享框
     */
    public class PopupWindows extends PopupWindow {
        /**
         * Building the sheet also shows it, at the bottom of the parent view, and starts its show
         * animation.
         */
        public PopupWindows(final Context mContext, View parent) {
            super(mContext);

            View view = View.inflate(mContext, R.layout.item_shap_popupwindows, null);

            final RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_popup);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            ImageView iv_wechats = (ImageView) view.findViewById(R.id.iv_wechats);
            ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
            iv_wechats.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    T.showToast(mContext, "正在启动微信朋友圈,请稍候...");
                    wechatmoments();

                }
            });
            iv_wechat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    T.showToast(mContext, "正在启动微信,请稍候...");
                    wechat();
                }
            });


            TextView tv_canel = (TextView) view.findViewById(R.id.tv_canel);

            // Fill-parent size lets rl_popup cover the window, so taps outside ll_popup reach
            // rl_popup's listener.
            this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
            this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
            // The popup is given a background drawable as well as being made focusable and
            // outside-touchable.
            this.setBackgroundDrawable(new BitmapDrawable());

            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // The sheet is shown before the cancel and backdrop listeners are attached; all of
            // this runs in the constructor on one thread before any tap arrives.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            tv_canel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Plays the hide animation on ll_popup and dismisses only in onAnimationEnd,
                    // so the sheet slides out before the window goes.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);

                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            PopupWindows.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });
            // A tap on the backdrop closes the sheet the same way as the cancel button.
            rl_popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);

                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            PopupWindows.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));

        }
    }

    private void phoneDialog(final String phone) {
        // The dialog is three quarters of the screen width by a quarter of its height; a 1080 by
        // 1920 screen gives 810 by 480.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, MyApplication.screenHeight / 4, R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("确定拨打" + phone + "吗？");
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials through Tools.callPhone, then closes the dialog.
                Tools.callPhone(phone, mContext);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may have replaced the static reference; clearing it only when it is
        // still this instance leaves the newer one registered.
        if (onLoginRefresh == this) {
            onLoginRefresh = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void wechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(desc);
        sp.setImageUrl(imgUrl);
        // setShareType is called twice; the second call sets the type that is used.
        sp.setShareType(1);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(link);
        //微信好友
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Results come back to onComplete, onError or onCancel here.
        platform.setPlatformActionListener(HomeWebViewActivity.this); // 设置分享事件回调
        platform.share(sp);
        // Reached only from a sheet's click listener, so popupWindows has already been set.
        popupWindows.dismiss();
    }

    private void wechatmoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(desc);
        sp.setUrl(link);
        sp.setImageUrl(imgUrl);
        sp.setShareType(1);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Same parameters as wechat(), sent to WechatMoments.
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(HomeWebViewActivity.this); // 设置分享事件回调
        // 执行分享
        platform.share(sp);
        popupWindows.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1000 answers the page with androidCallBack('1') instead of reloading.
                case 1000:
                    try {
                        wb.post(new Runnable() {

                            @Override
                            public void run() {
                                // 在主线程执行的代码
                                wb.loadUrl("javascript:androidCallBack('1')");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Every startActivityForResult in the bridge uses code 1, so a successful edit
                // reloads the current web_url.
                case 1:
                    try {
                        wb.post(new Runnable() {

                            @Override
                            public void run() {
                                // 在主线程执行的代码
                                wb.loadUrl(web_url);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * @TODO 返回键
     */
    @Override
    public void backClick() {
        // Walks the WebView history first and leaves the activity only when none is left, like the
        // back key below.
        if (wb.canGoBack()) {
            wb.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed here.
            case KeyEvent.KEYCODE_BACK:
                if (wb.canGoBack()) {
                    wb.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh() {
        // Rebuilds web_url from the same intent extras as initView, then reloads it; it does not
        // hide the title bar again for types that do not set it.
        switch (type) {
            case 1://赛事详情
                setTitleVisible();
                setRightButtonResources(R.mipmap.zwxq_share_1x);
                String ev_id = getIntent().getStringExtra("ev_id");
                String ev_me_id = getIntent().getStringExtra("ev_me_id");
                web_url = "http://app.sportsapp.example/match/#/" + ev_id + "/" + ev_me_id;
                break;
            case 2://球队
                String t_id = getIntent().getStringExtra("t_id");
                web_url = "http://app.sportsapp.example/#/team/" + t_id;
                break;
            case 3://约赛
                String invite_id = getIntent().getStringExtra("invite_id");
                web_url = "http://app.sportsapp.example/#/invite/" + invite_id;
                break;
            case 4://活动
                String activity_id = getIntent().getStringExtra("activity_id");
                web_url = "http://app.sportsapp.example/#/activity/" + activity_id;
                break;
            case 5://文章
                String news_id = getIntent().getStringExtra("news_id");
                web_url = "http://app.sportsapp.example/#/article/" + news_id;
                break;
            case 6://投票
                String vote_id = getIntent().getStringExtra("vote_id");
                web_url = "http://app.sportsapp.example/#/vote/" + vote_id;
                break;
            case 7://赛事提醒
                setTitleVisible();
                web_url = "http://app.sportsapp.example/match/#/" + data_id + "/0";
                break;
            case 8://赛事新闻
                setTitleVisible();
                String blid = getIntent().getStringExtra("blid");
                web_url = "http://app.sportsapp.example/match/#/" + blid + "/0/news/" + data_id;
                break;
            case 9://动态详情
                setTitleGone();
                String log_id = getIntent().getStringExtra("log_id");
                web_url = "http://app.sportsapp.example/#/home/dynamic/" + log_id;
                break;
            case 10://球队相册
                setTitleGone();
                String bid = getIntent().getStringExtra("blid");
                web_url = "http://app.sportsapp.example/#/team/" + bid + "/album/" + data_id + "/球队相册";
                break;
            case 11://系统消息
                setTitleVisible();
                String url = getIntent().getStringExtra("url");
                web_url = url;
                break;
            default:
                web_url = "http://app.sportsapp.example/#/invite/" + data_id;
                break;
        }

        wb.loadUrl(web_url);
    }

    /**
     * Returns null once the registered instance has been destroyed.
     */
    public static LoginActivity.onLoginRefresh getOnLoginRefresh() {
        return onLoginRefresh;
    }

    private static boolean isAppHost(String url) {
        if (url == null) {
            return false;
        }
        // Uri.getHost leaves out port and path; a URL with no host, such as a tel: link, gives
        // null and therefore false.
        String host = Uri.parse(url).getHost();
        return "app.sportsapp.example".equals(host)
                || "m.sportsapp.example".equals(host)
                || "member.sportsapp.example".equals(host);
    }

}
