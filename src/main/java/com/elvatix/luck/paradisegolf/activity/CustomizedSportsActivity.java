/*
 * Shows the detail page of one customized travel product and lets the user submit a request for
 * it. initView reads the product id and starts the detail request. The success callback fills the
 * header texts, an image pager with dot indicators, a grid of travel durations and several list
 * adapters. Taps on the grid store the chosen duration in `times`. The four expandable option
 * adapters add or remove row titles in `titles`, and the minus and plus icons edit the quantity
 * text. The buy button joins these into a norms string and posts it, then a confirmation dialog
 * leads to the order details. A self-reposting Runnable turns the pager every 3 seconds until
 * onDestroy, and the title bar's right button opens a share sheet whose ShareSDK results come back
 * as Messages that end in a toast.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.elvatix.luck.paradisegolf.customview.MyGridView;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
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

/**
 * 定制运动详情
 */
@InjectLayer(value = R.layout.activity_customized_sports, parent = R.id.rl_body_main)
public class CustomizedSportsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

    /**
     * Stored in Message.what by the three share callbacks; handleMessage does not read it and
     * switches on arg1 instead.
     */
    private static final int MSG_ACTION_CCALLBACK = 0x2;
    private CustomizedAdapter customizedAdapter;
    private DayAdapter dayAdapter;
    private FeeuncludeAdapter feeuncludeAdapter;
    private FeeincludeAdapter feeincludeAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Product id read from the launching Intent's "gid" extra in initView; it feeds the detail
     * request, the share link and the purchase request.
     */
    private String gid = "";
    /**
     * Raw image field from the detail response, a '#'-separated list of relative paths; its first
     * part becomes imgUrl and all parts go into paths. ImagesAdapter's click handler splits this
     * field too.
     */
    private String imgs;
    /**
     * Section tabs and other containers whose clicks the injection framework sends to onClick; ids
     * with no case in that switch do nothing when tapped.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout ll_root_tm, ll_start_time, ll_rootView, ll_team_desc, ll_xingcheng, ll_fee, ll_ld, ll_team, ll_xc;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout ll_fee_desc, ll_m, ll_dian, ll_time, ll_liangdian;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    ImageView iv_sub, iv_add, iv_bo;
    @InjectView
    ViewPager vp;
    @InjectView
    ScrollView scroll;
    /**
     * Header texts filled by travelInfo's success callback, each with a fallback text when its
     * field is empty.
     */
    @InjectView
    TextView tv_shop_name, sports_time, sports_requirement, sports_purchase, tv_money, tv_reserve_price, tv_desc, tv_number;
    @InjectView
    TextView tv_start_time;
    /**
     * Kept from the detail response; the title is also copied into share_title for the share
     * sheet.
     */
    private String title;
    private String price;
    private String reserve_price;
    /**
     * Most recently created share popup. wechat() and wechatmoments() dismiss it, and they are
     * only called from that popup's own buttons, so it exists by then.
     */
    private PopupWindowsShare popupWindows;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_shop_gm;
    private FeatureAdapter featureAdapter;
    private GroundAdapter groundAdapter;
    private FeeAdapter feeAdapter;
    @InjectView
    MultiListView multi_view, multi_desc, multi_fee, multi_scenic_spot, multi_golf;
    @InjectView
    MultiListView multi_court, multi_fee_unclude, multi_include, multi_other;
    /**
     * These lists start empty, so the adapters built in initView show zero rows at first.
     * travelInfo later replaces each field with the server's list and hands it to its adapter
     * through a setter, rather than filling these lists in place.
     */
    private List<String> feature = new ArrayList<>();
    private List<String> fee = new ArrayList<>();
    private List<String> fee_include = new ArrayList<>();
    private List<String> fee_unclude = new ArrayList<>();
    private List<HashMap<String, Object>> groundesc = new ArrayList<>();
    private List<HashMap<String, Object>> scenic = new ArrayList<>();
    /**
     * Used only to delay the section scrolls in onClick; the pager timer posts on mHandler
     * instead.
     */
    private Handler handler = new Handler();
    private boolean isLoadingImage = false;
    /**
     * Position of the row most recently expanded in any of the four option adapters. The local
     * variable with the same name inside the timer shadows it.
     */
    private int index = 0;
    /**
     * Selection string rebuilt on each buy click from the chosen duration and the checked option
     * titles, e.g. "5 days-A-B".
     */
    private String norms = "";
    /**
     * First path in imgs, appended to the image host to form the share thumbnail URL.
     */
    private String imgUrl = "";
    private String share_title = "";
    private String desc = "";
    /**
     * Share target page, built in initView by appending gid to a fixed base.
     */
    private String link = "";
    @InjectView
    MyGridView mGridView;
    /**
     * One map per duration choice, each holding "title" and "isChecked"; after a grid tap exactly
     * the tapped entry is checked.
     */
    private List<HashMap<String, Object>> days = new ArrayList<>();
    private HotelAdapter hotelAdapter;
    private List<HashMap<String, Object>> hote = new ArrayList<>();
    private GolfAdapter golfAdapter;
    private List<HashMap<String, Object>> golf = new ArrayList<>();
    private OtherAdapter otherAdapter;
    private List<HashMap<String, Object>> other_data = new ArrayList<>();
    /**
     * Dot indicators, one per image path, created by initImagePage. The field is null until the
     * detail response arrives. setSelectVp and the timer read it, and the timer is only posted
     * after it has been built.
     */
    private ImageView[] iv_vp = null;
    /**
     * Relative image paths shown by the pager; travelInfo appends to this list and the
     * ImageAdapter receives this same list.
     */
    private List<String> paths = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Auto-scroll period in milliseconds: 3 × 1000 = 3000.
     */
    private int ms = 3 * 1000;
    /**
     * Moves the pager forward one page and lights the matching dot, then posts itself again with
     * the same delay. It therefore keeps running until onDestroy removes it.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            int currentItem = vp.getCurrentItem();
            // Wraps the position back before it reaches the upper range. With 3 images the limit
            // is 3×100 − 3×10 = 270, so any position of 270 or more is reset to 3×10 − 1 = 29,
            // which the increment below turns into 30.
            if (currentItem >= paths.size() * 100 - paths.size() * 10) {
                currentItem = paths.size() * 10 - 1;
            }
            currentItem++;
            // The dot index is the position modulo the dot count, e.g. 31 % 3 = 1, which is the
            // second dot.
            int index = currentItem % iv_vp.length;
            setSelectVp(index);
            // With a single image the pager is not moved. The dot update above and the re-post
            // below still happen.
            if (paths.size() > 1) {
                vp.setCurrentItem(currentItem);
            }
            mHandler.postDelayed(this, ms);
        }
    };

    @Override
    public void initView() {
        setTitle("定制旅游详情");
        // ShareSDK is initialised here, before the share popup can call ShareSDK.getPlatform.
        ShareSDK.initSDK(mContext);
        setRightButtonResources(R.mipmap.zwxq_share_1x);
        gid = getIntent().getStringExtra("gid");
        link = "http://www.app-server.example/index.php/index/index/shareCustomTravel/gid/" + gid;
        // The detail request starts before the adapters below are created; its success callback
        // then uses those adapters.
        travelInfo(gid);
        setFocusable();
        // Pairs each adapter with its view: features, ground descriptions, fee lines, included and
        // excluded fees, the durations grid, and the four expandable option lists. multi_court
        // shows the scenic list, and multi_scenic_spot shows the hotel list.
        featureAdapter = new FeatureAdapter(feature);
        multi_view.setAdapter(featureAdapter);
        groundAdapter = new GroundAdapter(groundesc);
        multi_desc.setAdapter(groundAdapter);
        feeAdapter = new FeeAdapter(fee);
        multi_fee.setAdapter(feeAdapter);
        feeincludeAdapter = new FeeincludeAdapter(fee_include);
        multi_include.setAdapter(feeincludeAdapter);
        feeuncludeAdapter = new FeeuncludeAdapter(fee_unclude);
        multi_fee_unclude.setAdapter(feeuncludeAdapter);
        dayAdapter = new DayAdapter(days);
        mGridView.setAdapter(dayAdapter);
        customizedAdapter = new CustomizedAdapter(scenic);
        multi_court.setAdapter(customizedAdapter);
        hotelAdapter = new HotelAdapter(hote);
        multi_scenic_spot.setAdapter(hotelAdapter);
        golfAdapter = new GolfAdapter(golf);
        multi_golf.setAdapter(golfAdapter);
        otherAdapter = new OtherAdapter(other_data);
        multi_other.setAdapter(otherAdapter);
        // The pager adapter gets the paths list itself, the same one travelInfo appends to.
        imageAdapter = new ImageAdapter(mContext, paths);
        vp.setAdapter(imageAdapter);
        // Single choice: every duration is unchecked and the grid is refreshed, then the tapped
        // one is checked. As a result times holds only that title.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                HashMap<String, Object> map = days.get(position);
                // times is cleared first so that it never keeps an earlier choice next to the new
                // one.
                times.clear();
                for (int i = 0; i < days.size(); i++) {
                    days.get(i).put("isChecked", false);
                }

                dayAdapter.notifyDataSetChanged();
                map.put("isChecked", true);
                // The title stored in times here is what the buy button later reads through
                // times.get(0) as the travel duration.
                boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                if (isChecked)
                    times.add(Tools.formatString(map.get("title")));

            }
        });
    }

    /**
     * Turns off focus for the nested lists and the grid inside the scroll view, so that filling
     * them does not make them focus targets.
     */
    private void setFocusable() {
        multi_view.setFocusable(false);
        multi_desc.setFocusable(false);
        multi_fee.setFocusable(false);
        mGridView.setFocusable(false);
        multi_court.setFocusable(false);
        multi_include.setFocusable(false);
        multi_fee_unclude.setFocusable(false);
        multi_scenic_spot.setFocusable(false);
        multi_golf.setFocusable(false);
        multi_other.setFocusable(false);
    }

    @Override
    public void rightClick() {
        super.rightClick();
        popupWindows = new PopupWindowsShare(mContext, tv_right);
    }

    /**
     * Gives the dot at index the banner_on image and every other dot banner_off. For example,
     * index 1 with three dots gives off, on, off. It relies on iv_vp having been built by
     * initImagePage.
     */
    public void setSelectVp(int index) {
        for (int i = 0; i < iv_vp.length; i++) {
            if (i == index) {
                iv_vp[i].setImageResource(R.mipmap.banner_on);
            } else {
                iv_vp[i].setImageResource(R.mipmap.banner_off);
            }
        }
    }

    /**
     * Routes the injected clicks. Five section tabs scroll the page, the minus and plus icons edit
     * the quantity text, and the buy button checks login, phone binding and the selections before
     * submitting.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_time://时间和地点
                // The scroll runs after a short delay instead of inside the click. getTop() is
                // measured within the section's parent, so the jump lines up with the section only
                // when that parent is the scroll view's content layout.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_time.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 50);
                break;
            // Same delayed scroll as above, targeting the highlights section ll_ld with a 100 ms
            // delay; the tabs below differ only in their target.
            case R.id.ll_liangdian: //亮点
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_ld.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 100);
                break;
            case R.id.ll_team_desc: //参考队容
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_team.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 100);
                break;
            case R.id.ll_xingcheng: //行程
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_xc.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 100);
                break;
            case R.id.ll_fee_desc: //费用
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_fee.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 100);
                break;
            case R.id.iv_sub: //减号
                // The quantity lives only in tv_number's text and is parsed back on each tap, so
                // that text must stay a plain integer.
                number = Integer.parseInt(tv_number.getText().toString().trim());
                // Decreases only while above 1. For example 3 → 2 → 1, and further taps leave 1
                // unchanged.
                if (number > 1) {
                    number--;
                }
                tv_number.setText(String.valueOf(number));
                break;
            case R.id.iv_add://加号
                number = Integer.parseInt(tv_number.getText().toString().trim());
                // The plus icon has no upper limit; each tap adds 1 to the parsed value.
                number++;
                tv_number.setText(String.valueOf(number));
                break;
            case R.id.btn_shop_gm:
                // A purchase needs a stored uid. Without one the login options screen opens and
                // nothing is sent.
                if (Tools.isNull(sp.getString("uid", ""))) {
                    //没有uid,跳到登陆页面
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginOptionsActivity.class);
                    startActivity(intent);
                    return;
                }
                // Only accounts with a stored openid are also checked for a phone number under the
                // "iphone" key; without a phone number the bind screen opens. Accounts without an
                // openid skip this check.
                if (!Tools.isNull(sp.getString("openid", ""))) {
                    //有openid
                    if (Tools.isNull(sp.getString("iphone", ""))) {
                        //没有绑定手机号码
                        startAct(BindActivity.class);
                        return;
                    }
                }
                // norms is rebuilt from scratch on each click by joining the checked option titles
                // with '-'. For example titles [A, B] give "A-B-", and the trailing '-' is then
                // cut off to leave "A-B".
                norms = "";
                for (int i = 0; i < titles.size(); i++) {
                    norms += titles.get(i) + "-";
                }
                if (!Tools.isNull(norms)) {
                    if (norms.endsWith("-")) {
                        norms = norms.substring(0, norms.length() - 1);
                    }
                }
                // Only the first entry of times is read; the grid listener keeps at most one. When
                // times is empty, time keeps whatever value it already had.
                if (times.size() > 0) {
                    time = times.get(0);
                }
                // The duration is put in front. Time "5 days" with norms "A-B" gives "5 days-A-B".
                // With no options checked, norms becomes just "5 days".
                if (!Tools.isNull(norms) && !Tools.isNull(time)) {
                    norms = time + "-" + norms;
                } else if (Tools.isNull(norms) && !Tools.isNull(time)) {
                    norms = time;
                }
                // The duration check runs after norms has been combined, so a missing duration
                // stops the submit here with a toast.
                if (Tools.isNull(time)) {
                    //没有选择预计时间
                    T.showToast(mContext, "请选择旅行时长~");
                    return;
                }
                if (Tools.isNull(norms)) {
                    T.showToast(mContext, "请选择定制选项~");
                    return;
                }
                // The quantity is sent as the trimmed text of tv_number, not as the number field.
                String size = tv_number.getText().toString().trim();
                buyCustomTravel(norms, size);
                break;
        }
    }

    /**
     * Posts the purchase with uid and token from the shared preferences, the norms string, the
     * quantity and gid. total_price is always "0", and type and address_id are empty. A loading
     * dialog is shown first, and each callback path sends CLOSE_DIALOG.
     */
    private void buyCustomTravel(String norms, String num) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                // On success the response's data field is taken as the new order id and passed to
                // the confirmation dialog. Otherwise the server's message field is shown as a
                // toast.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {

                    String order_id = Tools.formatString(map.get("data"));
                    successOrderToast(order_id);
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
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("total_price", "0");
        params.put("norms", norms);
        params.put("num", num);
        params.put("gid", gid);
        params.put("type", "");
        params.put("address_id", "");
        controller.getData("https://www.app-server.example/mobile/mall/buyCustomTravel", params);
    }

    /**
     * Shows the confirmation dialog sized to three quarters of the screen width and one quarter of
     * its height, e.g. 1080×1920 gives 810×480. Its button opens the order details for order_id.
     */
    private void successOrderToast(final String order_id) {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                MyApplication.screenHeight / 4, R.layout.wind_toast_dialog_xml, R.style.Theme_dialog);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("您的需求已提交！2个工作日后请在“我的订单\"查看行程设计和报价");
        // Back presses do not close the dialog, which leaves its button as the way out.
        dialog.setCancelable(false);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order id goes to OrderDetailsActivity under the "order_id" key.
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                startAct(OrderDetailsActivity.class, bundle);
                // finish() removes this screen, so going back from the order details does not
                // return to it.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the product detail for gid. On success it fills the header texts, the image pager,
     * the durations grid and each list adapter from the response's data map. On failure it shows
     * either the server message or a network error toast.
     */
    private void travelInfo(String gid) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // The data field is cast to a map. The list fields below are cast the same way
                    // without checks, so the response must supply lists under these keys.
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    imgs = Tools.formatString(item.get("imgs"));
                    title = Tools.formatString(item.get("title"));
                    share_title = title;
                    String time_length = Tools.formatString(item.get("time_length"));
                    String team_require = Tools.formatString(item.get("other_desc"));
                    // The other_desc value serves both as the team-requirement text and as the
                    // share description.
                    desc = team_require;
                    // imgs is split on '#'. For example "a.jpg#b.jpg" sets imgUrl to "a.jpg" and
                    // appends both paths to paths, which the pager then shows.
                    if (!Tools.isNull(imgs)) {
                        String[] split = imgs.split("#");
                        imgUrl = split[0];
                        for (int i = 0; i < split.length; i++) {
                            paths.add(split[i]);
                        }

                    }
                    String join_num = Tools.formatString(item.get("join_num"));
                    price = Tools.formatString(item.get("price"));
                    reserve_price = Tools.formatString(item.get("reserve_price"));
                    String start_time = Tools.formatString(item.get("start_time"));
                    // Each list field is replaced by the server's list, given to its adapter
                    // through a setter, and then shown with notifyDataSetChanged. The lists
                    // created in the field declarations are no longer used after this.
                    groundesc = (List<HashMap<String, Object>>) item.get("ground_desc");
                    groundAdapter.setGroundesc(groundesc);
                    groundAdapter.notifyDataSetChanged();
                    feature = (List<String>) item.get("feature");
                    featureAdapter.setFeature(feature);
                    featureAdapter.notifyDataSetChanged();
                    scenic = (List<HashMap<String, Object>>) item.get("scenic");
                    customizedAdapter.setMaps(scenic);
                    customizedAdapter.notifyDataSetChanged();
                    String travel_day = Tools.formatString(item.get("travel_day"));
                    hote = (List<HashMap<String, Object>>) item.get("hotel");
                    hotelAdapter.setMaps(hote);
                    hotelAdapter.notifyDataSetChanged();
                    golf = (List<HashMap<String, Object>>) item.get("custom_ground");
                    golfAdapter.setMaps(golf);
                    golfAdapter.notifyDataSetChanged();
                    other_data = (List<HashMap<String, Object>>) item.get("other_data");
                    otherAdapter.setMaps(other_data);
                    otherAdapter.notifyDataSetChanged();
                    // The pager is built only after paths has been filled, because initImagePage
                    // creates one dot per path and starts the timer.
                    initImagePage(paths);
                    // Durations arrive as one '#'-separated string. An empty value or the literal
                    // "[]" leaves the grid empty. For example "3 days#5 days" adds two unchecked
                    // entries.
                    if (!Tools.isNull(travel_day) && !travel_day.equals("[]")) {
                        String[] split = travel_day.split("#");
                        for (int i = 0; i < split.length; i++) {
                            HashMap<String, Object> m = new HashMap<>();
                            m.put("title", split[i]);
                            m.put("isChecked", false);
                            days.add(m);
                        }
                        dayAdapter.setTravel_day(days);
                        dayAdapter.notifyDataSetChanged();
                    }
                    fee = (List<String>) item.get("fee_desc");
                    feeAdapter.setFeature(fee);
                    feeAdapter.notifyDataSetChanged();
                    fee_include = (List<String>) item.get("fee_include");
                    feeincludeAdapter.setFeature(fee_include);
                    feeincludeAdapter.notifyDataSetChanged();
                    fee_unclude = (List<String>) item.get("fee_unclude");
                    feeuncludeAdapter.setFeature(fee_unclude);
                    feeuncludeAdapter.notifyDataSetChanged();
                    // Each header field has a fallback for empty data: 未知 for text, "0人已购" for the
                    // purchase count, "0" for the price and "￥0" for the reserve price.
                    if (!Tools.isNull(title)) {
                        tv_shop_name.setText(title);
                    } else {
                        tv_shop_name.setText("未知");
                    }

                    if (!Tools.isNull(time_length)) {
                        sports_time.setText(time_length);
                    } else {
                        sports_time.setText("未知");
                    }

                    if (!Tools.isNull(team_require)) {
                        sports_requirement.setText(team_require);
                    } else {
                        sports_requirement.setText("未知");
                    }

                    if (!Tools.isNull(join_num)) {
                        // The purchase count is shown with the 人已购 suffix, e.g. "12" becomes
                        // "12人已购".
                        sports_purchase.setText(join_num + "人已购");
                    } else {
                        sports_purchase.setText("0人已购");
                    }

                    if (!Tools.isNull(price)) {
                        tv_money.setText(price);
                    } else {
                        tv_money.setText("0");
                    }
                    if (!Tools.isNull(reserve_price)) {
                        // The reserve price gets a ￥ prefix, while the main price is shown as it
                        // arrives.
                        tv_reserve_price.setText("￥" + reserve_price);
                    } else {
                        tv_reserve_price.setText("￥0");
                    }

                    if (!Tools.isNull(start_time)) {
                        tv_start_time.setText(start_time);
                    } else {
                        tv_start_time.setText("未知");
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
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("authToken", sp.getString("token", ""));
        params.put("gid", gid);
        controller.getData("https://www.app-server.example/mobile/mall/customizedTravel", params);
    }

    /**
     * Builds one dot per image into ll_dian, lights the first one, refreshes the pager adapter,
     * keeps the dots in step with page changes and starts auto-scroll when there is at least one
     * image.
     */
    private void initImagePage(List<String> imgs) {

        iv_vp = new ImageView[imgs.size()];
        // One LayoutParams object with 5 px side margins is shared by all the dots.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 5, 0);
        for (int i = 0; i < imgs.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setImageResource(R.mipmap.banner_off);
            view.setLayoutParams(lp);
            iv_vp[i] = view;
            ll_dian.addView(iv_vp[i]);
        }

        if (iv_vp.length > 0) {
            // The first dot starts lit only when there is at least one image; an empty list leaves
            // ll_dian without dots.
            iv_vp[0].setImageResource(R.mipmap.banner_on);
        }
        // The adapter receives the paths field, not the imgs argument; travelInfo passes paths, so
        // both name the same list.
        imageAdapter.setList(paths);
        imageAdapter.notifyDataSetChanged();
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                int currentItem = vp.getCurrentItem();
                int position = currentItem % iv_vp.length;
                setSelectVp(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The pager starts at size × 10, e.g. 30 for three images. 30 % 3 = 0 matches the first
        // dot lit above, and the timer's reset point of size × 10 − 1 sits just before it.
        vp.setCurrentItem(imgs.size() * 10);
        // the auto-scroll divides by the number of indicators
        if (iv_vp.length > 0) {
            mHandler.postDelayed(r, ms);
        }
    }


    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(r);
        super.onDestroy();
    }

    /**
     * Shares to the Wechat platform with the product title, the other_desc text, a thumbnail built
     * from imgUrl and the product link. The outcome arrives at this activity's
     * PlatformActionListener methods. The popup is dismissed right after the share call.
     */
    private void wechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);  //分享标题
        sp.setText(desc);   //分享内容
        sp.setImageUrl("http://www.app-server.example/" + imgUrl);//网络图片rul
        sp.setShareType(1);
        sp.setShareType(4);
        sp.setUrl(link);
        Platform qq = ShareSDK.getPlatform(Wechat.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
        popupWindows.dismiss();
    }

    /**
     * Sends the same share content as wechat() but to the WechatMoments platform, and also
     * dismisses the popup afterwards.
     */
    private void wechatmoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);  //分享标题
        sp.setText(desc);   //分享内容
        sp.setUrl(link);
        sp.setImageUrl("http://www.app-server.example/" + imgUrl);
        sp.setShareType(1);
        sp.setShareType(4);
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
        popupWindows.dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                T.showToast(mContext, "分享成功");

            }
            break;
            case 2: {
                // 失败
                T.showToast(mContext, "分享失败");

            }
            break;
            case 3: {
                // 取消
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
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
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


    /**
     * Plain text list of feature lines using highlights_item rows. getItem returns the position
     * rather than the string, like the other adapters here.
     */
    private class FeatureAdapter extends BaseAdapter {

        private List<String> feature;

        public void setFeature(List<String> feature) {
            this.feature = feature;
        }

        public FeatureAdapter(List<String> feature) {
            this.feature = feature;
        }

        @Override
        public int getCount() {
            return feature.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Keeps the row's TextView in the view tag so that recycled rows skip findViewById.
         */
        class Holder {
            TextView court_name;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.highlights_item, null);
                holder.court_name = (TextView) view.findViewById(R.id.court_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            String s = feature.get(i);
            holder.court_name.setText(s);
            return view;
        }
    }


    /**
     * Ground-description rows with title, description and an optional icon. A missing title or
     * description shows 未知, and a missing image hides the icon.
     */
    private class GroundAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> groundesc;

        public void setGroundesc(List<HashMap<String, Object>> groundesc) {
            this.groundesc = groundesc;
        }

        public GroundAdapter(List<HashMap<String, Object>> groundesc) {
            this.groundesc = groundesc;
        }

        @Override
        public int getCount() {
            return groundesc.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class Holder {
            TextView tv_title, tv_content;
            ImageView iv_icon;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.groundesc_item, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Reads the row map fresh on each bind, so a recycled view always shows its current
            // item's data.
            HashMap<String, Object> map = groundesc.get(i);
            String title = Tools.formatString(map.get("title"));
            String desc = Tools.formatString(map.get("desc"));
            final String imgs = Tools.formatString(map.get("imgs"));
            if (!Tools.isNull(title)) {
                holder.tv_title.setText(title);
            } else {
                holder.tv_title.setText("未知");
            }

            if (!Tools.isNull(desc)) {
                holder.tv_content.setText(desc);
            } else {
                holder.tv_content.setText("未知");
            }
            if (!Tools.isNull(imgs)) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                // The icon is loaded from the whole imgs value appended to the image host, with
                // back_b1x passed to the shared display options.
                ImageLoader.getInstance().displayImage("http://www.app-server.example/" + imgs, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
            // The icon is hidden when imgs is empty, so this handler can only be reached for rows
            // that have images.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds its own list here, unlike the option adapters, which
                    // refill the shared images field.
                    String[] split = imgs.split("#");
                    List<String> image = new ArrayList<>();
                    for (int i = 0; i < split.length; i++) {
                        image.add(split[i]);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PhotoActivitySelect.class);
                    // The viewer opens at index 0, the first image. overridePendingTransition(0,
                    // 0) below turns off the transition animation.
                    bundle.putInt("Id", 0);
                    bundle.putSerializable("imgs", (Serializable) image);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            return view;
        }
    }

    /**
     * Fee-description lines in fee_item rows; the setter is named setFeature like the one in
     * FeatureAdapter.
     */
    private class FeeAdapter extends BaseAdapter {

        private List<String> fee;

        public void setFeature(List<String> fee) {
            this.fee = fee;
        }

        public FeeAdapter(List<String> feature) {
            this.fee = feature;
        }

        @Override
        public int getCount() {
            return fee.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class Holder {
            TextView court_name;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fee_item, null);
                holder.court_name = (TextView) view.findViewById(R.id.court_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            String s = fee.get(i);
            holder.court_name.setText(s);
            return view;
        }
    }

    /**
     * Included-fee lines in fee_include_item rows.
     */
    private class FeeincludeAdapter extends BaseAdapter {

        private List<String> fee_include;

        public void setFeature(List<String> fee) {
            this.fee_include = fee;
        }

        public FeeincludeAdapter(List<String> feature) {
            this.fee_include = feature;
        }

        @Override
        public int getCount() {
            return fee_include.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class Holder {
            TextView court_name;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fee_include_item, null);
                holder.court_name = (TextView) view.findViewById(R.id.court_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            String s = fee_include.get(i);
            holder.court_name.setText(s);
            return view;
        }
    }

    /**
     * Excluded-fee lines; they use the same fee_include_item layout as the included fees.
     */
    private class FeeuncludeAdapter extends BaseAdapter {

        private List<String> fee_unclude;

        public void setFeature(List<String> fee) {
            this.fee_unclude = fee;
        }

        public FeeuncludeAdapter(List<String> feature) {
            this.fee_unclude = feature;
        }

        @Override
        public int getCount() {
            return fee_unclude.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class Holder {
            TextView court_name;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fee_include_item, null);
                holder.court_name = (TextView) view.findViewById(R.id.court_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            String s = fee_unclude.get(i);
            holder.court_name.setText(s);
            return view;
        }
    }

    /**
     * Expandable, checkable option rows for the scenic list. Two flags are written into the
     * server's row maps. isChecked expands the detail area, and isGou marks the option as chosen
     * and keeps its title in the shared titles list that the buy button joins into norms.
     */
    private class CustomizedAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> maps;

        public CustomizedAdapter(List<HashMap<String, Object>> maps) {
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

        /**
         * Besides the fields the other option holders share, this one also looks up lv_image;
         * getView below does not otherwise use it.
         */
        private class Holder {
            TextView tv_title, tv_content, tv_top;
            ImageView iv_img, iv_more, iv_cb;
            LinearLayout ll_content, ll_title, ll_details;
            MultiListView lv_image;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.plan_item2, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                holder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
                holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
                holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
                holder.iv_cb = (ImageView) view.findViewById(R.id.iv_cb);
                holder.lv_image = (MultiListView) view.findViewById(R.id.lv_image);
                holder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();

            }
            // The flags are read from the row map on each bind, so the arrow, the content
            // visibility and the check icon follow the map and not the recycled view.
            final HashMap<String, Object> map = maps.get(i);
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            boolean isGou = Tools.formatBoolean(map.get("isGou"));
            if (isChecked) {
                holder.iv_more.setImageResource(R.mipmap.jiantou_def_1x);
                holder.ll_content.setVisibility(View.VISIBLE);
            } else {
                holder.iv_more.setImageResource(R.mipmap.jiantou_sef_1x);
                holder.ll_content.setVisibility(View.GONE);
            }
            if (isGou) {
                holder.iv_cb.setImageResource(R.mipmap.selsel_1x);
            } else {
                holder.iv_cb.setImageResource(R.mipmap.defsel_1x);
            }
            String title = Tools.formatString(map.get("title"));
            String desc = Tools.formatString(map.get("desc"));
            final String imgs = Tools.formatString(map.get("imgs"));
            if (!Tools.isNull(title)) {
                holder.tv_title.setText(title);
                // A trailing full-width colon is dropped for the top label. For example "Hotel："
                // gives "Hotel", while tv_title keeps the colon.
                if (title.endsWith("：")) {
                    holder.tv_top.setText(title.substring(0, title.length() - 1));
                } else {
                    holder.tv_top.setText(title);
                }
            } else {
                holder.tv_title.setText("暂无");
                holder.tv_top.setText("暂无");
            }
            if (!Tools.isNull(desc)) {
                holder.tv_content.setText(desc);
            } else {
                holder.tv_content.setText("暂无");
            }
            if (!Tools.isNull(imgs)) {
                holder.iv_img.setVisibility(View.VISIBLE);
                // The thumbnail shows only the first '#' part, e.g. "a.jpg#b.jpg" loads a.jpg.
                // Tapping it opens all the parts.
                String path = imgs.split("#")[0];
                ImageLoader.getInstance().displayImage("http://www.app-server.example/" + path, holder.iv_img, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }
            // Tapping the details area toggles expansion and, when opening, records the row in
            // index. notifyDataSetChanged then rebinds so the arrow and content follow the new
            // flag.
            holder.ll_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                    if (isChecked) {
                        map.put("isChecked", false);
                    } else {
                        index = i;
                        map.put("isChecked", true);//条目的选中状态
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });

            // The check icon and the title bar below toggle selection in the same way. Titles are
            // added and removed by value, so if two checked rows share a title, unchecking one
            // removes a single matching entry.
            holder.iv_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });

            holder.ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });


            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refills the activity-wide images list and passes it to the viewer. Each
                    // option adapter shares this list, so it is cleared before every fill.
                    String[] split = imgs.split("#");
                    images.clear();
                    for (int i = 0; i < split.length; i++) {
                        images.add(split[i]);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PhotoActivitySelect.class);
                    bundle.putInt("Id", 0);
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });

            return view;
        }
    }

    /**
     * Image rows that load each path from the image host, with back_1b1 shown for empty paths. A
     * tap on any row opens the viewer with every image from the activity's imgs field, not with
     * this adapter's own list.
     */
    private class ImagesAdapter extends BaseAdapter {

        private List<String> list;

        public ImagesAdapter(List<String> list) {
            this.list = list;
        }

        public void setList(List<String> list) {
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

        /**
         * Caches the row's ImageView in the view tag so recycled rows skip findViewById.
         */
        class Holder {
            ImageView iv_image;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
                holder.iv_image = (ImageView) view.findViewById(R.id.iv_img);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final String s = list.get(i);
            if (!Tools.isNull(s)) {
                ImageLoader.getInstance().displayImage("http://www.app-server.example/" + s, holder.iv_image);
            } else {
                holder.iv_image.setImageResource(R.mipmap.back_1b1);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] split = imgs.split("#");
                    images.clear();
                    for (int i = 0; i < split.length; i++) {
                        images.add(split[i]);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PhotoActivitySelect.class);
                    bundle.putInt("Id", 0);
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            return view;
        }
    }

    /**
     * Duration grid cells. A checked cell gets white text on day_true_bg, and the others get
     * color_53 on type_false_bg. Selection itself is changed only by the grid listener in
     * initView.
     */
    private class DayAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> travel_day;

        public DayAdapter(List<HashMap<String, Object>> travel_day) {
            this.travel_day = travel_day;
        }

        public void setTravel_day(List<HashMap<String, Object>> travel_day) {
            this.travel_day = travel_day;
        }

        @Override
        public int getCount() {
            return travel_day.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class Holder {
            TextView day_name;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.travel_day_item, null);
                holder.day_name = (TextView) view.findViewById(R.id.day_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            HashMap<String, Object> map = travel_day.get(i);
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            String title = Tools.formatString(map.get("title"));
            if (isChecked) {
                holder.day_name.setTextColor(getResources().getColor(R.color.white));
                holder.day_name.setBackgroundResource(R.drawable.day_true_bg);
            } else {
                holder.day_name.setTextColor(getResources().getColor(R.color.color_53));
                holder.day_name.setBackgroundResource(R.drawable.type_false_bg);
            }

            holder.day_name.setText(title);
            return view;
        }
    }

    /**
     * Expandable, checkable rows for the hotel list, with the same flags and click handling as
     * CustomizedAdapter. Hotel choices feed the same titles list.
     */
    private class HotelAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> maps;

        public HotelAdapter(List<HashMap<String, Object>> maps) {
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

        private class Holder {
            TextView tv_title, tv_content, tv_top;
            ImageView iv_img, iv_more, iv_cb;
            LinearLayout ll_content, ll_title, ll_details;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.plan_item2, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                holder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
                holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
                holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
                holder.iv_cb = (ImageView) view.findViewById(R.id.iv_cb);
                holder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Flags are read from the row map on each bind, so a recycled row shows the state of
            // its current item.
            final HashMap<String, Object> map = maps.get(i);
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            boolean isGou = Tools.formatBoolean(map.get("isGou"));
            if (isChecked) {
                holder.iv_more.setImageResource(R.mipmap.jiantou_def_1x);
                holder.ll_content.setVisibility(View.VISIBLE);
            } else {
                holder.iv_more.setImageResource(R.mipmap.jiantou_sef_1x);
                holder.ll_content.setVisibility(View.GONE);
            }
            if (isGou) {
                holder.iv_cb.setImageResource(R.mipmap.selsel_1x);
            } else {
                holder.iv_cb.setImageResource(R.mipmap.defsel_1x);
            }
            String title = Tools.formatString(map.get("title"));
            String desc = Tools.formatString(map.get("desc"));
            final String imgs = Tools.formatString(map.get("imgs"));
            if (!Tools.isNull(title)) {
                holder.tv_title.setText(title);
                // Drops a trailing full-width colon for the top label only, as in the scenic rows.
                if (title.endsWith("：")) {
                    holder.tv_top.setText(title.substring(0, title.length() - 1));
                } else {
                    holder.tv_top.setText(title);
                }
            } else {
                holder.tv_title.setText("暂无");
                holder.tv_top.setText("暂无");
            }
            if (!Tools.isNull(desc)) {
                holder.tv_content.setText(desc);
            } else {
                holder.tv_content.setText("暂无");
            }
            if (!Tools.isNull(imgs)) {
                holder.iv_img.setVisibility(View.VISIBLE);
                // The thumbnail is the first '#'-separated path; the tap handler below opens every
                // path.
                String path = imgs.split("#")[0];
                ImageLoader.getInstance().displayImage("http://www.app-server.example/" + path, holder.iv_img, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }
            // Toggles expansion; opening a row also stores its position in the activity's index
            // field.
            holder.ll_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                    if (isChecked) {
                        map.put("isChecked", false);
                    } else {
                        index = i;
                        map.put("isChecked", true);//条目的选中状态
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            // Toggles selection and keeps titles in step. The title-bar handler below does the
            // same.
            holder.iv_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            holder.ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the shared images list; clearing it first keeps images from earlier
                    // taps out of the viewer.
                    String[] split = imgs.split("#");
                    images.clear();
                    for (int i = 0; i < split.length; i++) {
                        images.add(split[i]);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PhotoActivitySelect.class);
                    bundle.putInt("Id", 0);
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            return view;
        }
    }

    /**
     * Expandable, checkable rows for the custom_ground list, with the same flags and selection
     * bookkeeping as the other option adapters.
     */
    private class GolfAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> maps;

        public GolfAdapter(List<HashMap<String, Object>> maps) {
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

        private class Holder {
            TextView tv_title, tv_content, tv_top;
            ImageView iv_img, iv_more, iv_cb;
            LinearLayout ll_content, ll_title, ll_details;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.plan_item2, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
                holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
                holder.iv_cb = (ImageView) view.findViewById(R.id.iv_cb);
                holder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
                holder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Expansion state comes from isChecked and selection from isGou, both read from the
            // server's row map.
            final HashMap<String, Object> map = maps.get(i);
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            boolean isGou = Tools.formatBoolean(map.get("isGou"));
            if (isChecked) {
                holder.iv_more.setImageResource(R.mipmap.jiantou_def_1x);
                holder.ll_content.setVisibility(View.VISIBLE);
            } else {
                holder.iv_more.setImageResource(R.mipmap.jiantou_sef_1x);
                holder.ll_content.setVisibility(View.GONE);
            }
            if (isGou) {
                holder.iv_cb.setImageResource(R.mipmap.selsel_1x);
            } else {
                holder.iv_cb.setImageResource(R.mipmap.defsel_1x);
            }
            String title = Tools.formatString(map.get("title"));
            String desc = Tools.formatString(map.get("desc"));
            final String imgs = Tools.formatString(map.get("imgs"));
            if (!Tools.isNull(title)) {
                holder.tv_title.setText(title);
                if (title.endsWith("：")) {
                    holder.tv_top.setText(title.substring(0, title.length() - 1));
                } else {
                    holder.tv_top.setText(title);
                }
            } else {
                holder.tv_title.setText("暂无");
                holder.tv_top.setText("暂无");
            }
            if (!Tools.isNull(desc)) {
                holder.tv_content.setText(desc);
            } else {
                holder.tv_content.setText("暂无");
            }

            if (!Tools.isNull(imgs)) {
                holder.iv_img.setVisibility(View.VISIBLE);
                // The thumbnail is the first '#'-separated part of imgs.
                String path = imgs.split("#")[0];
                ImageLoader.getInstance().displayImage("http://www.app-server.example/" + path, holder.iv_img, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }
            // Expands or collapses the row and rebinds the list.
            holder.ll_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                    if (isChecked) {
                        map.put("isChecked", false);
                    } else {
                        index = i;
                        map.put("isChecked", true);//条目的选中状态
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            // Selection toggles add or remove this row's title in the shared titles list.
            holder.iv_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            holder.ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the viewer with every image of this row through the shared images
                    // list.
                    String[] split = imgs.split("#");
                    images.clear();
                    for (int i = 0; i < split.length; i++) {
                        images.add(split[i]);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PhotoActivitySelect.class);
                    bundle.putInt("Id", 0);
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            return view;
        }
    }

    /**
     * Expandable, checkable rows for the other_data list, with the same flags and selection
     * bookkeeping as the other option adapters.
     */
    private class OtherAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> maps;

        public OtherAdapter(List<HashMap<String, Object>> maps) {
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

        private class Holder {
            TextView tv_title, tv_content, tv_top;
            ImageView iv_img, iv_more, iv_cb;
            LinearLayout ll_content, ll_title, ll_details;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.plan_item2, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                holder.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
                holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
                holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
                holder.iv_cb = (ImageView) view.findViewById(R.id.iv_cb);
                holder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Row flags are read on each bind so recycled views match their item.
            final HashMap<String, Object> map = maps.get(i);
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            boolean isGou = Tools.formatBoolean(map.get("isGou"));
            if (isChecked) {
                holder.iv_more.setImageResource(R.mipmap.jiantou_def_1x);
                holder.ll_content.setVisibility(View.VISIBLE);
            } else {
                holder.iv_more.setImageResource(R.mipmap.jiantou_sef_1x);
                holder.ll_content.setVisibility(View.GONE);
            }

            if (isGou) {
                holder.iv_cb.setImageResource(R.mipmap.selsel_1x);
            } else {
                holder.iv_cb.setImageResource(R.mipmap.defsel_1x);
            }
            String title = Tools.formatString(map.get("title"));
            String desc = Tools.formatString(map.get("desc"));
            final String imgs = Tools.formatString(map.get("imgs"));
            if (!Tools.isNull(title)) {
                holder.tv_title.setText(title);
                // The top label drops a trailing full-width colon; tv_title keeps the full title.
                if (title.endsWith("：")) {
                    holder.tv_top.setText(title.substring(0, title.length() - 1));
                } else {
                    holder.tv_top.setText(title);
                }
            } else {
                holder.tv_title.setText("暂无");
                holder.tv_top.setText("暂无");
            }
            if (!Tools.isNull(desc)) {
                holder.tv_content.setText(desc);
            } else {
                holder.tv_content.setText("暂无");
            }
            if (!Tools.isNull(imgs)) {
                holder.iv_img.setVisibility(View.VISIBLE);
                // Only the first '#'-separated image is shown as the thumbnail.
                String path = imgs.split("#")[0];
                ImageLoader.getInstance().displayImage("http://www.app-server.example/" + path, holder.iv_img, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }
            // Expands or collapses the row; opening it stores the position in index.
            holder.ll_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                    if (isChecked) {
                        map.put("isChecked", false);
                    } else {
                        index = i;
                        map.put("isChecked", true);//条目的选中状态
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            // Toggles selection and updates the shared titles list, which the buy button joins
            // into norms.
            holder.iv_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });
            holder.ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isGou = Tools.formatBoolean(map.get("isGou"));
                    if (isGou) {
                        map.put("isGou", false);
                        titles.remove(Tools.formatString(map.get("title")));
                    } else {
                        map.put("isGou", true);
                        titles.add(Tools.formatString(map.get("title")));
                    }
                    isLoading = true;
                    notifyDataSetChanged();
                }
            });

            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refills the shared images list with all of this row's images before opening
                    // the viewer.
                    String[] split = imgs.split("#");
                    images.clear();
                    for (int i = 0; i < split.length; i++) {
                        images.add(split[i]);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PhotoActivitySelect.class);
                    bundle.putInt("Id", 0);
                    bundle.putSerializable("imgs", (Serializable) images);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            return view;
        }
    }

    /**
     * Quantity last parsed in onClick; the submitted quantity is read from tv_number, not from
     * this field.
     */
    private int number = 0;
    /**
     * Chosen travel duration, taken from times on each buy click; it keeps its last value when
     * times is empty.
     */
    private String time = "";
    private boolean isLoading = false;
    /**
     * Titles of checked option rows from all four option adapters, in tap order; the buy button
     * joins them into norms.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Holds at most one duration title, set by the grid listener.
     */
    private List<String> times = new ArrayList<>();
    /**
     * Image list shared by the option adapters and ImagesAdapter; it is cleared and refilled
     * before each viewer launch.
     */
    private List<String> images = new ArrayList<>();

    /**
     * 弹出窗口分享
     */
    public class PopupWindowsShare extends PopupWindow {
        /**
         * Builds and at once shows a full-screen share sheet at the bottom of parent, with Wechat
         * and WechatMoments buttons. Cancel or a tap on rl_popup plays pophidden_anim on the panel
         * and dismisses the popup only when that animation ends.
         */
        public PopupWindowsShare(final Context mContext, View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.item_shap_popupwindows, null);
            RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_popup);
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
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // On the platform, a PopupWindow needs a background drawable before outside touches
            // and the back key can dismiss it; setOutsideTouchable below relies on this.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // Shown inside the constructor, so creating the object is enough to display it.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            tv_canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            PopupWindowsShare.this.dismiss();//动画结束后消失
                        }
                    });
                    ll_popup.startAnimation(animation);

                }
            });

            // Taps on rl_popup close the sheet in the same animated way as the cancel text.
            rl_popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            PopupWindowsShare.this.dismiss();//动画结束后消失
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });
            // 加载popup show的动画
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim);
            // The show animation starts after showAtLocation, so the panel animates in once it is
            // on screen.
            ll_popup.startAnimation(animation);
        }
    }
}
