/*
 * Shows a paginated list of activities fetched from a remote search endpoint, with pull-down
 * refresh, loading more on scroll, and a filter panel. initView sets up the list, sends the first
 * request and builds the two filter option lists. activity() posts the request using the shared
 * fields page, type and projectId, and its callback either replaces or extends list depending on
 * isRefres. The title's right button opens a sliding popup whose two grids each mark one option in
 * teams or projects; confirming copies the marked ids into type and projectId, resets to page 1
 * and fetches again. Every response path ends in closePull, which stops both refresh indicators
 * and stamps the update time.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.TeamAcsAdapter;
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
 * 活动列表页
 *
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_team_activities)
public class TeamActivities extends BaseActivity {

    @InjectView
    PullToRefreshListView mPullListView;

    private ListView lv;
    @InjectView
    ImageView iv_nondata;
    /**
     * Rows currently shown; the same instance is handed to the adapter and later passed back
     * through setList, so it is changed in place and never replaced.
     */
    private TeamAcsAdapter adapter;
    private List<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Status filter options, three maps each with title, isChecked and id; because this is a
     * field, marks made in one popup are still set when the popup is opened again.
     */
    private List<HashMap<String, Object>> teams = new ArrayList<>();
    /**
     * Project filter options with the same map shape as teams, ten entries.
     */
    private List<HashMap<String, Object>> projects = new ArrayList<>();
    /**
     * Page count from the last successful response; it stays empty until then, and an empty value
     * makes a load-more request undo itself.
     */
    private String total_page = "";         // 总页数
    /**
     * Page number sent with each request; it is incremented before loading more and stepped back
     * when that request fails.
     */
    private int page = 1;                   // 第几页
    /**
     * When true, the next successful response replaces the rows instead of appending to them, and
     * the flag is then cleared.
     */
    private boolean isRefres = false;       // 是否下拉刷新
    /**
     * Confirmed status and project ids sent as state and project; "0" is the first option in each
     * list, and both change only when the popup's OK animation ends.
     */
    private String type = "0";              // 活动状态
    private String projectId = "0";         // 运动项目
    /**
     * Label format for the last-update time, for example "03-07 14:05".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void initView() {
        setTitle("活动");
        setRightButtonResources(R.mipmap.shaixuan_1x);

        lv = mPullListView.getRefreshableView();
        // Loading more is driven by scrolling to the end rather than by a pull gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getResources().getDrawable(R.color.line_color));
        lv.setDividerHeight(2);
        lv.setCacheColorHint(0);

        // The response callback uses adapter, which is assigned below, so the adapter must exist
        // before that callback runs.
        activity(projectId, type, "0");

        // Both option lists are built once here; calling these again would append duplicate
        // options.
        initTeamData();
        initProjectData();

        adapter = new TeamAcsAdapter(mContext, list);
        lv.setAdapter(adapter);

        // 下拉刷新
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts from page 1 and sets isRefres so that the response replaces the old
                // rows.
                page = 1;
                isRefres = true;
                activity(projectId, type, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with total_page "3" and page 2, page becomes 3 and is requested; one
                // more scroll makes page 4, which exceeds 3, so no request is sent and the list
                // reports no more data.
                page++;
                isRefres = false;
                // Before any successful response total_page is empty, so the increment is undone
                // and the indicators are stopped without a request.
                if (Tools.isNull(total_page)) {
                    page--;
                    closePull();
                    return;
                }
                // total_page must be a numeric string here, otherwise parseInt throws
                // NumberFormatException.
                if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    activity(projectId, type, "0");
                }
            }
        });


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes list directly, so it must line up with the rows the adapter was
                // given; the web view receives the activity id and a fixed type of 4.
                bundle.putString("activity_id", Tools.formatString(list.get(position).get("activity_id")));
                bundle.putInt("type", 4);
                startAct(HomeWebViewActivity.class, bundle);
            }
        });

        setLastUpdateTime();
    }


    @Override
    public void rightClick() {
        super.rightClick();

        // The popup shows itself from its constructor, anchored to the right title view, so
        // creating it is all that is needed.
        new PopupWindows(mContext, tv_right);
    }

    // 活动状态
    private void initTeamData() {
        // Builds ids "0" to "2", all unchecked; with nothing checked, confirming the popup leaves
        // type unchanged.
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
            teams.add(map);
        }

    }


    /**
     * Sends one search request for the current page with the given project id, state id and time;
     * the callback shares page, isRefres, list and total_page with the scroll listener.
     */
    private void activity(String project, String state, String time) {

        // Every branch of the callback sends CLOSE_DIALOG, so the loading dialog is dismissed
        // whether the request succeeds or fails.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController dc = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity result) {

                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);

                String jsons = result.getContentAsString();
                HashMap<String, Object> returnMap = JsonUtil.parseJsonFinal(jsons);
                String status = Tools.formatString(returnMap.get(HttpUtil.STATUS));

                if (status.equals(HttpUtil.SUCCEED)) {

                    // total_page is refreshed on each success, so a change in the number of
                    // results is picked up as soon as any page is loaded.
                    HashMap<String, Object> map = (HashMap<String, Object>) returnMap.get(HttpUtil.DATA);
                    total_page = Tools.formatString(map.get("total_page"));

                    // Clearing the rows and re-enabling more data lets scroll loading work again
                    // after an earlier request had reached the last page.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                        mPullListView.setHasMoreData(true);
                    }
                    // The data map must contain an activities list; rows from each page are
                    // appended after the rows already loaded.
                    list.addAll((List<HashMap<String, Object>>) map.get("activities"));
                    // 判断是否无数据
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                    closePull();

                } else {

                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(returnMap.get(HttpUtil.MSG)));
                    // Stepping page back means the next scroll asks for the same page again; page
                    // 1 is never decreased.
                    if (page > 1) {
                        page--;
                    }
                    closePull();
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity result) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
                if (page > 1) {
                    page--;
                }
                closePull();
            }
        });

        // A LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        // Both values come from shared preferences and are empty strings when nothing is stored.
        map.put("uid", sp.getString("uid", ""));
        map.put("authToken", sp.getString("token", ""));
        map.put("state", state);
        map.put("project", project);
        map.put("time", time);
        map.put("page", page + "");
        dc.getData("https://www.clubhub.example/mobile/activity/search", map);

    }

    /**
     * Both completion calls are made because either a pull-down or a load-more may be the one in
     * progress.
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

    /**
     * Returns an empty string for 0; the only caller passes the current time, so that branch is
     * not reached from this class.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    // 项目
    private void initProjectData() {
        // Builds ten options with ids "0" to "9", all unchecked; "0" is the same id that projectId
        // starts with.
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

    /**
     * Renders teams into ev_item cells for the status grid; getItem returns the position rather
     * than the map.
     */
    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return teams.size();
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
            // Recycled cells keep their holder in the view tag, so findViewById runs only when a
            // new cell is inflated.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ev_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox) convertView.findViewById(R.id.iscb);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            HashMap<String, Object> map = teams.get(position);
            String title = Tools.formatString(map.get("title"));
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));

            // Visibility and checked state are both set on every bind, because a recycled cell may
            // still carry the state of another option.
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
            TextView tv_name;
            CheckBox iscb;
        }

    }

    /**
     * Same cell rendering as EventAdapter, but over projects for the project grid.
     */
    private class ProjectAdapter extends BaseAdapter {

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
            Holder holder = null;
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
            TextView tv_name;
            CheckBox iscb;
        }

    }


    /**
     * Builds, wires and shows the full-screen filter panel entirely within its constructor; the
     * panel slides in on creation and slides out before every dismiss.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, View parent) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.popupwindows_team, null);
            final LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            GridView mGridView = (GridView) view.findViewById(R.id.mGridView);
            final GridView mGridView_project = (GridView) view.findViewById(R.id.grid);
            LinearLayout ll_create = (LinearLayout) view.findViewById(R.id.ll_create);

            // Both adapters read the shared option lists, so the marks shown come from earlier
            // choices as well.
            final EventAdapter eventAdapter = new EventAdapter();
            mGridView.setAdapter(eventAdapter);

            final ProjectAdapter adapter = new ProjectAdapter();
            mGridView_project.setAdapter(adapter);

            mGridView_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single choice: every option is cleared before the tapped one is marked, so
                    // at most one project is checked at a time.
                    for (int i = 0; i < projects.size(); i++) {
                        projects.get(i).put("isChecked", false);
                    }
                    projects.get(position).put("isChecked", true);
                    adapter.notifyDataSetChanged();
                }
            });

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Same single-choice marking for the status grid.
                    for (int i = 0; i < teams.size(); i++) {
                        teams.get(i).put("isChecked", false);
                    }

                    teams.get(position).put("isChecked", true);
                    eventAdapter.notifyDataSetChanged();

                }
            });

            ll_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored uid the login screen opens and the popup stays open;
                    // otherwise the create screen opens and the popup closes.
                    if (Tools.isNull(sp.getString("uid", ""))) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        startAct(CreateActivitysActivity.class);
                        dismiss();
                    }
                }
            });

            LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss is delayed until the slide-out animation ends so that the panel is
                    // seen leaving.
                    Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    ll_bg.startAnimation(outAnim);
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }
                    });

                }
            });

            // Slide-in plays as soon as the panel is built.
            Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
            ll_bg.startAnimation(inAnim);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the panel, but marks already made in the grids stay in
                    // teams and projects and appear the next time it opens.
                    final Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }
                    });
                    ll_bg.startAnimation(outAnim);

                }
            });

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Filters are applied only after the slide-out ends; page 1 with
                            // isRefres makes the new results replace the old rows.
                            page = 1;
                            isRefres = true;

                            // If no option is checked, the loop leaves the previous id in place.
                            // Example: marking 进行中 and 网球 sends state "1", project "3" and page
                            // "1".
                            for (int i = 0; i < teams.size(); i++) {
                                HashMap<String, Object> map = teams.get(i);
                                boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                                if (isChecked) {
                                    type = Tools.formatString(map.get("id"));
                                }
                            }

                            for (int i = 0; i < projects.size(); i++) {
                                HashMap<String, Object> map = projects.get(i);
                                boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                                if (isChecked) {
                                    projectId = Tools.formatString(map.get("id"));
                                }
                            }

                            activity(projectId, type, "0");
                            dismiss();
                        }
                    });
                    ll_bg.startAnimation(outAnim);

                }
            });

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background is needed for PopupWindow to close on outside touches and on
            // the back key on older Android versions.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            // 设置外部可点击
            setOutsideTouchable(true);
            setContentView(view);
            // The panel fills the screen and is shown with right gravity, which is where the slide
            // animations run.
            showAtLocation(parent, Gravity.RIGHT, 0, 0);
            update();
        }
    }

}
