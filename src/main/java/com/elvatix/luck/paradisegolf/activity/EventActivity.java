/*
 * Shows a paged list of matches fetched from the server, with pull-down refresh, load-more on
 * scroll, keyword search and a slide-in popup that filters by sport category. Every request goes
 * through match, which reads the shared fields page, projectId and keyword. Its callback reads
 * isRefres to decide whether the results replace the list or are appended to it. Search, pull-down
 * and the popup's confirm button set page to 1 and isRefres to true before calling match;
 * load-more increments page and clears isRefres. The category options live in projects and are
 * shared by the popup grid and its adapter.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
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
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.EventActivityAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshBase;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.utils.Constant;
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

@InjectLayer(value = R.layout.activity_event, parent = R.id.rl_body_main)
public class EventActivity extends BaseActivity {

    /**
     * The ListView inside mPullListView, assigned in initView and used for the divider, the
     * adapter and item clicks.
     */
    private ListView lv;
    private EventActivityAdapter adapter;
    /**
     * Rows shown in the list; the same instance backs the adapter and is cleared or appended to by
     * match's success callback.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Category options built once by initTeamData; each map holds "title", "id" and an "isChecked"
     * flag that the popup grid toggles and that keeps its value across popup openings.
     */
    private List<HashMap<String, Object>> projects = new ArrayList<>();
    /**
     * Last total page count reported by the server, kept as a string and parsed when loading more.
     */
    private String total_page = "";
    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    /**
     * When true, the next successful response clears list before appending and then resets this
     * flag; after a failed request it stays true.
     */
    private boolean isRefres = false;
    /**
     * Sport category id sent as "project"; "0" selects all categories.
     */
    private String projectId = "0";

    /**
     * Format for the pull view's last-updated label, such as month-day followed by hours and
     * minutes.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    /**
     * Search keyword; never null after initView, because a missing intent extra becomes "".
     */
    private String keyword = "";

    @InjectView
    EditText input_search_query;
    @InjectView
    ImageView iv_nondata;

    @InjectView
    PullToRefreshListView mPullListView;

    @Override
    public void initView() {

        setTitle("赛事");

        setRightButtonResources(R.mipmap.shaixuan_1x);

        // An optional keyword passed by the launching screen seeds the first request.
        keyword = getIntent().getStringExtra("keyword");
        if (Tools.isNull(keyword)) {
            keyword = "";
        }

        lv = mPullListView.getRefreshableView();
        // Pull-up loading is turned off and scroll loading is turned on, so more pages are
        // requested by scrolling to the end of the list.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getResources().getDrawable(R.color.xml_bg));
        lv.setCacheColorHint(0);

        // First page request, using the default projectId "0" and any keyword from the intent.
        match(projectId, "", keyword);

        initTeamData();

        adapter = new EventActivityAdapter(mContext, list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes list directly, so list must stay in step with what the
                // adapter shows.
                HashMap<String, Object> map = list.get(position);
                Bundle bundleM = new Bundle();
                bundleM.putString("title", Tools.formatString(map.get("name")));
                bundleM.putString("ev_id", Tools.formatString(map.get("mid")));
                // Both ev_id and ev_me_id carry the same "mid" value.
                bundleM.putString("ev_me_id", Tools.formatString(map.get("mid")));
                bundleM.putInt("type", 1);
                startAct(HomeWebViewActivity.class, bundleM);

            }
        });

        input_search_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {

                boolean bool = false;

                // Only the IME search action is consumed; returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The emptiness check uses the trimmed text, but the untrimmed text is what
                    // gets stored as keyword and sent.
                    if (!Tools.isNull(input_search_query.getText().toString().trim())) {
                        page = 1;
                        isRefres = true;
                        keyword = input_search_query.getText().toString();
                        match(projectId, "", keyword);
                        //当开始进行搜索的时候就要把输入法键盘关闭
                        InputMethodManager imm = (InputMethodManager) input_search_query.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        T.showToast(mContext, "请输入关键字~");
                    }
                    bool = true;
                }
                return bool;
            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // A pull-down restarts from page 1 and sets isRefres so the response
                        // replaces the current rows.
                        page = 1;
                        isRefres = true;

                        match(projectId, "", keyword);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // page is incremented before the bound check and stays incremented even
                        // when no request is made. For example, with total_page "3" and page at 3,
                        // page becomes 4, 4 > 3, so the view is told there is no more data.
                        page++;
                        isRefres = false;

                        // A blank total_page, as before any response, counts as one page;
                        // otherwise total_page must hold a decimal integer or parseInt throws.
                        if (Tools.isNull(total_page)) {
                            total_page = "1";
                        }

                        if (page > Integer.parseInt(total_page)) {
                            mPullListView.setHasMoreData(false);
                        } else {
                            mPullListView.setHasMoreData(true);
                            match(projectId, "", keyword);
                        }
                    }
                });

        // Sets the refresh label before any response arrives; closePull updates it again after
        // each request.
        setLastUpdateTime();


    }

    /**
     * Builds ten category entries with ids "0" to "9", all unchecked. The ids match the project
     * codes listed in match's documentation, and the list order matches grid positions.
     */
    private void initTeamData() {
        for (int i = 0; i < 10; i++) {
            HashMap<String, Object> hsp = new HashMap<>();
            switch (i) {
                case 0:
                    hsp.put("title", "全部");
                    hsp.put("isChecked", false);
                    hsp.put("id", "0");
                    break;
                case 1:
                    hsp.put("title", "足球");
                    hsp.put("isChecked", false);
                    hsp.put("id", "1");
                    break;
                case 2:
                    hsp.put("title", "篮球");
                    hsp.put("isChecked", false);
                    hsp.put("id", "2");
                    break;
                case 3:
                    hsp.put("title", "网球");
                    hsp.put("isChecked", false);
                    hsp.put("id", "3");
                    break;
                case 4:
                    hsp.put("title", "乒乓球");
                    hsp.put("isChecked", false);
                    hsp.put("id", "4");
                    break;
                case 5:
                    hsp.put("title", "羽毛球");
                    hsp.put("isChecked", false);
                    hsp.put("id", "5");
                    break;
                case 6:
                    hsp.put("title", "高尔夫");
                    hsp.put("isChecked", false);
                    hsp.put("id", "6");
                    break;
                case 7:
                    hsp.put("title", "斯诺克");
                    hsp.put("isChecked", false);
                    hsp.put("id", "7");
                    break;
                case 8:
                    hsp.put("title", "美式台球");
                    hsp.put("isChecked", false);
                    hsp.put("id", "8");
                    break;
                case 9:
                    hsp.put("title", "其他");
                    hsp.put("isChecked", false);
                    hsp.put("id", "9");
                    break;

            }

            projects.add(hsp);
        }


    }

    @Override
    public void rightClick() {
        super.rightClick();

        // The popup shows itself from its constructor, so creating it is enough; each tap on the
        // right button creates a new one anchored to tv_right.
        new PopupWindows(mContext, tv_right);
    }

    /**
     * Full-screen filter popup whose panel ll_bg slides in on creation and slides out before any
     * dismissal.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, final View parent) {

            super(mContext);

            View view = View
                    .inflate(mContext, R.layout.popupwindows_event, null);

            final LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);

            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

            LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);

            RelativeLayout rl_city = (RelativeLayout) view
                    .findViewById(R.id.rl_city);

            GridView mGridView = (GridView) view.findViewById(R.id.mGridView);

            LinearLayout ll_create = (LinearLayout) view.findViewById(R.id.ll_create);

            // The create section of the shared popup layout is hidden but keeps its space.
            ll_create.setVisibility(View.INVISIBLE);


            // Grid adapter over the shared projects list; the checked state is stored in those
            // maps, not in the views.
            final EventAdapter eventAdapter = new EventAdapter();

            mGridView.setAdapter(eventAdapter);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Single selection: every entry is unchecked, then only the tapped position is
                    // checked and the grid is redrawn.
                    for (int i = 0; i < projects.size(); i++) {

                        HashMap<String, Object> map = projects.get(i);

                        map.put("isChecked", false);

                    }

                    HashMap<String, Object> map = projects.get(position);

                    map.put("isChecked", true);

                    eventAdapter.notifyDataSetChanged();

                }
            });
            // Consumes taps on the city area without doing anything.
            rl_city.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // A tap on the left area plays the slide-out and dismisses the popup when it ends.
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation am3 = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    ll_bg.startAnimation(am3);
                    am3.setAnimationListener(new Animation.AnimationListener() {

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
            // Slide-in animation for the panel when the popup opens.
            Animation am1 = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_left_in);
            ll_bg.startAnimation(am1);
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Animation am3 = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    am3.setAnimationListener(new Animation.AnimationListener() {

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
                    ll_bg.startAnimation(am3);
                }
            });
            // Confirm applies the filter only after the slide-out finishes, inside onAnimationEnd.
            tv_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Animation am3 = AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_right_out);
                    am3.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            page = 1;
                            isRefres = true;

                            // The last checked entry wins. If none is checked, projectId keeps its
                            // previous value.
                            for (int i = 0; i < projects.size(); i++) {

                                HashMap<String, Object> map = projects.get(i);
                                boolean ischecked = Tools.formatBoolean(map.get("isChecked"));

                                if (ischecked) {
                                    projectId = Tools.formatString(map.get("id"));
                                }

                            }

                            // Applying a category clears the keyword, so the filtered list is not
                            // narrowed by an earlier search.
                            keyword = "";
                            // Both branches make the same call, so match runs whatever projectId
                            // holds.
                            if (!Tools.isNull(projectId)) {
                                match(projectId, "", keyword);
                            } else {
                                match(projectId, "", keyword);
                            }

                            dismiss();
                        }
                    });
                    ll_bg.startAnimation(am3);
                }
            });

            // Full-screen size with a background drawable, focusable and outside-touchable; the
            // content is then set and the popup is shown at the right edge of the parent's window.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.RIGHT, 0, 0);

            update();
        }

    }

    /**
     * 赛事
     *
     * @param project  球类 (0全部，1足球，2篮球，3网球，4乒乓球，5羽毛球，6高尔夫，7斯诺克，8美式台球， 9其他)
     * @param province 省
     * @param keyword  关键词
     */
    private void match(String project, String province,
                       String keyword) {

        // Shows the loading dialog; every callback path below sends CLOSE_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController c = new BaseGetDataController(
                mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(
                    ResponseEntity r) {

                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);

                String state = r
                        .getContentAsString();

                HashMap<String, Object> resultMap = JsonUtil
                        .parseJsonFinal(state);

                String status = Tools
                        .formatString(resultMap
                                .get(HttpUtil.STATUS));

                // Only a status equal to HttpUtil.SUCCEED is treated as data; any other status
                // shows the server's message as a toast.
                if (status.equals(HttpUtil.SUCCEED)) {

                    // The data object must be a map holding "total_page" and a "models" list of
                    // row maps.
                    HashMap<String, Object> teamMap = (HashMap<String, Object>) resultMap
                            .get(HttpUtil.DATA);

                    total_page = Tools
                            .formatString(teamMap
                                    .get("total_page"));

                    // The rows are cleared and the adapter notified before new rows are appended.
                    // More data is re-enabled, because a refresh starts again from page 1.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                        mPullListView.setHasMoreData(true);
                    }

                    // Appends the rows for this page; on load-more they follow the rows already
                    // shown.
                    list.addAll((List<HashMap<String, Object>>) teamMap.get("models"));

                    // The empty-state image is shown only when no rows are present after
                    // appending.
                    if (list.size() == 0) {

                        iv_nondata.setVisibility(View.VISIBLE);

                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }

                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                    // Ends whichever pull or load indicator started this request and stamps the
                    // update time.
                    closePull();

                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    closePull();
                    String msg = Tools.formatString(resultMap.get(HttpUtil.MSG));
                    T.showToast(mContext, msg);
                }
            }

            @Override
            public void onGetDataFailed(
                    ResponseEntity r) {
                // A transport failure leaves list unchanged and only closes the dialog and the
                // indicators.
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });

        // Insertion order is kept, so parameters are passed in the order they are put here.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // seconds since epoch, used both for the signature and the time parameter
        String times = String.valueOf(System.currentTimeMillis())
                .substring(0, 10);

        // The request signature is the MD5 of the time string followed by Constant.KEY, so the
        // server can check it against the "time" parameter.
        String token = MD5.Md5(times + Constant.KEY);

        params.put("token", token);

        params.put("time", times);

        // The saved login token, or "" when none is stored.
        params.put("authToken",
                sp.getString("token", ""));

        params.put("device",
                "1");

        params.put("appVersion", Tools.getVersionName(mContext));

        // project and province come from the arguments, while page is always read from the field.
        params.put("project", project);
        params.put("province", province);
        params.put("keyword", keyword);
        params.put("page", page + "");

        c.getData(
                "https://match.app.sports.example/api/web/v2/match/list",
                params);
    }

    /**
     * Completes both pull-down and pull-up states, because the same callback serves refresh,
     * search, filter and load-more.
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
        // A zero time yields an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }


    /**
     * Adapter for the popup category grid, reading titles and checked flags from projects by
     * position.
     */
    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the map; the grid click listener reads
            // projects directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            Holder h = null;

            // Reuses recycled views through the Holder stored in the view tag, inflating and
            // looking up views only for new ones.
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

            HashMap<String, Object> map = projects
                    .get(position);

            String name = Tools
                    .formatString(map.get("title"));

            boolean isChecked = Tools.formatBoolean(map.get("isChecked"));


            // The checkbox appears only on the checked entry. Both visibility and checked state
            // are set in each call, so a recycled view never keeps a stale mark.
            if (isChecked) {
                h.iscb.setVisibility(View.VISIBLE);
                h.iscb.setChecked(true);
            } else {
                h.iscb.setVisibility(View.GONE);
                h.iscb.setChecked(false);
            }

            h.tv_name.setText(name);

            return convertView;
        }

        class Holder {

            TextView tv_name;
            CheckBox iscb;

        }

    }

}
