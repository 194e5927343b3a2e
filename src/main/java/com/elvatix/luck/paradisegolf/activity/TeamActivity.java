/*
 * Shows a paged, searchable list of teams loaded from a backend search endpoint, plus a slide-in
 * panel for filtering by category. team() is the single loader. It posts the user id, token,
 * category id, keyword and the current page. Its callback either replaces or appends rows
 * depending on isRefres. Pull-down, search submission and the filter's confirm button all set page
 * to 1 and isRefres to true before calling team(). Scroll loading instead advances page and checks
 * it against total_page from the last response. Row actions raised by TeamActivityAdapter come
 * back through sendData: one opens a note dialog that leads to a join request, the other sends a
 * follow request, and each edits the tapped row's map in place on success.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.elvatix.luck.paradisegolf.adapter.TeamActivityAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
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

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_team)
public class TeamActivity extends BaseActivity {

    /**
     * Team rows shown by the list. The same list object is handed to TeamActivityAdapter and
     * passed again through setList, so team() changes rows by mutating this list and then
     * notifying. Positions in every click handler and network callback index into it.
     */
    private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
    /**
     * Filter entries for the popup grid, filled by initTeamData with title, id and isChecked keys.
     * After any grid tap exactly one entry has isChecked true; before the first tap none does.
     */
    private List<HashMap<String,Object>> projects = new ArrayList<HashMap<String,Object>>();
    private TeamActivityAdapter adapter;
    /**
     * Kept as text from the last successful search response. It stays empty until one succeeds,
     * and load-more treats empty as unknown and sends nothing.
     */
    private String total_page = "";
    /**
     * One-based page number sent with every search. Every replacing load resets it to 1, and
     * load-more adds 1 before checking it against total_page.
     */
    private int page = 1;
    /**
     * When true, the next successful search clears list before appending and then flips back to
     * false. When false, results are appended as the next page.
     */
    private boolean isRefres = false;
    /**
     * Category id sent as the type parameter. It starts empty and changes only when the filter is
     * confirmed with an entry checked; otherwise the last choice is kept.
     */
    private String projectId = "";
    /**
     * Search text sent with each request. It comes from the launching intent first and later from
     * the search box.
     */
    private String keyword = "";

    /**
     * Shown only when a successful load leaves list empty.
     */
    @InjectView
    ImageView iv_nondata;

    @InjectView
    EditText input_search_query;
    @InjectView
    PullToRefreshListView mPullListView;
    /**
     * Inner ListView taken from mPullListView, which receives the adapter, divider and item
     * clicks.
     */
    private ListView lv;

    @Override
    public void initView() {
        setTitle("团队");
        setRightButtonResources(R.mipmap.shaixuan_1x);
        // A missing extra is normalized to an empty string so the keyword parameter is still sent
        // as text.
        keyword = getIntent().getStringExtra("keyword");
        if (Tools.isNull(keyword)) {
            keyword = "";
        }
        lv = mPullListView.getRefreshableView();
        // Pull-up is disabled and scroll loading enabled, so later pages come from reaching the
        // end of the list rather than from a pull gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getResources().getDrawable(R.color.line_color));
        lv.setDividerHeight(2);
        // Uses projectId while it is still empty, so the first search covers all categories.
        team(projectId, "", keyword);
        initTeamData();
        adapter = new TeamActivityAdapter(mContext, list, sendData);
        lv.setAdapter(adapter);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts from page 1 in replace mode, keeping the current
                        // category and keyword.
                        page = 1;
                        isRefres = true;
                        team(projectId, "", keyword);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Asks for the next page, appending it to the rows already shown.
                        page = page + 1;
                        isRefres = false;
                        // No successful response has set total_page yet. The increment is undone
                        // and the indicators closed without sending a request.
                        if (Tools.isNull(total_page)) {
                            page = page - 1;
                            closePull();
                        } else if (page > Integer.parseInt(total_page)) {
                            mPullListView.setHasMoreData(false);
                        } else {
                            mPullListView.setHasMoreData(true);
                            team(projectId, "", keyword);
                        }
                    }
                });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens HomeWebViewActivity for the tapped row, passing its id as t_id, its name
                // as title, and type 2.
                Bundle bundle = new Bundle();
                HashMap<String,Object> map = list.get(position);
                bundle.putString("t_id",Tools.formatString(map.get("id")));
                bundle.putString("title",Tools.formatString(map.get("name")));
                bundle.putInt("type",2);
                startAct(HomeWebViewActivity.class,bundle);
            }
        });
        // Stamps the refresh header with the current time before any load finishes.
        setLastUpdateTime();
        input_search_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it so the
                // keyboard does not act on it further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank input sends nothing and takes the else branch. Otherwise the trimmed
                    // text becomes keyword, and page 1 is fetched in replace mode with the current
                    // projectId kept.
                    if (!Tools.isNull(input_search_query.getText().toString().trim())) {
                        isRefres = true;
                        if (!Tools.isNull(input_search_query.getText().toString())) {
                            isRefres = true;
                            page = 1;
                            keyword = input_search_query.getText().toString().trim();
                            team(projectId, "", keyword);
                        }
                        // The keyboard is hidden for any non-blank submission, after the request
                        // has been sent.
                        InputMethodManager imm = (InputMethodManager) input_search_query.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        T.showToast(mContext, "请输入关键字~");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void rightClick() {
        super.rightClick();
        @SuppressWarnings("unused")
        PopupWindows popupWindows = new PopupWindows(mContext, tv_right);
    }

    @SuppressLint("InflateParams")
    public class PopupWindows extends PopupWindow {

        @SuppressLint("InflateParams")
        public PopupWindows(final Context mContext, View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.popupwindows_event, null);
            final LinearLayout ll_bg = (LinearLayout) view
                    .findViewById(R.id.ll_bg);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_city);
            final GridView mGridView = (GridView) view.findViewById(R.id.mGridView);
            LinearLayout ll_create = (LinearLayout) view.findViewById(R.id.ll_create);
            final EventAdapter eventAdapter = new EventAdapter();
            mGridView.setAdapter(eventAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single selection: every entry is unchecked first, then only the tapped one
                    // is checked, and the grid redraws.
                    for (int i = 0; i < projects.size(); i++) {
                        HashMap<String,Object> map = projects.get(i);
                        map.put("isChecked",false);
                    }
                    HashMap<String,Object> map = projects.get(position);
                    map.put("isChecked",true);
                    eventAdapter.notifyDataSetChanged();
                }
            });
            ll_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creating a team needs a stored uid. Without one, the login options screen
                    // opens instead.
                    if (Tools.isNull(sp.getString("uid",""))) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginOptionsActivity.class);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        // Flag 0 is what CreateTeamActivity receives when opened from this panel.
                        bundle.putInt("flag",0);
                        startAct(CreateTeamActivity.class,bundle);
                    }
                }
            });
            // Tapping the area outside the panel closes it the same way cancel does: slide out,
            // then dismiss when the animation ends.
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animationRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    ll_bg.startAnimation(animationRight);
                    animationRight.setAnimationListener(new Animation.AnimationListener() {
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
            // Entry animation for the panel, started as soon as the popup is built.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
            ll_bg.startAnimation(animation);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animationRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    // Dismissal waits for onAnimationEnd so the slide-out is visible before the
                    // window closes.
                    animationRight.setAnimationListener(new Animation.AnimationListener() {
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
                    ll_bg.startAnimation(animationRight);
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animationRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
                    animationRight.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The reload happens after the slide-out ends. The page is reset to 1
                            // in replace mode.
                            page = 1;
                            isRefres = true;
                            // Takes the id of the checked entry. Grid taps keep at most one entry
                            // checked. If none is checked, projectId keeps its previous value, and
                            // both branches below send the same request.
                            for (int i=0; i < projects.size(); i++) {
                                HashMap<String,Object> map = projects.get(i);
                                boolean checked = Tools.formatBoolean(map.get("isChecked"));
                                if (checked) {
                                    projectId = Tools.formatString(map.get("id"));
                                }
                            }
                            if (!Tools.isNull(projectId)) {
                                isRefres = true;
                                team(projectId, "", keyword);
                            } else {
                                isRefres = true;
                                team(projectId, "", keyword);
                            }
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_bg.startAnimation(animationRight);
                }
            });
            // Match-parent size makes the popup cover the screen. The background drawable,
            // together with focusable and outside-touchable, lets outside touches and the back key
            // dismiss it.
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this
                    .setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.RIGHT, 0, 0);
            this.update();
        }
    }

    /**
     * Grid adapter over projects. getItem returns the position, not the map, so callers read
     * projects directly by position.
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
            // Standard view-holder reuse: only a fresh row is inflated and looked up, and recycled
            // rows reuse the Holder in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ev_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iscb = (CheckBox) convertView.findViewById(R.id.iscb);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String,Object> map = projects.get(position);
            String title = Tools.formatString(map.get("title"));
            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
            // The checkbox appears only on the selected entry. Both branches set visibility and
            // checked state, so recycled rows never keep a stale tick.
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
     * Callback from TeamActivityAdapter rows. Flag 1 opens the note dialog that leads to a join
     * request, flag 2 sends a follow request, and any other flag is ignored.
     */
    private TeamActivityAdapter.sendData sendData = new TeamActivityAdapter.sendData() {
        @Override
        public void onSendMap(int flag, HashMap<String, Object> map, int position) {
            switch (flag) {
                case 1:
                    showContent(map, position);
                    break;
                case 2:
                    attention(Tools.formatString(map.get("id")), position);
                    break;
            }
        }
    };

    private void showContent(final HashMap<String,Object> map, final int position) {
        // The dialog is sized from the screen: three quarters of the width by a quarter of the
        // height. For example, 1080 by 1920 gives 810 by 480.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth*3/4, MyApplication.screenHeight/4, R.layout.wind_dialog_xml, R.style.Theme_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        btn_cancel.setText("取消");
        tv_title.setText("备注");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Commit sends a join request for the row's id with the trimmed note text, then closes the
        // dialog without waiting for the response.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isNull(et_name)) {
                    joinTeam(Tools.formatString(map.get("id")), et_name.getText().toString().trim(), position);
                } else {
                    joinTeam(Tools.formatString(map.get("id")), "", position);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the loading dialog and posts uid, token, team id and note. On success the row at
     * position gets priv set to 0 and the list redraws. position indexes list as it was when the
     * row was tapped.
     */
    private void joinTeam(String team_id, String content, final int position) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String mString = status.getContentAsString();
                HashMap<String,Object> map = JsonUtil.parseJsonFinal(mString);
                // Only a status equal to HttpUtil.SUCCEED counts as accepted. Any other status
                // leaves the row unchanged and passes the server's message on.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "申请成功！");
                    HashMap<String,Object> hashMap = list.get(position);
                    hashMap.put("priv",0);
                    adapter.notifyDataSetChanged();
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
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("team_id", team_id);
        params.put("content", content);
        controller.getData("https://www.backend.example/mobile/team/joinTeam" ,params);
    }

    /**
     * Same request pattern as joinTeam but without a note. On success the row at position gets
     * is_attention set to true and the list redraws.
     */
    private void attention(String team_id, final int position) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String mString = status.getContentAsString();
                HashMap<String,Object> map = JsonUtil.parseJsonFinal(mString);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "关注成功！");
                    HashMap<String,Object> hashMap = list.get(position);
                    hashMap.put("is_attention",true);
                    adapter.notifyDataSetChanged();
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
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("team_id", team_id);
        controller.getData("https://www.backend.example/mobile/team/attention" ,params);
    }

    /**
     * Builds the ten filter entries in grid order. Each id is the loop index as text, from "0" to
     * "9", and all start unchecked. Calling this twice would append a second set.
     */
    private void initTeamData() {
        for (int i = 0; i < 10; i++) {
            HashMap<String,Object> map = new HashMap<String,Object>();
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
     * Sends one search request for the current page. type is the category id, and province is
     * always empty from the shown callers. The response callback relies on isRefres and page
     * having been set beforehand.
     */
    private void team(String type, String province, String keyword) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String mString = status.getContentAsString();
                HashMap<String,Object> map = JsonUtil.parseJsonFinal(mString);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // The data object carries total_page and the teams array for this page.
                    HashMap<String,Object> hashMap = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    total_page = Tools.formatString(hashMap.get("total_page"));
                    // In replace mode old rows are cleared before appending, and more-data is
                    // re-enabled. This undoes an earlier end-of-list state after a pull-down,
                    // search or filter change.
                    if (isRefres){
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                        mPullListView.setHasMoreData(true);
                    }
                    List<HashMap<String,Object>> teams = (List<HashMap<String, Object>>) hashMap.get("teams");
                    // Appends this page's teams, so in append mode page 2's rows follow page 1's.
                    list.addAll(teams);
                    // The empty image reflects the whole list, not just this page. With append
                    // mode, an empty later page keeps it hidden.
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    // Passes the same list object the adapter already holds, then redraws and
                    // closes the refresh indicators.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    closePull();
                } else {
                    // A non-success status still closes both refresh indicators and passes the
                    // server's message on.
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    closePull();
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // A failed transport closes the loading dialog and both refresh indicators, so
                // neither stays spinning.
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("type", type);
        params.put("province", province);
        params.put("keyword", keyword);
        params.put("page", page+"");
        controller.getData("https://www.backend.example/mobile/team/search", params);
    }

    /**
     * Ends both the pull-down and load-more indicators, whichever is active, and stamps the header
     * with the current time.
     */
    private void closePull() {
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    /**
     * Two-digit month and day, then 24-hour hours and minutes, used for the refresh header label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // Zero yields an empty label. setLastUpdateTime always passes the current clock, so it
        // gets a formatted time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }
}
