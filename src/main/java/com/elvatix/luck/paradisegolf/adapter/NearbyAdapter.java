/*
 * Binds each nearby-user map to an item_nearby row showing the avatar, display name, sex label and
 * a formatted distance. The list is held by reference and can be swapped through setList. On every
 * bind getView reads the map for the position and writes all four views, so a recycled row never
 * keeps values from its previous user. Distance text comes from formatDistance, and an empty
 * result hides the distance view.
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
 * 附近球友 / 按名字找到的用户（NearbyActivity）：头像、名字、性别和距离。
 * 行的 map 键：uid, avatar, real_name（没有时用 username）, sex（0 保密 1 男 2 女）,
 * distance（千米，按名字搜索时没有，隐藏距离）。
 */
public class NearbyAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public NearbyAdapter(Context context, List<HashMap<String, Object>> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Only replaces the reference; the ListView redraws after notifyDataSetChanged.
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
        // A new row is inflated once and its child views are cached in a Holder tag, so later
        // binds skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.tv_min = (TextView) convertView.findViewById(R.id.tv_min);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HashMap<String, Object> map = list.get(position);
        String icon = Tools.formatString(map.get("avatar"));
        String name = Tools.formatString(map.get("real_name"));
        // Falls back to username when real_name is empty; if both are empty a placeholder text is
        // shown.
        if (Tools.isNull(name)) {
            name = Tools.formatString(map.get("username"));
        }
        String distance = Tools.formatString(map.get("distance"));

        holder.tv_name.setText(!Tools.isNull(name) ? name : "暂无");

        if (!Tools.isNull(icon)) {
            // Paths starting with http are loaded as they are, and anything else is treated as a
            // path on the app's server. With no avatar the placeholder is set directly, so a
            // recycled row doesn't keep the previous avatar.
            String url = icon.startsWith("http") ? icon : "http://www.golfapp.example/" + icon;
            ImageLoader.getInstance().displayImage(url, holder.iv_icon,
                    MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }

        switch (Tools.formatNumInt(map.get("sex"))) {
            case 1:
                holder.tv_sex.setText("男");
                break;
            case 2:
                holder.tv_sex.setText("女");
                break;
            default:
                holder.tv_sex.setText("保密");
                break;
        }

        // An empty result hides the view. VISIBLE is set again in the other branch because a
        // recycled row may have been hidden for an earlier user.
        String d = formatDistance(distance);
        if (Tools.isNull(d)) {
            holder.tv_min.setVisibility(View.GONE);
        } else {
            holder.tv_min.setVisibility(View.VISIBLE);
            holder.tv_min.setText(d);
        }
        return convertView;
    }

    /**
     * 距离（千米）：不到 1 千米显示 "N米"，否则保留一位小数显示 "N.N千米"；不是数字时原样显示
     */
    private String formatDistance(String distance) {
        if (Tools.isNull(distance)) {
            return "";
        }
        double km;
        try {
            km = Double.parseDouble(distance);
        } catch (NumberFormatException e) {
            return distance;
        }
        // Examples: "0.3456" gives round(345.6) = 346 and "346米"; "0.9996" rounds up to "1000米";
        // "3.27" gives "3.3千米". Locale.CHINA keeps the dot as the decimal separator.
        if (km < 1) {
            return Math.round(km * 1000) + "米";
        }
        return String.format(java.util.Locale.CHINA, "%.1f千米", km);
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_name, tv_sex, tv_min;
    }
}
