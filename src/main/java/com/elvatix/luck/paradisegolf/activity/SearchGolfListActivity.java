/*
 * Shows golf courses that match a search keyword, and keeps a local history of typed search terms.
 * On create it runs one search with the "keywords" intent extra. Each tap on the search button
 * saves the trimmed text to the "hrc" history table unless it is already there, then searches
 * again. rank_golfs posts a signed request through BaseGetDataController, parses the reply with
 * Gson into GolfModel and replaces both golfs and the adapter contents, so row positions index
 * golfs. The progress dialog is shown and closed only through ac_mHandler messages.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.google.gson.Gson;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.GolfAdapter;
import com.elvatix.luck.paradisegolf.db.SearchDB;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
import com.elvatix.luck.paradisegolf.easyrecyclerview.DividerDecoration;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.Golf;
import com.elvatix.luck.paradisegolf.model.GolfModel;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搜索球场列表
 */
public class SearchGolfListActivity extends Activity implements View.OnClickListener {
    private TextView tv_search;
    private EditText et_content;
    private LinearLayout ll_del;
    private ImageButton left_back;
    private EasyRecyclerView recyclerView;
    private ImageView iv_nodata;

    /**
     * Message codes read by ac_mHandler; the network callbacks send them instead of touching the
     * dialog directly.
     */
    public final int SHOW_DIALOG = 0;
    public final int CLOSE_DIALOG = 1;

    private ShowProgressDialog dialog;
    /**
     * Holds the last successful search result; the row click handler looks up golfs by adapter
     * position, so it must always be the same list last passed to adapter.addAll.
     */
    private List<Golf> golfs;
    private Gson gson;
    /**
     * Replaced in onCreate by the intent extra, which is null when the launching intent carries
     * none.
     */
    private String keywords = "";
    private GolfAdapter adapter;
    /**
     * Opened and closed again inside each history method, so it holds no connection between calls.
     */
    private SQLiteDatabase db;        // 声明一个SQLiteDatabase对象
    private SearchDB searchDB; //数据库

    /**
     * Created during construction on the main thread, so it runs on the main looper and network
     * callbacks can show or dismiss the dialog safely; the isShowing checks make repeated SHOW or
     * CLOSE messages do nothing.
     */
    public Handler ac_mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    if (dialog != null) {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                    break;
                case CLOSE_DIALOG:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.golf_search);
        keywords = getIntent().getStringExtra("keywords");
        searchDB = new SearchDB(this);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        left_back = (ImageButton) findViewById(R.id.left_back);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        tv_search.setOnClickListener(this);
        ll_del.setOnClickListener(this);
        left_back.setOnClickListener(this);

        // Built before the first rank_golfs call so the SHOW_DIALOG message finds a dialog to
        // show.
        dialog = getProDialog();
        golfs = new ArrayList<Golf>();
        gson = new Gson();
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and an enabled search button appear only while the box holds
                // text; an empty box hides the icon and disables the button.
                if (s.length() > 0) {
                    ll_del.setVisibility(View.VISIBLE);
                    tv_search.setEnabled(true);
                    tv_search.setBackgroundResource(R.drawable.btn_search_true);
                } else {
                    ll_del.setVisibility(View.GONE);
                    tv_search.setEnabled(false);
                    tv_search.setBackgroundResource(R.drawable.btn_search_false);
                }

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置分割线，最后一项不显示
        DividerDecoration itemDecoration = new DividerDecoration(Color.TRANSPARENT, Tools.dip2px(this, 5), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);
        // onClickGolf is a field initialised at construction, so it is already set here.
        adapter = new GolfAdapter(this, onClickGolf);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent();
                // Position indexes golfs, which rank_golfs keeps in step with the adapter
                // contents.
                Golf golf = golfs.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("golf_id", golf.getGolf_id());
                bundle.putString("title", golf.getCname());
                bundle.putString("type", golf.getType());
                bundle.putString("flag_country", golf.getFlag_country());
                bundle.putString("flag_state", golf.getFlag_state());


