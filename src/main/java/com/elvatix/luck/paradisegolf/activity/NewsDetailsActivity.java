/*
 * Shows one news item and its comment thread. It fetches the item's details by the id passed in
 * the intent, then fills a header view above a ListView of comments; the header holds the title,
 * the description, an embedded article page, an image carousel and a list of linked goods. The
 * user can post a comment, reply to a comment or a reply, like a comment, and share the item to
 * WeChat friends or Moments. Tapping a comment or reply row sets forum_id, buname, index and
 * isState, and onClick reads them when the send button is pressed. The carousel runnable reposts
 * itself on mHandler until onDestroy removes it. Share callbacks are forwarded as Messages to
 * handleMessage, with arg1 coding 1 for success, 2 for failure and 3 for cancel.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.ImageAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.customview.KeyboardListenRelativeLayout;
import com.elvatix.luck.paradisegolf.customview.MultiListView;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(value = R.layout.activity_news_details, parent = R.id.rl_body_main)
public class NewsDetailsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    /**
     * Outer comment list; headView is added to it as a header, so the item content scrolls
     * together with the comments.
     */
    @InjectView
    ListView multi_comment;
    /**
     * Root layout that reports keyboard show and hide events, which initView uses to switch the
     * send button between comment and reply mode.
     */
    @InjectView
    KeyboardListenRelativeLayout keyboardRelativeLayout;
    private WebView wb;
    private TextView tv_shop_name;
    private TextView tv_shop_desc;
    private ViewPager vp;
    private MultiListView multi_view;
    private LinearLayout ll_dian;
    private ShopNewsAdapter newsAdapter;
    private ReplysAdapter replysAdapter;
    private String buname = "";
    /**
     * Goods rows for the header list; goodsNewsInfo replaces this reference, so the adapter has to
     * be handed the new list through setNews.
     */
    private List<HashMap<String, Object>> news = new ArrayList<HashMap<String, Object>>();
    /**
     * Top-level comments; goodsNewsInfo replaces the list with the server's forums, forum_add
     * inserts new comments at position 0, and forum_reply appends to the replys list of the entry
     * at index.
     */
    private List<HashMap<String, Object>> comment = new ArrayList<HashMap<String, Object>>();
    /**
     * Server-relative image paths for the carousel; replaced by goodsNewsInfo, and the carousel
     * runnable uses its size to decide when to wrap.
     */
    private List<String> images = new ArrayList<>();
    private String new_id = "";
    private View headView;
    private PopupWindowsShare popupWindows;
    //vp的小圆点的数组集合
    private ImageView[] iv_vp = null;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_send;
    /**
     * False means the send button posts a new comment; true means it posts a reply to forum_id. It
     * is set by row taps and recomputed from the button label each time the keyboard appears.
     */
    private boolean isState = false;
    @InjectView
    EditText et_input;
    /**
     * Position in comment of the comment whose replys list receives the new reply after
     * forum_reply succeeds; a reply row sets it to its parent comment's position.
     */
    private int index = 0;
    /**
     * Thread id for forum_reply, taken from a comment's "id" or a reply's "fid", so both paths
     * reply within the same comment thread.
     */
    private String forum_id = "";
    private CommentAdapter commentAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Absolute URL of the first carousel image, used as the share thumbnail; it stays empty when
     * the item has no images.
     */
    private String imgUrl = "";

    private String share_title = "";//分享的标题
    private String desc = "";//描述
    /**
     * Share target page, built in initView from new_id.
     */
    private String link = "";
    /**
     * handleMessage switches only on arg1, so this what value is set on every share message but
     * never checked.
     */
    private final static int MSG_ACTION_CCALLBACK = 0x02;//分享平台回调的消息

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        // goodsNewsInfo's success callback uses newsAdapter, commentAdapter, tv_shop_name,
        // tv_shop_desc and the carousel views, all of which are created further down in this
        // method.
        setTitle("资讯详情");
        // The SDK is initialised here before wechat or wechatmoments call ShareSDK.getPlatform.
        ShareSDK.initSDK(mContext);
        setRightButtonResources(R.mipmap.zwxq_share_1x);
        // The item id arrives as the "new_id" string extra; the detail request, the share link and
        // the article page URL are all built from it.
        new_id = getIntent().getStringExtra("new_id");
        goodsNewsInfo(new_id);
        link = "http://www.shop-host.example/index.php/index/index/shareLeXuan/gid/" + new_id;
        headView = LayoutInflater.from(mContext).inflate(R.layout.news_comment_head, null);
        wb = (WebView) headView.findViewById(R.id.wb);
        tv_shop_name = (TextView) headView.findViewById(R.id.tv_shop_name);
        vp = (ViewPager) headView.findViewById(R.id.vp);
        ll_dian = (LinearLayout) headView.findViewById(R.id.ll_dian);
        tv_shop_desc = (TextView) headView.findViewById(R.id.tv_shop_desc);
        multi_view = (MultiListView) headView.findViewById(R.id.multi_view);
        newsAdapter = new ShopNewsAdapter(news);
        // On older Android releases, ListView header views must be added before setAdapter is
        // called, so this line has to stay above multi_comment.setAdapter.
        multi_comment.addHeaderView(headView);
        multi_view.setAdapter(newsAdapter);
        imageAdapter = new ImageAdapter(mContext, images);
        vp.setAdapter(imageAdapter);
        commentAdapter = new CommentAdapter(comment);
        multi_comment.setAdapter(commentAdapter);
        //为根布局设置监听，监听键盘的出现和关闭的事件
        keyboardRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
                        et_input.setHint("我也说一句");
                        btn_send.setText("发送");
                        break;
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                        if (btn_send.getText().toString().equals("发送")) {
                            isState = false;
                        } else {
                            isState = true;
                        }
                        break;
                }
            }
        });
        // JavaScript is enabled because the article page calls the ttouch bridge to open its
        // images.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.setWebChromeClient(new WebChromeClient());
        //addJavascriptInterface是把JS脚本中的“ttouch”替换成显示的参数
        wb.addJavascriptInterface(new WebAppInterface(mContext), "ttouch");
        wb.loadUrl("http://www.shop-host.example/index.php/index/index/goodsArticle/id/" + new_id);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true tells the WebView the navigation has been handled here. Pages on the
            // app's own host are loaded in this same WebView, so they keep access to the ttouch
            // bridge; any other URL is handed to another app through ACTION_VIEW.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //覆写shouldOverrideUrlLoading方法：本站的网页由WebView自己打开，别的网址交给别的应用程序，不让它们调用ttouch
                Uri uri = Uri.parse(url);
                // Calling equals on the constant handles URIs without a host, such as mailto
                // links: getHost returns null, and the link goes to the external branch.
                if ("www.shop-host.example".equals(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // If no installed app can handle the link, the exception is swallowed and
                        // the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                return true;
            }
        });
    }

    /**
     * Bridge object exposed to the article page. Its mContext field shadows the activity's field
     * of the same name, but it is passed the same context.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * 把对象作为一个参数，添加到JavaScript中去，
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showImg(String str) {
            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(str);
            List<String> image = (List<String>) map.get("imgs");
            int index = Tools.formatNumInt(map.get("index"));
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(mContext, PhotoActivitySelect.class);
            bundle.putInt("Id", index);
            // The Serializable cast requires the list produced by JsonUtil to implement
            // Serializable; otherwise the cast throws.
            bundle.putSerializable("imgs", (Serializable) image);
            intent.putExtras(bundle);
            startActivity(intent);
            // Passing 0 for both animations opens the photo viewer without a transition.
            NewsDetailsActivity.this.overridePendingTransition(0, 0);
        }
    }

    /**
     * 事件
     */
    @Override
    public void rightClick() {
        // A new popup is built and shown on every tap, because the constructor shows itself. The
        // reference is kept so handleMessage can dismiss it after a successful share.
        super.rightClick();
        popupWindows = new PopupWindowsShare(mContext, tv_right);
    }


    /**
     * Full-screen popup with the two WeChat share targets. The constructor builds the view, shows
     * it at the bottom of parent and plays the show animation on the inner panel. Cancel and
     * backdrop taps play the hide animation first and call dismiss only in onAnimationEnd, so the
     * panel animates out before the window closes.
     */
    public class PopupWindowsShare extends PopupWindow {

        public PopupWindowsShare(final Context mContext, View parent) {
            super(mContext);
            @SuppressLint("InflateParams") View view = View
                    .inflate(mContext, R.layout.item_shap_popupwindows, null);
            RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_popup);
            //取到外面的布局
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ImageView iv_wechats = (ImageView) view.findViewById(R.id.iv_wechats);
            ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
            iv_wechats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    T.showToast(mContext, "正在启动微信朋友圈,请稍候...");
                    wechatmoments();
                }
            });
            iv_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    T.showToast(mContext, "正在启动微信,请稍候...");
                    wechat();
                }
            });
            TextView tv_canel = (TextView) view.findViewById(R.id.tv_canel);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background is what lets a PopupWindow close on outside touches and the
            // back key on older Android releases; without it, setOutsideTouchable has no effect
            // there.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown before the tap listeners below are attached; they are set on views inside the
            // window, so the order does not change how they behave.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            // Cancel text: hides the panel with an animation, then dismisses the popup.
            tv_canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation popHiddenAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    popHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    //对view设置动画
                    ll_popup.startAnimation(popHiddenAnimation);
                }
            });

            // rl_popup is the full-screen root of the popup, so tapping the dimmed area around the
            // panel closes it the same way cancel does.
            rl_popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation popHiddenAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    popHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    //对view设置动画
                    ll_popup.startAnimation(popHiddenAnimation);
                }
            });

            //加载弹出动画
            Animation popShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim);
            // 对view设置动画
            ll_popup.startAnimation(popShowAnimation);

        }

    }

    /**
     * Called by the injection binding on btn_send. isState selects the request: false sends a new
     * comment on the news item, true sends a reply to forum_id. The input is trimmed first, so
     * whitespace-only input becomes an empty string before the Tools.isNull check.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (!isState) {//发表评论
                    String input = et_input.getText().toString().trim();
                    if (!Tools.isNull(input)) {
                        forum_add(new_id, input);
                    } else {
                        T.showToast(mContext, "请输入评论内容~");
                    }
                } else {//回复
                    String input = et_input.getText().toString().trim();
                    if (!Tools.isNull(input)) {
                        forum_reply(forum_id, input);
                    } else {
                        T.showToast(mContext, "请输入回复内容~");
                    }
                }
                break;
        }
    }

    //发表评论
    private void forum_add(String id, String reply_content) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        //哪个页面就是哪个类调用json解析的方法 并将json传过去
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        // Success is decided by the response's status field matching
                        // HttpUtil.SUCCEED; any other value shows the server's message.
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
                                HttpUtil.SUCCEED)) {
                            //隐藏键盘
                            InputMethodManager im = (InputMethodManager) et_input.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus supplies the window token needed to hide the
                            // keyboard; et_input normally still has focus at this point.
                            im.hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            et_input.setText("");
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            // Inserting at index 0 keeps the newest comment first. Its map comes
                            // straight from the response, so its fields must use the same keys
                            // CommentAdapter reads (uname, topic, time and so on).
                            comment.add(0, data);
                            commentAdapter.setComment(comment);
                            commentAdapter.notifyDataSetChanged();
                            T.showToast(mContext, msg);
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

        // uid and token come from shared preferences and are sent as empty strings when the user
        // has never logged in.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("id", id);//资讯id
        // Fixed forum board number sent with every comment made on a news item.
        params.put("plate", "9");//对应论坛编号
        params.put("reply_content", reply_content);
        controller.getData("https://www.shop-host.example/mobile/forum/add",
                params);
    }

    //回复评论
    private void forum_reply(String forum_id, String reply_content) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        //哪个页面就是哪个类调用json解析的方法 并将json传过去
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
                                HttpUtil.SUCCEED)) {
                            //隐藏键盘
                            InputMethodManager im = (InputMethodManager) et_input.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            im.hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            et_input.setText("");
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            // index was set by the row tap that put the screen into reply mode; it
                            // points into the current comment list.
                            List<HashMap<String, Object>> replys = (List<HashMap<String, Object>>) comment.get(index).get("replys");
                            if (replys == null) {
                                replys = new ArrayList<>();
                                // The new list is stored back into the comment map, because
                                // CommentAdapter.getView reads "replys" from the map again on
                                // every bind.
                                comment.get(index).put("replys", replys);
                            }
                            // Appending at size keeps replies in arrival order, oldest first.
                            replys.add(replys.size(),data);
                            replysAdapter.setComment(replys);
                            replysAdapter.notifyDataSetChanged();
                            commentAdapter.setComment(comment);
                            // Rebinding the comment rows creates a fresh ReplysAdapter for each
                            // visible row from its map, which shows the appended reply under its
                            // comment.
                            commentAdapter.notifyDataSetChanged();
                            T.showToast(mContext, msg);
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

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("forum_id", forum_id);
        params.put("reply_content", "@" + buname + ":" + reply_content);
        controller.getData("https://www.shop-host.example/mobile/forum/reply",
                params);
    }

    //资讯详情
    private void goodsNewsInfo(String new_id) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        //哪个页面就是哪个类调用json解析的方法 并将json传过去
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {

                            HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            String title = Tools.formatString(data.get("title"));//资讯标题
                            share_title = title;
                            String describe = Tools.formatString(data.get("describe"));//描述
                            // Share text: describe with its HTML stripped, or the title when
                            // describe is empty.
                            if (!Tools.isNull(describe)) {
                                desc = Tools.getTextFromHtml(describe);
                            } else {
                                desc = title;
                            }
                            // One value for the whole item, handed to ShopNewsAdapter, where it
                            // decides which screen the details button opens.
                            int type = Tools.formatNumInt(data.get("type"));//1：商品2：旅游、其它:空
                            // These assignments replace the field references. newsAdapter and
                            // commentAdapter keep pointing at the old lists until setNews and
                            // setComment are called below, and the image adapter receives its list
                            // in initImagePage.
                            news = (List<HashMap<String, Object>>) data.get("goods");//商品信息
                            images = (List<String>) data.get("new_imgs");//上新图
                            newsAdapter.setNews(news);
                            if (images.size() > 0) {
                                // Paths are server-relative, so the host prefix is added to form
                                // the absolute share image URL.
                                imgUrl = "http://www.shop-host.example/" + images.get(0);
                            }
                            newsAdapter.setType(type);
                            newsAdapter.notifyDataSetChanged();
                            HashMap<String, Object> comment_pl = (HashMap<String, Object>) data.get("comment");//评论
                            // Comments are nested under data.comment.forums.
                            comment = (List<HashMap<String, Object>>) comment_pl.get("forums");
                            commentAdapter.setComment(comment);
                            commentAdapter.notifyDataSetChanged();
                            // Builds the dots and starts the auto-scroll. It runs on each
                            // successful load, after the image list has been replaced.
                            initImagePage(images);

                            if (!Tools.isNull(title)) {
                                tv_shop_name.setText(title);
                            } else {
                                tv_shop_name.setText("未知");
                            }
                            if (!Tools.isNull(describe)) {//描述
                                // The header shows describe as received, while desc above holds
                                // the HTML-stripped copy used for sharing.
                                tv_shop_desc.setText(describe);
                            } else {
                                tv_shop_desc.setText("不详");
                            }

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

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("new_id", new_id);
        controller.getData("https://www.shop-host.example/mobile/mall/goodsNewsInfo",
                params);
    }


    /**
     * Adapter for the goods rows in the header's MultiListView. Rows are numbered from 1, and the
     * single type value shared by all rows decides where each row's details button leads.
     */
    private class ShopNewsAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> news;
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public ShopNewsAdapter(List<HashMap<String, Object>> news) {
            this.news = news;
        }

        public void setNews(List<HashMap<String, Object>> news) {
            this.news = news;
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the row map; all data is read directly from news
            // inside getView.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
                holder.btn_details = (Button) view.findViewById(R.id.btn_details);
                holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
                holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                holder.tv_shop_desc = (TextView) view.findViewById(R.id.tv_shop_desc);
                holder.tv_shop_money = (TextView) view.findViewById(R.id.tv_shop_money);
                holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final HashMap<String, Object> map = news.get(i);
            String title = Tools.formatString(map.get("title"));//标题
            String describe = Tools.formatString(map.get("describe"));//描述
            String price = Tools.formatString(map.get("price"));//价格
            List<String> images = (List<String>) map.get("imgs");//图片数组
            // Display number is position plus one, so the first goods row shows "1".
            holder.tv_number.setText("" + (i + 1));
            if (!Tools.isNull(title)) {
                holder.tv_shop_name.setText(title);
            } else {
                holder.tv_shop_name.setText("未知");
            }
            if (!Tools.isNull(describe)) {
                holder.tv_shop_desc.setText(describe);
            } else {
                holder.tv_shop_desc.setText("不详");
            }
            if (!Tools.isNull(price)) {
                // The price is shown as received after a currency sign, with "0" used when it is
                // empty.
                holder.tv_shop_money.setText("￥" + price);
            } else {
                holder.tv_shop_money.setText("￥0");
            }

            // Only the first image of a goods row is shown, loaded from its server-relative path;
            // rows with no image list get the placeholder.
            if (images != null && images.size() > 0) {
                String path = images.get(0);
                if (!Tools.isNull(path)) {
                    ImageLoader.getInstance().displayImage("http://www.shop-host.example/" + path, holder.iv_image, MyApplication.getInstance().getOptions(
                            R.mipmap.back_b1x));
                }
            } else {
                holder.iv_image.setImageResource(R.mipmap.back_b1x);
            }

            // The listener is reattached on every bind, so it captures this row's map even when
            // the view is recycled.
            holder.btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String gid;
                    // Type 1 opens ShopDetailsActivity with gid and norms "1", type 2 opens
                    // SportsTourismActivity with gid, and any other type leaves the button doing
                    // nothing.
                    switch (type) {
                        case 1:
                            gid = Tools.formatString(map.get("gid"));//商品id
                            Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("gid", gid);
                            bundle.putString("norms", "1");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 2:
                            gid = Tools.formatString(map.get("gid"));//商品id
                            intent = new Intent(mContext, SportsTourismActivity.class);
                            bundle = new Bundle();
                            bundle.putString("gid", gid);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                    }
                }
            });
            return view;
        }

        class Holder {
            Button btn_details;//详情
            TextView tv_number;
            ImageView iv_image;//产品信息
            TextView tv_shop_name;//产品名称
            TextView tv_shop_desc;//产品描述
            TextView tv_shop_money;//产品金额
        }
    }

    /**
     * Builds the page dots, lights the first one, hands the paths to the image adapter and
     * registers a listener that moves the dot as pages change. It then jumps to a starting page
     * and schedules the auto-scroll. Because the page index is always taken modulo the dot count,
     * page numbers larger than the list size still map to real images.
     */
    private void initImagePage(List<String> iv) {
        //将点点加入到ll_dian中
        iv_vp = new ImageView[iv.size()];
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels, 8 on each side, not dp.
        mLayoutParams.setMargins(8, 0, 8, 0);

        for (int i = 0; i < iv.size(); i++) {
            ImageView mImageView = new ImageView(mContext);
            mImageView.setImageResource(R.mipmap.banner_off);
            mImageView.setLayoutParams(mLayoutParams);
            iv_vp[i] = mImageView;
            ll_dian.addView(iv_vp[i]);
        }
        // With no images there are no dots, so this guard avoids indexing into an empty array.
        if (iv_vp.length > 0) {
            iv_vp[0].setImageResource(R.mipmap.banner_on);
        }
        imageAdapter.setList(iv);
        imageAdapter.notifyDataSetChanged();
        //加载vp的监听事件
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int item = vp.getCurrentItem();
                int index = item
                        % iv_vp.length;
                setSelectVp(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //初始化显示的条目的集合位置
        vp.setCurrentItem(iv.size() * 10);
        //开启了轮播，没有图片时不轮播
        if (iv_vp.length > 0) {
            // The first tick comes after times milliseconds; each tick then schedules the next.
            mHandler.postDelayed(r, times);
        }
    }

    //适配器显示的数据结构
    private class CommentAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> comment;

        public CommentAdapter(List<HashMap<String, Object>> comment) {
            this.comment = comment;
        }

        public void setComment(List<HashMap<String, Object>> comment) {
            this.comment = comment;
        }

        @Override
        public int getCount() {
            return comment.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.pinlun_comment_item, null);
                holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_left = (ImageView) view.findViewById(R.id.iv_left);
                holder.ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
                holder.tv_tm = (TextView) view.findViewById(R.id.tv_tm);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_zang = (TextView) view.findViewById(R.id.tv_zang);
                holder.tv_hf = (TextView) view.findViewById(R.id.tv_hf);
                holder.lv = (MultiListView) view.findViewById(R.id.lv);
                holder.ll_zang = (LinearLayout) view.findViewById(R.id.ll_zang);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final HashMap<String, Object> map = comment.get(i);
            String uavatar = Tools.formatString(map.get("uavatar"));//头像
            String username = Tools.formatString(map.get("uname"));//姓名
            String content = Tools.formatString(map.get("topic"));//内容
            String create_time = Tools.formatString(map.get("time"));//时间
            String hits = Tools.formatString(map.get("hits"));//点赞数
            String refuse_num = Tools.formatString(map.get("reply_num"));//回复数
            // 0 means not liked and 1 means liked, and hitDynamic writes these same two values
            // back into the map.
            int is_hit = Tools.formatNumInt(map.get("is_hit"));//是否点赞，0：无，1：已点赞
            List<HashMap<String, Object>> replys = (List<HashMap<String, Object>>) map.get("replys");
            // A missing replys entry is replaced only locally, for display; forum_reply is what
            // creates and stores a list in the map.
            if (replys == null) {
                replys = new ArrayList<>();
            }
            switch (is_hit) {
                case 0:
                    holder.iv_left.setImageResource(R.mipmap.zan_1x);
                    break;
                case 1:
                    holder.iv_left.setImageResource(R.mipmap.yizan_1x);
                    break;
            }
            // The replysAdapter field ends up holding the adapter built by the most recent bind;
            // forum_reply calls notifyDataSetChanged on it.
            replysAdapter = new ReplysAdapter(replys, i);
            holder.lv.setAdapter(replysAdapter);
            if (!Tools.isNull(uavatar)) {
                // Avatars are either full URLs starting with "http" or server-relative paths that
                // need the host prefix.
                if (uavatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(uavatar, holder.iv_avatar, MyApplication.getInstance().getOptions(
                            R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://www.shop-host.example/" + uavatar, holder.iv_avatar, MyApplication.getInstance().getOptions(
                            R.mipmap.back_1b1));
                }
            } else {
                holder.iv_avatar.setImageResource(R.mipmap.back_1b1);
            }
            if (!Tools.isNull(username)) {
                holder.tv_name.setText(username);
            } else {
                holder.tv_name.setText("未知");
            }
            if (!Tools.isNull(content)) {
                holder.tv_content.setText(content);
            } else {
                holder.tv_content.setText("");
            }
            if (!Tools.isNull(create_time)) {
                holder.tv_tm.setText(Tools.SubTime3(create_time));
            } else {
                holder.tv_tm.setText("");
            }
            if (!Tools.isNull(hits)) {
                holder.tv_zang.setText("(" + hits + ")");
            } else {
                holder.tv_zang.setText("(0)");
            }
            if (!Tools.isNull(refuse_num)) {
                holder.tv_hf.setText(refuse_num + "回复");
            } else {
                holder.tv_hf.setText("0回复");
            }

            // Tapping a comment while logged out opens the login screen. Tapping someone else's
            // comment enters reply mode: it stores the comment id as forum_id and the row position
            // as index, relabels the button and hint, and opens the keyboard. Tapping your own
            // comment does nothing further. buname and forum_id are overwritten before the login
            // check in every case.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String loginUid = sp.getString("uid", "");
                    String uid = Tools.formatString(map.get("uid"));//评论人id
                    buname = Tools.formatString(map.get("uname"));
                    forum_id = Tools.formatString(map.get("id"));
                    if (!Tools.isNull(loginUid)) {
                        if (!loginUid.equals(uid)) {
                            isState = true;
                            index=i;
                            et_input.requestFocus();
                            btn_send.setText("回复");
                            et_input.setHint("回复" + buname + ":");
                            //显示键盘
                            InputMethodManager im = (InputMethodManager) et_input.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput opens the keyboard when it is hidden. The keyboard
                            // listener then sees the reply label and confirms isState as true.
                            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } else {
                        startAct(LoginOptionsActivity.class);
                    }
                }
            });
            // The holder is copied to a final local because the anonymous like listener below has
            // to capture it.
            final Holder finalHolder = holder;
            holder.ll_zang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the like toggle for this comment; the row is redrawn from the updated
                    // map once the server answers.
                    hitDynamic(map, finalHolder.tv_zang, finalHolder.iv_left);//对评论点赞
                }
            });

            // Opens the commenter's profile, passing their uid as "userId".
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", Tools.formatString(map.get("uid")));
                    startAct(com.elvatix.luck.paradisegolf.activity.UserInfoActivity.class, bundle);
                }
            });
            return view;
        }

        class Holder {
            ImageView iv_avatar;
            TextView tv_name;
            ImageView iv_left;
            LinearLayout ll_right;
            TextView tv_tm;
            TextView tv_content;
            TextView tv_zang;
            TextView tv_hf;
            MultiListView lv;
            LinearLayout ll_zang;
        }
    }


    /**
     * Adapter for the replies nested under one comment. position is the parent comment's index in
     * comment, and a tapped reply copies it into index.
     */
    private class ReplysAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> replys;
        private int position;

        public ReplysAdapter(List<HashMap<String, Object>> replys, int position) {
            this.replys = replys;
            this.position = position;
        }

        public void setComment(List<HashMap<String, Object>> replys) {
            this.replys = replys;
        }

        @Override
        public int getCount() {
            return replys.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.replys_comment_item, null);
                holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_tm = (TextView) view.findViewById(R.id.tv_tm);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final HashMap<String, Object> map = replys.get(i);
            String uavatar = Tools.formatString(map.get("uavatar"));//头像
            String username = Tools.formatString(map.get("uname"));//姓名
            String content = Tools.formatString(map.get("content"));//内容
            String create_time = Tools.formatString(map.get("time"));//时间
            if (!Tools.isNull(uavatar)) {
                if (uavatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(uavatar, holder.iv_avatar, MyApplication.getInstance().getOptions(
                            R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://www.shop-host.example/" + uavatar, holder.iv_avatar, MyApplication.getInstance().getOptions(
                            R.mipmap.back_1b1));
                }
            } else {
                holder.iv_avatar.setImageResource(R.mipmap.back_1b1);
            }
            if (!Tools.isNull(username)) {
                holder.tv_name.setText(username);
            } else {
                holder.tv_name.setText("未知");
            }
            if (!Tools.isNull(content)) {
                holder.tv_content.setText(content);
            } else {
                holder.tv_content.setText("");
            }
            if (!Tools.isNull(create_time)) {
                holder.tv_tm.setText(Tools.SubTime3(create_time));
            } else {
                holder.tv_tm.setText("");
            }
            // Tapping a reply targets the replier by name. forum_id comes from the reply's "fid",
            // which is the parent thread, so the new reply stays in the same thread. The login and
            // own-post checks work as they do for comment rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String loginUid = sp.getString("uid", "");
                    String uid = Tools.formatString(map.get("uid"));//评论人id
                    buname = Tools.formatString(map.get("uname"));
                    forum_id = Tools.formatString(map.get("fid"));
                    if (!Tools.isNull(loginUid)) {
                        if (!loginUid.equals(uid)) {
                            // The parent comment's position is used, so after success the new
                            // reply is appended under the same comment.
                            index=position;
                            isState = true;
                            et_input.requestFocus();
                            btn_send.setText("回复");
                            et_input.setHint("回复" + buname + ":");
                            //显示键盘
                            InputMethodManager im = (InputMethodManager) et_input.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } else {
                        startAct(LoginOptionsActivity.class);
                    }
                }
            });
            return view;
        }

        class Holder {
            ImageView iv_avatar;
            TextView tv_name;
            TextView tv_tm;
            TextView tv_content;
        }

    }


    //vp实现轮播实现
    private Handler mHandler = new Handler();
    //延长三秒
    private int times = 3000;
    //循环执行的内容
    private Runnable r = new Runnable() {

        @Override
        public void run() {
            // The position wraps back before it runs away. With 5 images, the limit is 500 - 50 =
            // 450; reaching it resets the position to 49, and the increment makes it 50. Both 450
            // and 50 are multiples of 5, so the jump lands on the same image and the dot does not
            // change.
            int mPosition = vp.getCurrentItem();
            if (mPosition >= images.size() * 100 - images.size()
                    * 10) {
                mPosition = images.size() * 10 - 1;
            }
            mPosition++;
            // iv_vp was built from the same image list, so its length matches the image count that
            // the wrap logic uses.
            int index = mPosition % iv_vp.length;
            setSelectVp(index);
            vp.setCurrentItem(mPosition);
            // The tick reposts itself indefinitely; only removeCallbacks in onDestroy stops it.
            mHandler.postDelayed(r, times);
        }
    };

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the runnable no longer fires against the views of a
        // destroyed activity.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }


    /**
     * 设置选中的tip的背景
     *
     * @param position 选中的位置
     */
    public void setSelectVp(int position) {
        for (int i = 0; i < iv_vp.length; i++) {
            if (i == position) {
                iv_vp[i].setImageResource(R.mipmap.banner_on);
            } else {
                iv_vp[i].setImageResource(R.mipmap.banner_off);
            }
        }
    }

    /**
     * Toggles a like on one comment. The server's message text decides the direction: the like
     * message raises hits by one and sets is_hit to 1, and the unlike message lowers hits, never
     * below 0, and sets is_hit to 0. For example, hits 5 becomes 6 and the row shows "(6)". The
     * row is then redrawn from the updated map.
     */
    private void hitDynamic(final HashMap<String, Object> data, final TextView tv_zang, final ImageView iv_left) {
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {
                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        String jsonStr = status.getContentAsString();
                        //哪个页面就是哪个类调用json解析的方法 并将json传过去
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            if (!Tools.isNull(msg)) {
                                // The branch depends on the exact message strings the server
                                // returns for like and unlike; any other message is shown as a
                                // toast.
                                if (msg.equals("点赞成功")) {
                                    int hits = Tools.formatNumInt(data.get("hits"));
                                    hits++;
                                    data.put("hits", hits);
                                    data.put("is_hit", 1);
                                    T.showToast(mContext, "点赞成功！");
                                } else if ("取消点赞".equals(msg)) {
                                    int hits = Tools.formatNumInt(data.get("hits"));
                                    // The count is floored at zero: a comment showing 0 stays at 0
                                    // after an unlike.
                                    if (hits == 0) {
                                        tv_zang.setText(("(0)"));
                                    } else {
                                        hits--;
                                    }
                                    data.put("hits", hits);
                                    data.put("is_hit", 0);
                                    T.showToast(mContext, "取消点赞！");
                                } else {
                                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                                }
                                // Rebinding reads the updated hits and is_hit values back out of
                                // the map, which refreshes both the count and the icon.
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                            }
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        T.showToast(mContext, "网络错误~");

                    }
                });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // The server identifies the comment by the "id" field of its map.
        params.put("commentId", Tools.formatString(data.get("id")));//id
        controller.getData(
                "https://www.shop-host.example/mobile/forum/forumHit", params);
    }

    //微信分享
    private void wechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        sp.setImageUrl(imgUrl);
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(link);
        Platform qq = ShareSDK.getPlatform(Wechat.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    //微信朋友圈
    private void wechatmoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        sp.setUrl(link);
        sp.setImageUrl(imgUrl);
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.arg1) {
            case 1: {//成功
                if (popupWindows != null && popupWindows.isShowing()) {
                    popupWindows.dismiss();
                }
                T.showToast(mContext, "分享成功");

            }
            break;
            case 2: {//失败
                T.showToast(mContext, "分享失败");
            }
            break;
            case 3: {

                T.showToast(mContext, "分享取消");
            }
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {

        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);


    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {


        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }
}
