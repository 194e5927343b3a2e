/*
 * Shows a ranked, paged list of golf courses for one area. The area is picked by the "area_id"
 * extra, and the header's picture and colour depend on that id. When the header view is created it
 * requests area info, which sets the title, the share text and a horizontal menu of sub-areas.
 * Choosing a menu entry changes area_id and either reuses a cached list or requests the ranking
 * again. Ranking pages are appended to list, cached per area in map and pageMap, and pushed into
 * the adapter, while refresh and load-more reset or advance page. A bottom popup shares the area
 * to WeChat, and share results come back through handleMessage.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.GolfAdapter;
import com.elvatix.luck.paradisegolf.customview.ExpandTextView;
import com.elvatix.luck.paradisegolf.customview.HorizontalScrollMenu;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.AreaInfo;
import com.elvatix.luck.paradisegolf.model.Golf;
import com.elvatix.luck.paradisegolf.model.GolfModel;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 球场列表
 */
public class GolfCourseListActivity extends FragmentActivity implements View.OnClickListener,
        RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, PlatformActionListener, Handler.Callback {

    /**
     * mContext is this activity and from is its inflater; both are set in onCreate before any view
     * or request uses them.
     */
    private Context mContext;
    private LayoutInflater from;
    private Gson gson;
    /**
     * Courses for the area being shown. The same object is stored in map, so onPageChanged
     * repoints this field to another area's list instead of clearing it.
     */
    private List<Golf> list = new ArrayList<>();

    /**
     * Menu entries from the area-info response. The menu adapter reads this field directly, so it
     * must be replaced before notifyDataSetChanged is called.
     */
    private List<AreaInfo.DataBean.SubAreaBean> subArea = new ArrayList<>();

    private String title = "";
    /**
     * Area whose courses are shown. It starts from the intent extra (0 if absent) and is
     * overwritten by onPageChanged; ranking responses for any other area are dropped.
     */
    private int area_id = 0;
    private ImageButton ib_right_share;
    private ImageButton ib_mright_share;
    private ImageButton left_back;
    private ImageButton left_visible_back;
    private TextView tv_title;
    private ExpandTextView contentTv;

    private RelativeLayout rl_Mask;
    private ImageView iv_bg;
    private FrameLayout fr_home;

    private GolfAdapter adapter;
    /**
     * totalPage comes from the latest ranking response. page is the page last requested and is
     * compared with totalPage in onLoadMore.
     */
    private int totalPage = 1;
    private int page = 1;

    /**
     * Set by onRefresh and onPageChanged so that the next successful ranking response clears list
     * before appending. That response resets it, and so does onLoadMore.
     */
    private boolean isRefresh = false;
    private HorizontalScrollMenu hsm_container;
    private MenuAdapter menuAdapter;

    /**
     * Share fields filled by the area-info response and read by wechat() and wechatmoments(); they
     * stay empty until that response arrives.
     */
    private String imgUrl = "";
    private String share_title = "";
    private String desc = "";
    private String link = "";
    /**
     * Latest share popup; handleMessage dismisses it after a successful share.
     */
    private PopupWindowsShare popupWindows;
    /**
     * Message codes for ac_mHandler. Only course_area_info sends SHOW_DIALOG, while both requests
     * send CLOSE_DIALOG on success and on failure.
     */
    public static final int SHOW_DIALOG = 0;
    public static final int CLOSE_DIALOG = 1;

    private EasyRecyclerView recyclerView;
    /**
     * Routes clicks on a course's location links back into this screen. Type 1 opens the course's
     * state, type 2 its country and type 3 area 1, each as a new instance with only area_id in the
     * bundle; other types do nothing.
     */
    public GolfAdapter.onClickGolf onClickGolf = new GolfAdapter.onClickGolf() {
        @Override
        public void onClickIndex(int type, Golf golf) {
            Bundle bundle = new Bundle();
            switch (type) {
                case 1:
                    bundle.putInt("area_id", Tools.formatNumInt(golf.getState()));
                    startAct(GolfCourseListActivity.class, bundle);
                    break;
                case 2:
                    bundle.putInt("area_id", Tools.formatNumInt(golf.getCountry()));
                    startAct(GolfCourseListActivity.class, bundle);
                    break;
                case 3:
                    bundle.putInt("area_id", 1);
                    startAct(GolfCourseListActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Opens clz from mContext with bundle as its extras; onClickGolf uses it to stack another list
     * screen on top of this one.
     */
    public void startAct(Class clz, Bundle bundle) {
        Intent intent = new Intent(mContext, clz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private String description = "";
    private ShowProgressDialog dialog;
    /**
     * Created as a field on the main thread, so it handles messages on the main looper and lets
     * network callbacks show or close the dialog there. Both cases check isShowing first, so a
     * repeated SHOW or CLOSE does nothing.
     */
    public Handler ac_mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    break;
                case CLOSE_DIALOG:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golf_course_list_top);

        // The title extra is absent when this screen is opened from onClickGolf. The area-info
        // response later replaces the text with the area name plus 榜.
        title = getIntent().getStringExtra("title");
        area_id = getIntent().getIntExtra("area_id", 0);
        mContext = this;
        from = LayoutInflater.from(mContext);

        gson = new Gson();
        // The dialog must exist before any request, because ac_mHandler skips show and dismiss
        // while it is null.
        dialog = getProDialog();
        // Initialised before the share popup can call ShareSDK.getPlatform in wechat() or
        // wechatmoments().
        ShareSDK.initSDK(mContext);

        // These views belong to the activity layout and exist at once, unlike the header views,
        // which stay null until the adapter builds the header.
        left_visible_back = (ImageButton) findViewById(R.id.left_visible_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_back = (ImageButton) findViewById(R.id.left_back);
        rl_Mask = (RelativeLayout) findViewById(R.id.rl_Mask);

        ib_mright_share = (ImageButton) findViewById(R.id.ib_mright_share);
        ib_right_share = (ImageButton) findViewById(R.id.ib_right_share);

        ib_right_share.setOnClickListener(this);
        ib_mright_share.setOnClickListener(this);

        recyclerView = (EasyRecyclerView) findViewById(R.id.listview);

        tv_title.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration itemDecoration = new DividerDecoration(0, Tools.dip2px(mContext, 5), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new GolfAdapter(mContext, onClickGolf);
        recyclerView.setAdapter(adapter);
        // Sets the footer layouts for loading more and for the end of the list; this activity is
        // the load-more listener.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Reads from list, the data the adapter was last filled with, and passes the
                // course's id, name, type and two flags to the details screen.
                Golf golf = list.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mContext, CourtDetailsActivity.class);
                bundle.putString("golf_id", golf.getGolf_id());
                bundle.putString("title", golf.getCname());
                bundle.putString("type", golf.getType());
                bundle.putString("flag_country", golf.getFlag_country());
                bundle.putString("flag_state", golf.getFlag_state());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fades the title mask in as the list scrolls, with alpha equal to scroll offset
                // over mask height. With a 200 px mask, a 100 px offset gives 0.5 and no offset
                // gives a transparent mask.
                int y = getScrollY(recyclerView);
                float scale = (float) y / rl_Mask.getMeasuredHeight();
                rl_Mask.setAlpha(scale);
            }
        });

        // The adapter builds the header lazily. Its onCreateView fills contentTv, fr_home, iv_bg
        // and hsm_container, wires the back buttons and starts course_area_info, so those fields
        // are null until it runs.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View headView = from.inflate(R.layout.golf_list_head, null);
                contentTv = (ExpandTextView) headView.findViewById(R.id.contentTv);
                fr_home = (FrameLayout) headView.findViewById(R.id.fr_home);
                iv_bg = (ImageView) headView.findViewById(R.id.iv_bg);

                // Picks the banner image and background colour per area id. An id with no case
                // leaves both unset, and iv_bg then holds no image for sharing.
                switch (area_id) {
                    case 1://地球
                        iv_bg.setImageResource(R.mipmap.earth_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 5://中国
                        iv_bg.setImageResource(R.mipmap.china_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 7://欧洲
                        iv_bg.setImageResource(R.mipmap.europe_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 8://英国
                        iv_bg.setImageResource(R.mipmap.britain_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_e4b));
                        break;
                    case 9://北爱尔兰
                        iv_bg.setImageResource(R.mipmap.northern_ireland_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.jia_color));
                        break;
                    case 10://英格兰
                        iv_bg.setImageResource(R.mipmap.england_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.jia_color));
                        break;
                    case 12://苏格兰
                        iv_bg.setImageResource(R.mipmap.scotland_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 14://法国
                        iv_bg.setImageResource(R.mipmap.france_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 15://西班牙
                        iv_bg.setImageResource(R.mipmap.spain_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_d6));
                        break;
                    case 16://葡萄牙
                        iv_bg.setImageResource(R.mipmap.portugal_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_e4b));
                        break;
                    case 17://瑞士
                        iv_bg.setImageResource(R.mipmap.switzerland_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 18://意大利
                        iv_bg.setImageResource(R.mipmap.italy_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 19://奥地利
                        iv_bg.setImageResource(R.mipmap.austria_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.jia_color));
                        break;
                    case 20://捷克
                        iv_bg.setImageResource(R.mipmap.czech_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_d6));
                        break;
                    case 21://保加利亚
                        iv_bg.setImageResource(R.mipmap.bulgaria_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 22://斯洛文尼亚
                        iv_bg.setImageResource(R.mipmap.slovenia_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 23://土耳其
                        iv_bg.setImageResource(R.mipmap.turkey_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 24://希腊
                        iv_bg.setImageResource(R.mipmap.greece_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 25://瑞典
                        iv_bg.setImageResource(R.mipmap.sweden_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_d6));
                        break;
                    case 26://丹麦
                        iv_bg.setImageResource(R.mipmap.denmark_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 27://冰岛
                        iv_bg.setImageResource(R.mipmap.iceland_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_e4b));
                        break;
                    case 28://北美洲
                        iv_bg.setImageResource(R.mipmap.north_america_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 29://美国
                        iv_bg.setImageResource(R.mipmap.usa_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 30://加拿大
                        iv_bg.setImageResource(R.mipmap.canada_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.jia_color));
                        break;
                    case 31://日本
                        iv_bg.setImageResource(R.mipmap.japan_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 32://泰国
                        iv_bg.setImageResource(R.mipmap.thailand_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.jia_color));
                        break;
                    case 33://印尼
                        iv_bg.setImageResource(R.mipmap.indonesia_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_e4b));
                        break;
                    case 34://马来西亚
                        iv_bg.setImageResource(R.mipmap.malaysia_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_e4b));
                        break;
                    case 35://新加坡
                        iv_bg.setImageResource(R.mipmap.singapore_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 36://中国台湾
                        iv_bg.setImageResource(R.mipmap.taiwan_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 37://香港
                        iv_bg.setImageResource(R.mipmap.hongkong_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 38://越南
                        iv_bg.setImageResource(R.mipmap.vietnam_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 39://大洋洲
                        iv_bg.setImageResource(R.mipmap.ocean_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_d6));
                        break;
                    case 40://澳大利亚
                        iv_bg.setImageResource(R.mipmap.australia_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.jia_color));
                        break;
                    case 41://新西兰
                        iv_bg.setImageResource(R.mipmap.newzealand_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_e4b));
                        break;
                    case 42://非洲
                        iv_bg.setImageResource(R.mipmap.africa_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 43://南非
                        iv_bg.setImageResource(R.mipmap.south_africa_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                    case 44://摩洛哥
                        iv_bg.setImageResource(R.mipmap.morocco_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.jia_color));
                        break;
                    case 45://毛里求斯
                        iv_bg.setImageResource(R.mipmap.mauritius_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 46://德国
                        iv_bg.setImageResource(R.mipmap.germany_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 47://尼德兰
                        iv_bg.setImageResource(R.mipmap.netherlands_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.color_e4b));
                        break;
                    case 48://中国
                        iv_bg.setImageResource(R.mipmap.china_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.china_color));
                        break;
                    case 49://美国
                        iv_bg.setImageResource(R.mipmap.usa_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.usa_color));
                        break;
                    case 59://威尔士
                        iv_bg.setImageResource(R.mipmap.welsh_);
                        fr_home.setBackgroundColor(getResources().getColor(R.color.faguo_color));
                        break;
                }
                hsm_container = (HorizontalScrollMenu) headView.findViewById(R.id.hsm_container);
                left_visible_back.setOnClickListener(GolfCourseListActivity.this);
                left_back.setOnClickListener(GolfCourseListActivity.this);

                // The menu adapter starts on the empty subArea list and is refreshed when the
                // area-info response adds entries.
                menuAdapter = new MenuAdapter();
                hsm_container.setAdapter(menuAdapter);
                // Runs each time the adapter creates the header, after hsm_container, contentTv
                // and menuAdapter are set, because its response writes into all three.
                course_area_info();
                return headView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        recyclerView.setRefreshListener(this);
        // list is still empty here, so no rows are added yet; rows arrive through course_ranking.
        adapter.addAll(list);

        // Loads the first ranking page for the starting area with an empty description; the
        // request runs only when Tools.isNull(area_id) is false.
        if (!Tools.isNull(area_id))
            course_ranking(area_id + "", "");
    }

    @Override
    public void onClick(View view) {
        // Both back buttons finish the screen. Both share buttons build a new popup anchored to
        // the title, and its constructor shows it at once.
        switch (view.getId()) {
            case R.id.left_back://返回
                finish();
                break;
            case R.id.left_visible_back://返回
                finish();
                break;
            case R.id.ib_right_share://跳转到分享界面
                popupWindows = new PopupWindowsShare(mContext, tv_title);
                break;
            case R.id.ib_mright_share://跳转到分享界面
                popupWindows = new PopupWindowsShare(mContext, tv_title);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and flags a refresh so the response replaces list rather than
        // appending. It also passes on the current sub-area's description.
        isRefresh = true;
        page = 1;
        course_ranking(String.valueOf(area_id), description);
    }

    @Override
    public void onLoadMore() {
        // Advances page before any request, and makes no request once page passes totalPage.
        // Example: with totalPage 3, page 3 becomes 4, so stopMore is called instead. A failed
        // request steps page back.
        isRefresh = false;
        page++;
        if (page > totalPage)
            adapter.stopMore();
        else
            course_ranking(area_id + "", description);
    }


    /**
     * Returns the list's vertical scroll offset, or 0 while the list has no child views.
     */
    public int getScrollY(RecyclerView mListView) {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        return mListView.computeVerticalScrollOffset();
    }

    /**
     * Fetches the name, description, icon and sub-areas of area_id. It shows the progress dialog
     * until the response or the failure closes it.
     */
    private void course_area_info() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController mBaseGetDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                AreaInfo model = gson.fromJson(jsonStr, AreaInfo.class);
                // On success, the title and share title become the area name plus 榜. The share
                // image URL joins the base path and icon with '/', and the share link carries
                // area_id as its id.
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    AreaInfo.DataBean data = model.getData();
                    String description = data.getDescription();
                    share_title = data.getName() + "榜";
                    tv_title.setText(data.getName() + "榜");
                    desc = data.getDescription();
                    imgUrl = data.getBase_path_url() + "/" + data.getIcon();
                    link = "http://match.golfapp.example/frontend/web/site/rank-area?id=" + area_id;
                    contentTv.setText(description);
                    subArea = data.getSubArea();

                    // When sub-areas exist, an entry named 全部 carrying the parent area's id is put
                    // first, so menu position 0 shows the whole area again. Example: sub-areas A
                    // and B become 全部, A, B, and choosing position 0 sets area_id back to the
                    // parent.
                    if (subArea.size() > 0) {
                        AreaInfo.DataBean.SubAreaBean areaBean = new AreaInfo.DataBean.SubAreaBean();
                        areaBean.setArea_id(model.getData().getArea_id() + "");
                        areaBean.setDescription("");
                        areaBean.setName("全部");
                        subArea.add(0, areaBean);

                        // subArea has just been replaced by this same list, and the menu reads
                        // subArea, so notifyDataSetChanged shows the new entries.
                        menuAdapter.setBeanList(subArea);
                        menuAdapter.notifyDataSetChanged();
                    }
                } else
                    T.showToast(mContext, model.getMsg());
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });


        // Request signature. time is the first ten digits of the millisecond clock, which is whole
        // seconds while the clock has 13 digits (1234567890123 gives 1234567890). token is the MD5
        // of time followed by Constant.KEY, and the LinkedHashMap keeps parameter order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", "");
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("area_id", area_id + "");


        mBaseGetDataController.getData("https://match.golfapp.example/api/web/v2/course/area-info", params);
    }

    /**
     * Builds the progress dialog with the progress_msg string. onCreate creates it once and every
     * request reuses it.
     */
    private ShowProgressDialog getProDialog() {
        ShowProgressDialog dialog = new ShowProgressDialog(GolfCourseListActivity.this, getString(R.string.progress_msg));
        return dialog;
    }

    //请求球场列表
    private void course_ranking(final String area_id, final String description) {
        // Requests one page of the ranking for area_id, using the page field as it is when the
        // request is built. area_id and description are captured, and a response for an area no
        // longer selected is dropped after the dialog is closed.
        BaseGetDataController mBaseGetDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                if (!area_id.equals(String.valueOf(GolfCourseListActivity.this.area_id)))
                    return;
                String jsonStr = status.getContentAsString();
                GolfModel model = gson.fromJson(jsonStr, GolfModel.class);
                // On success, totalPage is updated, and list is emptied first if a refresh or area
                // change is pending. The new models are then appended, and the whole list goes to
                // the adapter with the captured description.
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {

                    totalPage = model.getData().getTotalPage();
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                    }

                    list.addAll(model.getData().getModels());
                    // The cache keeps a reference to list, not a copy. Later load-more appends
                    // through list also grow the cached entry for this area. The key uses the
                    // area_id captured when the request was made, which matches the field here
                    // because responses for an area no longer selected are dropped above.
                    map.put("data_" + area_id, list);
                    // Stores the page just loaded and the total, so onPageChanged can resume
                    // paging when the user returns to this area. Example: after page 2 of 5 the
                    // entry holds {2, 5}.
                    pageMap.put("data_" + area_id, new int[]{page, totalPage});
                    // The adapter is refilled from the full cached list rather than appended to,
                    // so it mirrors list after every response.
                    adapter.clear();

                    adapter.addAll(map.get("data_" + area_id));
                    adapter.setDescription(description);
                    adapter.notifyDataSetChanged();
                } else
                    T.showToast(mContext, model.getMsg());
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; a refresh or page 1 is left as it is.
                if (!isRefresh && page > 1)
                    page--;
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });

        // Same signed parameters as course_area_info, plus the page to fetch.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", "");
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("area_id", area_id + "");
        params.put("page", page + "");

        mBaseGetDataController.getData("https://match.golfapp.example/api/web/v2/course/ranking", params);
    }

    /**
     * Per-area caches keyed "data_" plus the area id. map holds the course list object, and
     * pageMap holds the page last loaded and totalPage.
     */
    private HashMap<String, List<Golf>> map = new HashMap<>();
    private HashMap<String, int[]> pageMap = new HashMap<>();

    /**
     * Feeds the sub-area menu: one menu item and one content view per entry of the activity's
     * subArea field. Selecting an entry switches the list to that area.
     */
    class MenuAdapter extends com.elvatix.luck.paradisegolf.adapter.BaseAdapter {
        private List<AreaInfo.DataBean.SubAreaBean> beanList;

        @Override
        public List<AreaInfo.DataBean.SubAreaBean> getMenuItems() {
            return subArea;
        }

        public void setBeanList(List<AreaInfo.DataBean.SubAreaBean> beanList) {
            this.beanList = beanList;
        }

        @Override
        public List<View> getContentViews() {
            // Inflates a new content_view for each sub-area on every call and labels it with the
            // sub-area's name.
            List<View> views = new ArrayList<>();
            for (AreaInfo.DataBean.SubAreaBean areaBean : subArea) {
                View v = LayoutInflater.from(GolfCourseListActivity.this).inflate(R.layout.content_view, null);
                TextView tv = (TextView) v.findViewById(R.id.tv_content);
                tv.setText(areaBean.getName());
                views.add(v);
            }
            return views;
        }

        @Override
        public void onPageChanged(int position, boolean visitStatus) {
            // Switches to the sub-area at position by setting area_id and description. If the area
            // has cached rows, it shows them and restores page and totalPage; otherwise it
            // requests page 1. isRefresh is set so that a new response replaces list instead of
            // appending to it.
            area_id = Tools.formatNumInt(subArea.get(position).getArea_id());
            description = subArea.get(position).getDescription();

            isRefresh = true;
            page = 1;

            // list is repointed at this area's cached object, or at a new empty list, so later
            // appends go to this area's cache entry and not to the previous area's.
            list = map.get("data_" + area_id);

            if (list == null)
                list = new ArrayList<>();

            if (list != null && list.size() > 0) {
                int[] pages = pageMap.get("data_" + area_id);
                page = pages[0];
                totalPage = pages[1];

                adapter.clear();
                adapter.addAll(list);
                adapter.setDescription(description);
                adapter.notifyDataSetChanged();
            } else
                course_ranking(String.valueOf(area_id), description);
        }
    }

    /**
     * 微信分享
     */
    private void wechat() {
        // Shares the area as a web page to a WeChat chat, with title, description, link and the
        // header banner bitmap. iv_bg exists only after the header is built, and it must hold a
        // BitmapDrawable for the cast. The second setShareType call sets the value that is sent.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        BitmapDrawable drawable = (BitmapDrawable) iv_bg.getDrawable();
        Bitmap image = drawable.getBitmap();
        sp.setImageData(image);
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
        sp.setUrl(link);
        Platform qq = ShareSDK.getPlatform(Wechat.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * 微信朋友圈分享
     */
    private void wechatmoments() {
        // Sends the same content as wechat() to WeChat Moments.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(share_title);
        sp.setText(desc);
        sp.setUrl(link);
        BitmapDrawable drawable = (BitmapDrawable) iv_bg.getDrawable();
        Bitmap image = drawable.getBitmap();
        sp.setImageData(image);
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * 弹出框
     */
    public class PopupWindowsShare extends PopupWindow {
        /**
         * Builds and shows the share panel at once: a full-screen window at the bottom of parent,
         * whose inner panel plays popshow_anim on opening. Each icon shows a notice and then
         * starts its share.
         */
        public PopupWindowsShare(final Context mContext, View parent) {
            super(mContext);

            View view = View
                    .inflate(mContext, R.layout.item_shap_popupwindows, null);

            RelativeLayout rl_popup = (RelativeLayout) view
                    .findViewById(R.id.rl_popup);
            final LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);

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

            // Full-screen, focusable and outside-touchable. A non-null background is set so the
            // window reacts to outside touches and the back key.
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);

            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            // Cancel and taps on the outer layer both play pophidden_anim on the panel and dismiss
            // only in onAnimationEnd, so the panel slides out before the window closes.
            tv_canel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.pophidden_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                    ll_popup.startAnimation(animation);
                }
            });

            rl_popup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.pophidden_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                    ll_popup.startAnimation(animation);
                }
            });

            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.popshow_anim);
            ll_popup.startAnimation(animation);
        }

    }

    //分享回调 handle
    private static final int MSG_ACTION_CCALLBACK = 2;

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

    @Override
    public void onCancel(Platform platform, int i) {
        // Posts arg1 3 with the action code in arg2 and the platform in obj, through UIHandler
        // with this activity as callback, so the result is handled in handleMessage.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Same posting path as onCancel, with arg1 1 for success.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Prints the stack trace, then posts arg1 2 with the throwable in obj instead of the
        // platform.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }
}
