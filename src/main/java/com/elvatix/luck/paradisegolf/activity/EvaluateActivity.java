/*
 * Shows the comments on one goods item in a pull-to-refresh list. initView reads the item id and
 * comment count from the launching Intent, sets up the list and sends the first request, and a
 * pull-down sends the same request again. allComments posts the user id, token, item id and a
 * fixed type to the server, and on a success status it replaces the whole list with the returned
 * data, gives it to the adapter and redraws. Every outcome closes the loading dialog and the pull
 * headers, which also stamps the header with the current time. The adapter binds each returned map
 * to a recycled row and puts fallback text or an image in any empty field.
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

@InjectLayer(value = R.layout.activity_evaluate, parent = R.id.rl_body_main)
public class EvaluateActivity extends BaseActivity {
    /**
     * Replaced as a whole on each successful response, never appended to, so the adapter must be
     * handed the new reference each time.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private String total_page = "";
    private int page = 1;
    private boolean isRefres = false;
    private String gid="";
    /**
     * Comment count passed in by the caller. It is used only in the title and defaults to 0 when
     * the extra is absent.
     */
    private int size=0;

    @InjectView
    ImageView iv_nondata;

    private ListView lv;
    private EvaluateAdapter adapter;
    @InjectView
    PullToRefreshListView mPullListView;
    /**
     * The pattern pads month, day, hour and minute to two digits for the refresh header's
     * last-update label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void initView() {
        // If the extra is missing, gid is null and is sent in the request unchanged.
        gid=getIntent().getStringExtra("gid");
        size=getIntent().getIntExtra("size",0);
        setTitle("商品评价("+size+")");
        lv = mPullListView.getRefreshableView();
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(EvaluateActivity.this.getResources().getDrawable(R.color.xml_bg));
        lv.setDividerHeight(4);

        allComments(gid);

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down sends the same full request again, so the list is replaced,
                        // not extended.
                        allComments(gid);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        // The adapter starts on the empty list, and rows appear once a successful response swaps
        // in the server data.
        adapter = new EvaluateAdapter(list);
        lv.setAdapter(adapter);

        // The header shows the current time even before any data has arrived.
        setLastUpdateTime();
    }

    private void allComments(String gid) {
        // The dialog is shown and closed through handler messages, and each callback branch below
        // posts CLOSE_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                        // formatString turns the status into a string, so only an exact match with
                        // HttpUtil.SUCCEED counts as success.
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
                                HttpUtil.SUCCEED)) {
                            // The data entry must be a list of maps, one per comment, holding the
                            // keys that getView reads.
                            list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);
                            // This call is needed because the adapter keeps its own reference,
                            // which would still point at the old list after the reassignment
                            // above.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            EvaluateActivity.this.closePull();
                        } else {
                            ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                            EvaluateActivity.this.closePull();
                            // On a non-success status, the server's own message is shown to the
                            // user.
                            T.showToast(
                                    mContext,
                                    Tools.formatString(map.get(HttpUtil.MSG))
                            );
                        }
                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        closePull();
                        T.showToast(mContext, "网络错误~");
                    }
                }
        );
        // LinkedHashMap keeps the parameters in insertion order. The user id and token come from
        // shared preferences and default to empty strings.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("gid", gid);
        params.put("type", "1");
        controller.getData("https://www.golfmall.example/mobile/mall/allComments", params);

    }
    /**
     * Both headers are closed so the state is reset whichever pull direction started the load, and
     * the time label is then refreshed.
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
        // A zero time gives an empty label, though the only shown caller passes the current clock.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }
    private class EvaluateAdapter extends BaseAdapter {

        /**
         * This swaps only the reference, so the caller must call notifyDataSetChanged to redraw.
         */
        public void setList(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        private List<HashMap<String, Object>> list;

        public EvaluateAdapter(List<HashMap<String, Object>> list) {
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int index) {
            // This returns the boxed position rather than the comment map.
            return index;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            Holder holder = null;
            // The first inflation caches the child views in a Holder stored as the tag, and
            // recycled rows reuse it without calling findViewById again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.comment_item, null);
                holder.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = list.get(position);
            String uavatar = Tools.formatString(map.get("uavatar"));
            String uname = Tools.formatString(map.get("uname"));
            String content = Tools.formatString(map.get("content"));
            String norms = Tools.formatString(map.get("norms"));
            String time = Tools.formatString(map.get("time"));
            // The avatar is a relative path joined to the site root. When it is empty, the
            // placeholder is set explicitly, which also clears an image left over from a recycled
            // row.
            if (!Tools.isNull(uavatar)) {
                ImageLoader.getInstance()
                        .displayImage(
                                "http://www.golfmall.example/" + uavatar,
                                holder.icon_head,
                                MyApplication
                                        .getInstance().getOptions(
                                                R.mipmap.back_b1x));
            } else {
                holder.icon_head.setImageResource(R.mipmap.back_b1x);

            }
            // Each field is set in both branches so a recycled row never shows text from an
            // earlier comment.
            if (!Tools.isNull(uname)) {
                holder.tv_name.setText(uname);
            } else {
                holder.tv_name.setText("未知");
            }

            if (!Tools.isNull(content)) {
                holder.tv_content.setText((content));
            } else {
                holder.tv_content.setText("");
            }

            if (!Tools.isNull(norms)) {
                holder.tv_desc.setText((norms));
            } else {
                holder.tv_desc.setText("");
            }

            if (!Tools.isNull(time)) {
                // A present time is shown as reformatted by Tools.SubTime3, and a missing one gets
                // fixed fallback text.
                holder.tv_time.setText((Tools.SubTime3(time)));
            } else {
                holder.tv_time.setText("1970-01-1");
            }

            return convertView;
        }

        /**
         * Holds the row's child views so they are looked up only once per inflated row.
         */
        class Holder {
            TextView tv_name, tv_desc, tv_time, tv_content;
            ImageView icon_head;
        }

    }

}
