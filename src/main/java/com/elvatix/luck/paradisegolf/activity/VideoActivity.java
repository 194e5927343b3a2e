/*
 * Shows a paged list of match broadcasts fetched from a scores endpoint, with pull-to-refresh and
 * load-more. The activity's list holds every item loaded so far. scoreList requests the current
 * page; on success it either replaces the list (after a refresh) or appends to it, then copies the
 * whole list into the adapter. onRefresh, onLoadMore and the response callback share page,
 * totalPage and isRefresh, and a failed request rolls page back. Tapping an item opens
 * VideoDetailsActivity with that item's name, type, date and tourney id.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.Video;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * description：赛事直播
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_video2)
public class VideoActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @InjectView EasyRecyclerView recyclerView;
    private MyAdapter adapter;
    @InjectView ImageView iv_nondata;
    /**
     * This list is the source the adapter is refilled from, in the same order, so a click position
     * indexes it directly.
     */
    private List<Video.DataBean.ModelsBean> list = new ArrayList<>();
    /**
     * totalPage starts at 1 and is overwritten by each successful response; onLoadMore compares
     * page against it.
     */
    private int totalPage = 1;
    private int page = 1;
    /**
     * Set by onRefresh and read once by the success callback, which clears the list and resets the
     * flag.
     */
    private boolean isRefresh = false;

    @Override
    public void initView() {
        setTitle("赛事直播");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A transparent 5dp gap separates the items, and no gap is drawn after the last one.
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, Tools.dip2px(mContext, 5), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MyAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // The load-more footer calls onLoadMore on this activity; the no-more footer is shown
        // after stopMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Bundle bundle = new Bundle();
                Video.DataBean.ModelsBean models = list.get(position);
                bundle.putString("title", models.getName());
                bundle.putString("data_type", models.getData_type() + "");
                bundle.putString("date", models.getDate());
                bundle.putString("tourney_id", models.getTourney_id() + "");
                startAct(VideoDetailsActivity.class, bundle);
            }
        });
        recyclerView.setRefreshListener(this);
        adapter.addAll(list);
        scoreList();
    }


    @Override
    public void onLoadMore() {
        isRefresh = false;
        // page is increased before the check. With totalPage 3 and page 3, page becomes 4, so
        // stopMore is called and no request is made; page stays at 4 until a refresh sets it back
        // to 1.
        page += 1;
        if (page > totalPage) {
            adapter.stopMore();
        } else {
            scoreList();
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Starting again at page 1 with isRefresh set makes the next success replace the list
        // rather than add to it.
        page = 1;
        scoreList();
    }


    private void scoreList() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getData = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                Video model = gson.fromJson(jsonStr, Video.class);
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    totalPage = model.getData().getTotalPage();
                    // The list is cleared only on refresh; a load-more response is appended to the
                    // items already there.
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                    }
                    list.addAll(model.getData().getModels());
                    // The empty-state image appears only when no items are loaded at all;
                    // INVISIBLE keeps its space in the layout.
                    if (list.size() == 0){
                        iv_nondata.setVisibility(View.VISIBLE);
                    }else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    // The adapter is emptied and refilled from the full list on every success, so
                    // its contents always mirror the list.
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                // Undoing the increment from onLoadMore makes the next load-more ask for the same
                // page again. For example, a failed page 3 puts page back to 2, and page never
                // drops below 1.
                if (page > 1) {
                    page -= 1;
                }
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        // Takes the first ten digits of the 13-digit millisecond time, which are the whole
        // seconds, and signs them with Constant.KEY as the token.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        paramMap.put("token", MD5.Md5(time + Constant.KEY));
        paramMap.put("time", time);
        paramMap.put("authToken", sp.getString("token", ""));
        paramMap.put("device", "1");
        paramMap.put("appVersion", Tools.getVersionName(mContext));
        // The request always asks for data_type "100", while each returned item carries its own
        // data_type, which the holder uses to pick an icon.
        paramMap.put("data_type", "100");
        paramMap.put("page", page + "");
        getData.getData("https://match.app.golfclub.example/api/web/v2/match/scores", paramMap);
    }

    private class MyAdapter extends RecyclerArrayAdapter<Video.DataBean.ModelsBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            GolfViewHolder viewHolder = new GolfViewHolder(parent);
            return viewHolder;
        }

        /**
         * Each holder inflates video_item and looks up its three views once, through the base
         * class's $ helper.
         */
        public class GolfViewHolder extends BaseViewHolder<Video.DataBean.ModelsBean> {
            RoundedImageView iv_icon = (RoundedImageView) $(R.id.iv_icon);
            TextView tv_time = (TextView) $(R.id.tv_time);
            TextView tv_title = (TextView) $(R.id.tv_title);

            public GolfViewHolder(ViewGroup parent) {
                super(parent, R.layout.video_item);
            }

            @Override
            public void setData(Video.DataBean.ModelsBean models, int position) {
                String name = models.getName();
                String date = models.getDate();
                int data_type = models.getData_type();
                if (!Tools.isNull(data_type)) {
                    // Type 102 shows the mx icon and type 103 the ox icon; any other value sets no
                    // image here.
                    switch (data_type) {
                        case 102:
                            iv_icon.setImageResource(R.mipmap.mx);
                            break;
                        case 103:
                            iv_icon.setImageResource(R.mipmap.ox);
                            break;
                    }
                }
                if (!Tools.isNull(name)) {
                    tv_title.setText(name);
                } else {
                    tv_title.setText("暂无");
                }
                if (!Tools.isNull(date)) {
                    // The date is shown after a "match time" label, and a missing date shows the
                    // placeholder text alone.
                    tv_time.setText("比赛时间：" + date);
                } else {
                    tv_time.setText("暂无");
                }


            }
        }
    }

}
