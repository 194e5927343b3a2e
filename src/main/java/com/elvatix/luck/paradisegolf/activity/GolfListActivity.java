/*
 * Shows a paged, pull-to-refresh list of golf course areas and opens a course list for the tapped
 * area. initView sets up the recycler view, adapter and listeners, then calls course_areas, which
 * sends a signed request for the current page. onLoadMore and onRefresh change page and isRefresh
 * before calling course_areas again. Each successful response updates totalPage, adds its models
 * to list and reloads the adapter from list, so list positions match the rows the user taps.
 * Tapping a row maps its area_id to a ranking title and passes both to GolfCourseListActivity.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.GolfListBoyAdapter;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.GolfList;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Describe:球场分类
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_golf_list)
public class GolfListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    @InjectView
    EasyRecyclerView recyclerView;
    private GolfListBoyAdapter adapter;
    /**
     * Every row loaded so far, across all pages; the click handler indexes it by adapter position,
     * so it must hold the same rows in the same order as the adapter.
     */
    private List<GolfList.DataBean.ModelsBean> list = new ArrayList<>();
    /**
     * Page count from the last successful response; it starts at 1, so onLoadMore stops after the
     * first page until a response reports more.
     */
    private int totalPage = 1;
    /**
     * 1-based page number sent with the next request; onLoadMore raises it before fetching and a
     * failed fetch lowers it again.
     */
    private int page = 1;
    //是否是刷新操作
    private boolean isRefresh = false;

    @Override
    public void initView() {
        setTitle("球场分类");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Transparent divider 5dp high, converted to pixels for the screen density;
        // setDrawLastItem(false) keeps it off the final row.
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, Tools.dip2px(this, 5), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new GolfListBoyAdapter(mContext);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(this);
        // This activity is the load-more listener, so the view_more footer leads to onLoadMore;
        // view_nomore is the footer used once stopMore is called.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,View v) {
                // Reads the row from list rather than from the adapter, which relies on both
                // holding the same rows in the same order.
                GolfList.DataBean.ModelsBean modelsBean = list.get(position);
                int area_id = modelsBean.getArea_id();
                String title;
                // Several ids share one title: 5 and 48 both give 中国榜, 29 and 49 give 美国榜, and 14
                // and 52 to 56 give 法国榜; any id not listed also falls through to 法国榜.
                switch (area_id) {
                    case 1://全球榜
                        title="全球榜";
                        break;
                    case 5://中国
                    case 48://中国榜
                        title="中国榜";
                        break;
                    case 7://欧洲榜
                        title="欧洲榜";
                        break;
                    case 8://英国榜
                        title="英国榜";
                        break;
                    case 9://北爱尔兰榜
                        title="北爱尔兰榜";
                        break;
                    case 10://英格兰榜
                        title="英格兰榜";
                        break;
                    case 12://苏格兰榜
                        title="苏格兰榜";
                        break;
                    case 14://法国榜
                    case 52://法国榜
                    case 53://法国榜
                    case 54://法国榜
                    case 55://法国榜
                    case 56://法国榜
                        title="法国榜";
                        break;
                    case 15://西班牙榜
                        title="西班牙榜";
                        break;
                    case 16://葡萄牙榜
                        title="葡萄牙榜";
                        break;
                    case 17://瑞士榜
                        title="瑞士榜";
                        break;
                    case 18://意大利榜
                        title="意大利榜";
                        break;
                    case 19://奥地利榜
                        title="奥地利榜";
                        break;
                    case 20://捷克榜
                        title="捷克榜";
                        break;
                    case 21://保加利亚榜
                        title="保加利亚榜";
                        break;
                    case 22://斯洛文尼亚榜
                        title="斯洛文尼亚榜";
                        break;
                    case 23://土耳其榜
                        title="土耳其榜";
                        break;
                    case 24://希腊榜
                        title="希腊榜";
                        break;
                    case 25://瑞典榜
                        title="瑞典榜";
                        break;
                    case 26://丹麦榜
                        title="丹麦榜";
                        break;
                    case 27://冰岛榜
                        title="冰岛榜";
                        break;
                    case 28://北美洲榜
                        title="北美洲榜";
                        break;
                    case 29://美国榜
                    case 49://美国榜
                        title="美国榜";
                        break;
                    case 30://加拿大榜
                        title="加拿大榜";
                        break;
                    case 31://日本榜
                        title="日本榜";
                        break;
                    case 32://泰国榜榜
                        title="泰国榜榜";
                        break;
                    case 33://印度尼西亚榜
                        title="印度尼西亚榜";
                        break;
                    case 34://马来西亚榜
                        title="马来西亚榜";
                        break;
                    case 35://新加坡榜
                        title="新加坡榜";
                        break;
                    case 36://中国台湾榜
                        title="中国台湾榜";
                        break;
                    case 37://中国香港榜
                        title="中国香港榜";
                        break;
                    case 38://越南榜
                        title="越南榜";
                        break;
                    case 39://大洋洲榜
                        title="大洋洲榜";
                        break;
                    case 40://澳大利亚榜
                        title="澳大利亚榜";
                        break;
                    case 41://新西兰榜
                        title="新西兰榜";
                        break;
                    case 42://非洲榜
                        title="非洲榜";
                        break;
                    case 43://南非榜
                        title="南非榜";
                        break;
                    case 44://摩洛哥榜
                        title="摩洛哥榜";
                        break;
                    case 45://毛里求斯榜
                        title="毛里求斯榜";
                        break;
                    case 46://德国榜
                        title="德国榜";
                        break;
                    case 47://荷兰榜
                        title="荷兰榜";
                        break;
                    case 59://威尔士榜
                        title="威尔士榜";
                        break;
                    default:
                        title="法国榜";
                        break;
                }
                // The next screen receives the mapped title and the raw area_id, which is passed
                // on unchanged even when several ids share a title.
                Bundle bundle=new Bundle();
                bundle.putString("title",title);
                bundle.putInt("area_id",area_id);
                startAct(GolfCourseListActivity.class,bundle);
            }
        });
        // Starts the fetch for page 1; its result comes back through the callbacks, so the addAll
        // on the next line only adds whatever list holds at that moment.
        course_areas();
        adapter.addAll(list);

    }

    /**
     * 获取球场分类
     */
    private void course_areas() {
        // The progress dialog shown here is closed in both the success and the failure callback.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                GolfList model = gson.fromJson(jsonStr, GolfList.class);
                // Only a status equal to HttpUtil.SUCCEED changes the data; otherwise the server's
                // msg is shown as a toast and list and totalPage keep their values.
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    totalPage = model.getData().getTotalPage();

                    // On refresh the old rows are dropped before page 1 is appended, and the flag
                    // is cleared so that later pages append instead of replacing.
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                    }
                    list.addAll(model.getData().getModels());
                    // The adapter is refilled from the whole of list after every page rather than
                    // being given only the new models.
                    adapter.setList(list);
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                // Undoes the increment from onLoadMore so the next attempt asks for the same page
                // again; page 1 is never lowered to 0.
                if (page > 1) {
                    page--;
                }
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The first 10 digits of the 13-digit millisecond clock give the current time in whole
        // seconds, sent as "time".
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The request signature is the MD5 of that seconds string followed by Constant.KEY, so
        // "token" and "time" must come from the same time value.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        // Login token saved in shared preferences; an empty string is sent when none is stored.
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        // The 1-based page as text, for example "2" after a single load-more.
        params.put("page", "" + page);
        controller.getData("https://golf-api.example/api/web/v2/course/areas", params);
    }

    @Override
    public void onLoadMore() {
        // A load-more always appends, so any pending refresh flag is cleared here.
        isRefresh = false;
        page++;
        // Example: with totalPage 3 and page 3, the next load-more makes page 4, which is greater
        // than 3, so no request is sent and the footer stops; page stays at 4 until a refresh
        // resets it.
        if (page > totalPage) {//如果数据加载完了
            adapter.stopMore();//加载完了
        } else {//说明还有数据
            course_areas();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page and marks the request as a refresh, so the success
        // callback clears list before adding page 1.
        isRefresh = true;
        page = 1;
        course_areas();
    }

}
