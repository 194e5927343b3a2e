/*
 * Shows a paged list of articles fetched from the server and lets the user filter it by one of ten
 * categories picked in a sliding popup. articleList posts uid, token, project and page. Its
 * callback either replaces the rows (when isRefres is set) or appends the next page, then ends the
 * pull state and stamps the last-updated label. page, isRefres, total_page and projectId are
 * shared by the pull listeners, the popup's OK button and that callback, so each caller sets page
 * and isRefres before calling articleList. The popup and its grid adapter both read and write the
 * check flags stored in projects.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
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
import com.elvatix.luck.paradisegolf.adapter.InformationActivityAdapter;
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

@InjectLayer(value = R.layout.activity_information, parent = R.id.rl_body_main)
public class InformationActivity extends BaseActivity {
    @InjectView
    ImageView iv_nondata;
    /**
     * Rows behind the article adapter, which is given this same list object: cleared on a refresh,
     * extended by each further page.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Filter categories for the popup grid, filled once by initTeamData; a grid position is used
     * directly as an index here.
     */
    private List<HashMap<String, Object>> projects = new ArrayList<HashMap<String, Object>>();
    /**
     * total_page holds the page count from the last successful reply as text and stays empty until
     * one arrives, which the pull-up handler uses to refuse paging. projectId starts at "0", the
     * id of the first category entry.
     */
    private String total_page = "", projectId = "0";
    /**
     * 1-based index of the page sent with the next request.
     */
    private int page = 1;
    /**
     * When true, the next successful reply replaces the rows instead of appending to them, and is
     * then reset to false.
     */
    private boolean isRefres = false;
    @InjectView
    PullToRefreshListView mPullListView;
    private ListView lv;
    private InformationActivityAdapter adapter;

    /**
     * Formats the last-updated label as month-day hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void initView() {
        setTitle("资讯");
        setRightButtonResources(R.mipmap.shaixuan_1x);

        // The pull layout wraps a ListView; styling, the adapter and the click listener go on that
        // inner view.
        lv = mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getResources().getDrawable(R.color.line_color));
        // Divider height is in pixels.
        lv.setDividerHeight(2);
        lv.setCacheColorHint(0);
        // First fetch: page 1 of category "0", appended to the still empty list.
        articleList(projectId);
        initTeamData();
        adapter = new InformationActivityAdapter(mContext, list);
        lv.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1 and sets isRefres so the callback clears the
                // old rows before adding the new ones.
                page = 1;
                isRefres = true;
                articleList(projectId);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Example: with page 2 and total_page "3", page becomes 3, which is not above 3,
                // so page 3 is fetched; with total_page "2" it becomes 3 > 2 and only the
                // no-more-data state is set.
                page = page + 1;
                isRefres = false;
                // No successful reply yet, so the page count is unknown: the increment is undone
                // and the pull is simply ended.
                if (total_page.length() == 0) {
                    page = page - 1;
                    mPullListView.onPullUpRefreshComplete();
                } else if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    articleList(projectId);
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Bundle bundle = new Bundle();
                bundle.putString("activity_id", Tools.formatString(list.get(position).get("activity_id")));
                bundle.putInt("type", 4);
                startAct(HomeWebViewActivity.class, bundle);
            }
        });

        // A tap opens HomeWebViewActivity with type 5 and the row's "id" as news_id; position
        // indexes list directly, matching the adapter's rows.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Bundle bundle = new Bundle();
                bundle.putString("news_id",
                        Tools.formatString(list.get(position).get("id")));
                bundle.putInt("type", 5);
                startAct(HomeWebViewActivity.class, bundle);

            }
        });

        // Until the first pull completes, the label shows the time the screen was set up.
        setLastUpdateTime();
    }


    @Override
    public void rightClick() {
        super.rightClick();
        // Constructing the popup is enough: its constructor inflates it, wires its buttons and
        // shows it anchored to tv_right.
        PopupWindows images = new PopupWindows(mContext, tv_right);
    }

    /**
     * Builds ten unchecked category entries with ids "0" to "9", so each entry's id equals its
     * index in projects and its grid position.
     */
    private void initTeamData() {
        for (int i = 0; i < 10; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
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
     * 文章列表
     */
    private void articleList(String project) {
        // SHOW_DIALOG is paired with CLOSE_DIALOG, which is sent on every response path below.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        // The callbacks read page, isRefres and list as they are when the reply arrives, not as
        // they were when the request was sent.
        BaseGetDataController data = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity content) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String json = content.getContentAsString();
                        HashMap<String, Object> map = JsonUtil
                                .parseJsonFinal(json);
                        String state = Tools.formatString(map
                                .get(HttpUtil.STATUS));
                        // Only a status equal to HttpUtil.SUCCEED counts as success; any other
                        // status rolls back and shows the server's message instead.
                        if (state.equals(HttpUtil.SUCCEED)) {
                            HashMap<String, Object> map1 = (HashMap<String, Object>) map
                                    .get(HttpUtil.DATA);
                            total_page = Tools.formatString(map1
                                    .get("total_page"));
                            // Rows are cleared here, once the reply has arrived, so the old ones
                            // stay visible while the request runs; setHasMoreData(true) re-enables
                            // paging that an earlier pull-up may have switched off.
                            if (isRefres) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                                isRefres = false;
                                mPullListView.setHasMoreData(true);
                            }
                            // Example: on page 2 with 10 rows shown and 10 new articles the list
                            // grows to 20; on a refresh it holds only the 10 new ones.
                            list.addAll((List<HashMap<String, Object>>) map1
                                    .get("articles"));
                            // The no-data image is shown only when the list is still empty after
                            // the merge.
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
                            // A failed next-page request rolls page back, so the following pull-up
                            // asks for the same page again; page 1 and refreshes keep their value.
                            if (!isRefres && page > 1) {
                                page = page - 1;
                            }
                            closePull();
                            T.showToast(mContext,
                                    Tools.formatString(map.get(HttpUtil.MSG)));
                        }
                    }


                    @Override
                    public void onGetDataFailed(ResponseEntity content) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        // Same rollback as for an error status; the no-data image is shown only
                        // when nothing was loaded before, so earlier rows stay on screen.
                        if (!isRefres && page > 1) {
                            page = page - 1;
                        }
                        if (list.size() == 0) {
                            iv_nondata.setVisibility(View.VISIBLE);
                        }
                        closePull();
                        T.showToast(mContext, "网络错误~");
                    }
                });
        // LinkedHashMap keeps the parameters in insertion order; uid and token come from the
        // stored preferences, with an empty string when absent.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("uid", sp.getString("uid", ""));
        map.put("authToken", sp.getString("token", ""));
        map.put("project", project);
        map.put("page", page + "");

        data.getData("https://www.sport-app.example/mobile/index/articleList", map);

    }


    /**
     * Full-screen popup with a grid of categories; it slides its content in when built and slides
     * it out before each dismiss.
     */
    public class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopupWindows(final Context mContext, View parent) {
            super(mContext);
            View view = View
                    .inflate(mContext, R.layout.popupwindows_information, null);
            final LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            final TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            final LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            GridView mGridView = (GridView) view.findViewById(R.id.mGridstate);
            final EventAdapter eventAdapter = new EventAdapter();
            mGridView.setAdapter(eventAdapter);
            // Single choice: every entry is unchecked, then the tapped one is checked. The flags
            // live in projects, so they persist after the popup closes, including after Cancel.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    for (int i = 0; i < projects.size(); i++) {
                        HashMap<String, Object> map = projects.get(i);
                        map.put("isChecked", false);
                    }
                    HashMap<String, Object> map1 = projects.get(position);
                    map1.put("isChecked", true);
                    eventAdapter.notifyDataSetChanged();
                }
            });
            // Tapping ll_left closes the popup the same way as Cancel, without applying a choice.
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    ll_bg.startAnimation(slideOut);
                    slideOut.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {

                            dismiss();
                        }
                    });
                }
            });

            // 动画
            final Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
            ll_bg.startAnimation(slideIn);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached before the animation starts so its callbacks are
                    // not missed.
                    Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    slideOut.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {

                            dismiss();
                        }
                    });
                    ll_bg.startAnimation(slideOut);
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    slideOut.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {

                            // The new query starts as the slide-out begins, so loading overlaps
                            // the animation, while dismiss waits for it to end.
                            page = 1;
                            isRefres = true;
                            // projectId takes the id of the checked entry; if no entry is checked
                            // it keeps its previous value.
                            for (int i = 0; i < projects.size(); i++) {
                                HashMap<String, Object> map = projects.get(i);
                                boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
                                if (isChecked) {
                                    projectId = Tools.formatString(map
                                            .get("id"));
                                }
                            }
                            articleList(projectId);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {

                            dismiss();
                        }
                    });
                    ll_bg.startAnimation(slideOut);
                }
            });

            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Together with setOutsideTouchable, the non-null background lets a touch outside the
            // content dismiss the popup.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // Width and height fill the window, and showing happens in the constructor, so the
            // popup is visible as soon as it is created.
            this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            this.update();
        }
    }

    /**
     * 结束下拉/上拉刷新状态
     */
    private void closePull() {
        // Both completions are called because the callback does not record which gesture started
        // the request.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    /**
     * 设置 ListView 下拉上拉更新时间
     */
    private void setLastUpdateTime() {
        // The label always shows the current clock, not the time stored with the data.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time yields an empty label instead of a formatted epoch.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Grid adapter over projects; getItem and getItemId both return the position rather than the
     * entry.
     */
    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            Holder h = null;
            // A new cell is inflated only when none is recycled; the holder keeps its two views so
            // they are looked up once.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.ev_item, null);
                h = new Holder();
                h.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                h.iscb = (CheckBox) convertView.findViewById(R.id.iscb);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = projects.get(pos);
            String title = Tools.formatString(map.get("title"));
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            // Only the checked entry shows its check box; the others hide and clear it so a
            // recycled cell never keeps a stale tick.
            if (isChecked) {
                h.iscb.setVisibility(View.VISIBLE);
                h.iscb.setChecked(true);
            } else {
                h.iscb.setVisibility(View.GONE);
                h.iscb.setChecked(false);
            }
            h.tv_name.setText(title);
            return convertView;
        }

        class Holder {
            TextView tv_name;
            CheckBox iscb;
        }

    }

}
