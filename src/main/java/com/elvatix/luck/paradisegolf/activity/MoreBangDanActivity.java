package com.elvatix.luck.paradisegolf.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.BanDanAdapter;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.BanDan;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_more_bang_dan)
public class MoreBangDanActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private BanDanAdapter adapter;
    private List<BanDan.DataBean.ModelsBean> models = new ArrayList<>();
    private int totalPage = 1;
    private int page = 1;
    @InjectView
    EasyRecyclerView recyclerView;
    @InjectView
    ImageView iv_nodata;

    private boolean isRefresh = false;

    @Override
    public void initView() {
        setTitle("专题榜单");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        DividerDecoration itemDecoration = new DividerDecoration(0, Tools.dip2px(mContext, 5), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new BanDanAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Bundle bundle = new Bundle();
                BanDan.DataBean.ModelsBean ranksBean = models.get(position);
                bundle.putString("title", ranksBean.getName());
                bundle.putString("ranksId", ranksBean.getRank_id() + "");
                bundle.putString("image", ranksBean.getImg_base_url() + "/" + ranksBean.getCover());
                startAct(BandanDetailsActivity.class, bundle);
            }
        });
        recyclerView.setRefreshListener(this);
        course_ranks();
        adapter.addAll(models);
    }

    // 获取专题榜单列表
    private void course_ranks() {
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                BanDan model = gson.fromJson(jsonStr, BanDan.class);

                if (model.getStatus().equals(HttpUtil.SUCCEED)) {

                    totalPage = model.getData().getTotalPage();

                    if (isRefresh) {
                        models.clear();
                        adapter.clear();
                        isRefresh = false;
                    }
                    models.addAll(model.getData().getModels());
                    adapter.addAll(model.getData().getModels());
                    adapter.notifyDataSetChanged();


                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                T.showToast(mContext, "网络不给力，请检查网络连接~");
                if (page > 1) {
                    page--;
                }
            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0,
                10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("page", "" + page);

        controller.getData("https://match.app.golf-app.example/api/web/v2/course/ranks", params);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        page++;
        if (page > totalPage) {
            adapter.stopMore();
        } else {
            course_ranks();
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        course_ranks();
    }
}
