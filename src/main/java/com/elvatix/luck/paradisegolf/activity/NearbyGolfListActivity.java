/*
 * Lets the user pick a golf course and returns it to the caller through setResult with "cname" and
 * "golf_id" extras. A course preset in the intent is shown in tv_golf_name and can be returned
 * unchanged; otherwise the user browses the paged list from course_golfs, which can be searched,
 * refreshed and extended by load-more. The fields page, totalPage, isRefresh and keywords carry
 * state between these triggers and the response callback. A refresh or new search sets page to 1
 * and isRefresh to true, so the callback clears the old rows; load-more increments page and the
 * callback appends.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.NearbyGolfAdapter;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecycleViewDivider;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.NearbyGolf;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 附近球场列表
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_nearby_golf_list)
public class NearbyGolfListActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @InjectView
    EditText et_content;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    TextView tv_golf_name;
    @InjectView
    EasyRecyclerView recyclerView;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout ll_del;

    private NearbyGolfAdapter adapter;
    /**
     * totalPage is overwritten by every successful response; onLoadMore compares page against it.
     */
    private int totalPage = 1;  //总页数
    private int page = 1;       //当前页数
    /**
     * When true, this tells the next successful response to clear all rows before appending. It is
     * reset after clearing and by onLoadMore.
     */
    private boolean isRefresh = false;
    private List<NearbyGolf.DataBean.ModelsBean> list = new ArrayList<NearbyGolf.DataBean.ModelsBean>();

    /**
     * Holds the last search text, which refresh and load-more reuse so that later pages stay
     * within the same search; "" requests the unfiltered list.
     */
    private String keywords = "";
    private String cname = "";
    private String ename = "";
    private String golf_id = "";

    @Override
    public void initView() {
        setTitle("选择球场");

        cname = getIntent().getStringExtra("cname");
        ename = getIntent().getStringExtra("ename");
        golf_id = getIntent().getStringExtra("golf_id");
        // Without a preset name, a placeholder is shown. Clicking tv_golf_name still returns cname
        // and golf_id exactly as they were received from the intent.
        if (!Tools.isNull(cname)) {
            tv_golf_name.setText(cname);
        } else {
            tv_golf_name.setText("没有定位到相关球场");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //添加item之间的分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.line_color)));

        adapter = new NearbyGolfAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // The load-more footer calls onLoadMore on this activity when it is reached; the no-more
        // footer appears after stopMore.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes the list field, which stays parallel to the adapter: both
                // are cleared together on refresh and both receive the same page of models.
                NearbyGolf.DataBean.ModelsBean bean = list.get(position);
                String name = bean.getCname();
                Intent intent = new Intent();
                intent.putExtra("cname", name);
                intent.putExtra("golf_id", bean.getGolf_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //搜索框的输入监听
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; other actions return false for
                // default handling. Empty or whitespace-only input shows a prompt and sends no
                // request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索的时要直接搜索，调用course_golfs
                    if (!Tools.isNull(et_content.getText().toString().trim())) {
                        isRefresh = true;
                        page = 1;
                        keywords = et_content.getText().toString().trim();
                        course_golfs(keywords);
                    } else {
                        T.showToast(mContext, "请输入关键字~");
                    }
                    return true;
                }
                return false;
            }
        });
        //内容改变的时候，判断又没有文字，如果没有了，就加载所有的
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ll_del.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the field, by typing or through ll_del, hides the delete button and
                    // reloads the unfiltered first page. Non-empty text only shows the button and
                    // waits for the search action.
                    ll_del.setVisibility(View.GONE);
                    isRefresh = true;
                    page = 1;
                    keywords = "";
                    course_golfs(keywords);
                }
            }
        });

        recyclerView.setRefreshListener(this);
        // The list is still empty at this point, so nothing is added; rows arrive from the
        // course_golfs call below.
        adapter.addAll(list);

        //获取球场列表
        course_golfs(keywords);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_del:
                // Setting empty text fires afterTextChanged with length 0, and that listener
                // performs the unfiltered reload.
                et_content.setText("");
                break;
            case R.id.tv_golf_name:
                Intent intent = new Intent();
                intent.putExtra("cname", cname);
                intent.putExtra("golf_id", golf_id);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void rightClick() {
        super.rightClick();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // For example, with totalPage 3 and page 3, page becomes 4, which is greater than 3, so
        // stopMore runs and no request is sent. Page stays at 4 until a refresh or a new search
        // resets it to 1.
        page++;

        if (page > totalPage) {
            adapter.stopMore();
        } else {
            course_golfs(keywords);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;

        course_golfs(keywords);
    }

    /**
     * 获取球场列表
     */
    private void course_golfs(String keywords) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();

                // The reply is mapped with gson onto NearbyGolf; data supplies totalPage and the
                // page's models.
                NearbyGolf model = gson.fromJson(jsonStr, NearbyGolf.class);
                if (model.getStatus().equals(HttpUtil.SUCCEED)) {
                    totalPage = model.getData().getTotalPage();

                    // Clearing the list and the adapter together keeps them parallel for
                    // onItemClick.
                    if (isRefresh) {
                        list.clear();
                        adapter.clear();
                        isRefresh = false;
                    }

                    list.addAll(model.getData().getModels());
                    // 只追加本页数据，避免重复
                    adapter.addAll(model.getData().getModels());
                    adapter.notifyDataSetChanged();
                } else {
                    T.showToast(mContext, model.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
                // This undoes the increment made by onLoadMore, so the next load-more asks for the
                // same page again. On refresh or search, page is already 1 and is left unchanged.
                if (page > 1) {
                    page--;
                }
            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The first ten digits of a thirteen-digit millisecond timestamp are the timestamp in
        // whole seconds.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The token is the MD5 of the seconds string followed by Constant.KEY, and the same
        // seconds string is sent as time.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("keywords", keywords);
        // The keywords parameter shadows the field, but every call in this class passes the
        // field's current value.
        params.put("page", page + "");
        controller.getData("https://match.app.sportapp.example/api/web/v2/course/golfs", params);
    }
}
