/*
 * Shows the player leaderboard for the latest tournament by chaining two requests. The first
 * fetches the match list and uses its first entry for the heading, then passes that entry's
 * tourney_id to the second request, which fills the list. The loading dialog opened before the
 * first request stays up through the chain and is closed in whichever callback ends it. The shared
 * list field is both the adapter's data and the test for the empty hint. Rank is the row position
 * plus one, so the order comes entirely from the server.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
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

/**
 * 榜单（赛事详情页 EventDetailsActivity 的“榜单”页签打开，无 extras）：最新一场巡回赛的球员成绩榜。
 * 先取赛事列表（/api/web/v2/match/scores，最新的在前）的第一场，再取它的成绩（/mobile/match/scoreDetail），
 * 按返回顺序排名次。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_billboard)
public class BillboardActivity extends BaseActivity {
    @InjectView
    TextView tv_name, tv_time, tv_nodata;
    @InjectView
    ListView lv;

    /**
     * Backing data for BillboardAdapter, replaced in full by each score reply.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private BillboardAdapter adapter;

    @Override
    public void initView() {
        setTitle("榜单");
        adapter = new BillboardAdapter();
        lv.setAdapter(adapter);
        getNewestMatch();
    }

    /**
     * 最新一场赛事
     */
    private void getNewestMatch() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(status.getContentAsString());
                // A failed status ends the chain here: it closes the dialog and shows the empty
                // hint.
                if (!Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                    showList();
                    return;
                }
                // data is expected to be an object whose models entry is a list; a missing data or
                // models value falls into the no-match branch.
                HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                List<HashMap<String, Object>> models = data == null ? null
                        : (List<HashMap<String, Object>>) data.get("models");
                if (models == null || models.isEmpty()) {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    tv_name.setText("暂无赛事");
                    showList();
                    return;
                }
                // Only the first model is used, and it is treated as the newest.
                HashMap<String, Object> match = models.get(0);
                String name = Tools.formatString(match.get("name"));
                tv_name.setText(Tools.isNull(name) ? "暂无" : name);
                tv_time.setText("比赛时间：" + Tools.formatString(match.get("date")));
                // The dialog is left open here; getScores closes it.
                getScores(Tools.formatString(match.get("tourney_id")));
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // First ten digits of the millisecond clock, which is the Unix time in seconds while the
        // clock has thirteen digits. It is sent as time and also hashed with Constant.KEY into
        // token.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("data_type", "100");
        params.put("page", "1");
        controller.getData("https://match.app.golfclub.example/api/web/v2/match/scores", params);
    }

    /**
     * 这场赛事的球员成绩
     */
    private void getScores(String tourney_id) {
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(status.getContentAsString());
                // Cleared before filling so a repeated reply never appends duplicates; a failed
                // status or a non-list items value leaves the list empty.
                list.clear();
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> data = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    Object items = data == null ? null : data.get("items");
                    if (items instanceof List) {
                        list.addAll((List<HashMap<String, Object>>) items);
                    }
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
                // Runs for both success and failure status, so the empty hint reflects the final
                // list.
                showList();
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("authToken", sp.getString("token", ""));
        params.put("tourney_id", tourney_id);
        controller.getData("https://www.golfapp.example/mobile/match/scoreDetail", params);
    }

    /**
     * Must follow each change to list so the adapter and the no-data hint match it.
     */
    private void showList() {
        adapter.notifyDataSetChanged();
        tv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class BillboardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            // Each row view is inflated once and then reused with its holder from the tag, which
            // avoids repeated findViewById calls while scrolling.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_billboard, parent, false);
                holder = new Holder();
                holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
                holder.tv_player = (TextView) view.findViewById(R.id.tv_player);
                holder.tv_tot = (TextView) view.findViewById(R.id.tv_tot);
                holder.tv_thru = (TextView) view.findViewById(R.id.tv_thru);
                holder.tv_rd = (TextView) view.findViewById(R.id.tv_rd);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            HashMap<String, Object> map = list.get(position);
            // Rank is the position plus one in the order the server returned, e.g. the third row
            // shows 3.
            holder.tv_rank.setText(String.valueOf(position + 1));
            holder.tv_player.setText(orNone(map.get("player_name")));
            holder.tv_tot.setText(orNone(map.get("tot")));
            holder.tv_thru.setText(orNone(map.get("thru")));
            holder.tv_rd.setText(orNone(map.get("rd")));
            return view;
        }
    }

    /** 空值显示“暂无” */
    private static String orNone(Object value) {
        String s = Tools.formatString(value);
        return Tools.isNull(s) ? "暂无" : s;
    }

    /**
     * Caches the five row views of one recycled item.
     */
    private static class Holder {
        TextView tv_rank, tv_player, tv_tot, tv_thru, tv_rd;
    }
}
