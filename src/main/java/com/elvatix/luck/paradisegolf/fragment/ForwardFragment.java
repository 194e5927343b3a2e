/*
 * Loads the list that the sns list endpoint returns for type 4 and a post's sid, and can reload it
 * through the DataDetailsActivity.onRefresh callback. The sid is sns_id, read from the
 * serializable map extra of the host activity. A static field holds the live instance so other
 * code can reach its onRefresh; it is registered when the view is created and cleared when the
 * view is destroyed. sns_list signs each request with the current time, shows the progress bar
 * while the request runs, and on success replaces the whole list with the returned models.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity;
import com.elvatix.luck.paradisegolf.adapter.ForwardAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ForwardFragment extends BaseFragment implements DataDetailsActivity.onRefresh {
    private ListView mListView;
    private ForwardAdapter adapter;
    private View rootView;
    /**
     * Each successful response replaces this list instead of appending to it; the adapter is
     * handed the new list each time.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private TextView tv_nodata;
    private ProgressBar pull_to_load_progressbar;
    /**
     * Fixed list type, sent as the type parameter on every request.
     */
    private String type = "4";
    private int totalPage = 1;
    private int page = 1;
    private boolean isRefresh = false;
    /**
     * Map taken from the host intent, from which sns_id is read. The response handler's local map
     * variable shadows this field.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private String sns_id = "";
    /**
     * Static so that code outside this fragment can reach the live instance through getOnRefresh.
     */
    public static DataDetailsActivity.onRefresh onRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forward_main, container, false);
        findViews();
        initViews();
        // Registered after initViews, so the hook points at a fragment that is fully set up.
        onRefresh = this;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if it still points to this instance, so destroying an older fragment does
        // not unregister a newer one.
        if (onRefresh == this) {
            onRefresh = null;
        }
    }

    @Override
    public void initViews() {
        // The host intent must carry a map extra; sns_id is read from it before the first request.
        map = (HashMap<String, Object>) getActivity().getIntent().getSerializableExtra("map");
        sns_id = Tools.formatString(map.get("sns_id"));
        adapter = new ForwardAdapter(mContext, list);
        mListView.setAdapter(adapter);
        sns_list(type, sns_id);
    }

    @Override
    public void findViews() {
        mListView = (ListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        tv_nodata = (TextView) rootView.findViewById(R.id.tv_nodata);
        pull_to_load_progressbar = (ProgressBar) rootView.findViewById(R.id.pull_to_load_progressbar);
    }

    private void sns_list(String type, String sns_id) {
        // Every path of the callback below hides the progress bar again.
        pull_to_load_progressbar.setVisibility(View.VISIBLE);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                pull_to_load_progressbar.setVisibility(View.INVISIBLE);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> m = (HashMap<String, Object>) map.get("data");
                    totalPage = Tools.formatNumInt(m.get("totalPage"));
                    // The whole list is swapped for the returned models, so a reload shows only
                    // this page.
                    list = (List<HashMap<String, Object>>) m.get("models");
                    if (list.size() == 0) {
                        tv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(mContext, "网络不给力，请检查网络连接~");
                pull_to_load_progressbar.setVisibility(View.INVISIBLE);
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Keeps the first ten digits of the 13-digit millisecond clock, dropping the last three
        // millisecond digits to give whole seconds. The same string is sent as time and, joined
        // with Constant.KEY, hashed with MD5 into token.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("type", type);
        params.put("sid", sns_id);
        params.put("page", page + "");
        controller.getData("https://match.api.example/api/web/v2/sns/list", params);
    }

    /**
     * Returns the registered instance, or null when none is registered.
     */
    public static DataDetailsActivity.onRefresh getOnRefresh() {
        return onRefresh;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        sns_list(type, sns_id);
    }
}
