/*
 * Lists invites with pull-to-refresh paging: either the signed-in user's own invites or those
 * joined by another member. A tap opens an invite in HomeWebViewActivity, and a long press deletes
 * it after confirmation. The starting intent picks the source: flag 2 queries myJoinInvites for
 * the uid extra, and any other value queries myInvites with the saved uid and token. myInvites
 * loads through the page, total_page and isRefres fields that the refresh listener sets.
 * deleteYueZhan shows a dialog whose confirm button calls delInvite, which removes the row locally
 * only after the server reports success.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.adapter.YueZhanActivityAdapter;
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

public class CreateYueZhanFragment extends BaseFragment {
    private PullToRefreshListView mPullListView;
    private View rootView;
    private YueZhanActivityAdapter adapter;
    private ImageView iv_nondata;
    /**
     * The list is shared with the adapter; loads append to it, and deletes remove from it, in
     * place.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Page count from the last successful load, kept as text; it stays empty until one succeeds.
     */
    private String total_page = "";
    private int page = 1;
    /**
     * Set by pull-down so that the next successful load removes old rows before adding page 1.
     */
    private boolean isRefres = false;
    private ListView lv;
    /**
     * Read from the host activity's intent and -1 when the extra is absent; only the value 2
     * switches loading to joined invites.
     */
    private int flag;
    /**
     * Member whose joined invites are listed when flag is 2; getStringExtra returns null if the
     * uid extra is missing.
     */
    private String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fc_create_yz, container, false);
        findViews();
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        // Both extras must be read before myInvites runs, because it picks its endpoint and
        // parameters from them.
        flag = getActivity().getIntent().getIntExtra("flag", -1);
        userId = getActivity().getIntent().getStringExtra("uid");
        myInvites();
        adapter = new YueZhanActivityAdapter(mContext, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap opens the invite as type 3, passing its title and invite_id.
                HashMap<String, Object> map = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("title", Tools.formatString(map.get("title")));
                bundle.putString("invite_id", Tools.formatString(map.get("invite_id")));
                startAct(HomeWebViewActivity.class, bundle);
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Restart at page 1 and mark the load as a refresh, so the old rows are replaced.
                page = 1;
                isRefres = true;
                myInvites();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Move to the next page, then decide whether to fetch it. With total_page "2",
                // page 1 becomes 2 and is requested, while page 2 becomes 3, which exceeds 2, so
                // the list is told there is no more data and nothing is fetched.
                page += 1;
                isRefres = false;
                // No successful load yet, so the increment is undone and the indicator is closed.
                if (total_page.isEmpty()) {
                    page -= 1;
                    closePull();
                } else if (page > Integer.parseInt(total_page)) {
                    mPullListView.setHasMoreData(false);
                } else {
                    mPullListView.setHasMoreData(true);
                    myInvites();
                }
            }
        });
        setLastUpdateTime();
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's own map object is handed to the confirmation dialog. Returning true
                // consumes the long press, so a normal click is not delivered as well.
                HashMap<String, Object> map = list.get(position);
                deleteYueZhan(map);
                return true;
            }
        });
    }

    private void deleteYueZhan(final HashMap<String, Object> map) {
        // The dialog is three quarters of MyApplication.screenWidth wide and a quarter of
        // screenHeight tall; for 1080 by 1920 that is 810 by 480.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, MyApplication.screenHeight / 4, R.layout.wind_del_dialog_xml, R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        String title = Tools.formatString(map.get("title"));
        // The confirmation text asks whether to delete the invite and names its title.
        tv_content.setText("确定要删除" + title + "吗？");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request starts before the dialog closes; the row stays in the list
                // until the server confirms.
                delInvite(map);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void findViews() {
        mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
        iv_nondata = (ImageView) rootView.findViewById(R.id.iv_nondata);
        lv = mPullListView.getRefreshableView();
        // Only scroll loading is switched on; the pull-up drag gesture is off.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
    }

    private void delInvite(final HashMap<String, Object> data) {
        // SHOW_DIALOG is paired with a CLOSE_DIALOG on the callback paths below.
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // remove(Object) drops the first entry equal to data, and HashMap equality
                    // compares contents, so this is normally the long-pressed row itself. page and
                    // total_page are left unchanged, and no reload follows.
                    list.remove(data);
                    // The empty-state image is re-evaluated because the deleted row may have been
                    // the last one.
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // invite_id comes from the row map that the dialog was opened for.
        params.put("invite_id", Tools.formatString(data.get("invite_id")));
        controller.getData("https://www.api.example/mobile/user/delInvite", params);
    }

    /**
     * Loads the current page of invites. On success it appends them, or replaces the list after a
     * pull-down, then updates the empty state and closes the pull indicators; every path also
     * sends CLOSE_DIALOG.
     */
    private void myInvites() {
        fc_Handler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> m = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    // Stored first, so the next pull-up compares against the latest page count.
                    total_page = Tools.formatString(m.get("total_page"));
                    // Clearing only once new data has arrived keeps the old rows visible if a
                    // refresh fails.
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                    }
                    // Rows come from the invites array inside data.
                    list.addAll((List<HashMap<String, Object>>) m.get("invites"));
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
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
                closePull();
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // LinkedHashMap keeps page first, followed by the parameters chosen below.
        params.put("page", String.valueOf(page));
        // For flag 2, the joined invites of userId are requested with member_id and without the
        // saved credentials. For any other value, the signed-in user's own invites are requested
        // with the saved uid and authToken.
        if (flag != -1 && flag == 2) {
            params.put("member_id", userId);
            controller.getData("https://www.api.example/mobile/member/myJoinInvites", params);
        } else {
            params.put("uid", sp.getString("uid", ""));
            params.put("authToken", sp.getString("token", ""));
            controller.getData("https://www.api.example/mobile/user/myInvites", params);
        }
    }

    /**
     * Ends both pull indicators and refreshes the last-update label.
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
     * Formats epoch milliseconds as month-day hour:minute; zero gives an empty string.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Field initializers run at construction, before onCreateView, so the formatter is ready when
     * setLastUpdateTime first uses it. It uses the default locale and time zone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


}
