/*
 * Lists teams from maps with the keys avatar, name, city_str, type and num. Each row shows an
 * avatar, name, city, type and member count. getList returns the same list the adapter reads, so
 * changes a caller makes there show up after notifyDataSetChanged.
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

public class MyTeamAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public MyTeamAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<HashMap<String, Object>> getList() {
        return list;
    }

    /**
     * Only the reference is replaced. Rows refresh after notifyDataSetChanged.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // my_team_ac_item is inflated only for a new view. Its five views are found once and kept
        // in the tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.my_team_ac_item, null);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
            holder.tv_team_city = (TextView) view.findViewById(R.id.tv_team_city);
            holder.tv_team_type = (TextView) view.findViewById(R.id.tv_team_type);
            holder.tv_team_num = (TextView) view.findViewById(R.id.tv_team_num);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        HashMap<String, Object> map = list.get(i);
        String avatar = Tools.formatString(map.get("avatar"));
        // The avatar is always appended to the site root, with no check for a full URL. When it is
        // empty, back_1b1 is set directly, which also replaces a recycled image.
        if (!Tools.isNull(avatar)) {
            ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }
        String city_str = Tools.formatString(map.get("city_str"));
        holder.tv_team_name.setText(Tools.formatString(map.get("name")));
        // Only the exact value "--" is swapped for the placeholder text. Any other value, an empty
        // one included, is shown unchanged.
        if (!city_str.equals("--")) {
            holder.tv_team_city.setText(city_str);
        } else {
            holder.tv_team_city.setText("暂无");
        }
        holder.tv_team_type.setText(Tools.formatString(map.get("type")));
        String num = Tools.formatString(map.get("num"));
        // The count gets a fixed suffix. For example, num "8" shows as 8 followed by that suffix.
        holder.tv_team_num.setText(num + "人");
        return view;
    }


    class Holder {
        ImageView iv_icon;
        TextView tv_team_name;
        TextView tv_team_city;
        TextView tv_team_type;
        TextView tv_team_num;
    }
}
