/*
 * Shows one product's details. initView sizes the banner and calls goodsInfo, which loads the
 * product from the server and then fills the price and name fields, the comment list and an
 * auto-cycling image carousel with dot indicators. A slide-in picker sets a quantity and builds a
 * dash-joined spec string from one choice per spec group. The buy button sends the user to login,
 * to phone binding, to a confirm dialog that creates a zero-price order, or to ApplyActivity with
 * the chosen spec and quantity. Sharing to WeChat friends or moments runs through ShareSDK, whose
 * callbacks come back through handleMessage.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.elvatix.luck.paradisegolf.customview.MultiListView;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

@InjectLayer(value = R.layout.activity_shop_details, parent = R.id.rl_body_main)
public class ShopDetailsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    /**
     * Set as the what of every share callback message, but handleMessage switches only on arg1 (1
     * success, 2 failure, 3 cancel).
     */
    private static final int MSG_ACTION_CCALLBACK = 2;

    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    LinearLayout ll_dian;//点
    @InjectView
    FrameLayout fr_top;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    Button btn_select_pj, btn_shop_gm, btn_add_shop;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    LinearLayout ll_select_gg, ll_pinglun, ll_details, ll_is_price, ll_price;
    @InjectView
    TextView tv_shop_desc, tv_shop_unit, tv_shop_guige, tv_shop_address, tv_shop_name, tv_shop_money, tv_money;
    @InjectView
    TextView tv_comment_num, old_money;
    @InjectView
    ListView lv;
    @InjectView
    ViewPager vp;

    private String gid = "";
    private List<String> paths = new ArrayList<>();
    /**
     * One dot per product image, built in initImagePage; it stays null until images load, so
     * setSelectVp and the runnable r must only run after that.
     */
    private ImageView[] iv_vp = null;
    private String price = "";
    /**
     * Overwritten by goodsInfo and initShopInfo with the server value; the buy button tests it for
     * "0.00" to choose the zero-price order path.
     */
    private String sale_price = "";
    private List<HashMap<String, Object>> comment = new ArrayList<>(); //评论
    private int comment_num = 0;
    private List<HashMap<String, Object>> norms = new ArrayList<>(); //商品规格
    private String path = "";
    private String type = "";
    private String imgUrl = "";
    private String share_title = "";
    private String desc = "";
    /**
     * Share target page for this product, completed with gid in initView.
     */
    private String link = ""; //链接

    private ColorAdapter adapter;
    private ShopAdapter shopAdapter;

    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between automatic carousel advances.
     */
    private int times = 3 * 1000;
    private String title;
    private HashMap<String, Object> item;
    private String shopName;
    private commentAdapter commentAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Purchase quantity shared by the spec popup, the zero-price order and the ApplyActivity
     * bundle; it never drops below 1 and keeps its value between popup openings.
     */
    private int number = 1;

    /**
     * Advances the carousel one page, moves the dot to match and reposts itself every `times` ms
     * until onDestroy removes it. Once the index reaches size*90 it jumps back to size*10-1 before
     * the increment, which keeps the index in a band. With 3 images, 270 becomes 29 and then 30,
     * and 30 % 3 = 0 lights the first dot.
     */
    private Runnable r = new Runnable() {

        @Override
        public void run() {
            int current = vp.getCurrentItem();
            if (current >= paths.size() * 100 - paths.size() * 10) {
                current = paths.size() * 10 - 1;
            }
            current++;
            int targetIndex = current % iv_vp.length;
            setSelectVp(targetIndex);
            vp.setCurrentItem(current);
            mHandler.postDelayed(r, times);
        }
    };
    private PopupWindowsShare popupWindows;

    @Override
    public void initView() {
        // Calls ShareSDK.initSDK here so the SDK is set up before any share can run.
        setTitle("商品详情");
        ShareSDK.initSDK(mContext);
        setRightButtonResources(R.mipmap.zwxq_share_1x);
        gid = getIntent().getStringExtra("gid");
        type = getIntent().getStringExtra("type");
        // Reads the price passed in the intent, not the server's. "0.00" hides both price rows and
        // relabels the buy button as a request submission.
        if ("0.00".equals(getIntent().getStringExtra("sale_price"))) {
            ll_is_price.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);
            btn_shop_gm.setText("立即提交需求");
        } else {
            ll_is_price.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.VISIBLE);
        }

        link = "http://www.shopapp.example/index.php/index/index/shareGoods/gid/" + gid;

        // Gives the banner a 16:9 box at full screen width. A 1080 px screen gives 1080*9/16 = 607
        // px in integer math.
        int width = MyApplication.screenWidth;
        int height = width * 9 / 16;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        fr_top.setLayoutParams(lp);

        //商品图片适配器
        imageAdapter = new ImageAdapter(mContext, paths);
        vp.setAdapter(imageAdapter);
        //评论适配器
        commentAdapter = new commentAdapter(comment);
        lv.setAdapter(commentAdapter);

        // The only call that loads data; everything else on the screen fills in from its success
        // callback.
        goodsInfo(gid);
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting carousel runnable so it does not keep running on a destroyed
        // screen.
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

    //分享三方平台
    @Override
    public void rightClick() {
        super.rightClick();
        // The PopupWindowsShare constructor shows itself, so each click opens a new share sheet.
        // The field keeps the latest one so handleMessage can dismiss it after a successful share.
        popupWindows = new PopupWindowsShare(mContext, tv_right);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_gg: //弹框规格
                // The PopupWindows constructor shows the spec picker anchored to the tapped row.
                new PopupWindows(mContext, v);
                break;
            case R.id.btn_select_pj: //评价列表
                Bundle b = new Bundle();
                b.putString("gid", gid);
                // Passes the server's comment count so the evaluation screen knows the total.
                b.putInt("size", comment_num);
                startAct(EvaluateActivity.class, b);
                break;
            case R.id.ll_details: //商品介绍
                Bundle bd = new Bundle();
                bd.putString("gid", gid);
                startAct(ShopDescActivity.class, bd);
                break;
            case R.id.btn_shop_gm://商品购买
                // Reads the stored uid. When it is empty the user goes to login, and nothing else
                // in this branch runs.
                String token = sp.getString("uid", "");
                if (Tools.isNull(token)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginOptionsActivity.class);
                    startActivity(intent);
                } else {
                    // Only users with a stored openid need a bound phone number. Without one they
                    // go to BindActivity, and the break skips the purchase.
                    String openid = sp.getString("openid", "");
                    if (!Tools.isNull(openid)) {
                        String iphone = sp.getString("iphone", "");
                        if (Tools.isNull(iphone)) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, BindActivity.class);
                            startActivity(intent);
                            break;
                        }
                    }
                    // The server's sale price "0.00" marks a request rather than a sale: it opens
                    // the confirm dialog instead of ApplyActivity.
                    if (!Tools.isNull(sale_price)) {
                        if (sale_price.equals("0.00")) {//0元是需求
                            submitOrder();
                            break;
                        }
                    }
                    Bundle bb = new Bundle();
                    // Passes the text of tv_shop_guige, which holds whatever the spec popup last
                    // wrote there, such as "Red-L 2件", or the layout's own text if no spec was
                    // picked.
                    bb.putString("nn", tv_shop_guige.getText().toString().trim());
                    bb.putInt("number", number);
                    bb.putString("shopName", shopName);
                    bb.putString("price", sale_price);
                    bb.putString("path", path);
                    bb.putString("type", type);
                    bb.putString("gid", gid);
                    startAct(ApplyActivity.class, bb);
                }
                break;
        }
    }

    //询价
    private void submitOrder() {
        // Sizes the dialog to three quarters of the screen width and a quarter of its height.
        int swidth = MyApplication.screenWidth * 3 / 4;
        int sheight = MyApplication.screenHeight / 4;
        final CustomDialog dialog = new CustomDialog(mContext, swidth, sheight,
                R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("提交订单？");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the committed spec string and quantity with an empty address_id;
                // selectedNorms is empty if the spec popup was never confirmed.
                createOrder(selectedNorms, number + "", "");
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //订单创建
    private void createOrder(String norms, String num, String address_id) {
        // Shows the base activity's loading dialog; every callback path below closes it.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController mController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> item = JsonUtil.parseJsonFinal3(jsonStr);
                // Status and payload keys come from HttpUtil. On success DATA is read as the new
                // order id; otherwise the server's MSG is shown as a toast.
                String error = Tools.formatString(item.get(HttpUtil.STATUS));
                if (error.equals(HttpUtil.SUCCEED)) {
                    final String order_id = Tools.formatString(item.get(HttpUtil.DATA));
                    successOrderToast(order_id);
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(item.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> bizParams = new LinkedHashMap<String, String>();
        bizParams.put("uid", sp.getString("uid", ""));
        bizParams.put("authToken", sp.getString("token", ""));
        // The total sent is the unit sale price, not multiplied by num; the server receives num
        // separately.
        bizParams.put("total_price", sale_price);
        bizParams.put("norms", norms);
        bizParams.put("num", num);
        bizParams.put("gid", gid);
        bizParams.put("type", type);
        bizParams.put("address_id", address_id);
        mController.getData("https://www.shopapp.example/mobile/mall/createOrder", bizParams);
    }

    /**
     * Confirms a submitted request in a dialog that cannot be cancelled, so the only way out is
     * the button, which opens the order's details and closes this screen.
     */
    private void successOrderToast(final String order_id) {
        int swidth = MyApplication.screenWidth * 3 / 4;
        int sheight = MyApplication.screenHeight / 4;
        final CustomDialog dialog = new CustomDialog(mContext, swidth, sheight,
                R.layout.wind_toast_dialog_xml, R.style.Theme_dialog);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("你的需求已提交，\n示例商城工作人员会尽快与您联系!");
        dialog.setCancelable(false);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("order_id", order_id);
                startAct(OrderDetailsActivity.class, b);
                // finish() runs right after startAct, so going back from the order screen skips
                // this product page.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取商品信息
     */
    private void goodsInfo(String gid) {
        // Loads the product for gid and, on success, fills all the fields that the popups,
        // purchase and share code later read.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController mController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> item = JsonUtil.parseJsonFinal3(jsonStr);
                String error = Tools.formatString(item.get(HttpUtil.STATUS));
                if (error.equals(HttpUtil.SUCCEED)) {
                    // Keeps the DATA map in the activity's item field. The local item shadows it,
                    // hence the qualified ShopDetailsActivity.this references.
                    ShopDetailsActivity.this.item = (HashMap<String, Object>) item.get(HttpUtil.DATA);
                    // Replaces the paths field with the server list; initImagePage later hands
                    // this.paths to the image adapter, so the field and the adapter share one
                    // list.
                    paths = (List<String>) ShopDetailsActivity.this.item.get("imgs");
                    if (paths != null && paths.size() > 0) {
                        // The first image doubles as the picker thumbnail and, through imgUrl, the
                        // share image.
                        path = paths.get(0);
                    }
                    comment = (List<HashMap<String, Object>>) ShopDetailsActivity.this.item.get("comment");
                    // Hides the comment section when the server sends no comments.
                    if (comment.size() == 0) {
                        ll_pinglun.setVisibility(View.GONE);
                    } else {
                        ll_pinglun.setVisibility(View.VISIBLE);
                    }
                    comment_num = Tools.formatNumInt(ShopDetailsActivity.this.item.get("comment_num"));

                    title = Tools.formatString(ShopDetailsActivity.this.item.get("title"));
                    share_title = title;
                    desc = Tools.formatString(ShopDetailsActivity.this.item.get("describe"));
                    imgUrl = path;
                    sale_price = Tools.formatString(ShopDetailsActivity.this.item.get("sale_price"));
                    price = Tools.formatString(ShopDetailsActivity.this.item.get("price"));
                    norms = (List<HashMap<String, Object>>) ShopDetailsActivity.this.item.get("norms");
                    if (!Tools.isNull(comment_num)) {
                        tv_comment_num.setText("(" + comment_num + "条)");
                    } else {
                        tv_comment_num.setText("(0条)");
                    }
                    // The comment adapter was built on the empty initial list, so it must be
                    // pointed at the new list before notifying.
                    ShopDetailsActivity.this.commentAdapter.setList(comment);
                    ShopDetailsActivity.this.commentAdapter.notifyDataSetChanged();
                    // initShopInfo runs before initImagePage, so the text fields fill in even when
                    // the product has no images and the carousel setup returns early.
                    initShopInfo(ShopDetailsActivity.this.item);
                    initImagePage(paths);
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(item.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> bizParams = new LinkedHashMap<String, String>();
        bizParams.put("uid", sp.getString("uid", ""));
        bizParams.put("authToken", sp.getString("token", ""));
        bizParams.put("gid", gid);
        mController.getData("https://www.shopapp.example/mobile/mall/goodsInfo", bizParams);
    }

    /**
     * 填充基本信息布局
     */
    private void initShopInfo(HashMap<String, Object> item) {
        // Reads title, describe and sale_price again from the map. Each text view falls back to a
        // placeholder ("未知" or "￥0") when its value is empty.
        shopName = Tools.formatString(item.get("title"));
        String describe = Tools.formatString(item.get("describe"));
        sale_price = Tools.formatString(item.get("sale_price"));
        // The original price is struck through to set it against the sale price; when it is empty,
        // "￥0" is shown with no strike flag.
        if (!Tools.isNull(price)) {
            old_money.setText("￥" + price);
            old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            old_money.setText("￥0");
        }
        if (!Tools.isNull(describe)) {
            tv_shop_address.setText(describe);
        } else {
            tv_shop_address.setText("未知");
        }
        if (!Tools.isNull(shopName)) {
            this.tv_shop_name.setText(shopName);
        } else {
            tv_shop_name.setText("未知");
        }
        if (!Tools.isNull(sale_price)) {
            tv_shop_money.setText("￥" + sale_price);
            tv_money.setText(sale_price);
        } else {
            tv_shop_money.setText("￥0");
            tv_money.setText("0");
        }

    }

    /**
     * 图片滑动布局
     */
    private void initImagePage(List<String> paths) {
        // With no images there are no dots and no carousel timer, so iv_vp stays null and r is
        // never posted.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        iv_vp = new ImageView[paths.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewPager.LayoutParams.WRAP_CONTENT,
                ViewPager.LayoutParams.WRAP_CONTENT);
        // Margins of 5 px on the left and right space the dots apart.
        lp.setMargins(5, 0, 5, 0);
        for (int i = 0; i < paths.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(R.mipmap.banner_off);
            iv.setLayoutParams(lp);
            iv_vp[i] = iv;
            // Dots are appended, not replaced, so running this method a second time would add a
            // second set.
            ll_dian.addView(iv_vp[i]);
        }
        // The first dot starts lit, matching the page chosen by setCurrentItem below (size*10 %
        // size = 0).
        iv_vp[0].setImageResource(R.mipmap.banner_on);
        imageAdapter.setList(this.paths);
        imageAdapter.notifyDataSetChanged();
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {//更新指示点
                int current = vp.getCurrentItem();
                int targetIndex = current % iv_vp.length;
                setSelectVp(targetIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Starts at size*10 rather than 0, which leaves pages on both sides for swiping. With 3
        // images it starts at page 30.
        vp.setCurrentItem(paths.size() * 10);
        mHandler.postDelayed(r, times);
    }

    /**
     * Lights the dot at posn and dims the rest; a posn outside 0..length-1 leaves every dot dim.
     */
    public void setSelectVp(int posn) {
        for (int i = 0; i < iv_vp.length; i++) {
            if (i == posn) {
                iv_vp[i].setImageResource(R.mipmap.banner_on);
            } else {
                iv_vp[i].setImageResource(R.mipmap.banner_off);
            }
        }
    }

    //微信好友
    private void wechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        // imgUrl is the first image's relative path and gets the site host as a prefix; it is
        // empty when the product has no images.
        sp.setImageUrl("http://www.shopapp.example/" + imgUrl);
        // setShareType is called twice; the second call sets SHARE_WEBPAGE, so the share is a web
        // page card pointing at link.
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(link);
        Platform qq = ShareSDK.getPlatform(Wechat.NAME);
        // Results come back through onComplete, onError or onCancel on this activity.
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        qq.share(sp);
    }

    //朋友圈
    private void wechatmoments() {
        // Builds the same web page share as wechat(), sent to the moments platform instead of a
        // single friend.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        sp.setUrl(link);
        sp.setImageUrl("http://www.shopapp.example/" + imgUrl);
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        qq.share(sp);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The switch uses arg1, set by the three share callbacks; msg.what is not checked. Only
        // success closes the share sheet.
        switch (msg.arg1) {
            case 1: { // 成功
                if (popupWindows != null && popupWindows.isShowing()) {
                    popupWindows.dismiss();
                }
                T.showToast(mContext, "分享成功");
            }
            break;
            case 2: { // 失败
                T.showToast(mContext, "分享失败");
            }
            break;
            case 3: { // 取消
                T.showToast(mContext, "分享取消");
            }
            break;
        }
        // Returns false, which reports the message as not consumed.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Wraps the share SDK callback in a Message and hands it to this activity's handleMessage
        // through UIHandler; the other two callbacks do the same with a different arg1.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        // Unlike the other two callbacks, obj here carries the throwable rather than the platform;
        // handleMessage reads neither.
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    //点击选中规格弹框
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, View parent) {

            super(mContext);

            View view = View
                    .inflate(mContext, R.layout.popupwindows_shop, null);
            final LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            MultiListView multi_view = (MultiListView) view.findViewById(R.id.multi_view);
            final ImageView iv_sub = (ImageView) view.findViewById(R.id.iv_sub);//减少数量
            final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);//增加数量
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon); //商品图片
            TextView tv_shop_name = (TextView) view.findViewById(R.id.shop_name);
            TextView tv_shop_money = (TextView) view.findViewById(R.id.shop_money);
            final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);

            //商品类型适配器
            adapter = new ColorAdapter(norms);
            multi_view.setAdapter(adapter);

            // Shows the quantity left from the last opening, not a fresh 1.
            tv_number.setText(number + "");//初始化数量
            if (paths != null && paths.size() > 0) {
                path = paths.get(0);
                ImageLoader.getInstance().displayImage("http://www.shopapp.example/" + path, iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                iv_icon.setImageResource(R.mipmap.back_b1x);  //初始化图片
            }
            if (!Tools.isNull(title)) {
                tv_shop_name.setText(title); //初始化名称
            } else {
                tv_shop_name.setText("暂无");
            }
            if (!Tools.isNull(sale_price)) {
                tv_shop_money.setText("￥" + sale_price);//初始化金额
            } else {
                tv_shop_money.setText("￥0");
            }

            iv_sub.setOnClickListener(new View.OnClickListener() {  //减少
                @Override
                public void onClick(View v) {
                    // The quantity floor is 1. There is no upper limit on increments.
                    if (number != 1) {
                        number--;
                        tv_number.setText(number + "");
                    }
                }
            });
            iv_add.setOnClickListener(new View.OnClickListener() { //增加
                @Override
                public void onClick(View v) {
                    number++;
                    tv_number.setText(number + "");
                }
            });
            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            // Tapping the left area slides the panel out and dismisses only when the animation
            // ends, so the exit animation is seen.
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation am = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    ll_bg.startAnimation(am);
                    am.setAnimationListener(new Animation.AnimationListener() {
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
                }
            });
            Animation am = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_left_in);
            ll_bg.startAnimation(am);
            btn_ok.setOnClickListener(new View.OnClickListener() { //确定按钮

                @Override
                public void onClick(View v) {
                    Animation am = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    am.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Commits the choice after the exit animation: it trims the trailing
                            // dash that ShopAdapter adds, so "Red-L-" becomes "Red-L". It then
                            // stores that in selectedNorms, shows it with the quantity (e.g.
                            // "Red-L 2件") and clears the working picks for the next opening.
                            if (!Tools.isNull(pickedNorms)) {
                                if (pickedNorms.endsWith("-")) {
                                    pickedNorms = pickedNorms.substring(0, pickedNorms.length() - 1);
                                }
                            }
                            // selectedNorms is only set here, so closing the popup by the left
                            // area leaves the last committed spec unchanged.
                            selectedNorms = pickedNorms;
                            tv_shop_guige.setText(pickedNorms + " " + number + "件");
                            pickedNorms = "";
                            picks.clear();
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_bg.startAnimation(am);
                }
            });
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set alongside outside-touchable here, which lets the popup
            // react to touches outside it.
            this.setBackgroundDrawable(new BitmapDrawable());//控件处理
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // Shows at the right edge at full size; the slide_left_in animation started above
            // plays on the panel.
            this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            this.update();
        }
    }


    //类型适配器
    private class ColorAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> norms;

        public ColorAdapter(List<HashMap<String, Object>> norms) {
            this.norms = norms;
        }

        @Override
        public int getCount() {
            return norms.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position instead of the data map; nothing here reads items through
            // getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.color_item, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.mGridView = (GridView) convertView.findViewById(R.id.mGridView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = norms.get(position);
            String name = Tools.formatString(map.get("name"));

            // Builds fresh option maps with isChecked false each time the row is bound, so a
            // highlight is lost when the row is rebound. The chosen value survives only in picks.
            // A missing items list gives an empty grid.
            items = (List<String>) map.get("items");
            maps = new ArrayList<>();
            if (items == null) {
                items = new ArrayList<>();
            }
            for (int i = 0; i < items.size(); i++) {
                HashMap<String, Object> m = new HashMap<>();
                m.put("name", items.get(i));
                m.put("isChecked", false);
                maps.add(m);
            }
            shopAdapter = new ShopAdapter(maps);
            // The group index is the key under which this grid's choice is stored in picks.
            shopAdapter.group = position;
            holder.mGridView.setAdapter(shopAdapter);

            holder.tv_type_name.setText(name);
            return convertView;
        }

        class Holder {
            TextView tv_type_name;
            GridView mGridView;
        }

    }

    /**
     * Working fields filled by ColorAdapter.getView for the row being bound; each ShopAdapter
     * keeps its own maps reference.
     */
    private List<String> items = new ArrayList<>();
    private List<HashMap<String, Object>> maps = new ArrayList<>();


    //详情适配器
    private class ShopAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> maps;
        private int group;

        public ShopAdapter(List<HashMap<String, Object>> maps) {
            this.maps = maps;
        }

        public void setMaps(List<HashMap<String, Object>> maps) {
            this.maps = maps;
        }

        @Override
        public int getCount() {
            return maps.size();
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
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.son_item, null);
                holder.color_name = (TextView) view.findViewById(R.id.color_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final HashMap<String, Object> item = maps.get(i);
            final String name = Tools.formatString(item.get("name"));
            // The isChecked flag in each option map picks the white-on-highlight or the plain
            // style.
            boolean isClick = Tools.formatBoolean(item.get("isChecked"));
            if (isClick) {
                holder.color_name.setTextColor(getResources().getColor(R.color.white));
                holder.color_name.setBackgroundResource(R.drawable.colors_true_bg);
            } else {
                holder.color_name.setTextColor(getResources().getColor(R.color.color_53));
                holder.color_name.setBackgroundResource(R.drawable.colors_bg);
            }
            holder.color_name.setText(name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every option in this group before marking the tapped one, so each
                    // group has at most one highlight.
                    for (int i = 0; i < maps.size(); i++) {
                        HashMap<String, Object> map = maps.get(i);
                        map.put("isChecked", false);
                    }
                    item.put("isChecked", true);
                    ShopAdapter.this.notifyDataSetChanged();
                    // Keyed by group, so tapping another option in the same group replaces the
                    // earlier choice instead of adding one.
                    picks.put(group, name);
                    // Rebuilds the whole string from the TreeMap, whose values come in ascending
                    // group order. Picks {0:"Red", 1:"L"} give "Red-L-", and the confirm button
                    // later trims the trailing dash.
                    pickedNorms = "";
                    for (String s : picks.values()) {
                        pickedNorms += s + "-";
                    }
                }
            });
            return view;
        }

        class Holder {
            TextView color_name;
        }

    }

    /**
     * pickedNorms is the working string for the open popup, selectedNorms the last confirmed one
     * used by createOrder, and picks the per-group choices.
     */
    private String pickedNorms = "";
    private String selectedNorms = "";
    private TreeMap<Integer, String> picks = new TreeMap<>();

    //评论详情
    private class commentAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> list;

        public commentAdapter(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        public void setList(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
                holder.icon_head = (ImageView) view.findViewById(R.id.icon_head);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            HashMap<String, Object> map = list.get(i);
            String head_url = Tools.formatString(map.get("uavatar"));
            String user_name = Tools.formatString(map.get("uname"));
            String content = Tools.formatString(map.get("content"));
            // The comment's "norms" value, the spec the reviewer bought, goes into tv_desc.
            String name = Tools.formatString(map.get("norms"));
            String time = Tools.formatString(map.get("time"));
            if (!Tools.isNull(head_url)) {
                // Avatar paths are relative and get the site host as a prefix; an empty path shows
                // the default image.
                ImageLoader.getInstance().displayImage("http://www.shopapp.example/" + head_url, holder.icon_head, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                holder.icon_head.setImageResource(R.mipmap.back_b1x);
            }
            if (!Tools.isNull(user_name)) {
                holder.tv_name.setText(user_name);
            } else {
                holder.tv_name.setText("未知");
            }
            if (!Tools.isNull(content)) {
                holder.tv_content.setText(content);
            } else {
                holder.tv_content.setText("");
            }
            if (!Tools.isNull(name)) {
                holder.tv_desc.setText(name);
            } else {
                holder.tv_desc.setText("");
            }
            if (!Tools.isNull(time)) {
                // The raw time is formatted by Tools.SubTime3; a missing time shows a fixed
                // placeholder date.
                holder.tv_time.setText(Tools.SubTime3(time));
            } else {
                holder.tv_time.setText("1970-01-1");
            }
            return view;
        }

        class Holder {
            ImageView icon_head;
            TextView tv_name, tv_content, tv_time, tv_desc;
        }
    }

    //分享弹框
    public class PopupWindowsShare extends PopupWindow {
        public PopupWindowsShare(final Context mContext, View parent) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.item_shap_popupwindows, null);
            RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_popup);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ImageView iv_wechats = (ImageView) view.findViewById(R.id.iv_wechats); //朋友圈
            ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);//微信好友
            iv_wechats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a waiting toast before calling into the SDK; the sheet stays open
                    // until a success result dismisses it or the user closes it.
                    T.showToast(mContext, "正在启动微信朋友圈,请稍候...");
                    wechatmoments();
                }
            });
            iv_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.showToast(mContext, "正在启动微信,请稍候...");
                    wechat();
                }
            });
            TextView tv_canel = (TextView) view.findViewById(R.id.tv_canel); //取消
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());//控件处理
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            // Cancel and a tap on the surrounding area, handled below, both hide the panel with
            // the same animation and dismiss only when it ends.
            tv_canel.setOnClickListener(new View.OnClickListener() { //取消

                @Override
                public void onClick(View v) {
                    Animation am = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    am.setAnimationListener(new Animation.AnimationListener() {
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
                    ll_popup.startAnimation(am);

                }
            });
            rl_popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation am = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    am.setAnimationListener(new Animation.AnimationListener() {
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
                    ll_popup.startAnimation(am);
                }
            });

            // The show animation starts after showAtLocation so it plays on the visible panel.
            Animation am = AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim);
            ll_popup.startAnimation(am);
        }
    }
}
