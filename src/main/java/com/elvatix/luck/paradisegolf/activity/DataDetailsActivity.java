/*
 * Shows the detail screen for one social post. It loads the post by its id from the detail
 * endpoint and fills the header views: author, time, text, images or video, a golf round summary,
 * or a reshared post. Below the header, two swipeable tabs list forwards and comments under a
 * sticky header. The tab titles carry the forward and comment counts, which are kept as strings in
 * fields, set from the detail response and bumped locally when the forward or comment screen
 * returns RESULT_OK. The like button toggles through the hit endpoint and patches the loaded post
 * map in place, then redraws the icon, count and liker grid from it. The activity registers itself
 * as a static page-switch listener in initView and clears that registration in onDestroy.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.biz.ClickableTextViewMentionLinkOnTouchListener;
import com.elvatix.luck.paradisegolf.customview.MyGridView;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.customview.SimpleViewPagerIndicator;
import com.elvatix.luck.paradisegolf.customview.StickyNavLayout;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.fragment.CommentFragment;
import com.elvatix.luck.paradisegolf.fragment.ForwardFragment;
import com.elvatix.luck.paradisegolf.fragment.NewestFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.listenter.ListenerConstans;
import com.elvatix.luck.paradisegolf.listenter.ViewPagerListener;
import com.elvatix.luck.paradisegolf.preview.ClickNineGridViewAdapter;
import com.elvatix.luck.paradisegolf.preview.ImageInfo;
import com.elvatix.luck.paradisegolf.preview.NineGridView;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 详情Activity
 */
@InjectLayer(value = R.layout.activity_data_details, parent = R.id.rl_body_main)
public class DataDetailsActivity extends BaseActivity implements ViewPagerListener {


