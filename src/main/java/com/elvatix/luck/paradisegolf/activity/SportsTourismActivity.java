/*
 * Shows one sports-tourism product, identified by the "gid" intent extra, and lets the user sign
 * up or share it. initView builds empty adapters and starts the info request. The success callback
 * fills the header texts and swaps the parsed lists into six list adapters. It then calls
 * initImagePage, which builds the carousel dots and starts the auto-advance runnable on mHandler;
 * onDestroy stops that runnable. Section links scroll the ScrollView, and the share popup sends to
 * WeChat through ShareSDK, whose callbacks come back to handleMessage as messages.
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
 * Activity whose layout is injected into the base activity's rl_body_main container. It is also
 * ShareSDK's PlatformActionListener and the Handler.Callback that turns those share results into
 * toasts.
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_sports_tourism)
public class SportsTourismActivity extends BaseActivity implements
        PlatformActionListener, Handler.Callback {

    /**
     * Put in Message.what by all three share callbacks, but handleMessage ignores it. It switches
     * on arg1 instead: 1 success, 2 failure, 3 cancel.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;

    /**
     * Every layout in this declaration gets onClick bound, but onClick handles only the five
     * section links. ll_time, ll_ld, ll_team, ll_xc and ll_fee are the scroll targets whose top
     * offsets onClick reads, and ll_dian receives the carousel dots.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    LinearLayout ll_xingcheng, ll_start_time, ll_team_desc, ll_fee_desc,
            ll_m, ll_ld, ll_time, ll_team, ll_fee, ll_rootView, ll_xc, ll_root_tm, ll_liangdian,ll_dian;
    @InjectView
    TextView tv_shop_name, tv_money, tv_desc, tv_start_time, tv_reserve_price;
    @InjectView
    TextView sports_time, sports_requirement, sports_purchase;
    /**
     * Six lists, each fed by one of the inner adapters below and swapped in by travelInfo.
     */
    @InjectView
    MultiListView multi_view, multi_desc, multi_plan, multi_fee, multi_include, multi_fee_unclude;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button btn_shop_gm;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    ImageView iv_bo;
    @InjectView
    ScrollView scroll;
    /**
     * Product id from the launching intent; it keys both the info request and the share link.
     */
    private String gid = "";
    /**
     * These lists start empty so the adapters built in initView can report a count of zero.
     * travelInfo then assigns brand-new lists to the fields, which is why each adapter needs a
     * setter call before notifyDataSetChanged.
     */
    private List<String> feature = new ArrayList<>();
    private List<String> fee = new ArrayList<>();
    private List<String> fee_include = new ArrayList<>();
    private List<String> fee_unclude = new ArrayList<>();
    private List<HashMap<String, Object>> groundesc = new ArrayList<>();
    private List<HashMap<String, Object>> travel = new ArrayList<>();
    private String title;
    private String imgs;
    private FeatureAdapter featureAdapter;
    private GroundAdapter groundAdapter;
    private TravelAdapter travelAdapter;
    private FeeAdapter feeAdapter;
    private FeeincludeAdapter feeincludeAdapter;
    private FeeuncludeAdapter feeuncludeAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Runs the delayed section scrolls from onClick. The carousel uses mHandler instead, and
     * onDestroy clears only mHandler.
     */
    private Handler handler = new Handler();
    /**
     * Latest share popup; rightClick replaces it on each tap, and the share paths and
     * handleMessage dismiss it if it is still showing.
     */
    private PopupWindows popupWindows;
    private boolean isLoadingImage = false;
    /**
     * Row of the travel plan most recently expanded; TravelAdapter plays the open animation only
     * on this row.
     */
    private int index = 0;
    /**
     * First image path of the product, relative to the site root; the share methods prefix the
     * host before sending it.
     */
    private String imgUrl = "";
    private String share_title = "";
    /**
     * Share text; travelInfo sets it to the product title.
     */
    private String desc = "";
    /**
     * Share target page, built in initView from gid.
     */
    private String link = "";
    private String price;
    /**
     * The reserve price is the one passed to ApplyActivity; price is only displayed.
     */
    private String reserve_price;
    /**
     * One dot per carousel image, built in initImagePage. Both the runnable r and the page
     * listener take the position modulo its length, so it must be built before either of them
     * runs.
     */
    private ImageView[] iv_vp = null;
    @InjectView
    ViewPager vp ;
    /**
     * Relative image paths shown by the ViewPager; travelInfo appends to this list and
     * imageAdapter reads it.
     */
    private List<String> paths = new ArrayList<String>();
    private Handler mHandler = new Handler();

    //播放间隔时间
    private int times = 3000;
    /**
     * Auto-advance step for the carousel: it moves to the next page, lights the matching dot and
     * re-posts itself every times milliseconds until onDestroy removes it.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            // 这里指定要执行的任务
            int currentItem = vp.getCurrentItem();
            // Pulls the position back from the far end. With 3 images the limit is 300 - 30 = 270,
            // so position 270 becomes 29, then 30 after the increment, and 30 % 3 lands on dot 0
            // again.
            if (currentItem >= paths.size() * 100 - paths.size() * 10) {
                currentItem = paths.size() * 10 - 1;
            }
            currentItem++;
            // Position modulo dot count gives the dot to light, e.g. page 31 with 3 images gives
            // dot 1.
            int d = currentItem % iv_vp.length;
            setSelectVp(d);
            // With a single image the page is not moved, but the dot update and the re-post still
            // happen.
            if (paths.size() > 1) {
                vp.setCurrentItem(currentItem);
            }
            // Re-posts itself, so the loop runs until the callback is removed.
            mHandler.postDelayed(this, times);
        }
    };
    /**
     * Sets up the title bar, ShareSDK, gid and share link, starts the info request, and only then
     * creates the adapters. The request's success callback dereferences these adapters, so it
     * relies on being delivered after initView returns.
     */
    @Override
    public void initView() {
        setTitle("体育旅游详情");

        // Must precede the ShareSDK.getPlatform calls in wechat and wechatmoments.
        ShareSDK.initSDK(mContext);
        setRightButtonResources(R.mipmap.zwxq_share_1x);
        // getStringExtra returns null when the extra is absent, which would then appear as "null"
        // in the link below.
        gid = getIntent().getStringExtra("gid");

        link = "http://www.golfmall.example/index.php/index/index/shareTravel/gid/"
                + gid;
        travelInfo(gid);

        multi_view.setFocusable(false);
        multi_desc.setFocusable(false);
        multi_plan.setFocusable(false);
        multi_fee.setFocusable(false);
        multi_include.setFocusable(false);
        multi_fee_unclude.setFocusable(false);

        featureAdapter = new FeatureAdapter(feature);
        multi_view.setAdapter(featureAdapter);

        groundAdapter = new GroundAdapter(groundesc);
        multi_desc.setAdapter(groundAdapter);

        travelAdapter = new TravelAdapter(travel);
        multi_plan.setAdapter(travelAdapter);

        feeAdapter = new FeeAdapter(fee);
        multi_fee.setAdapter(feeAdapter);

        feeincludeAdapter = new FeeincludeAdapter(fee_include);
        multi_include.setAdapter(feeincludeAdapter);

        feeuncludeAdapter = new FeeuncludeAdapter(fee_unclude);
        multi_fee_unclude.setAdapter(feeuncludeAdapter);

        // The ViewPager adapter shares the paths list, which is still empty until travelInfo
        // succeeds.
        imageAdapter = new ImageAdapter(mContext,paths);
        vp.setAdapter(imageAdapter);

    }

    /**
     * Each tap builds a new PopupWindows; its constructor shows it immediately, anchored to the
     * title bar's right view.
     */
    @Override
    public void rightClick() {
        super.rightClick();
        popupWindows = new PopupWindows(mContext, tv_right);
    }

    /**
     * 设置选中图片
     *
     * @param selectItems
     */

    public void setSelectVp(int selectItems) {
        for (int i = 0; i < iv_vp.length; i++) {

            if (i == selectItems) {
                iv_vp[i].setImageResource(R.mipmap.banner_on);
            } else {
                iv_vp[i].setImageResource(R.mipmap.banner_off);
            }
        }
    }

    /**
     * The five section links scroll the page so that the chosen section's top edge sits at the top
     * of the ScrollView. The signup button either sends a signed-out user to login or opens the
     * apply page.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            //开场时间
            case R.id.ll_start_time:
                // The scroll is posted on handler with a short delay instead of being done inside
                // the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getTop is measured from the view's parent, so it matches the
                        // ScrollView's content offset only while the section sits directly in the
                        // scrolled content layout.
                        int top = ll_time.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 50);
                break;
            // 球场亮点
            case R.id.ll_liangdian:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int top = ll_ld.getTop();
                        scroll.scrollTo(0, top);

                    }
                }, 100);
                break;
            // 出行队伍
            case R.id.ll_team_desc:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_team.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 100);

                break;
            // 行程安排
            case R.id.ll_xingcheng:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_xc.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 100);

                break;
            // 费用说明
            case R.id.ll_fee_desc:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int top = ll_fee.getTop();
                        scroll.scrollTo(0, top);
                    }
                }, 100);

                break;
            // 报名
            case R.id.btn_shop_gm:
                // An empty stored uid is treated as signed out.
                String uid = sp.getString("uid", "");
                if (Tools.isNull(uid)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginOptionsActivity.class);
                    startActivity(intent);
                } else {
                    // title, imgs and reserve_price are set only by a successful travelInfo
                    // response, so a tap before that sends nulls. "type" is fixed at "2" for this
                    // page.
                    Bundle bundle = new Bundle();
                    bundle.putString("shopName", title);
                    bundle.putString("path", imgs);
                    bundle.putString("price", reserve_price);
                    bundle.putString("type", "2");
                    bundle.putString("gid", gid);

                    startAct(ApplyActivity.class, bundle);
                }
                break;
        }
    }

    // 球场亮点
    private class FeatureAdapter extends BaseAdapter {

        /**
         * The adapter keeps the list by reference; travelInfo swaps in the parsed list through
         * setFeature.
         */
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
            // Returns the position itself rather than the row's string.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // Rows are inflated once and recycled; the Holder kept in the tag saves the
            // findViewById lookup on reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.highlights_item, null);
                holder.court_name = (TextView) convertView
                        .findViewById(R.id.court_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String string2 = feature.get(i);

            holder.court_name.setText(string2);

            return convertView;
        }

        class Holder {
            TextView court_name;

        }

    }

    // 开球地址描述
    private class GroundAdapter extends BaseAdapter {

        /**
         * Each entry is a map with "title", "desc" and "imgs" keys, as the response's ground_desc
         * list delivers it.
         */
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

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.groundesc_item, null);
                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.iv_icon = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            HashMap<String, Object> map = groundesc.get(i);
            // Missing title or desc values fall back to a placeholder text below.
            String title = Tools.formatString(map.get("title"));
            String desc = Tools.formatString(map.get("desc"));
            // Final so the click listener below can split it when the icon is tapped.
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

            // The icon shows only when the entry has an image. The value is a path relative to the
            // site root, so the host is prefixed here.
            if (!Tools.isNull(imgs)) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                String path = "http://www.golfmall.example/" + imgs;
                // Uses the app's shared display options with back_b1x as the placeholder image.
                ImageLoader.getInstance().displayImage(path, holder.iv_icon,
                        MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
            // The listener is re-set on every bind so that a recycled row opens its current
            // entry's images. While the icon is GONE it cannot be tapped.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Entries are '#'-separated, so "a.jpg#b.jpg" yields two paths. They are
                    // passed without the host prefix, and the viewer opens at index 0.
                    String[] split = imgs.split("#");
                    List<String> images = new ArrayList<String>();
                    for (int j = 0; j < split.length; j++) {
                        images.add(split[j]);
                    }
                    // 实例化Intent
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // 设置intent要跳转到哪个Activity
                    intent.setClass(mContext,
                            PhotoActivitySelect.class);
                    bundle.putInt("Id", 0);
                    bundle.putSerializable("imgs", (Serializable) images);

                    // 传递数据

                    intent.putExtras(bundle);

                    // 启动Activity

                    startActivity(intent);
                    // Turns off the activity transition animation for the image viewer.
                    overridePendingTransition(0, 0);

                }
            });

            return convertView;
        }

        class Holder {
            TextView tv_title;
            TextView tv_content;
            ImageView iv_icon;

        }

    }

    // 行程安排内层多图
    private class ImageAdapter1 extends BaseAdapter {

        /**
         * Images of one travel-plan day; TravelAdapter creates a new instance on every bind of a
         * day row.
         */
        private List<String> image;

        public ImageAdapter1(List<String> image) {
            this.image = image;
        }

        @Override
        public int getCount() {
            return image.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.plan_main_item, null);

                holder.iv_img = (ImageView) convertView
                        .findViewById(R.id.iv_img);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String string2 = image.get(i);

            // An empty path shows the placeholder resource instead of loading anything.
            if (!Tools.isNull(string2)) {
                String path = "http://www.golfmall.example/" + string2;
                ImageLoader.getInstance().displayImage(path, holder.iv_img);
            } else {
                holder.iv_img.setImageResource(R.mipmap.back_b1x);
            }

            return convertView;
        }

        class Holder {
            ImageView iv_img;

        }
    }

    // 行程安排
    private class TravelAdapter extends BaseAdapter {

        /**
         * Each day map carries "title", "desc" and "imgs" from the response, plus "isChecked" and
         * "isAnim" flags that travelInfo resets to false and the row click toggles.
         */
        private List<HashMap<String, Object>> travel;

        public void setTravel(List<HashMap<String, Object>> travel) {
            this.travel = travel;
        }

        public TravelAdapter(List<HashMap<String, Object>> travel) {
            this.travel = travel;
        }

        @Override
        public int getCount() {
            return travel.size();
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
         * The row's expanded state lives in the day's map, not in the view, so recycled rows
         * redraw correctly. Tapping the title row flips the flags and rebinds the list.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.plan_item, null);
                holder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.ll_content = (LinearLayout) convertView
                        .findViewById(R.id.ll_content);
                holder.rl_title = (RelativeLayout) convertView
                        .findViewById(R.id.rl_title);
                holder.tv_top = (TextView) convertView
                        .findViewById(R.id.tv_top);
                holder.iv_more = (ImageView) convertView
                        .findViewById(R.id.iv_more);
                holder.lv = (MultiListView) convertView.findViewById(R.id.lv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final HashMap<String, Object> map = travel.get(i);
            // isChecked means the day's content panel is expanded and the arrow shows the open
            // state.
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            if (isChecked) {
                holder.iv_more.setImageResource(R.mipmap.jiantou_def_1x);
                // The open animation plays only on the row last clicked and only once: isAnim is
                // cleared here, so later rebinds of an expanded row show it without animating.
                if (index == i && Tools.formatBoolean(map.get("isAnim"))) {
                    map.put("isAnim", false);
                    Animation anim = AnimationUtils.loadAnimation(mContext,
                            R.anim.zankai);
                    holder.ll_content.startAnimation(anim);
                }
                holder.ll_content.setVisibility(View.VISIBLE);
            } else {
                holder.iv_more.setImageResource(R.mipmap.jiantou_sef_1x);
                holder.ll_content.setVisibility(View.GONE);
            }
            String title = Tools.formatString(map.get("title"));
            String desc = Tools.formatString(map.get("desc"));
            String imgs = Tools.formatString(map.get("imgs"));
            // An entry without images still gets an adapter, over an empty list, so the inner list
            // shows no rows instead of keeping a recycled row's images.
            final List<String> images = new ArrayList<String>();
            if (!Tools.isNull(imgs)) {
                String[] split = imgs.split("#");
                for (int j = 0; j < split.length; j++) {
                    images.add(split[j]);
                }

                holder.lv.setAdapter(new ImageAdapter1(images));
            } else {
                holder.lv.setAdapter(new ImageAdapter1(images));
            }

            // A tap opens the viewer at the tapped image. Inside this listener, i is the image
            // position, not the day row.
            holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        final int i, long arg3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imgs", (Serializable) images);
                    bundle.putInt("Id", i);
                    startAct(PhotoActivitySelect.class, bundle);

                }
            });

            if (!Tools.isNull(title)) {
                holder.tv_title.setText(title);
                // A title ending in a fullwidth colon is shown as-is in tv_title but without that
                // colon in tv_top, e.g. "Day 1：" becomes "Day 1".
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
            // Collapsing clears both flags. Expanding records this row in index and sets isAnim,
            // so the next bind animates only this row open.
            holder.rl_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isChecked = Tools.formatBoolean(map
                            .get("isChecked"));
                    if (isChecked) {
                        map.put("isAnim", false);
                        map.put("isChecked", false);
                    } else {
                        index = i;
                        map.put("isAnim", true);
                        map.put("isChecked", true);
                    }
                    // Rebinds all rows so getView applies the changed flags.
                    notifyDataSetChanged();

                }
            });

            return convertView;
        }

        class Holder {
            TextView tv_title;
            TextView tv_content;
            TextView tv_top;
            LinearLayout ll_content;
            RelativeLayout rl_title;
            MultiListView lv;
            ImageView iv_img;
            ImageView iv_more;

        }
    }

    /**
     * Plain text rows for the fee description, drawn with fee_item.
     */
    private class FeeAdapter extends BaseAdapter {

        private List<String> fee;

        /**
         * Despite its name, this replaces the fee list; travelInfo uses it to hand over the parsed
         * fee_desc list.
         */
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

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.fee_item, null);
                holder.court_name = (TextView) convertView
                        .findViewById(R.id.court_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String string2 = fee.get(i);

            holder.court_name.setText(string2);

            return convertView;
        }

        class Holder {
            TextView court_name;

        }

    }

    /**
     * Plain text rows for what the price includes, drawn with fee_include_item.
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

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.fee_include_item, null);
                holder.court_name = (TextView) convertView
                        .findViewById(R.id.court_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String string2 = fee_include.get(i);

            holder.court_name.setText(string2);

            return convertView;
        }

        class Holder {
            TextView court_name;

        }

    }

    /**
     * Plain text rows for what the price excludes, drawn with the same fee_include_item layout as
     * the included costs.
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

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.fee_include_item, null);
                holder.court_name = (TextView) convertView
                        .findViewById(R.id.court_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String string2 = fee_unclude.get(i);

            holder.court_name.setText(string2);

            return convertView;
        }

        class Holder {
            TextView court_name;

        }

    }

    // 分享弹出框
    public class PopupWindows extends PopupWindow {

        /**
         * Builds and shows the share sheet in one step. The window fills the screen, rl_popup is
         * the backdrop and ll_popup is the animated panel holding the two WeChat targets and
         * cancel.
         */
        public PopupWindows(final Context mContext, View parent) {

            super(mContext);
            View view = View.inflate(mContext, R.layout.item_shap_popupwindows,
                    null);
            RelativeLayout rl_popup = (RelativeLayout) view
                    .findViewById(R.id.rl_popup);
            final LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ImageView iv_wechats = (ImageView) view
                    .findViewById(R.id.iv_wechats);
            ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
            // Shares to WeChat Moments; the toast appears before ShareSDK takes over.
            iv_wechats.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    T.showToast(mContext, "正在启动微信朋友圈,请稍候...");
                    wechatmoments();
                }
            });
            // Shares to a WeChat chat.
            iv_wechat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    T.showToast(mContext, "正在启动微信,请稍候...");
                    wechat();
                }
            });
            TextView tv_canel = (TextView) view.findViewById(R.id.tv_canel);

            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(new BitmapDrawable());
            // A background is set together with outside-touchable; PopupWindow needs a background
            // drawable before touches outside it or the back key can dismiss it.
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 设置SelectPicPopupWindow的View
            this.setContentView(view);
            // Shown from inside the constructor, so creating an instance is enough to display it.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            // Cancel plays the hide animation on the panel and dismisses only in onAnimationEnd,
            // so the panel finishes leaving before the window goes.
            tv_canel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(mContext,
                            R.anim.pophidden_anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            PopupWindows.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(anim);

                }
            });
            // A tap on the full-screen backdrop closes the sheet the same way as cancel.
            rl_popup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(mContext,
                            R.anim.pophidden_anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            PopupWindows.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(anim);

                }
            });
            // Entry animation for the panel, started right after the window is shown.
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.popshow_anim);

            ll_popup.startAnimation(anim);
        }

    }

    /**
     * Receives share results on the UI thread. On success it also closes the popup if it is still
     * visible, and returning false marks the message as not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                if (popupWindows != null && popupWindows.isShowing()) {
                    popupWindows.dismiss();
                }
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

    /**
     * The share callbacks pack the outcome into arg1 and pass this activity as the callback, so
     * the toasts come from handleMessage and not from ShareSDK's calling thread.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // 取消
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // 成功
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Here obj is the throwable rather than the platform; handleMessage reads only arg1.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 失败
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);

    }

    // 微信
    private void wechat() {
        // Shares the title, text, first product image and page link to a WeChat chat, then closes
        // the popup without waiting for the callback.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        // imgUrl is still empty before a successful load, which leaves the bare host as the image
        // URL.
        sp.setImageUrl("http://www.golfmall.example/" + imgUrl);
        sp.setShareType(1);
        sp.setShareType(4);
        sp.setUrl(link);
        Platform qq = ShareSDK.getPlatform(Wechat.NAME);
        // Routes the result to onComplete, onError or onCancel above.
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
        if (popupWindows != null && popupWindows.isShowing()) {
            popupWindows.dismiss();
        }
    }

    // 微信朋友圈
    private void wechatmoments() {
        // Same share content as wechat, sent to WeChat Moments.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        sp.setUrl(link);
        sp.setImageUrl("http://www.golfmall.example/" + imgUrl);
        sp.setShareType(1);
        sp.setShareType(4);
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        qq.share(sp);
        if (popupWindows != null && popupWindows.isShowing()) {
            popupWindows.dismiss();
        }
    }

    // 获取网络数据
    private void travelInfo(String gid) {

        // Each callback path below sends CLOSE_DIALOG to ac_mHandler to pair with this SHOW_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController dataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        // The parsed response is a map holding the status, message and data
                        // entries named by HttpUtil's keys.
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        String status1 = Tools.formatString(map
                                .get(HttpUtil.STATUS));

                        // Any status other than HttpUtil.SUCCEED is shown to the user as the
                        // server's message text.
                        if (status1.equals(HttpUtil.SUCCEED)) {
                            // Data object with the product fields and its nested lists.
                            HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            imgs = Tools.formatString(hashMap.get("imgs"));
                            title = Tools.formatString(hashMap.get("title"));
                            // Share title and share text are both the product title.
                            share_title = title;
                            desc = title;

                            //显示ViewPager轮播的图片
                            String[] split = imgs.split("#");
                            // The first '#'-separated path becomes the share image.
                            if (split.length > 0) {
                                imgUrl = split[0];
                            }
                            // Paths are appended, not cleared, so paths keeps the images of every
                            // successful load.
                            for (int i = 0; i < split.length; i++) {
                                paths.add(split[i]);
                            }

                            String time_length = Tools.formatString(hashMap
                                    .get("time_length"));
                            String team_require = Tools.formatString(hashMap
                                    .get("other_desc"));
                            String join_num = Tools.formatString(hashMap
                                    .get("join_num"));
                            price = Tools.formatString(hashMap
                                    .get("price"));
                            reserve_price = Tools.formatString(hashMap
                                    .get("reserve_price"));
                            String start_time = Tools.formatString(hashMap.get("start_time"));
                            // The field is replaced with the response's list, so the adapter still
                            // holds the old list until its setter is called.
                            groundesc = (List<HashMap<String, Object>>) hashMap
                                    .get("ground_desc");
                            // 更新后要刷新
                            groundAdapter.setGroundesc(groundesc);
                            groundAdapter.notifyDataSetChanged();

                            //球场亮点
                            feature = (List<String>) hashMap.get("feature");
                            featureAdapter.setFeature(feature);
                            featureAdapter.notifyDataSetChanged();

                            //行程安排
                            travel = (List<HashMap<String, Object>>) hashMap.get("travel_plan");
                            // Every day starts collapsed and unanimated, which TravelAdapter
                            // relies on when it first draws.
                            for (int i = 0; i < travel.size(); i++) {
                                travel.get(i).put("isChecked", false);
                                travel.get(i).put("isAnim", false);
                            }
                            travelAdapter.setTravel(travel);
                            travelAdapter.notifyDataSetChanged();

                            //费用说明
                            fee = (List<String>) hashMap.get("fee_desc");
                            feeAdapter.setFeature(fee);
                            feeAdapter.notifyDataSetChanged();

                            //费用包含
                            fee_include = (List<String>) hashMap.get("fee_include");
                            feeincludeAdapter.setFeature(fee_include);
                            feeincludeAdapter.notifyDataSetChanged();

                            //费用不包含
                            fee_unclude = (List<String>) hashMap.get("fee_unclude");
                            feeuncludeAdapter.setFeature(fee_unclude);
                            feeuncludeAdapter.notifyDataSetChanged();

                            //进行一些初始化操作
                            initImagePage(paths);
                            // 名称
                            if (!Tools.isNull(title)) {
                                tv_shop_name.setText(title);
                            } else {
                                tv_shop_name.setText("未知");
                            }
                            //赛事时间长度
                            if (!Tools.isNull(time_length)) {
                                sports_time.setText(time_length);
                            } else {
                                sports_time.setText("未知");
                            }
                            //对队员要求
                            if (!Tools.isNull(team_require)) {
                                sports_requirement.setText(team_require);
                            } else {
                                sports_requirement.setText("未知");
                            }
                            //已购买人数
                            if (!Tools.isNull(join_num)) {
                                // The count gets a "people purchased" suffix, falling back to 0.
                                sports_purchase.setText(join_num + "人已购");
                            } else {
                                sports_purchase.setText("0人已购");
                            }
                            //实际价格
                            if (!Tools.isNull(price)) {
                                tv_money.setText(price);
                            } else {
                                tv_money.setText("0");
                            }
                            //预订价格
                            if (!Tools.isNull(reserve_price)) {
                                // Prefixed with the yuan sign; a missing value shows zero.
                                tv_reserve_price.setText("￥" + reserve_price);
                            } else {
                                tv_reserve_price.setText("￥0");
                            }
                            //开球时间
                            if (!Tools.isNull(start_time)) {
                                tv_start_time.setText(start_time);
                            } else {
                                tv_start_time.setText("未知");
                            }
                        } else {
                            // The error branch closes the loading dialog too, so both branches
                            // pair with SHOW_DIALOG.
                            ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                            T.showToast(
                                    mContext,
                                    Tools.formatString(map
                                            .get(HttpUtil.MSG)));
                        }

                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        T.showToast(mContext, "网络错误~");
                    }
                });

        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // The stored token is sent as authToken, or an empty string when none is stored.
        params.put("authToken", sp.getString("token", ""));
        params.put("gid", gid);

        dataController.getData(
                "https://www.golfmall.example/mobile/mall/travelInfo",
                params);
    }

    /**
     * 初始化小圆点指示图片
     *
     * @param imgs
     */
    private void initImagePage(List<String> imgs) {
        // Builds one dot per image and lights the first. It then refreshes the pager, hooks dot
        // updates to page changes, moves to a middle start page and starts the auto-advance.
        iv_vp = new ImageView[imgs.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the gap between dots is not scaled to screen density.
        lp.setMargins(5, 0, 5, 0);
        for (int i = 0; i < imgs.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(R.mipmap.banner_off);
            iv.setLayoutParams(lp);

            iv_vp[i] = iv;
            ll_dian.addView(iv_vp[i]);
        }
        // The first dot starts lit, matching the start page, which is a multiple of the image
        // count.
        iv_vp[0].setImageResource(R.mipmap.banner_on);

        // Hands the same paths list to the pager adapter and redraws it with the images just
        // appended.
        imageAdapter.setList(paths);
        imageAdapter.notifyDataSetChanged();
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                int currentItem = vp.getCurrentItem();

                // The start page imgs.size() * 10 leaves room to swipe back. With 3 images it is
                // 30, and 30 % 3 = 0 lights dot 0.
                int d = currentItem % iv_vp.length;
                setSelectVp(d);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        //设置ViewPager的默认项为一个较大的数
        vp.setCurrentItem(imgs.size() * 10);

        //开始轮播
        mHandler.postDelayed(r, times);
    }

    /**
     * Stops the carousel loop, which would otherwise keep re-posting itself and touching this
     * activity's views after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(r);
    }

}
