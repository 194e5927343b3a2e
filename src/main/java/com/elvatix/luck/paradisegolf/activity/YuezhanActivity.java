/*
 * Shows a paged, pull-to-refresh list of invites fetched from a server search, filtered by
 * project, state and time codes picked in a slide-in popup. initView sets up the list, calls
 * invite for page 1 and fills the three filter lists, whose maps carry an "isChecked" flag that
 * the popup's grids read and toggle. invite posts the credentials, filters and page number. Its
 * callback either replaces the rows (when isRefres is set) or appends to them, then shows or hides
 * the empty-state image. The fields page, isRefres, total_page and the three id strings are shared
 * by the pull listeners, the popup's confirm button and the response callback.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.YueZhanActivityAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshBase;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description: 约战
 */
@InjectLayer(value = R.layout.activity_yuezhan, parent = R.id.rl_body_main)
public class YuezhanActivity extends BaseActivity {

    /**
     * Made visible when a successful response leaves the list empty, and hidden in every other
     * outcome, including errors.
     */
    @InjectView
    ImageView iv_nondata;
    private ListView lv;
    /**
     * Rows of the invite list. The same instance goes to the adapter and to setList, and the row
     * click indexes it by position, so it must stay in step with what the adapter shows.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();//约战
    /**
     * Each map holds "title", "isChecked" and a string "id". A grid click leaves exactly one entry
     * checked, and the confirm button reads the id of the checked one.
     */
    private List<HashMap<String, Object>> projects = new ArrayList<>();//项目
    /**
     * Same map shape as projects; a click on one of these entries also rebuilds times and sets
     * selectedStateIndex.
     */
    private List<HashMap<String, Object>> state = new ArrayList<>();//状态
    /**
     * Time filter entries. After the first three, ids jump from "2" to "11", and these strings are
     * sent unchanged as the time parameter.
     */
    private List<HashMap<String, Object>> times = new ArrayList<>();//时间
    @InjectView
    PullToRefreshListView mPullListView;
    private YueZhanActivityAdapter adapter;
    /**
     * Holds 0, 1 or 2, depending on which state id was clicked last. It lives on the activity so
     * that a newly opened popup shows the time grid unless state "0" was the last choice.
     */
    private int selectedStateIndex;


    /**
     * Page count from the latest successful response, kept as a string.
     */
    private String total_page = "";
    /**
     * 1-based page sent with each request. Pull-down resets it to 1, pull-up advances it, and a
     * failed load-more steps it back.
     */
    private int page = 1;
    /**
     * When true, the next successful response clears the rows before appending. Set by pull-down
     * and by the popup's confirm; cleared after a clearing response.
     */
    private boolean isRefres = false;

    /**
     * Filter ids sent by invite. "0" is the id of the first entry in each filter list and is also
     * the starting value.
     */
    private String projectId = "0";
    private String stateId = "0";
    private String timeId = "0";


