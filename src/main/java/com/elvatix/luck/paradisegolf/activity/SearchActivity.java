/*
 * Lets the user type a keyword, keeps a newest-first search history in the SQLite table hrc
 * through SearchDB, and forwards the keyword to either the golf course list screen or the event
 * list screen. The text watcher and history row clicks switch the type tabs, the clear icon and
 * the search button together, so typing or picking an entry makes searching possible. On a search,
 * checked() writes an unseen keyword to the table and also puts it at the front of the in-memory
 * list the adapter reads, so both keep the same order without a reload. Each database helper opens
 * the database, runs one operation and closes it again.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.db.SearchDB;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements OnClickListener {
    private EditText et_content;
    private ImageButton left_back;
    private ListView listview;
    private SQLiteDatabase db;
    private SearchDB searchDB;
    private LinearLayout ll_del,ll_search_type;
    private SearchListAdapter adapter;
    /**
     * History keywords shown by SearchListAdapter, newest first; onCreate replaces it with the
     * rows read from the database, and afterwards it is edited in place so it keeps matching the
     * hrc table.
     */
    private List<String> list = new ArrayList<>();
    private TextView tv_clear, tv_search, tv_tab1, tv_tab2;
    private FrameLayout fl_left;

    /**
     * Picks the results screen for the search button: 0 opens SearchGolfListActivity and 1 opens
     * SearchEventListActivity. The two tabs set it before they launch, so a later press of the
     * search button reuses the last tab chosen.
     */
    private int searchType = 0; //0球场 1赛事

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // SearchDB has to exist before selectedHistorical runs further down, because every history
        // helper opens its database through it.
        searchDB = new SearchDB(this);
        et_content = (EditText) findViewById(R.id.et_content);
        left_back = (ImageButton) findViewById(R.id.left_back);
        tv_search = (TextView) findViewById(R.id.tv_search);
        listview = (ListView) findViewById(R.id.listview);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        fl_left = (FrameLayout) findViewById(R.id.fl_left);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
        tv_search.setOnClickListener(this);
        left_back.setOnClickListener(this);
        ll_del.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        //这是给搜索框添加了一个文本监听，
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
                // Text in the box fades in the type tabs, shows the clear icon and enables the
                // search button. Empty text reverses all three, so the button is disabled whenever
                // the box is empty.
                if (s.length() > 0) {
                    // The fade runs only when the visibility really changes, so a second keystroke
                    // does not restart it.
                    if(ll_search_type.getVisibility()==View.GONE){
                        AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
                        ll_search_type.startAnimation(mShowAction);
                        mShowAction.setDuration(300);
                        ll_search_type.setVisibility(View.VISIBLE);
                    }
                    ll_del.setVisibility(View.VISIBLE);
                    tv_search.setEnabled(true);
                    tv_search.setBackgroundResource(
                            R.drawable.btn_search_true);
                } else {

                    if(ll_search_type.getVisibility()==View.VISIBLE){
                        AlphaAnimation mShowAction = new AlphaAnimation(1.0f, 0.0f);
                        ll_search_type.startAnimation(mShowAction);
                        mShowAction.setDuration(300);
                        ll_search_type.setVisibility(View.GONE);
                    }
                    ll_del.setVisibility(View.GONE);
                    tv_search.setEnabled(false);
                    tv_search.setBackgroundResource(
                            R.drawable.btn_search_false);

                }

            }
        });

        // 从数据库读取历史记录
        list = selectedHistorical();
        // The clear-all link appears only when there is history to clear.
        if (list.size() == 0) {
            tv_clear.setVisibility(View.GONE);
        } else {
            tv_clear.setVisibility(View.VISIBLE);
        }
        adapter = new SearchListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a history entry only fills the box and shows the controls; the user
                // still has to press search or a tab to run that keyword.
                String s = list.get(position);

                if(ll_search_type.getVisibility()==View.GONE){
                    AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
                    ll_search_type.startAnimation(mShowAction);
                    mShowAction.setDuration(300);
                    ll_search_type.setVisibility(View.VISIBLE);
                }
                ll_del.setVisibility(View.VISIBLE);
                tv_search.setEnabled(true);
                tv_search.setBackgroundResource(
                        R.drawable.btn_search_true);

                // setText also fires the text watcher above, which applies the same visibility and
                // button state.
                et_content.setText(s);

            }
        });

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
                // The trimmed text is checked first, then saved to history, then sent to the
                // screen chosen by searchType. A blank entry shows a toast and returns before
                // anything is written to history.
                String content = et_content.getText().toString().trim();
                if (Tools.isNull(content)) {
                    T.showToast(this, "请输入搜索关键字");
                    return;
                }


                checked(content);

                // A searchType other than 0 or 1 saves the history entry but launches no screen.
                switch (searchType){
                    case 0:

                        intent.setClass(this, SearchGolfListActivity.class);
                        bundle.putString("keywords",et_content.getText().toString().trim());
                        intent.putExtras(bundle);
                        startActivity(intent);

                        break;
                    case 1:

                        intent.setClass(this, SearchEventListActivity.class);
                        bundle.putString("keywords",et_content.getText().toString().trim());
                        intent.putExtras(bundle);
                        startActivity(intent);

                        break;
                }

                break;
            case R.id.ll_del:
                et_content.setText("");
                break;
            case R.id.tv_clear:
                // The database opened here goes to showDetele, whose confirm button deletes from
                // it and then closes it.
                SQLiteDatabase db = searchDB.getReadableDatabase();
                showDetele(db);
                break;

            case R.id.tv_tab1: //球场
                // Each tab works as its own search button. It repeats the blank check, records the
                // keyword, opens its screen and stores its type in searchType for later presses of
                // tv_search.
                if (Tools.isNull(et_content.getText().toString().trim())) {
                    T.showToast(this, "请输入搜索关键字");
                    return;
                }
                searchType = 0;
                checked(et_content.getText().toString().trim());
                intent.setClass(this, SearchGolfListActivity.class);
                bundle.putString("keywords", et_content.getText().toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.tv_tab2: //赛事
                if (Tools.isNull(et_content.getText().toString().trim())) {
                    T.showToast(this, "请输入搜索关键字");
                    return;
                }
                searchType = 1;
                checked(et_content.getText().toString().trim());
                intent.setClass(this, SearchEventListActivity.class);
                bundle.putString("keywords",et_content.getText().toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }

    }

    /**
     * Adds content to history only if no stored keyword equals it exactly, so the match is
     * case-sensitive and runs after the caller's trim. For example, searching "abc" twice writes
     * one row. A new keyword goes to index 0 of list to match the _id desc order of
     * selectedHistorical, and then the clear link is shown and the rows are redrawn.
     */
    private void checked(String content){

        // 先判断数据库是否存在此搜索记录，然后添加数据到搜索历史表
        List<String> hList = selectedHistorical();
        // Counts exact matches; any count above zero means the keyword is already stored.
        int a = 0;
        for (int i = 0; i < hList.size(); i++) {
            String s = hList.get(i);
            if (s.equals(content)) {
                a++;
            }

        }
        if (a <= 0) {

            saveHistorical(content);
            list.add(0, content);
            tv_clear.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Shows a confirmation dialog that is three quarters of the screen width and a quarter of its
     * height, using the sizes in MyApplication. Confirm deletes every hrc row, empties the
     * in-memory list, hides the clear link and redraws the list. Cancel only dismisses the dialog.
     */
    private void showDetele(final SQLiteDatabase db) {
        final CustomDialog dialog = new CustomDialog(this,
                MyApplication.screenWidth
                        * 3 / 4, MyApplication.screenHeight/4, R.layout.wind_del_dialog_xml,
                R.style.Theme_dialog);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_title.setText("清空提示");
        tv_content.setText("确定清空历史数据吗？");
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                db.execSQL("DELETE FROM hrc");
                db.close();
                // The list is emptied as well as the table, because the adapter reads only the
                // list.
                list.clear();
                if (list.size() == 0) {
                    tv_clear.setVisibility(View.GONE);
                } else {
                    tv_clear.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 保存搜索历史数据
     */
    private void saveHistorical(String hrc_name) {
        // System.currentTimeMillis as text has 13 digits on a present-day clock, so keeping the
        // first 10 gives whole seconds; for example, 1234567890123 becomes 1234567890.
        String time = String.valueOf(System.currentTimeMillis());
        time = time.substring(0, 10);
        db = searchDB.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("hrc_name", hrc_name);
        values.put("hrc_createTm", time);
        // Each row holds the keyword and its creation time in seconds; _id is not set here, and
        // selectedHistorical sorts by it.
        db.insert("hrc", null, values);
        db.close();
    }

    /***
     * 删除该数据
     */
    private void delHistorical(String hrc_name) {
        // Deletes every row whose hrc_name equals the keyword, passing the keyword as a bound
        // argument.
        db = searchDB.getReadableDatabase();
        db.delete("hrc", "hrc_name=?", new String[]{hrc_name});
        db.close();
    }

    /***
     * 数据库查询所有搜索历史数据
     */
    private List<String> selectedHistorical() {
        // Reads all hrc rows ordered by _id descending, so the most recently inserted keyword
        // comes first, and returns only their hrc_name values. The cursor and the database are
        // both closed before returning.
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

    /***
     * 搜索历史Adapter
     */
    private class SearchListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes straight from the activity's list, so every change to that list
            // must be followed by notifyDataSetChanged.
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
            final Holder holder;
            // search_item is inflated only when no recycled view is offered. Its child views are
            // cached in a Holder kept as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.search_item, null);
                holder.ll_del = (LinearLayout) convertView
                        .findViewById(R.id.ll_del);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.tv_clear = (TextView) convertView
                        .findViewById(R.id.tv_clear);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The keyword is captured on each bind, so the delete listener set on each rebind
            // removes the row currently shown, even in a recycled view.
            final String s = list.get(position);
            holder.tv_content.setText(s);
            holder.ll_del.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the keyword from the table first, then removes the first equal
                    // string from list. The clear link is hidden once the last entry is gone.
                    delHistorical(s);
                    list.remove(s);
                    if (list.size() == 0) {
                        tv_clear.setVisibility(View.GONE);
                    } else {
                        tv_clear.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Row view cache stored as each row's tag.
         */
        class Holder {
            LinearLayout ll_del;
            TextView tv_content, tv_clear;
        }

    }

}
