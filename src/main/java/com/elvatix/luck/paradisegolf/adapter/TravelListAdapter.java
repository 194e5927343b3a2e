/*
 * Binds each travel-package map to an item_travel_list row showing the first picture, title,
 * description and price. The list is held by reference, rows are recycled through a Holder tag,
 * and every view is written on each bind so recycled rows carry nothing over.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.List;

/**
 * 行程列表：每行一个旅行套餐，显示图片、标题、描述和价格。
 * 行的 map 键：title, describe, price, imgs（以 "#" 分隔的图片路径，取第一张）。
 */
public class TravelListAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public TravelListAdapter(Context context, List<HashMap<String, Object>> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * A replaced list shows only after notifyDataSetChanged.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Each row is inflated once and its child views are cached in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_travel_list, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HashMap<String, Object> map = list.get(position);
        String title = Tools.formatString(map.get("title"));
        String describe = Tools.formatString(map.get("describe"));
        String price = Tools.formatString(map.get("price"));
        String imgs = Tools.formatString(map.get("imgs"));
        // imgs holds several paths joined by "#", and only the first is shown; for example
        // "a.jpg#b.jpg" gives "a.jpg".
        String img = Tools.isNull(imgs) ? "" : imgs.split("#")[0];

        if (!Tools.isNull(img)) {
            // Paths not starting with http are loaded from the app's server. With no picture the
            // placeholder is set directly so a recycled row loses its old image.
            String url = img.startsWith("http") ? img : "http://www.golfapp.example/" + img;
            ImageLoader.getInstance().displayImage(url, holder.iv_icon,
                    MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_b1x);
        }
        holder.tv_title.setText(!Tools.isNull(title) ? title : "暂无");
        // Set even when empty so a recycled row loses the previous description.
        holder.tv_desc.setText(describe);
        // A missing price is shown as ￥0 rather than a bare currency sign.
        holder.tv_money.setText("￥" + (Tools.isNull(price) ? "0" : price));
        return convertView;
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_title, tv_desc, tv_money;
    }
}