                intent.setClass(SearchGolfListActivity.this, CourtDetailsActivity.class);
                intent.putExtras(bundle);
                SearchGolfListActivity.this.startActivity(intent);
            }
        });
        // golfs is still empty here, so the list starts blank until the first search returns.
        adapter.addAll(golfs);

        // The first search uses the keyword passed in by the caller, before the user has typed
        // anything.
        rank_golfs(keywords);

    }

    private ShowProgressDialog getProDialog() {
        ShowProgressDialog pd = new ShowProgressDialog(SearchGolfListActivity.this, getString(R.string.progress_msg));
        return pd;
    }


    /**
     * 保存历史记录
     */
    private void saveHistorical(String hrc_name) {
        // Whole seconds since the epoch: a 13-digit millisecond value keeps its first 10 digits,
        // so 1234567890123 becomes "1234567890".
        String create_time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        db = searchDB.getReadableDatabase();
        ContentValues values = new ContentValues();
        //组装数据
        values.put("hrc_name", hrc_name);
        values.put("hrc_createTm", create_time);
        // Each history row stores the term and its creation time; the connection is closed right
        // after the insert.
        db.insert("hrc", null, values);
        db.close();

    }


    /**
     * 查询历史记录
     */
    private List<String> selectedHistorical() {
        List<String> list = null;
        db = searchDB.getReadableDatabase();
        // Sorted by _id descending, so the newest saved terms come first.
        Cursor cursor = db.query("hrc", null, null, null, null, null, "_id desc");

        if (cursor != null) {
            // list is created only when a cursor came back, and then holds one name per history
            // row.
            list = new ArrayList<String>();
            //cursor游标 从前往后依次查询
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor
                        .getColumnIndex("hrc_name"));
                list.add(name);
            }
        }
        cursor.close();// 关闭游标，释放资源
        db.close();// 关闭数据库，释放资源
        return list;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            case R.id.left_back:
                finish();
                break;
            case R.id.tv_search:
                // Trimmed first, so text that is only spaces counts as empty and only shows a
                // prompt toast.
                String new_content = et_content.getText().toString().trim();
                if (Tools.isNull(new_content)) {
                    T.showToast(this, "请输入搜索关键字");
                } else {

                    // Counts history entries exactly equal to the new term; a case-sensitive match
                    // of the trimmed text prevents a duplicate save.
                    int false_num = 0;
                    List<String> datas = selectedHistorical();
                    for (int i = 0; i < datas.size(); i++) {
                        String old_content = datas.get(i);
                        if (old_content.equals(new_content)) {
                            false_num++;

                        }
                    }
                    // Saves only when no match was found, so each distinct term is stored once.
                    if (false_num <= 0) {
                        saveHistorical(new_content);
                    }
                    // The search runs whether or not the term was new to the history.
                    rank_golfs(new_content);
                }

                break;
            case R.id.ll_del:
                // Clearing the text fires afterTextChanged, which hides the clear icon and
                // disables the search button.
                et_content.setText("");
                break;

            default:
                break;
        }
    }


    /**
     * 搜索球场列表
     */
    private void rank_golfs(String new_content) {
        // Both callbacks below send CLOSE_DIALOG, so the dialog is closed on success and on
        // failure.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController baseGetDataController = new BaseGetDataController(SearchGolfListActivity.this, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String s = responseEntity.getContentAsString();
                GolfModel bean = gson.fromJson(s, GolfModel.class);
                if (bean.getStatus().equals(HttpUtil.SUCCEED)) {
                    // golfs is replaced before the adapter is cleared and refilled, so click
                    // positions keep matching the shown rows.
                    golfs = bean.getData().getModels();
                    if (golfs.size() == 0) {
                        // An empty result shows the no-data image; INVISIBLE rather than GONE
                        // keeps its layout space.
                        iv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nodata.setVisibility(View.INVISIBLE);
                    }
                    adapter.clear();
                    adapter.addAll(golfs);
                    adapter.notifyDataSetChanged();
                } else {
                    // For a non-success status the list is left as it was and the server's message
                    // is shown.
                    T.showToast(SearchGolfListActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(SearchGolfListActivity.this, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The request is signed with the current time in seconds; the token is the MD5 of that
        // time string followed by Constant.KEY, and both values are sent.
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        String token = MD5.Md5(time + Constant.KEY);
        params.put("token", token);
        params.put("time", time);
        // Sent with an empty auth token and device code "1".
        params.put("authToken", "");
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(this));
        // LinkedHashMap keeps the parameters in insertion order when they are passed to getData.
        params.put("keywords", new_content);
        baseGetDataController.getData("https://match.app.example/api/web/v2/course/rank-golfs", params);
    }

    /**
     * Starts clz with the given extras; used by the onClickGolf callback.
     */
    public void startAct(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Type 1 opens the course list for the course's state, type 2 for its country and type 3 for
     * area id 1; any other type does nothing.
     */
    public GolfAdapter.onClickGolf onClickGolf = new GolfAdapter.onClickGolf() {
        @Override
        public void onClickIndex(int type, Golf bean) {
            Bundle bundle = new Bundle();
            switch (type) {
                case 1:
                    bundle.putInt("area_id", Tools.formatNumInt(bean.getState()));
                    startAct(GolfCourseListActivity.class, bundle);
                    break;
                case 2:
                    bundle.putInt("area_id", Tools.formatNumInt(bean.getCountry()));    //String 转 int
                    startAct(GolfCourseListActivity.class, bundle);
                    break;
                case 3:
                    bundle.putInt("area_id", 1);
                    startAct(GolfCourseListActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };
}
