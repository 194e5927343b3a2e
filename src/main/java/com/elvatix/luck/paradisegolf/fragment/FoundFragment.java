/*
 * Builds a discovery screen as a fragment: a pull-to-refresh, paged list of popular golf courses,
 * topped by a header. The header holds an ad carousel, shortcut tabs, a horizontal strip of
 * matches or tournament scores, and a horizontal strip of course areas or ranking lists. Every
 * network method builds a parameter map with a seconds timestamp and a hash of it, sends it
 * through BaseGetDataController and parses the reply with Gson. On success it replaces or extends
 * a list field and tells the matching adapter to redraw; otherwise it shows a toast. The view tree
 * and all wiring are built once, through findViews then initViews, and the header's views only
 * exist after the header's own onCreateView has run. The broadcast receiver and the carousel's
 * auto-scroll runnable are released in onDestroy, and onResume refreshes the unread-message icon
 * from MessageDB.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.google.gson.Gson;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.AwardInteraction;
import com.elvatix.luck.paradisegolf.activity.BandanDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.CourtDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.EventActivity;
import com.elvatix.luck.paradisegolf.activity.GolfCourseListActivity;
import com.elvatix.luck.paradisegolf.activity.GolfListActivity;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.activity.InformationActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.MessageActivity;
import com.elvatix.luck.paradisegolf.activity.MoreBangDanActivity;
import com.elvatix.luck.paradisegolf.activity.SearchActivity;
import com.elvatix.luck.paradisegolf.activity.SignActivity;
import com.elvatix.luck.paradisegolf.activity.VideoActivity;
import com.elvatix.luck.paradisegolf.activity.VideoDetailsActivity;
import com.elvatix.luck.paradisegolf.adapter.FoundImageAdapter;
import com.elvatix.luck.paradisegolf.adapter.GolfAdapter;
import com.elvatix.luck.paradisegolf.adapter.GolfBoyAdapter;
import com.elvatix.luck.paradisegolf.adapter.GolfEventAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.db.MessageDB;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.entity.GolfAreas;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.Ads;
import com.elvatix.luck.paradisegolf.model.Golf;
import com.elvatix.luck.paradisegolf.model.GolfModel;
import com.elvatix.luck.paradisegolf.model.Match;
import com.elvatix.luck.paradisegolf.model.VideoMatch;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * * 发现
 */