    /**
     * Pager that hosts the forward and comment fragments; it is found by id in initViews, so it is
     * null until initView has run.
     */
    private ViewPager mViewPager;
    /**
     * Pages by position: index 0 is the forward list and index 1 the comment list, read directly
     * by the pager adapter's getItem.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Exactly two tab titles, forward count first and comment count second. The array is rebuilt
     * whole on every count change, and its length is the page count.
     */
    private String[] mTitles;
    private FragmentPagerAdapter mAdapter;
    private SimpleViewPagerIndicator mIndicator;
    /**
     * Post data map from the detail response. It stays empty until sns_detail succeeds, is passed
     * to the forward screen, and is mutated in place by sns_hit.
     */
    private HashMap<String, Object> map = new HashMap<>();
    /**
     * Holds the sns_data sub-map of whichever post initData rendered last, either this post or the
     * reshared one.
     */
    private HashMap<String, Object> sns_data = new HashMap<>();
    /**
     * Liker records shown in the avatar grid; it starts empty and is replaced by the loaded post's
     * "hits" list.
     */
    private List<HashMap<String, Object>> hits = new ArrayList<>();
    @InjectView
    StickyNavLayout stick;
    @InjectView
    RoundedImageView iv_icon;
    @InjectView
    TextView tv_name;
    @InjectView
    TextView tv_time;
    @InjectView
    NineGridView nineGrid;
    @InjectView
    RoundedImageView re_iv_image;
    @InjectView
    NineGridView re_nineGrid;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = {OnClick.class})})
    LinearLayout ll_bottom;
    /**
     * Opens the forward screen with request code 201; clicks arrive through the injected onClick
     * binder.
     */
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = {OnClick.class})})
    LinearLayout ll_tab1;
    /**
     * Opens the comment screen with request code 200.
     */
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = {OnClick.class})})
    LinearLayout ll_tab2;
    /**
     * Toggles the like on this post through sns_hit.
     */
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = {OnClick.class})})
    LinearLayout ll_tab3;
    @InjectView
    ImageView iv_zang;
    @InjectView
    TextView tv_hit_num;
    //高尔夫球
    @InjectView
    TextView tv_golf_name;
    @InjectView
    TextView tv_golf_desc;
    @InjectView
    LinearLayout ll_golf_desc;
    @InjectView
    TextView tv_re_content;
    @InjectView
    TextView tv_content;
    /**
     * Strip holding the liker grid; it is hidden when there are no likers, and a click opens the
     * full liker list.
     */
    @InjectView
    LinearLayout ll_zang;
    @InjectView(binders = {@InjectBinder(method = "onClick", listeners = {OnClick.class})})
    LinearLayout ll_re_layout;
    @InjectView
    MyGridView mGridView;
    /**
     * Created once in initViews; later lists are swapped in with setHits instead of creating a new
     * adapter.
     */
    private MemberAdapter adapter;
    //视频
    @InjectView
    RelativeLayout rl_video;
    @InjectView
    ImageView iv_video_bg;
    @InjectView
    ImageView iv_video;
    //转发视频
    @InjectView
    RelativeLayout rl_re_video;
    @InjectView
    ImageView iv_re_video_bg;
    @InjectView
    ImageView iv_re_video;

    /**
     * Read from the intent. When true, the header is stuck and the comment tab is selected on open
     * and again after a comment is posted.
     */
    private boolean isStickNav = false;
    /**
     * Post id sent as "sid" to every endpoint; it comes from the "sns_id" extra, or else from the
     * "map" extra's sns_id.
     */
    public String sns_id = "";
    /**
     * Starts as "0" so Integer.parseInt succeeds if a comment returns before the detail loads.
     */
    private String comment_num = "0";
    /**
     * Starts empty, so the first title reads "转发()"; a forward result counts an empty value as 0.
     */
    private String ret_num = "";
    /**
     * Filled from the "type" extra; initData reads its own local type from the post map instead.
     */
    private int type = 0;

    /**
     * Runs in a fixed order: extras are read first, then placeholder titles are built, then views
     * are found before the adapter and listeners use them, then the detail request starts. The
     * sticky state is applied last, after the pager has an adapter, so setCurrentItem(1) has a
     * page to select.
     */
    @Override
    public void initView() {
        setTitle("详情");
        type = getIntent().getIntExtra("type", 0);
        sns_id = getIntent().getStringExtra("sns_id");
        // Fallback for callers that pass the whole post map instead of its id.
        if (Tools.isNull(sns_id) && getIntent().getSerializableExtra("map") != null) sns_id = Tools.formatString(((HashMap<String, Object>) getIntent().getSerializableExtra("map")).get("sns_id"));
        // Placeholder titles until the response arrives, for example "转发()" and "评论(0)".
        mTitles = new String[]{"转发(" + ret_num + ")", "评论(" + comment_num + ")"};
        isStickNav = getIntent().getBooleanExtra("isStickNav", false);

        // Static registration lets other screens switch this pager through setCurrentItem.
        ListenerConstans.mQunZuPager = this;
        initViews();
        initDatas();
        initEvents();
        // The request is asynchronous; the header views stay empty until onGetDataSucceed calls
        // initData.
        sns_detail();

        if (isStickNav) {
            stick.setIsStickNav(true);
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Only scroll progress is used. The indicator follows the finger with position plus offset, so
     * position 0 with offset 0.5 puts the underline halfway between the two tabs.
     */
    private void initEvents() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shared click handler for the injected views. Each startActivityForResult code here is
     * handled by the matching case in onActivityResult.
     */
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_tab1:
                bundle.putBoolean("isStickNav", false);
                // Passes the current post map, which is still empty if the detail has not loaded.
                bundle.putSerializable("map", map);
                bundle.putInt("type", 1);
                intent.setClass(mContext, ReleaseActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_tab2:
                intent.setClass(mContext, PublishCommentActivity.class);
                bundle.putString("sid", sns_id);
                intent.putExtras(bundle);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_tab3:

                sns_hit(sns_id, map);
                break;
            default:
                break;
        }
    }

    //点赞接口

    private void sns_hit(String sid, final HashMap<String, Object> item) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    String msg = Tools.formatString(map.get(HttpUtil.MSG));
                    // Reads the current count from the post map before branching, so both branches
                    // adjust the same starting value.
                    int hit_num = Tools.formatNumInt(item.get("hit_num"));
                    // Like branch: the response's DATA object is the new liker record.
                    if (!Tools.isNull(msg) && msg.equals("点赞成功")) {
                        HashMap<String, Object> hitsMap = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                        hit_num++;
                        item.put("is_hit", 1);
                        item.put("hit_num", hit_num);
                        List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                        // A post with no liker list gets a new one, stored back into the map so
                        // the redraw below finds it.
                        if (hits == null) {
                            hits = new ArrayList<>();
                            item.put("hits", hits);
                        }
                        // Inserted at index 0, so the newest liker appears first in the grid.
                        hits.add(0, hitsMap);
                    } else if (!Tools.isNull(msg) && msg.equals("取消点赞")) {
                        if (hit_num > 0) {
                            hit_num--;
                        } else {
                            hit_num = 0;
                        }
                        item.put("is_hit", 0);
                        item.put("hit_num", hit_num);
                        List<HashMap<String, Object>> hits = (List<HashMap<String, Object>>) item.get("hits");
                        // Removes liker records whose uid equals the logged-in uid stored in
                        // preferences.
                        for (int i = 0; i < hits.size(); i++) {
                            HashMap<String, Object> hi = hits.get(i);
                            String uid = Tools.formatString(hi.get("uid"));
                            if (uid.equals(sp.getString("uid", ""))) {
                                hits.remove(hi);
                            }
                        }
                    } else {
                        // Any other message leaves the map unchanged and is shown as a toast; the
                        // redraw below still runs with the old values.
                        T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                    }
                    // The icon follows is_hit; values other than 0 or 1 leave the current icon.
                    int is_hit = Tools.formatNumInt(item.get("is_hit"));
                    switch (is_hit) {
                        case 0:
                            iv_zang.setImageResource(R.mipmap.zans_1x);
                            break;
                        case 1:
                            iv_zang.setImageResource(R.mipmap.zand_1x);
                            break;
                    }
                    tv_hit_num.setText("点赞 (" + hit_num + ")");
                    // The grid is redrawn from the map's list, and the strip is hidden when that
                    // list is empty.
                    List<HashMap<String, Object>> hitList = (List<HashMap<String, Object>>) item.get("hits");
                    if (hitList != null) {
                        adapter.setHits(hitList);
                        adapter.notifyDataSetChanged();
                        ll_zang.setVisibility(hitList.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                    // Asks the feed list to reload, if a refresh listener is registered.
                    if (NewestFragment.getOnRefresh() != null) {
                        NewestFragment.getOnRefresh().onRefresh();
                    }
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The millisecond clock as a 13-digit string keeps its first 10 digits, the whole seconds.
        // For example, 1700000000123 becomes "1700000000".
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        // The request token is the MD5 of the seconds string followed by the app constant; the
        // same time value is sent alongside it.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        // LinkedHashMap keeps the parameters in insertion order when the controller builds the
        // request.
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sid);
        controller.getData("https://match.sports.example/api/web/v2/sns/hit", params);
    }

    /**
     * Sets the placeholder titles on the indicator and builds the pager. It must run after
     * initViews, because both mIndicator and mViewPager come from there.
     */
    private void initDatas() {
        mIndicator.setTitles(mTitles);
        fragments.add(new ForwardFragment());//转发
        fragments.add(new CommentFragment());//评论
        // FragmentPagerAdapter keeps pages attached and calls getItem only for positions the
        // fragment manager does not already hold. The count follows mTitles, which always has two
        // entries.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Indicator and pager are found by id rather than injected. The liker adapter starts on the
     * empty hits list.
     */
    private void initViews() {
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        adapter = new MemberAdapter(hits);
        mGridView.setAdapter(adapter);
    }

    /**
     * Renders one post map from the detail response; the parameter shadows the map field. The user
     * sub-map is required, and the "hits" list must be present for the size check.
     */
    private void initData(HashMap<String, Object> map) {
        String content = Tools.formatString(map.get("content"));//内容
        // This local type shadows the field and drives the layout switch below.
        int type = Tools.formatNumInt(map.get("type"));//普通0、图片1、转发2、视频3
        // data_type 102 adds the golf round line, and 201 selects the small thumbnail for a single
        // image.
        int data_type = Tools.formatNumInt(map.get("data_type"));
        HashMap<String, Object> userMap = (HashMap<String, Object>) map.get("user");
        String avatar = Tools.formatString(userMap.get("avatar"));//头像
        String real_name = Tools.formatString(userMap.get("real_name"));//真实名称
        String username = Tools.formatString(userMap.get("username"));//用户名

        String created_at = Tools.formatString(map.get("created_at"));
        //点赞
        int is_hit = Tools.formatNumInt(map.get("is_hit"));
        int hit_num = Tools.formatNumInt(map.get("hit_num"));
        switch (is_hit) {
            case 0:
                iv_zang.setImageResource(R.mipmap.zans_1x);
                break;
            case 1:
                iv_zang.setImageResource(R.mipmap.zand_1x);
                break;
        }
        tv_hit_num.setText("点赞 (" + hit_num + ")");

        // Absolute URLs are loaded as given, while relative paths get the source storage base
        // prefixed. A missing avatar shows the placeholder image.
        if (!Tools.isNull(avatar)) {   //头像
            if (avatar.startsWith("http")) {
                ImageLoader.getInstance().displayImage(avatar, iv_icon);
            } else {
                ImageLoader.getInstance().displayImage("http://match.sports.example/storage/web/source/" + avatar, iv_icon);
            }
        } else {
            iv_icon.setImageResource(R.mipmap.back_1b1);
        }

        // The real name is preferred, with the username as fallback.
        if (!Tools.isNull(real_name)) {
            tv_name.setText(real_name);
        } else {
            tv_name.setText(username);//用户名称
        }
        // The time passes through two Tools helpers; the label is cleared if the raw value or the
        // intermediate result is empty.
        if (!Tools.isNull(created_at)) {   //时间
            String time3 = Tools.SubTime3(created_at);
            if (!Tools.isNull(time3)) {
                tv_time.setText(Tools.format2(time3));
            } else {
                tv_time.setText("");
            }
        } else {
            tv_time.setText("");
        }
        if (!Tools.isNull(content)) {
            tv_content.setVisibility(View.VISIBLE);
            // The text goes through the mention parser, and the touch listener makes the resulting
            // links clickable.
            tv_content.setText(WeiBoContentTextUtil.getWeiBoContent(content, mContext, tv_content));   //文字

            tv_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
        } else {
            tv_content.setText("");
            tv_content.setVisibility(View.GONE);
        }
        // Replaces the hits field. The adapter receives the list only when it is non-empty, and
        // the click handler opens the liker list for this sid.
        hits = (List<HashMap<String, Object>>) map.get("hits");
        if (hits.size() == 0) {//点赞人数为0
            ll_zang.setVisibility(View.GONE);
        } else {
            ll_zang.setVisibility(View.VISIBLE);
            adapter.setHits(hits);
            adapter.notifyDataSetChanged();
            ll_zang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", sns_id);
                    Intent intent = new Intent(mContext, ListOfPointsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        // Branches on the post type read from the map: 0 and 1 show images, 2 a reshared post, and
        // 3 a video; any other value changes none of these views.
        switch (type) {
            case 0://普通
            case 1: {//照片
                rl_video.setVisibility(View.GONE);
                sns_data = (HashMap<String, Object>) map.get("sns_data");
                List<HashMap<String, Object>> imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
                // Golf round posts show the location and a "from footprint" line with play date
                // and score. For example, a score of 85 and a play_time produce "来自足迹 • <date> •
                // 85杆"; without play_time, the date part is dropped.
                if (data_type == 102) {//打球展示
                    ll_golf_desc.setVisibility(View.VISIBLE);
                    tv_golf_name.setText(Tools.formatString(map.get("location")));
                    String play_time = Tools.formatString(sns_data.get("play_time"));
                    if (!Tools.isNull(play_time)) {
                        tv_golf_desc.setText("来自足迹 • " + Tools.SubTime(play_time) + " • " + Tools.formatString(sns_data.get("score")) + "杆");
                    } else {
                        tv_golf_desc.setText("来自足迹 • " + Tools.formatString(sns_data.get("score")) + "杆");
                    }

                } else {
                    ll_golf_desc.setVisibility(View.GONE);
                }
                // Each image path gets a thumbnail URL and a full-size source URL. A single image
                // uses thumb360 unless data_type is 201, which uses thumb180, and several images
                // always use thumb180. For example, 3 images give three thumb180 URLs.
                if (imgs != null && imgs.size() > 0) {//照片
                    nineGrid.setVisibility(View.VISIBLE);
                    List<ImageInfo> imageInfo = new ArrayList<>();
                    for (int i = 0; i < imgs.size(); i++) {
                        HashMap<String, Object> mapImage = imgs.get(i);
                        String path = Tools.formatString(mapImage.get("path"));

                        ImageInfo info = new ImageInfo();
                        if (imgs.size() == 1) {
                            if (data_type == 201) {
                                info.setThumbnailUrl("http://match.sports.example/storage/web/thumb180/" + path);
                            } else {
                                info.setThumbnailUrl("http://match.sports.example/storage/web/thumb360/" + path);
                            }
                        } else {
                            info.setThumbnailUrl("http://match.sports.example/storage/web/thumb180/" + path);
                        }

                        info.setBigImageUrl("http://match.sports.example/storage/web/source/" + path);
                        imageInfo.add(info);
                    }
                    nineGrid.setAdapter(new ClickNineGridViewAdapter(mContext, imageInfo));
                } else {
                    nineGrid.setVisibility(View.GONE);
                }
                break;
            }
            // Reshared post: this post's own images and video are hidden, and the embedded
            // original is drawn in the re_ views.
            case 2://转发需要显示内容
                ll_re_layout.setVisibility(View.VISIBLE);
                nineGrid.setVisibility(View.GONE);//图片
                rl_video.setVisibility(View.GONE);//视频

                HashMap<String, Object> retweeted = (HashMap<String, Object>) map.get("retweeted");
                HashMap<String, Object> user = (HashMap<String, Object>) retweeted.get("user");
                // This local ret_num, the original post's count, shadows the field. The tab title
                // therefore shows the original's forward count, while the field keeps this post's
                // count for later forward results.
                String ret_num = Tools.formatString(retweeted.get("ret_num"));
                mTitles = new String[]{"转发(" + ret_num + ")", "评论(" + comment_num + ")"};    //转发、评论
                mIndicator.setTitles(mTitles);
                String avatarPath = Tools.formatString(user.get("avatar"));//用户头像
                String re_content = Tools.formatString(retweeted.get("content"));
                String realName = Tools.formatString(user.get("real_name"));
                String uid = Tools.formatString(user.get("uid"));

                if (!Tools.isNull(re_content)) {
                    tv_re_content.setVisibility(View.VISIBLE);
                    // The author mention is built in the parser's "@name=uid=:" form. For example,
                    // name N, uid 7 and text "hi" give "@N=7=:hi".
                    tv_re_content.setText(WeiBoContentTextUtil.getWeiBoContent("@" + realName + "=" + uid + "=:" + re_content, mContext, tv_re_content));   //文字
                    tv_re_content.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
                } else {
                    tv_re_content.setText("");
                    tv_re_content.setVisibility(View.GONE);
                }
                int reType = Tools.formatNumInt(retweeted.get("type"));
                final int re_data_type = Tools.formatNumInt(retweeted.get("data_type"));
                // Branches on the original's type: 0 and 1 show images or an avatar fallback, and
                // 3 shows a video. Other types leave the re_ media views as they were.
                switch (reType) {
                    case 0://普通
                    case 1://照片
                        sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
                        List<HashMap<String, Object>> imgs = (List<HashMap<String, Object>>) sns_data.get("imgs");
                        if (imgs != null && imgs.size() > 0) {//照片
                            re_nineGrid.setVisibility(View.VISIBLE);
                            re_iv_image.setVisibility(View.GONE);
                            List<ImageInfo> imageInfo = new ArrayList<>();
                            for (int i = 0; i < imgs.size(); i++) {
                                HashMap<String, Object> mapImage = imgs.get(i);
                                String path = Tools.formatString(mapImage.get("path"));

                                ImageInfo info = new ImageInfo();
                                // Thumbnail choice matches the top-level rule: a single image uses
                                // thumb180 for data_type 201 and thumb360 otherwise, while several
                                // images use thumb180.
                                if (imgs.size() == 1) {
                                    if (re_data_type == 201) {
                                        if (re_data_type == 201) {
                                            info.setThumbnailUrl("http://match.sports.example/storage/web/thumb180/" + path);
                                        } else {
                                            info.setThumbnailUrl("http://match.sports.example/storage/web/thumb360/" + path);
                                        }

                                    } else {
                                        info.setThumbnailUrl("http://match.sports.example/storage/web/thumb360/" + path);
                                    }
                                } else {
                                    info.setThumbnailUrl("http://match.sports.example/storage/web/thumb180/" + path);
                                }
                                info.setBigImageUrl("http://match.sports.example/storage/web/source/" + path);
                                imageInfo.add(info);
                            }

                            re_nineGrid.setAdapter(new ClickNineGridViewAdapter(mContext, imageInfo));
                        } else {
                            // With no images, the original author's avatar is shown in place of
                            // the grid, falling back to the app icon.
                            re_nineGrid.setVisibility(View.GONE);
                            re_iv_image.setVisibility(View.VISIBLE);
                            if (!Tools.isNull(avatarPath)) {
                                if (avatarPath.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));//加载头像
                                } else {
                                    ImageLoader.getInstance().displayImage("http://match.sports.example/storage/web/source/" + avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));//加载头像
                                }
                            } else {
                                re_iv_image.setImageResource(R.mipmap.letu_icon);
                            }
                        }
                        break;
                    case 3://视频
                        re_nineGrid.setVisibility(View.GONE);
                        sns_data = (HashMap<String, Object>) retweeted.get("sns_data");
                        // A video counts as present only when the map exists and is non-empty.
                        HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
                        if (video != null && video.size() > 0) {//有视频
                            re_iv_image.setVisibility(View.GONE);
                            rl_re_video.setVisibility(View.VISIBLE);
                            final String video_url = Tools.formatString(video.get("video_url"));
                            String video_thumb = Tools.formatString(video.get("video_thumb"));
                            // The play listener is attached only when a thumbnail exists; the
                            // player receives the raw video_url.
                            if (!Tools.isNull(video_thumb)) {
                                ImageLoader.getInstance().displayImage("http://match.sports.example/storage/web/source/" + video_thumb, iv_re_video_bg, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                                iv_re_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, VideoHttpPlayActivity.class);
                                        intent.putExtra("videoPath", video_url);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // The author avatar is shown beside the video only when the original
                            // has text.
                            if (!Tools.isNull(re_content)) {//有内容显示头像
                                re_iv_image.setVisibility(View.VISIBLE);
                                if (!Tools.isNull(avatarPath)) {
                                    if (avatarPath.startsWith("http")) {
                                        ImageLoader.getInstance().displayImage(avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));//加载头像
                                    } else {
                                        ImageLoader.getInstance().displayImage("http://match.sports.example/storage/web/source/" + avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));//加载头像
                                    }
                                } else {
                                    re_iv_image.setImageResource(R.mipmap.letu_icon);
                                }

                            } else {//没有内容隐藏头像
                                re_iv_image.setVisibility(View.GONE);
                            }
                        } else {
                            // No video data: the player frame is hidden and the author avatar is
                            // shown instead.
                            rl_re_video.setVisibility(View.GONE);
                            re_iv_image.setVisibility(View.VISIBLE);
                            if (!Tools.isNull(avatarPath)) {
                                if (avatarPath.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));//加载头像
                                } else {
                                    ImageLoader.getInstance().displayImage("http://match.sports.example/storage/web/source/" + avatarPath, re_iv_image, MyApplication.getInstance().getOptions(R.mipmap.letu_icon));//加载头像
                                }
                            } else {
                                re_iv_image.setImageResource(R.mipmap.letu_icon);
                            }
                        }

                        break;
                }
                break;
            // Own video post: the thumbnail loads from the source storage base, and the play
            // button opens the player with video_url. As in the reshared case, the listener is
            // attached only when a thumbnail exists.
            case 3://视频
                nineGrid.setVisibility(View.GONE);
                sns_data = (HashMap<String, Object>) map.get("sns_data");
                HashMap<String, Object> video = (HashMap<String, Object>) sns_data.get("video");
                if (video != null && video.size() > 0) {//有视频
                    rl_video.setVisibility(View.VISIBLE);
                    final String video_url = Tools.formatString(video.get("video_url"));
                    String video_thumb = Tools.formatString(video.get("video_thumb"));
                    if (!Tools.isNull(video_thumb)) {
                        ImageLoader.getInstance().displayImage("http://match.sports.example/storage/web/source/" + video_thumb, iv_video_bg, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                        iv_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, VideoHttpPlayActivity.class);
                                intent.putExtra("videoPath", video_url);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    rl_video.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * ViewPagerListener hook that other screens call through the static registration to switch
     * tabs; 0 is forwards and 1 is comments.
     */
    @Override
    public void setCurrentItem(int page) {
        mViewPager.setCurrentItem(page);
    }

    @Override
    protected void onDestroy() {
        // Clears the static slot only if it still points here, so a newer registration stays in
        // place.
        if (ListenerConstans.mQunZuPager == this) {
            ListenerConstans.mQunZuPager = null;
        }
        super.onDestroy();
    }

    /**
     * Single-method refresh callback contract.
     */
    public interface onRefresh {
        public void onRefresh();
    }


    /**
     * Only RESULT_OK results count. Code 200 adds one to the comment count and selects the comment
     * tab, so "5" becomes "6". Code 201 adds one to the forward count. Each case then asks the
     * matching fragment and the feed to reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//Activity.RESULT_OK
            switch (requestCode) {
                case 200://评论
                    try {
                        if (isStickNav) {
                            stick.setIsStickNav(true);
                        }
                        mViewPager.setCurrentItem(1);
                        // A non-numeric comment_num throws here; the catch skips the rest of the
                        // case, leaving the title unchanged.
                        int sum = Integer.parseInt(comment_num) + 1;
                        comment_num = "" + sum;
                        mTitles = new String[]{"转发(" + ret_num + ")", "评论(" + comment_num + ")"};
                        mIndicator.setTitles(mTitles);
                        if (CommentFragment.getOnRefresh() != null) {
                            CommentFragment.getOnRefresh().onRefresh();
                        }
                        if (NewestFragment.getOnRefresh() != null) {
                            NewestFragment.getOnRefresh().onRefresh();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 201://转发
                    try {
                        // An empty forward count is treated as 0, so "" becomes "1".
                        int sum = (Tools.isNull(ret_num) ? 0 : Integer.parseInt(ret_num)) + 1;
                        ret_num = "" + sum;
                        mTitles = new String[]{"转发(" + ret_num + ")", "评论(" + comment_num + ")"};
                        mIndicator.setTitles(mTitles);
                        if (ForwardFragment.getOnRefresh() != null) {
                            ForwardFragment.getOnRefresh().onRefresh();
                        }
                        if (NewestFragment.getOnRefresh() != null) {
                            NewestFragment.getOnRefresh().onRefresh();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * Loads the post by sns_id. On success, it stores the map and both counts, rebuilds the
     * titles, and renders the header through initData. Unlike sns_hit, this request sends no uid.
     */
    private void sns_detail() {   //sns详情
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> item = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(item.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    map = (HashMap<String, Object>) item.get("data");
                    // Counts are kept as the strings from the response; onActivityResult parses
                    // them when incrementing.
                    comment_num = Tools.formatString(map.get("comment_num"));
                    ret_num = Tools.formatString(map.get("ret_num"));
                    mTitles = new String[]{"转发(" + ret_num + ")", "评论(" + comment_num + ")"};
                    mIndicator.setTitles(mTitles);
                    initData(map);
                    isStickNav = getIntent().getBooleanExtra("isStickNav", false);
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(item.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        // Same timestamp and token scheme as sns_hit: the seconds string plus its MD5 with the app
        // constant.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sns_id);
        controller.getData("https://match.sports.example/api/web/v2/sns/detail", params);
    }


    /**
     * Avatar grid of liker records. It holds a reference to the caller's list, not a copy, so
     * setHits must be followed by notifyDataSetChanged.
     */
    private class MemberAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> hits;

        public MemberAdapter(List<HashMap<String, Object>> hits) {
            this.hits = hits;
        }

        public void setHits(List<HashMap<String, Object>> hits) {
            this.hits = hits;
        }

        @Override
        public int getCount() {
            // The list must be non-null; both callers pass either the initial empty list or a
            // loaded list.
            return hits.size();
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
         * Reuses rows through the Holder stored in the view tag and loads each liker's
         * user.avatar. The click target uses the record's top-level uid.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.member_item, null);
                holder.riv_avatar = (RoundedImageView) view.findViewById(R.id.riv_avatar);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            final HashMap<String, Object> map = hits.get(i);
            HashMap<String, Object> user = (HashMap<String, Object>) map.get("user");
            String avatar = Tools.formatString(user.get("avatar"));
            if (!Tools.isNull(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(avatar, holder.riv_avatar);
                } else {
                    ImageLoader.getInstance().displayImage("http://match.sports.example/storage/web/source/" + avatar, holder.riv_avatar);
                }
            } else {
                holder.riv_avatar.setImageResource(R.mipmap.back_1b1);
            }

            //跳转到个人主页
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, UserInfoActivity.class);
                    bundle.putString("userId", Tools.formatString(map.get("uid")));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Caches the avatar lookup, so recycled rows skip findViewById.
         */
        class Holder {
            RoundedImageView riv_avatar;
        }
    }
}
