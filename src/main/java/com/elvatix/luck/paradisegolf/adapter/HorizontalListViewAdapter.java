/*
 * Shows a horizontal row of titled cells from maps with the keys "title" and "isChecked". Every
 * cell is a quarter of the screen width, so four fit across. A checked cell gets a blue title and
 * the others grey.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> cache;

    public HorizontalListViewAdapter(Context context, List<HashMap<String, Object>> cache) {
        this.context = context;
        this.cache = cache;
    }

    /**
     * Only the reference is replaced. Cells refresh after notifyDataSetChanged.
     */
    public void setList(List<HashMap<String, Object>> cache) {
        this.cache = cache;
    }

    @Override
    public int getCount() {
        return cache.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.cache_item, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // The width is set on every bind, not only on inflation. It uses integer division: a
        // screenWidth of 1081 gives 270 pixels per cell.
        ViewGroup.LayoutParams params = holder.ll_root.getLayoutParams();
        params.width = MyApplication.screenWidth / 4;
        holder.ll_root.setLayoutParams(params);

        HashMap<String, Object> map = cache.get(i);
        // Both branches set a colour, so a reused cell never keeps the previous item's highlight.
        boolean isChecked=Tools.formatBoolean(map.get("isChecked"));
        if(isChecked){
            holder.title.setTextColor(Color.parseColor("#00AFFF"));
        }else{
            holder.title.setTextColor(Color.parseColor("#888888"));
        }
        holder.title.setText(Tools.formatString(map.get("title")));
        return view;
    }

    class Holder {
        TextView title;
        LinearLayout ll_root;
    }
}
