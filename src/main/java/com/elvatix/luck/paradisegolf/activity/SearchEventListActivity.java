/*
 * Shows the events that match the keyword passed in the launching Intent's keywords extra, fetched
 * from a paged HTTP list endpoint and drawn by EventActivityAdapter. onCreate requests the first
 * results at once, and the search box and button let the user run a new search, which also records
 * the keyword in the shared hrc history table. match() posts SHOW_DIALOG and CLOSE_DIALOG to
 * ac_mHandler around each request. Its success callback adds to the list behind the adapter, or
 * replaces it when isRefres is set. Tapping a result opens HomeWebViewActivity with that event's
 * name and ids.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.google.gson.Gson;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.EventActivityAdapter;
import com.elvatix.luck.paradisegolf.db.SearchDB;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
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

public class SearchEventListActivity extends Activity implements OnClickListener {
    private ListView lv;
    private Gson gson;
    private EventActivityAdapter adapter;
    /**
     * userInfo preferences; the token stored there is sent as authToken with every request.
     */
    public SharedPreferences sp;
    private Context mContext;
    private ImageButton left_back;
    private EditText et_content;
    private ImageView iv_nodata;
    private ShowProgressDialog dialog;
    /**
     * Message codes for ac_mHandler: SHOW_DIALOG shows the progress dialog and CLOSE_DIALOG
     * dismisses it.
     */
    public final int SHOW_DIALOG = 0;
    public final int CLOSE_DIALOG = 1;
    private TextView tv_search;
    private LinearLayout ll_del;
    private SQLiteDatabase db;
    private SearchDB searchDB;


    private String keywords = "";
    /**
     * Event records as parsed maps from each response's models array. The adapter shares this
     * list, so it is edited in place.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * total_page is copied from each successful response, and page is sent with every request;
     * nothing in this class changes page from 1.
     */
    private int total_page = 0, page = 1;
    /**
     * Set before a user-started search so the next successful response clears the old results
     * instead of adding to them.
     */
    private boolean isRefres = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_event);

        mContext = this;
        // The keyword passed in from SearchActivity; it goes unchanged to the first match call.
        keywords = getIntent().getStringExtra("keywords");
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        searchDB = new SearchDB(this);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        left_back = (ImageButton) findViewById(R.id.left_back);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        lv = (ListView) findViewById(R.id.listview);
        tv_search.setOnClickListener(this);
        ll_del.setOnClickListener(this);
        left_back.setOnClickListener(this);


        // The dialog is built before any request so that ac_mHandler has something to show.
        dialog = getProDialog();
        gson = new Gson();
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button and the clear icon are enabled only while the box has text.
                if (s.length() > 0) {
                    ll_del.setVisibility(View.VISIBLE);
                   tv_search.setEnabled(true);
                    tv_search.setBackgroundResource(
                            R.drawable.btn_search_true);
                } else {
                    ll_del.setVisibility(View.GONE);
                    tv_search.setEnabled(false);
                    tv_search.setBackgroundResource(
                            R.drawable.btn_search_false);

                }

            }
        });


        adapter = new EventActivityAdapter(mContext, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Builds the extras for HomeWebViewActivity: the event name as title, its id and
                // me_id, and type 1. Tools.formatString turns each map value into a string.
                Bundle bundle = new Bundle();
                HashMap<String, Object> map = list.get(position);
                bundle.putString("title", Tools.formatString(map.get("name")));
                bundle.putString("ev_id", Tools.formatString(map.get("id")));
                bundle.putString("ev_me_id", Tools.formatString(map.get("me_id")));
                bundle.putInt("type", 1);
                startAct(HomeWebViewActivity.class, bundle);
            }
        });

        // The first load uses project "0", an empty province and the incoming keyword. isRefres is
        // still false here, so the results are added to the empty list.
        match("0", "", keywords);


    }



    private ShowProgressDialog getProDialog() {

        ShowProgressDialog dialog = new ShowProgressDialog(this, getString(R.string.progress_msg));
        return dialog;
    }

    /***
     * 保存搜索历史数据
     */
    private void saveHistorical(String hrc_name) {
        String time = String.valueOf(System.currentTimeMillis());
        // The first 10 digits of the millisecond clock give whole seconds, the same time format
        // that match() sends.
        time = time.substring(0, 10);
        db = searchDB.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("hrc_name", hrc_name);
        values.put("hrc_createTm", time);
        db.insert("hrc", null, values);
        db.close();
    }

    /***
     * 数据库查询所有搜索历史数据
     */
    private List<String> selectedHistorical() {
        // Returns every history keyword, newest first by _id, closing the cursor and the database
        // before returning.
        List<String> list = null;
        db = searchDB.getReadableDatabase();
        Cursor c = db.query("hrc", null, null, null, null, null, "_id desc");
        if (c != null) {
            list = new ArrayList<String>();
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("hrc_name"));
                list.add(name);
            }
        }
        c.close();
        db.close();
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

                // Checks the trimmed keyword, saves it to history only if no identical keyword is
                // already stored, then reloads the results with refresh mode on. A blank keyword
                // only shows a toast.
                String content = et_content.getText().toString().trim();
                if (Tools.isNull(content)) {
                    T.showToast(this, "请输入搜索关键字");
                    return;
                }
                // 先判断数据库是否存在此搜索记录，然后添加数据到搜索历史表
                List<String> hList = selectedHistorical();
                int a = 0;
                for (int i = 0; i < hList.size(); i++) {
                    String s = hList.get(i);
                    if (s.equals(content)) {
                        a++;
                    }

                }
                if (a <= 0) {

                    saveHistorical(content);
                }
                // Must be set before match() so that its success callback drops the previous
                // results.
                isRefres = true;
                match("0", "", et_content.getText().toString().trim());
                break;
            case R.id.ll_del:
                et_content.setText("");
                break;

        }

    }

    /**
     * Created while the activity is being built, so it runs on the main thread's looper. Callbacks
     * can show or hide the dialog through it from there.
     */
    public Handler ac_mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_DIALOG:
                    // The isShowing checks make repeated show or close messages harmless.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    break;
                case CLOSE_DIALOG:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

            }

        }

    };

    /**
     * http2.0 返回赛事
     **/
    private void match(String project, String province, String keyword) {

        // Shows the progress dialog and then sends the request. Every callback path posts
        // CLOSE_DIALOG, and the success path does so before it touches the list.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController dataController = new BaseGetDataController(
                mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil
                        .parseJsonFinal(jsonStr);
                // Only a status equal to HttpUtil.SUCCEED counts as success; any other status
                // shows the response's message field as a toast.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
                        HttpUtil.SUCCEED)) {
                    // The data field is cast to a map that must hold total_page and a models list
                    // of event maps.
                    HashMap<String, Object> item = (HashMap<String, Object>) map
                            .get(HttpUtil.DATA);
                    total_page = Tools.formatNumInt(item
                            .get("total_page"));
                    if (isRefres) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        isRefres = false;
                    }
                    list.addAll((List<HashMap<String, Object>>) item
                            .get("models"));
                    // The no-data image appears when the combined list is empty, for example when
                    // a refresh returns zero models.
                    if (list.size() == 0) {
                        iv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nodata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map
                            .get(HttpUtil.MSG)));
                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis());
        time = time.substring(0, 10);
        // time is the current Unix time in seconds as text, and token is the MD5 of that text
        // followed by Constant.KEY, so the two are sent as a pair.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        // authToken is sent as an empty string when no token is stored.
        params.put("authToken", sp.getString("token", ""));
        // 参数
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        // 项目
        params.put("project", project);
        params.put("province", province);
        params.put("keyword", keyword);
        // 页码
        params.put("page", page + "");

        // Results come back through the OnDataGetListener built above.
        dataController.getData(
                "https://match.app.example/api/web/v2/match/list", params);

    }


    /**
     * Starts clz with bundle as its extras; the result click handler uses it.
     */
    public void startAct(Class clz, Bundle bundle) {


        Intent intent = new Intent(this, clz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
