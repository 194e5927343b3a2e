/*
 * Shows each sport's level and trait tags from two JSON strings passed in the intent. Both are
 * parsed into maps keyed by a sport code, each code is turned into a sport title, and the value
 * lists are merged into one title-to-tags map, items1. The list adapter shows one row per title,
 * with that title's tags in a grid built by LevelGridAdapter. tv_no is shown when Tools.isNull
 * holds for both extras.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@InjectLayer(value = R.layout.activity_level_characteristics, parent = R.id.rl_body_main)
public class LevelCharacteristics extends BaseActivity {

    private LevelAdapter adapter;
    @InjectView
    ListView lv;
    @InjectView
    TextView tv_no;
    /**
     * Every element is the same items1 object, added once for each distinct title, so the row count
     * equals the number of titles.
     */
    private List<HashMap<String, List<String>>> maps1 = new ArrayList<HashMap<String, List<String>>>();
    /**
     * Title-to-tags map shared by all rows: level fills it first, then trait adds to it.
     */
    private HashMap<String, List<String>> items1 = new HashMap<String, List<String>>();
    private String level;
    private String trait;

    @Override
    public void initView() {
        setTitle("水平特点");
        // Both extras are JSON text keyed by sport code, each value a list of strings.
        level = getIntent().getStringExtra("level");
        trait = getIntent().getStringExtra("trait");
        if (Tools.isNull(level) && Tools.isNull(trait)) {
            tv_no.setVisibility(View.VISIBLE);
        }
        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(level);
        HashMap<String, Object> map2 = JsonUtil.parseJsonFinal3(trait);
        System.out.println(map.size());
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Object>> sets = map.entrySet();
            Iterator<Map.Entry<String, Object>> setiterator = sets.iterator();
            while (setiterator.hasNext()) {
                String tilte = "";
                Map.Entry<String, Object> entry = setiterator.next();
                String key = entry.getKey();
                // Codes "1" to "7" get their own titles; any other key falls through to the last
                // title, so two such keys share one row.
                if (key.equals("1")) {
                    tilte = "足球";
                } else if (key.equals("2")) {
                    tilte = "篮球";
                } else if (key.equals("3")) {
                    tilte = "网球";
                } else if (key.equals("4")) {
                    tilte = "乒乓球";
                } else if (key.equals("5")) {
                    tilte = "羽毛球";
                } else if (key.equals("6")) {
                    tilte = "高尔夫";
                } else if (key.equals("7")) {
                    tilte = "斯诺克";
                } else {
                    tilte = "美式台球";
                }
                List<String> values = (List<String>) entry.getValue();
                // A row is added only for a new title; a repeated title replaces the earlier
                // values. Example: level {"1":[a],"3":[b]} and trait {"3":[c],"5":[d]} end as
                // 足球:[a], 网球:[b, c], 羽毛球:[d] with three rows.
                if (!items1.containsKey(tilte)) {
                    maps1.add(items1);
                }
                items1.put(tilte, values);
            }
        }

        if (map2 != null && map2.size() > 0) {
            Set<Map.Entry<String, Object>> sets = map2.entrySet();
            Iterator<Map.Entry<String, Object>> setiterator = sets.iterator();
            while (setiterator.hasNext()) {
                String tilte = "";
                Map.Entry<String, Object> entry = setiterator.next();
                String key = entry.getKey();
                if (key.equals("1")) {
                    tilte = "足球";
                } else if (key.equals("2")) {
                    tilte = "篮球";
                } else if (key.equals("3")) {
                    tilte = "网球";
                } else if (key.equals("4")) {
                    tilte = "乒乓球";
                } else if (key.equals("5")) {
                    tilte = "羽毛球";
                } else if (key.equals("6")) {
                    tilte = "高尔夫";
                } else if (key.equals("7")) {
                    tilte = "斯诺克";
                } else {
                    tilte = "美式台球";
                }
                List<String> values = (List<String>) entry.getValue();
                // Trait values are appended to the list that level stored under that title; a sport
                // with traits only gets its own row.
                if (items1.get(tilte) == null) {
                    items1.put(tilte, values);
                    maps1.add(items1);
                } else {
                    items1.get(tilte).addAll(values);
                }
            }
        }
        System.out.println(maps1.size());
        adapter = new LevelAdapter();
        // The adapter is set only after both loops, so its row count is final from the start.
        lv.setAdapter(adapter);
    }

    /**
     * One row per title, each holding a title label and a grid of that title's tags.
     */
    private class LevelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = maps1.size();
            return count;
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            Holder h = null;
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.level_item, null);
                h.mGridView = (GridView) convertView
                        .findViewById(R.id.mGridView);
                h.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            // Every row gets the same items1 map, so pos picks the pos-th title in its key order;
            // titles and value lists are collected in that same order, which keeps each title
            // paired with its tags. items1 no longer changes once the adapter is set, so that
            // order is the same on every call.
            HashMap<String, List<String>> map = maps1.get(pos);
            Iterator<String> iterator = map.keySet().iterator();
            List<List<String>> list = new ArrayList<List<String>>();
            List<String> list2 = new ArrayList<String>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                list2.add(key);
                List<String> values = map.get(key);
                list.add(values);
            }
            h.tv_name.setText(list2.get(pos));
            // A fresh grid adapter is built on each bind, so a recycled row always shows the
            // current title's tags.
            h.mGridView.setAdapter(new LevelGridAdapter(list.get(pos)));

            return convertView;
        }

        class Holder {
            TextView tv_name;
            GridView mGridView;
        }

    }

    /**
     * Grid adapter with one cell per tag string of a single title.
     */
    private class LevelGridAdapter extends BaseAdapter {

        public LevelGridAdapter(List<String> values) {
            this.values = values;
        }

        /**
         * Tag list of one title, used as given without copying.
         */
        private List<String> values;

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            Holder h = null;
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.level_grid_item, null);
                h.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            String values1 = values.get(pos);
            h.tv_name.setText(values1);

            return convertView;
        }

        class Holder {
            TextView tv_name;
        }

    }

}