    /**
     * Formats the "last updated" label; for example, 5 March at 14:07 becomes "03-05 14:07".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");

    @Override
    public void initView() {

        setTitle("约战");
        setRightButtonResources(R.mipmap.shaixuan_1x);

        lv = mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(false);
        mPullListView
                .setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getResources().getDrawable(R.color.line_color));
        lv.setDividerHeight(2);
        // A zero cache color hint keeps the list from painting a solid background behind rows
        // while scrolling.
        lv.setCacheColorHint(0);

        // First request, with all three filters at "0" and page 1. isRefres is false, which only
        // matters if rows already exist, and none do yet.
        invite(stateId, projectId, timeId);

        // Builds the lists the popup grids render. They are filled once here, except times, which
        // a state click rebuilds.
        initTeamData();
        initTimeData();
        initStateData();


        // adapter is assigned after invite was called. The response callback dereferences it, so
        // it must exist before that callback runs.
        adapter = new YueZhanActivityAdapter(mContext, list);
        lv.setAdapter(adapter);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Restart from page 1 and flag the response to replace the current rows
                        // instead of extending them.
                        page = 1;
                        isRefres = true;
                        invite(stateId, projectId, timeId);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // page is advanced before the check. With total_page "3" and page 3, page
                        // becomes 4; since 4 > 3, no request is sent and the list is told there is
                        // no more data.
                        page++;
                        isRefres = false;
                        // total_page stays empty until a page has been loaded
                        if ("".equals(total_page) || page > Integer.parseInt(total_page)) {
                            mPullListView.setHasMoreData(false);
                        } else {
                            mPullListView.setHasMoreData(true);
                            // If this load fails, invite's callbacks step page back by one.
                            invite(stateId, projectId, timeId);
                        }

                    }
                });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // position indexes list directly, so each visible row must correspond one-to-one
                // to an entry of list.
                HashMap<String, Object> data = list.get(position);
                bundle.putString("invite_id", Tools.formatString(data.get("invite_id")));
                bundle.putString("title", Tools.formatString(data.get("title")));
                // The type is fixed at 3 for pages opened from this list, alongside the invite's
                // id and title.
                bundle.putInt("type", 3);
                startAct(HomeWebViewActivity.class, bundle);

            }
        });
        // Stamps the refresh label once at start; closePull restamps it after each response.
        setLastUpdateTime();
    }


    /**
     * Builds ten project entries, all unchecked, whose ids "0" to "9" equal their positions. Until
     * a cell is tapped nothing is checked, so confirm leaves projectId at its current value.
     */
    private void initTeamData() {

        for (int i = 0; i < 10; i++) {
            HashMap<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("title", "全部");
                    map.put("isChecked", false);
                    map.put("id", "0");
                    break;
                case 1:
                    map.put("title", "足球");
                    map.put("isChecked", false);
                    map.put("id", "1");
                    break;
                case 2:
                    map.put("title", "篮球");
                    map.put("isChecked", false);
                    map.put("id", "2");
                    break;
                case 3:
                    map.put("title", "网球");
                    map.put("isChecked", false);
                    map.put("id", "3");
                    break;
                case 4:
                    map.put("title", "乒乓球");
                    map.put("isChecked", false);
                    map.put("id", "4");
                    break;
                case 5:
                    map.put("title", "羽毛球");
                    map.put("isChecked", false);
                    map.put("id", "5");
                    break;
                case 6:
                    map.put("title", "高尔夫");
                    map.put("isChecked", false);
                    map.put("id", "6");
                    break;
                case 7:
                    map.put("title", "斯诺克");
                    map.put("isChecked", false);
                    map.put("id", "7");
                    break;
                case 8:
                    map.put("title", "美式台球");
                    map.put("isChecked", false);
                    map.put("id", "8");
                    break;
                case 9:
                    map.put("title", "其他");
                    map.put("isChecked", false);
                    map.put("id", "9");
                    break;
            }
            projects.add(map);
        }
    }

    //赛事状态
    private void initStateData() {
        // Three state entries with ids "0", "1" and "2"; the state grid's click handler branches
        // on these exact strings.
        for (int i = 0; i < 3; i++) {
            HashMap<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("title", "全部");
                    map.put("isChecked", false);
                    map.put("id", "0");
                    break;
                case 1:
                    map.put("title", "进行中");
                    map.put("isChecked", false);
                    map.put("id", "1");
                    break;
                case 2:
                    map.put("title", "已结束");
                    map.put("isChecked", false);
                    map.put("id", "2");
                    break;
            }
            state.add(map);
        }
    }

    //赛事时间
    private void initTimeData() {
        // Seven time entries, all unchecked. From position 3 on, ids are "11" to "14", so id and
        // position differ. The state grid calls this again after clearing times, which drops any
        // time chosen earlier.
        for (int i = 0; i < 7; i++) {
            HashMap<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("title", "全部");
                    map.put("isChecked", false);
                    map.put("id", "0");
                    break;
                case 1:
                    map.put("title", "今天");
                    map.put("isChecked", false);
                    map.put("id", "1");
                    break;
                case 2:
                    map.put("title", "周末");
                    map.put("isChecked", false);
                    map.put("id", "2");
                    break;
                case 3:
                    map.put("title", "3天内");
                    map.put("isChecked", false);
                    map.put("id", "11");
                    break;
                case 4:
                    map.put("title", "1周内");
                    map.put("isChecked", false);
                    map.put("id", "12");
                    break;
                case 5:
                    map.put("title", "1个月内");
                    map.put("isChecked", false);
                    map.put("id", "13");
                    break;
                case 6:
                    map.put("title", "3个月内");
                    map.put("isChecked", false);
                    map.put("id", "14");
                    break;
            }
            times.add(map);
        }
    }

    @Override
    public void rightClick() {
        super.rightClick();
        // Constructing the popup is enough to show it, because the constructor ends with
        // showAtLocation on the title bar's right view.
        new PopupWindows(mContext, tv_right);
    }


    /**
     * Sends one search request for the current page with the given filter ids, after showing the
     * progress dialog; both callbacks close that dialog. Any filter that Tools.isNull flags is
     * sent as an empty string.
     */
    private void invite(String state, String project, String time) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Only a status equal to HttpUtil.SUCCEED takes this branch; anything else goes to
                // the error branch and toasts the server's message.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    // Refreshed on every success, so the pull-up check always uses the count for
                    // the latest filters.
                    total_page = Tools.formatString(data.get("total_page"));
                    // Clearing waits until the new page has arrived, so a failed refresh leaves
                    // the old rows on screen. setHasMoreData(true) re-enables loading after an
                    // earlier pull-up reached the last page.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                        mPullListView.setHasMoreData(true);
                    }

                    // On a pull-up this extends the rows; on a refresh the list was just emptied,
                    // so only the new page remains.
                    list.addAll((List<HashMap<String, Object>>) (data.get("invites")));
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    // The adapter gets back the same collection it already holds, and then
                    // redraws.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                    closePull();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    // Undo the pull-up's advance so the next scroll asks for the same page. For
                    // example, page 2 becomes 3 on pull-up, then returns to 2 on failure.
                    // Refreshes and page 1 are left alone.
                    if (!isRefres && page > 1) page--;
                    iv_nondata.setVisibility(View.INVISIBLE);
                    closePull();
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                // Same page rollback as in the error branch above, here for a transport failure.
                if (!isRefres && page > 1) page--;
                iv_nondata.setVisibility(View.INVISIBLE);
                closePull();
                T.showToast(mContext, "网络错误~");

            }
        });

        // Insertion order puts uid and authToken first, then state, project, time and page; both
        // credentials fall back to "" when absent from preferences.
        LinkedHashMap<String, String> linked = new LinkedHashMap<>();
        linked.put("uid", sp.getString("uid", ""));
        linked.put("authToken", sp.getString("token", ""));
        if (Tools.isNull(state)) {
            state = "";
        }
        if (Tools.isNull(project)) {
            project = "";
        }
        if (Tools.isNull(time)) {
            time = "";
        }
        linked.put("state", state);
        linked.put("project", project);
        linked.put("time", time);
        // Sent as a decimal string, for example "2".
        linked.put("page", page + "");
        controller.getData("https://www.sportsapp.example/mobile/invite/search", linked);
    }


    /**
     * Ends both pull states, since the response does not know which gesture started it, then
     * restamps the label with the current time.
     */
    private void closePull() {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time yields an empty label instead of a formatted epoch date.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    /**
     * Renders times in ev_item cells, showing and checking the box only for an entry whose
     * "isChecked" is true. getItem returns the position rather than the map, so click handlers
     * index times themselves.
     */
    private class TimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return times.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Cells are recycled through the Holder tag. Both branches below set visibility and
            // checked state, so a reused cell never keeps a stale mark.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ev_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox) convertView.findViewById(R.id.iscb);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = times.get(position);
            String title = Tools.formatString(map.get("title"));
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            if (isChecked) {
                holder.iscb.setVisibility(View.VISIBLE);
                holder.iscb.setChecked(true);
            } else {
                holder.iscb.setVisibility(View.GONE);
                holder.iscb.setChecked(false);
            }
            holder.tv_name.setText(title);
            return convertView;
        }

        class Holder {

            CheckBox iscb;
            TextView tv_name;

        }
    }

    /**
     * Same cell rendering as TimeAdapter, driven by state.
     */
    private class StateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return state.size();
        }

        @Override
        public Object getItem(int position) {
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ev_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox) convertView.findViewById(R.id.iscb);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = state.get(position);
            String title = Tools.formatString(map.get("title"));
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            if (isChecked) {
                holder.iscb.setVisibility(View.VISIBLE);
                holder.iscb.setChecked(true);
            } else {
                holder.iscb.setVisibility(View.GONE);
                holder.iscb.setChecked(false);
            }
            holder.tv_name.setText(title);
            return convertView;
        }

        class Holder {

            CheckBox iscb;
            TextView tv_name;

        }
    }

    /**
     * Same cell rendering, driven by projects, for the project grid.
     */
    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int position) {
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ev_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox) convertView.findViewById(R.id.iscb);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = projects.get(position);
            String title = Tools.formatString(map.get("title"));
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            if (isChecked) {
                holder.iscb.setVisibility(View.VISIBLE);
                holder.iscb.setChecked(true);
            } else {
                holder.iscb.setVisibility(View.GONE);
                holder.iscb.setChecked(false);
            }
            holder.tv_name.setText(title);
            return convertView;
        }

        class Holder {

            CheckBox iscb;
            TextView tv_name;

        }
    }

    /**
     * Full-screen filter panel that slides in, and building it shows it. Grid clicks edit the
     * shared filter maps directly, so choices stay marked if the popup is reopened, but they only
     * reach the search when confirm is pressed.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, View parent) {
            super(mContext);

            View view = View
                    .inflate(mContext, R.layout.popupwindows_event_yue, null);
            final LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            RelativeLayout rl_city = (RelativeLayout) view.findViewById(R.id.rl_city);
            GridView mGridView = (GridView) view.findViewById(R.id.mGridView);
            GridView mGridstate = (GridView) view.findViewById(R.id.mGridstate);
            GridView mGridTime = (GridView) view.findViewById(R.id.mGridTime);
            final LinearLayout ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            // Shows the time grid when the last chosen state was not "0"; otherwise the layout's
            // own visibility stands.
            if (selectedStateIndex != 0) ll_time.setVisibility(View.VISIBLE);


            final EventAdapter eventAdapter = new EventAdapter();
            final StateAdapter stateAdapter = new StateAdapter();
            final TimeAdapter timeAdapter = new TimeAdapter();

            mGridView.setAdapter(eventAdapter);
            mGridstate.setAdapter(stateAdapter);
            mGridTime.setAdapter(timeAdapter);

            mGridView.setOnItemClickListener(new
                                                     AdapterView.OnItemClickListener() {
                                                         @Override
                                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                             // Single choice: clear every flag, then set the
                                                             // tapped entry.
                                                             for (int i = 0; i < projects.size(); i++) {
                                                                 HashMap<String, Object> map = projects.get(i);
                                                                 map.put("isChecked", false);
                                                             }
                                                             HashMap<String, Object> map = projects.get(position);
                                                             map.put("isChecked", true);
                                                             eventAdapter.notifyDataSetChanged();
                                                         }
                                                     });
            mGridstate.setOnItemClickListener(new
                                                      AdapterView.OnItemClickListener() {
                                                          @Override
                                                          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                              for (int i = 0; i < state.size(); i++) {
                                                                  HashMap<String, Object> map = state.get(i);
                                                                  map.put("isChecked", false);
                                                              }
                                                              HashMap<String, Object> map = state.get(position);
                                                              map.put("isChecked", true);
                                                              // Branches on the id, not the position; any id other
                                                              // than "0" or "1" maps to index 2.
                                                              String id2 = Tools.formatString(state.get(position).get("id"));
                                                              if (id2.equals("0")) {
                                                                  selectedStateIndex = 0;
                                                                  ll_time.setVisibility(View.INVISIBLE);
                                                              } else if (id2.equals("1")) {
                                                                  ll_time.setVisibility(View.VISIBLE);
                                                                  selectedStateIndex = 1;
                                                              } else {
                                                                  ll_time.setVisibility(View.VISIBLE);
                                                                  selectedStateIndex = 2;
                                                              }
                                                              // Rebuilding times unchecks any chosen time, so a
                                                              // state change always resets the time selection, and
                                                              // confirm then sends "0" for time.
                                                              if (times != null) {
                                                                  times.clear();
                                                                  initTimeData();
                                                              }

                                                              timeAdapter.notifyDataSetChanged();
                                                              stateAdapter.notifyDataSetChanged();
                                                          }
                                                      });
            mGridTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Single choice over times, as in the project grid.
                    for (int i = 0; i < times.size(); i++) {
                        HashMap<String, Object> map = times.get(i);
                        map.put("isChecked", false);
                    }
                    HashMap<String, Object> map = times.get(position);
                    map.put("isChecked", true);
                    timeAdapter.notifyDataSetChanged();
                }
            });

            rl_city.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // consumes clicks on the panel so the window stays open
                }
            });


            // Tapping the area beside the panel slides it out, and dismissal waits for the
            // animation's end so the slide stays visible.
            ll_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    ll_bg.startAnimation(animation);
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
                }
            });
            // Entry slide, run once while the popup is being built.
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_left_in);
            ll_bg.startAnimation(animation);

            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    // Cancel only closes the panel. Grid flags changed in this session stay set,
                    // but the ids and the list are untouched, so the flags can differ from the
                    // filters last sent until the next confirm.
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
                    ll_bg.startAnimation(animation);
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The search starts as the slide-out begins, not when it ends, so the
                            // request is already sent during the animation.
                            page = 1;
                            isRefres = true;

                            // Takes the id of the checked project. If none is checked, projectId
                            // keeps its previous value, "0" if a project was never picked.
                            for (int i = 0; i < projects.size(); i++) {
                                HashMap<String, Object> map = projects.get(i);
                                boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                                if (isChecked) {
                                    projectId = Tools.formatString(map.get("id"));
                                }
                            }
                            for (int i = 0; i < state.size(); i++) {
                                HashMap<String, Object> map = state.get(i);
                                boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                                if (isChecked) {
                                    stateId = Tools.formatString(map.get("id"));
                                }
                            }
                            // Unlike project and state, time falls back to "0" when nothing is
                            // checked, which is the case right after a state change rebuilt times.
                            timeId = "0";
                            for (int i = 0; i < times.size(); i++) {
                                HashMap<String, Object> map = times.get(i);
                                boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                                if (isChecked) {
                                    timeId = Tools.formatString(map.get("id"));
                                }
                            }
                            // page is 1 and isRefres is true here, so the response replaces the
                            // current rows.
                            invite(stateId, projectId, timeId);
                            dismiss();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_bg.startAnimation(animation);
                }
            });


            // FILL_PARENT in both directions makes the popup cover the window.
            this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
            this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
            // A non-null background together with focusable and outside-touchable lets touches
            // outside the content and the back key close the window.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // Placed with Gravity.RIGHT at zero offsets in the window that holds parent.
            this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            this.update();
        }
    }
}
