/*
 * Shows a paged list of the teams a member follows, with pull-down refresh and end-of-list
 * loading, and opens a team's page on tap. findViews runs before initViews, which reads the
 * intent, requests page 1 and sets the listeners. teamAttentions posts one page. Its callback
 * records total_page, clears the shared list when a refresh is pending, appends the page's
 * attentions and rebinds the adapter. After a network failure it moves page back so the same page
 * can be fetched again.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.adapter.PayTeamAdapter;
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

public class PayTeamFragment extends BaseFragment {

    private View rootView;

    private ListView lv;
    private PayTeamAdapter adapter;
    /**
     * Rows accumulated across pages, shared by the adapter and the click handler.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    private PullToRefreshListView mPullListView;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Next page to request, counted from 1. Pull-up raises it and a network failure lowers it.
     */
    private int page = 1;
    /**
     * Marks a pending pull-down refresh. The success callback clears the list and resets it, and
     * the failure callback reads it to decide whether to roll page back.
     */
    private boolean isRefres = false;
    /**
     * Intent extra: 1 shows another member's followed teams; any other value, including the -1
     * default, shows the signed-in user's.
     */
    private int flag;
    private String userId = "";
    private ImageView iv_nondata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fc_team_fragment, container, false);
        findViews();
        initViews();

        return rootView;
    }

    @Override
    public void initViews() {
        // 获取传递过来的flag
        flag = getActivity().getIntent().getIntExtra("flag", -1);
        userId = getActivity().getIntent().getStringExtra("uid");

        teamAttentions();
        adapter = new PayTeamAdapter(mContext, list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Rows nest the team under the "team" key. Its id and name go to the web view as
                // t_id and title, with type 2.
                HashMap<String, Object> teamMap = (HashMap<String, Object>) list.get(pos).get("team");
                Bundle bundle = new Bundle();
                bundle.putString("t_id", Tools.formatString(teamMap.get("id")));
                bundle.putInt("type", 2);
                bundle.putString("title", Tools.formatString(teamMap.get("name")));
                startAct(HomeWebViewActivity.class, bundle);

            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isRefres = true;
                teamAttentions();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // total_page is empty until the first successful response. In that case the
                // pull-up is ended and page is left unchanged, so nothing is parsed or requested.
                if (total_page.isEmpty()) {
                    mPullListView.onPullUpRefreshComplete();
                    return;
                }
                // For example, with total_page 2 after page 2 has loaded, page becomes 3, which is
                // greater than 2, so no request is made and the list reports no more data.
                page++;
                isRefres = false;

                if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    teamAttentions();
                }
            }
        });

        setLastUpdateTime();
    }

    /**
     * Page count from the last successful response, kept as text and empty before it.
     */
    private String total_page = "";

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
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    // 初始化控件
    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
        iv_nondata = (ImageView) rootView.findViewById(R.id.iv_nondata);
        lv = mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
    }

    // 关注的球队
    private void teamAttentions() {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController task = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> statusMap = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(statusMap.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> map = (HashMap<String, Object>) statusMap.get(HttpUtil.DATA);
                    // Stored before the rows are merged, so the next pull-up compares against the
                    // latest count.
                    total_page = Tools.formatString(map.get("total_page"));
                    if (isRefres) {
                        // A refresh clears the old pages before page 1 is appended.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                    }
                    list.addAll((List<HashMap<String, Object>>) map.get("attentions"));
                    // Checks the combined list, so the empty image appears only when nothing has
                    // been loaded at all.
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    closePull();
                } else {
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    closePull();
                    T.showToast(mContext, Tools.formatString(statusMap.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                // Undoes the pull-up's advance so the failed page is asked for again next time.
                // For example, if page 3 fails, page drops back to 2 and the next pull-up requests
                // 3. Refreshes and page 1 are not changed.
                if (!isRefres && page > 1) {
                    page--;
                }
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "" + page);
        // With flag 1, the list is fetched by member_id. Otherwise the stored uid and token are
        // sent with the page.
        if (flag != -1 && flag == 1) {
            params.put("member_id", userId);
            task.getData("https://www.golfapp.example/mobile/member/teamAttentions", params);
        } else {
            params.put("uid", sp.getString("uid", ""));
            params.put("authToken", sp.getString("token", ""));
            task.getData("https://www.golfapp.example/mobile/user/teamAttentions", params);
        }

    }

}
