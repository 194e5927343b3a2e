/*
 * Lets the user search other users by name and opens a profile on a row tap. The keyboard's search
 * action triggers searchUser, which posts the uid and token from sp with the name. The JSON reply
 * is parsed by JsonUtil into a list of maps, and that list replaces both the activity's list and
 * the adapter's list. MyAdapter draws each map's avatar, username and sex into a recycled row. The
 * layout, mContext, sp, ac_mHandler, the dialog codes and startAct come from BaseActivity.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

/**
 * Inflates activity_search_team into the base layout's rl_body_main container.
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_search_team)
public class SearchTeamActivity extends BaseActivity {
    @InjectView
    EditText input_search_query;
    @InjectView
    ListView lv;
    @InjectView
    ImageView iv_nodata;

    /**
     * Replaced by each successful search and handed to the adapter too, so the row click handler
     * and the adapter read the same list.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    public void initView() {
        setTitle("添加球友");
        adapter = new MyAdapter(list);
        lv.setAdapter(adapter);
        input_search_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, by returning true; other editor actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The emptiness check trims the text, but the untrimmed text is what
                    // searchUser sends.
                    if (!Tools.isNull(input_search_query.getText().toString().trim())) {
                        searchUser(input_search_query.getText().toString());
                        InputMethodManager imm = (InputMethodManager) input_search_query.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//管理器 提示键盘
                        // Hides the soft keyboard once the search has started.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
                    } else {
                        T.showToast(mContext, "请输入关键字~");
                    }
                    return true;
                }
                return false;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the adapter because both hold the same list object after each
                // search.
                HashMap<String, Object> map = list.get(position);
                Bundle bundle = new Bundle();
                // The row's "uid" value becomes the "userId" extra that UserInfoActivity receives.
                bundle.putString("userId", Tools.formatString(map.get("uid")));
                startAct(UserInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Renders maps with "avatar", "username" and "sex" keys into nearby_ac_item rows.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> list;

        public MyAdapter(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
         */
        public void setList(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row's map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            // Inflates and caches the child views only for a new row; a recycled row gets its
            // Holder back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.nearby_ac_item, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_min = (TextView) convertView.findViewById(R.id.tv_min);
                holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, Object> map = list.get(position);
            String icon = Tools.formatString(map.get("avatar"));
            String name = Tools.formatString(map.get("username"));
            // A blank name shows a fixed placeholder label.
            if (!Tools.isNull(name)) {
                holder.tv_name.setText(name);
            } else {
                holder.tv_name.setText("暂无");
            }
            int sex = Tools.formatNumInt(map.get("sex"));

            if (!Tools.isNull(icon)) {
                // An avatar starting with "http" is used as is; any other value is treated as a
                // path on the site and prefixed with its base address.
                if (icon.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(icon, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {
                    ImageLoader.getInstance().displayImage("http://www.app.example/" + icon, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                }
            } else {
                // A missing avatar shows the same placeholder image the loader options use.
                holder.iv_icon.setImageResource(R.mipmap.back_1b1);
            }
            // The distance field in this shared row layout is always hidden here.
            holder.tv_min.setVisibility(View.GONE);

            // Codes 0, 1 and 2 each select a label for the sex field.
            switch (sex) {
                case 0:
                    holder.tv_sex.setText("保密");
                    break;
                case 1:
                    holder.tv_sex.setText("男");
                    break;
                case 2:
                    holder.tv_sex.setText("女");
                    break;
            }
            return convertView;
        }

        class Holder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_sex;
            TextView tv_min;
        }
    }

    private void searchUser(final String name) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController baseGetDataController = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String s = responseEntity.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(s);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // DATA is cast to a list of maps without a check; it becomes the new backing
                    // list for the activity and the adapter.
                    list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);
                    if (list.size() == 0) {
                        iv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nodata.setVisibility(View.INVISIBLE);
                    }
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
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // uid and token come from sp, and are sent as empty strings when not stored.
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("name", name);
        baseGetDataController.getData("https://www.app.example/mobile/mall/searchUser", params);
    }

}
