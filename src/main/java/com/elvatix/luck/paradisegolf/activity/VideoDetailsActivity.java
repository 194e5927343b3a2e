/*
 * Shows the score details of one tournament. initView reads the title, data type, date and tourney
 * id from the launching intent and fills the header views, using placeholder text where a value is
 * empty. It then binds an initially empty list to the adapter and calls match_scoreData. That
 * method posts the stored auth token and the tourney id to the score endpoint. On success, the
 * "items" list inside the response's data map replaces the adapter's list, and each row shows the
 * player name, tot, thru and rd values. The adapter must exist before the request is sent, because
 * the success callback calls it directly.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_video_details)
public class VideoDetailsActivity extends BaseActivity {
    @InjectView
    TextView text_title;
    @InjectView
    ImageView iv_icon;//图片
    @InjectView
    TextView tv_time;
    @InjectView
    ListView lv;
    private MyAdapter adapter;
    /**
     * Starts empty, so the list shows zero rows until the response arrives; the success callback
     * later replaces this reference with the parsed list.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private String title, date, data_type, tourney_id;

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        data_type = getIntent().getStringExtra("data_type");
        date = getIntent().getStringExtra("date");
        tourney_id = getIntent().getStringExtra("tourney_id");
        if (!Tools.isNull(title)) {
            setTitle(title);
        } else {
            setTitle("直播详情");
        }
        // A data type of "102" loads one logo and any other non-empty value loads the other; a
        // null or empty type leaves the icon as the layout defines it.
        if (!Tools.isNull(data_type)) {
            if (data_type.equals("102")) {
                ImageLoader.getInstance().displayImage(
                        "http://m.golfapp.example/img/match_score_logo_102.png",
                        iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                ImageLoader.getInstance().displayImage(
                        "http://m.golfapp.example/img/match_score_logo_103.png",
                        iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            }
        }

        if (!Tools.isNull(title)) {
            text_title.setText(title);
        } else {
            text_title.setText("暂无");
        }
        if (!Tools.isNull(date)) {
            tv_time.setText("比赛时间：" + date);
        } else {
            tv_time.setText("暂无");
        }
        lv.setFocusable(false);
        // The adapter is created here, before match_scoreData runs, so the asynchronous callbacks
        // can always reach it.
        adapter = new MyAdapter(list);
        lv.setAdapter(adapter);
        match_scoreData();
    }

    /**
     * SHOW_DIALOG is sent before the request, and CLOSE_DIALOG is sent on success, on error status and
     * on network failure.
     */
    private void match_scoreData() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController baseGetDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = responseEntity.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // The status value is formatted to a string before it is compared, so a non-string
                // status from the JSON can still match HttpUtil.SUCCEED.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // Assumes the data entry is a map whose "items" entry is a list of row maps;
                    // any other shape fails these casts.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    list = (List<HashMap<String, Object>>) hashMap.get("items");
                    // setList only swaps the reference, so notifyDataSetChanged must follow it for
                    // the ListView to redraw with the new row count.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        // A LinkedHashMap keeps the parameters in insertion order, with authToken first and then
        // tourney_id.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Uses an empty token when none is stored in preferences.
        params.put("authToken", sp.getString("token", ""));
        params.put("tourney_id", tourney_id);
        baseGetDataController.getData("https://www.golfapp.example/mobile/match/scoreDetail", params);
    }

    /**
     * Holds its own reference to the row list; getCount and getView read it, so callers replace it
     * through setList.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> list;

        public MyAdapter(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        public void setList(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            // View-holder pattern: a new row is inflated once and its four text views are cached
            // in the tag, while a recycled row reads them back from the tag instead of calling
            // findViewById again.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.video_details_item, null);
                holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_jd = (TextView) convertView.findViewById(R.id.tv_jd);
                holder.tv_old_tm = (TextView) convertView.findViewById(R.id.tv_old_tm);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = list.get(position);
            String player_name = Tools.formatString(map.get("player_name"));
            String tot = Tools.formatString(map.get("tot"));
            String thru = Tools.formatString(map.get("thru"));
            String rd = Tools.formatString(map.get("rd"));
            // Each of the four fields is rewritten on every call, with a placeholder for empty
            // values, so a recycled row never keeps text from an earlier position.
            if (!Tools.isNull(player_name)) {
                holder.tv_top.setText(player_name);
            } else {
                holder.tv_top.setText("暂无");
            }
            if (!Tools.isNull(tot)) {
                holder.tv_score.setText(tot);
            } else {
                holder.tv_score.setText("暂无");
            }
            if (!Tools.isNull(thru)) {
                holder.tv_jd.setText(thru);
            } else {
                holder.tv_jd.setText("暂无");
            }
            if (!Tools.isNull(rd)) {
                holder.tv_old_tm.setText(rd);
            } else {
                holder.tv_old_tm.setText("暂无");
            }
            return convertView;
        }

        class Holder {
            TextView tv_top;
            TextView tv_score;
            TextView tv_jd;
            TextView tv_old_tm;
        }
    }
}