public class FoundFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Kept across onCreateView calls, so one view tree and one set of listeners serve the fragment
     * for its whole life.
     */
    private View rootView;
    /**
     * Inflater bound to the host activity; the header's onCreateView uses it to inflate its page
     * layout.
     */
    private LayoutInflater from;
    private EasyRecyclerView recyclerView;
    /**
     * Overlay whose alpha tracks how far the outer list has scrolled.
     */
    private LinearLayout ll_Mask;
    private TextView tv_search;
    private ImageView iv_message;

    /**
     * These header fields stay null until the header's onCreateView runs, so code that touches
     * them must run after that.
     */
    private ViewPager vp;
    private RadioGroup rabs, rabs2;
    private LinearLayout ll_dian;
    private TextView tv_tab1, tv_news, tv_tab3;
    /**
     * Ad entries for the carousel. index_ads replaces this reference, and the auto-scroll runnable
     * derives its page bounds from its size.
     */
    private List<Ads.DataBean> paths = new ArrayList<>();
    /**
     * One indicator dot per ad. Stays null until the first successful ad reply reaches
     * initImagePage.
     */
    private ImageView[] iv_vp = null;
    private FoundImageAdapter imageAdapter;
    private RecyclerView recycler_view1, recycler_view2;
    private GolfEventAdapter eventAdapter;
    private GolfBoyAdapter boyAdapter;
    private RelativeLayout rl_more_event, rl_more_golf;

    /**
     * Page count from the last successful course_hots reply. onLoadMore compares against it.
     */
    private int totalPage = 1;
    /**
     * 1-based page number that the next course_hots call requests.
     */
    private int page = 1;
    /**
     * Set by onRefresh and cleared by the next successful course_hots reply, which empties golfs
     * before appending. A failed reply leaves it set, so the next success still clears.
     */
    private boolean isRefresh = false;
    private Gson gson;
    private GolfAdapter adapter;
    /**
     * All course rows loaded so far, page after page. The outer adapter is rebuilt from this list,
     * and the row click handler indexes into it.
     */
    private List<Golf> golfs = new ArrayList<>();
    /**
     * Replaced wholesale by each successful index_areas reply, which also appends the synthetic
     * "全部" entry at the end.
     */
    private List<GolfAreas.DataBean.AreasBean> golfAreas = new ArrayList<>();
    /**
     * Filled by the same index_areas reply. The rab5 tab shows whatever this holds, so it stays
     * empty until that reply succeeds.
     */
    private List<GolfAreas.DataBean.RanksBean> ranks = new ArrayList<>();
    /**
     * Replaced by each successful match() reply; used in match mode (adapter type 0) to resolve
     * clicked positions.
     */
    private List<Match.DataBean.ModelsBean> matchsBeanList = new ArrayList<>();
    /**
     * One scoreList reply fills both pga and euro, whichever type was asked. A non-empty list
     * therefore lets its tab show without another request.
     */
    private List<VideoMatch.DataBean.PgaBean> pga = new ArrayList<>();
    private List<VideoMatch.DataBean.EuroBean> euro = new ArrayList<>();

    /**
     * Queried on every onResume to decide which message icon to show.
     */
    private MessageDB messageDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation and wiring happen only on the first call. Later calls reuse the same tree, so
        // initViews, and with it the receiver registration, runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_found, container, false);
            from = LayoutInflater.from(getActivity());
            findViews();
            initViews();
        }
        // A view can have only one parent. If the cached tree is still attached from an earlier
        // creation, it is detached here so the framework can attach it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Must run after findViews, because it uses recyclerView and ll_Mask. It sets up the outer
     * list with its header, footers and listeners, then requests the first course page.
     */
    @Override
    public void initViews() {
        gson = new Gson();
        messageDB = new MessageDB(getActivity());

        // Reuses an existing receiver instance rather than making a second one.
        if (myReceiver == null) {
            myReceiver = new MyBardCase();
        }
        IntentFilter filter = new IntentFilter();
        // 设置接收广播的类型
        filter.addAction("com.elvatix.luck.paradisegolf");
        // The receiver only gets intents carrying this exact action. It is unregistered in
        // onDestroy.
        getActivity().registerReceiver(myReceiver, filter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 5 dp, converted to pixels by Tools.dip2px, goes in as the second spacing argument. The
        // last item is told not to draw it.
        DividerDecoration itemDecoration = new DividerDecoration(0,
                Tools.dip2px(getActivity(), 5.0F), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new GolfAdapter(mContext, onClickGolf);
        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshListener(this);
        // Registers this fragment as the load-more listener with the view_more footer; view_nomore
        // is the footer used once loading is stopped.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        // The adapter builds this header view itself. Every header-scoped field (vp, ll_dian, both
        // strips and their adapters) is assigned inside it.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View pageView = from.inflate(R.layout.fc_home_view_page, null);

                recycler_view1 = (RecyclerView) pageView.findViewById(R.id.recycler_view1);
                recycler_view2 = (RecyclerView) pageView.findViewById(R.id.recycler_view2);
                rl_more_event = (RelativeLayout) pageView.findViewById(R.id.rl_more_event);
                rl_more_golf = (RelativeLayout) pageView.findViewById(R.id.rl_more_golf);
                TextView tv_more = (TextView) pageView.findViewById(R.id.tv_more);
                vp = (ViewPager) pageView.findViewById(R.id.vp);
                rabs = (RadioGroup) pageView.findViewById(R.id.rabs);
                rabs2 = (RadioGroup) pageView.findViewById(R.id.rabs2);
                // rab1 always refetches matches. rab2 (euro, data type 103) and rab3 (pga, data
                // type 102) reuse cached lists when non-empty, else call scoreList. The dialog
                // shown before each request is closed by that request's callbacks.
                rabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        switch (checkedId) {
                            case R.id.rab1:
                                fc_Handler.sendEmptyMessage(SHOW_DIALOG);
                                match();
                                break;
                            case R.id.rab2:
                                // Type 1 switches the strip to score mode. Flag 103 tells the item
                                // click handler to read from euro rather than pga.
                                if (euro.size() > 0) {
                                    eventAdapter.setEuroBeen(euro);
                                    eventAdapter.setType(1);
                                    eventAdapter.setFlag(103);
                                    eventAdapter.notifyDataSetChanged();
                                } else {
                                    fc_Handler.sendEmptyMessage(SHOW_DIALOG);
                                    scoreList("103");
                                }
                                break;
                            case R.id.rab3:
                                if (pga.size() > 0) {
                                    eventAdapter.setPgaBeen(pga);
                                    eventAdapter.setType(1);
                                    eventAdapter.setFlag(102);
                                    eventAdapter.notifyDataSetChanged();
                                } else {
                                    fc_Handler.sendEmptyMessage(SHOW_DIALOG);
                                    scoreList("102");
                                }
                                break;
                        }
                    }
                });
                // rab4 shows course areas and rab5 shows ranking lists. tv_more, which opens
                // MoreBangDanActivity, is visible only with rankings.
                rabs2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        switch (checkedId) {
                            case R.id.rab4:
                                tv_more.setVisibility(View.GONE);
                                // Cached areas are shown directly; an empty list triggers
                                // index_areas, which fills both areas and ranks.
                                if (golfAreas.size() > 0) {
                                    boyAdapter.setType(0);
                                    boyAdapter.setmDatas(golfAreas);
                                    boyAdapter.notifyDataSetChanged();
                                } else {
                                    index_areas();
                                }
                                break;
                            case R.id.rab5:
                                tv_more.setVisibility(View.VISIBLE);
                                // Rankings are never refetched here; they come only from
                                // index_areas.
                                boyAdapter.setType(1);
                                boyAdapter.setRanks(ranks);
                                boyAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });
                tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startAct(MoreBangDanActivity.class);
                    }
                });

                ll_dian = (LinearLayout) pageView.findViewById(R.id.ll_dian);
                tv_tab1 = (TextView) pageView.findViewById(R.id.tv_tab1);
                tv_news = (TextView) pageView.findViewById(R.id.tv_news);
                tv_tab3 = (TextView) pageView.findViewById(R.id.tv_tab3);
                FrameLayout mFrameLayout = (FrameLayout) pageView.findViewById(R.id.fr_top);
                // Sizes the carousel box to 16:9 of the screen width with integer division. For
                // example, a width of 1080 gives 1080 * 9 / 16 = 607.
                int height = MyApplication.screenWidth * 9 / 16;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MyApplication.screenWidth, height);
                mFrameLayout.setLayoutParams(lp);
                // The adapter starts with the current paths list. When ads arrive, initImagePage
                // hands it the replacement list through setList.
                imageAdapter = new FoundImageAdapter(mContext, paths);
                vp.setAdapter(imageAdapter);
                // Ads are requested only after vp has its adapter, since the reply builds the
                // carousel on it.
                index_ads();
                tv_tab1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When Tools.isNull does not flag the stored token (default empty),
                        // check-in opens SignActivity; otherwise the login options screen opens.
                        String token = sp.getString("token", "");
                        if (!Tools.isNull(token)) {
                            startAct(SignActivity.class);
                        } else {
                            startAct(LoginOptionsActivity.class);
                        }
                    }
                });
                tv_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAct(InformationActivity.class);
                    }
                });
                tv_tab3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAct(AwardInteraction.class);
                    }
                });
                // The "more" target follows the strip's current mode: type 0 opens the event list
                // and type 1 opens the video list.
                rl_more_event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int type = eventAdapter.getType();
                        switch (type) {
                            case 0:
                                startAct(EventActivity.class);
                                break;
                            case 1:
                                startAct(VideoActivity.class);
                                break;
                        }
                    }
                });
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycler_view1.setLayoutManager(mLayoutManager);
                // The adapter is created with the empty initial match list; match() replaces its
                // data when the reply arrives.
                eventAdapter = new GolfEventAdapter(getActivity(), matchsBeanList);
                recycler_view1.setAdapter(eventAdapter);
                match();
                eventAdapter.setOnItemClickListener(new GolfEventAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // In match mode the bundle carries the match mid twice, under ev_id and
                        // ev_me_id, plus type 1 for the web view screen.
                        Bundle bundle = new Bundle();
                        int type = eventAdapter.getType();
                        switch (type) {
                            case 0:
                                Match.DataBean.ModelsBean bean = matchsBeanList.get(position);
                                bundle.putString("title", bean.getName());
                                bundle.putString("ev_id", bean.getMid());
                                bundle.putString("ev_me_id", String.valueOf(bean.getMid()));
                                bundle.putInt("type", 1);
                                startAct(HomeWebViewActivity.class, bundle);
                                break;
                            case 1:
                                // Flag 102 means the strip last showed pga; any other flag means
                                // euro. The clicked position indexes that same list.
                                if (eventAdapter.getFlag() == 102) {
                                    VideoMatch.DataBean.PgaBean pgaBean = pga.get(position);
                                    bundle.putString("title", pgaBean.getName());
                                    bundle.putString("data_type", pgaBean.getData_type() + "");
                                    bundle.putString("date", pgaBean.getDate());
                                    bundle.putString("tourney_id", pgaBean.getTourney_id() + "");
                                } else {
                                    VideoMatch.DataBean.EuroBean euroBean = euro.get(position);
                                    bundle.putString("title", euroBean.getName());
                                    bundle.putString("data_type", euroBean.getData_type() + "");
                                    bundle.putString("date", euroBean.getDate());
                                    bundle.putString("tourney_id", "" + euroBean.getTourney_id());
                                }
                                startAct(VideoDetailsActivity.class, bundle);
                                break;
                        }
                    }
                });
                LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
                mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                recycler_view2.setLayoutManager(mLayoutManager1);
                boyAdapter = new GolfBoyAdapter(getActivity(), golfAreas);
                recycler_view2.setAdapter(boyAdapter);
                // First load of the areas strip and of the ranking data behind rab5.
                index_areas();
                boyAdapter.setOnItemClickListener(new GolfBoyAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        int type = boyAdapter.getType();
                        Bundle bundle = new Bundle();
                        switch (type) {
                            case 0:
                                GolfAreas.DataBean.AreasBean dataBean = golfAreas.get(position);
                                // Area id "-1" marks the synthetic "全部" entry from index_areas; it
                                // opens the full course list instead of one area. Real areas get
                                // the title name + "榜" and an int area id parsed by
                                // Tools.formatNumInt.
                                if (dataBean.getArea_id().equals("-1")) {
                                    startAct(GolfListActivity.class);
                                } else {
                                    bundle.putString("title", dataBean.getName() + "榜");
                                    bundle.putInt("area_id", Tools.formatNumInt(dataBean.getArea_id()));
                                    startAct(GolfCourseListActivity.class, bundle);
                                }
                                break;
                            case 1:
                                GolfAreas.DataBean.RanksBean ranksBean = ranks.get(position);
                                bundle.putString("title", ranksBean.getName());
                                bundle.putString("ranksId", ranksBean.getRank_id());
                                // The cover image address is the base url, a "/" separator, then
                                // the cover path.
                                bundle.putString("image", ranksBean.getImg_base_url() + "/" + ranksBean.getCover());
                                startAct(BandanDetailsActivity.class, bundle);
                                break;
                        }
                    }
                });
                return pageView;
            }

            // Left empty because header content is refreshed through its own inner adapters, not
            // by rebinding.
            @Override
            public void onBindView(View headerView) {
            }
        });
        // The position is used directly as an index into golfs. course_hots keeps the adapter rows
        // equal to golfs by clearing and re-adding the whole list.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Golf golf = golfs.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("golf_id", golf.getGolf_id());
                bundle.putString("title", golf.getCname());
                bundle.putString("type", golf.getType());
                bundle.putString("flag_country", golf.getFlag_country());
                bundle.putString("flag_state", golf.getFlag_state());
                startAct(CourtDetailsActivity.class, bundle);
            }
        });
        // Fades in the top mask as the list scrolls: alpha = estimated scroll / mask height. For
        // example, 100 px of scroll over a 200 px mask gives 0.5.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int y = getScrollY(recyclerView);
                Log.i("------------", y + "");
                float scale = y / (float) ll_Mask.getMeasuredHeight();
                ll_Mask.setAlpha(scale);
            }
        });
        // The request's reply rebuilds the adapter itself. The addAll that follows adds whatever
        // golfs holds at this moment.
        course_hots();
        adapter.addAll(golfs);
    }

    /**
     * Binds the top-bar views and routes both of their clicks to onClick.
     */
    @Override
    public void findViews() {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.listview);
        ll_Mask = (LinearLayout) rootView.findViewById(R.id.ll_Mask);
        tv_search = (TextView) rootView.findViewById(R.id.tv_search);
        iv_message = (ImageView) rootView.findViewById(R.id.iv_message);
        tv_search.setOnClickListener(this);
        iv_message.setOnClickListener(this);
    }

    /**
     * Counts stored messages in categories "1" to "5". Any count above zero shows oval_1x; all
     * zeros show oval_def_1x. For example, counts 0, 0, 2, 0, 0 give oval_1x.
     */
    @Override
    public void onResume() {
        super.onResume();
        int messagesCount1 = messageDB.getMessagesCount("1");
        int messagesCount2 = messageDB.getMessagesCount("2");
        int messagesCount3 = messageDB.getMessagesCount("3");
        int messagesCount4 = messageDB.getMessagesCount("4");
        int messagesCount5 = messageDB.getMessagesCount("5");
        if (!(messagesCount1 > 0 || messagesCount2 > 0 || messagesCount3 > 0 || messagesCount4 > 0 || messagesCount5 > 0)) {
            iv_message.setImageResource(R.mipmap.oval_def_1x);
        } else {
            iv_message.setImageResource(R.mipmap.oval_1x);
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending auto-scroll tick, so the runnable cannot fire after destruction. The
        // unregister pairs with the registration in initViews.
        mHandler.removeCallbacks(autoScrollRunnable);
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    /**
     * Search always opens. Messages open only with a stored token; otherwise the login options
     * screen opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                startAct(SearchActivity.class);
                break;
            case R.id.iv_message:
                String token = sp.getString("token", "");
                if (!Tools.isNull(token)) {
                    startAct(MessageActivity.class);
                } else {
                    startAct(LoginOptionsActivity.class);
                }
                break;
        }
    }

    /**
     * Estimates the list's scroll offset from the first attached child, treating every row above
     * it as that child's height. An empty list gives 0.
     */
    public int getScrollY(RecyclerView mListView) {
        View c = mListView.getChildAt(0); // this is the first child. should
        // work on any item
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getChildLayoutPosition(c);
        int top = c.getTop();
        // top goes negative as the child slides up, hence the negation. For example, position 3,
        // height 300 and top -50 give 50 + 900 = 950.
        return -top + c.getHeight() * firstVisiblePosition;
    }

    /**
     * Restarts from page 1 with isRefresh set, so a successful reply replaces golfs instead of
     * appending to it.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        course_hots();
    }

    /**
     * page is incremented before the check. With totalPage 3, calls request pages 2 and 3; the
     * next call makes page 4 and stops loading instead.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        page++;
        if (page > totalPage) {
            // page stays past totalPage here; only onRefresh sets it back to 1.
            adapter.stopMore();
        } else {
            course_hots();
        }
    }

    /**
     * 初始化轮播图
     *
     * @param imgs 图片集合
     */
    private void initImagePage(final List<Ads.DataBean> imgs) {
        // nothing to show without images; the indicator and auto scroll need at least one
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        // One dot per image, all starting in the off state, appended to ll_dian.
        iv_vp = new ImageView[imgs.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 5, 0);
        for (int i = 0; i < imgs.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setImageResource(R.mipmap.banner_off);
            view.setLayoutParams(lp);
            iv_vp[i] = view;
            ll_dian.addView(iv_vp[i]);
        }
        // The first dot is lit because the start page set below is a multiple of the image count,
        // so start % count = 0.
        iv_vp[0].setImageResource(R.mipmap.banner_on);
        // Passes the paths field; index_ads assigns the reply to paths just before calling this,
        // so it is the same list as imgs.
        imageAdapter.setList(paths);
        imageAdapter.notifyDataSetChanged();
        // Maps any page position to its dot by taking the position modulo the dot count.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                int currentItem = vp.getCurrentItem();
                int index = currentItem % iv_vp.length;
                setSelectVp(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Starts at ten times the image count so there is room to swipe backward. For example,
        // with 4 images it starts at page 40, and 40 % 4 = 0.
        vp.setCurrentItem(imgs.size() * 10);
        // Schedules the first auto-scroll tick; each tick reschedules the next one.
        mHandler.postDelayed(autoScrollRunnable, scrollDelay);
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Milliseconds between auto-scroll ticks.
     */
    private int scrollDelay = 3000;
    /**
     * Advances the carousel one page per tick. Once the position reaches 90 × count, it is wound
     * back to 10 × count before advancing. For example, with 4 images, position 360 becomes 39,
     * then 40, whose dot index is 0.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int currentItem = vp.getCurrentItem();
            if (currentItem >= paths.size() * 100 - paths.size() * 10) {
                currentItem = paths.size() * 10 - 1;
            }
            currentItem++;
            // Reads iv_vp, which exists because this runnable is first posted only at the end of
            // initImagePage.
            int index = currentItem % iv_vp.length;
            setSelectVp(index);
            vp.setCurrentItem(currentItem);
            mHandler.postDelayed(autoScrollRunnable, scrollDelay);
        }
    };

    /**
     * Lights the dot at index and turns off the rest. index must lie in 0 to iv_vp.length - 1,
     * which the modulo at both call sites ensures.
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
     * 热门高尔夫球场列表
     */
    private void course_hots() {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                GolfModel model = gson.fromJson(jsonStr, GolfModel.class);
                // Any status other than HttpUtil.SUCCEED shows the server's message instead of
                // touching the list.
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    totalPage = model.getData().getTotalPage();
                    if (isRefresh) {
                        golfs.clear();
                        isRefresh = false;
                    }
                    golfs.addAll(model.getData().getModels());
                    // Clearing and re-adding the full accumulated list keeps adapter rows in the
                    // same order as golfs, which the row click handler depends on.
                    adapter.clear();
                    adapter.addAll(golfs);
                    adapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The first 10 digits of a 13-digit millisecond clock are the whole seconds. The token is
        // the MD5 of that string joined with Constant.KEY, so it changes every second.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        // authToken is the stored login token, or an empty string when none is stored.
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("page", "" + page);
        controller.getData("https://match.app.example/api/web/v2/course/hots", params);

    }

    /**
     * 球场总榜上球场区域列表
     */
    private void index_areas() {

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                GolfAreas model = gson.fromJson(jsonStr, GolfAreas.class);
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    GolfAreas.DataBean data = model.getData();
                    // Both fields now point at the reply's lists, not at the lists the adapter was
                    // first given, so setmDatas below must hand them over.
                    golfAreas = data.getAreas();
                    ranks = data.getRanks();
                    GolfAreas.DataBean.AreasBean dataBean = new GolfAreas.DataBean.AreasBean();
                    dataBean.setArea_id("-1");
                    dataBean.setName("全部");
                    dataBean.setBase_path_url("");
                    // Adding at index size appends, so "全部" is always the last area shown.
                    golfAreas.add(golfAreas.size(), dataBean);
                    boyAdapter.setType(0);
                    boyAdapter.setmDatas(golfAreas);
                    boyAdapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        controller.getData("https://match.app.example/api/web/v2/course/index-areas", params);

    }

    /**
     * Fetches the match list with fixed filters: project "0", empty province and keyword, page 1.
     * The reply replaces matchsBeanList and switches the strip to match mode (type 0).
     */
    private void match() {

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                Log.i("------>业余比赛", jsonStr);
                Match model = gson.fromJson(jsonStr, Match.class);
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    matchsBeanList = model.getData().getModels();
                    eventAdapter.setType(0);
                    eventAdapter.setmDatas(matchsBeanList);
                    eventAdapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("project", "0");
        params.put("province", "");//地区ID
        params.put("keyword", "");//搜索关键字
        params.put("page", "1");

        Log.i("------>match", params.toString());
        controller.getData("https://match.app.example/api/web/v2/match/list", params);

    }

    // 高尔夫视频
    private void scoreList(final String data_type) {

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                VideoMatch model = gson.fromJson(jsonStr, VideoMatch.class);
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    // Both lists are cached from one reply, so the other tab can later show
                    // without a request.
                    euro = model.getData().getEuro();
                    pga = model.getData().getPga();
                    if (data_type.equals("102")) {
                        eventAdapter.setPgaBeen(pga);
                    } else {
                        eventAdapter.setEuroBeen(euro);
                    }
                    // The flag becomes the int 102 or 103, which the item click handler compares
                    // against 102.
                    eventAdapter.setFlag(Tools.formatNumInt(data_type));
                    eventAdapter.setType(1);
                    eventAdapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("data_type", data_type);
        controller.getData("https://match.app.example/api/web/v2/match/index-scores", params);

    }

    /**
     * 获取广告
     */
    private void index_ads() {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                Ads model = gson.fromJson(jsonStr, Ads.class);
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    paths = model.getData();
                    initImagePage(paths);
                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        controller.getData("https://match.app.example/api/web/v2/index/ads", params);

    }

    /**
     * Opens the course list for a tapped label on a course row: 1 uses the course's state id, 2
     * its country id, 3 the fixed area id 1. Any other index does nothing.
     */
    public GolfAdapter.onClickGolf onClickGolf = new GolfAdapter.onClickGolf() {
        @Override
        public void onClickIndex(int index, Golf golf) {
            Bundle bundle = new Bundle();
            switch (index) {
                case 1:     //省份
                    bundle.putInt("area_id", Tools.formatNumInt(golf.getState()));
                    startAct(GolfCourseListActivity.class, bundle);
                    break;
                case 2:     //国家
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
     * Created once in initViews and unregistered in onDestroy.
     */
    private MyBardCase myReceiver;

    /**
     * On each broadcast with the registered action, sets the unread icon when a uid is stored. It
     * never switches back to the default icon; onResume does that from MessageDB counts.
     */
    private class MyBardCase extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (sp != null) {
                String uid = sp.getString("uid", "");
                if (!Tools.isNull(uid)) {
                    iv_message.setImageResource(R.mipmap.oval_1x);
                }
            }
        }
    }

}
