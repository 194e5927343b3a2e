/*
 * Lists activity rows from maps with the keys title, uavatar, fee, address, num, open_time and
 * status_str. Each value is first read through Tools.formatString and then written to the views.
 * Empty address, avatar and status each have their own fallback, and tv_type is always cleared.
 * The status text also picks one of two background drawables.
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

public class MyTeamAcsAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public MyTeamAcsAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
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
        // team_acs_item is inflated only when no view is recycled. All eight views are found once
        // and kept in the tag.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.team_acs_item, null);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.tv_fee = (TextView) view.findViewById(R.id.tv_fee);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        HashMap<String, Object> map = list.get(i);
        String title = Tools.formatString(map.get("title"));
        String uavatar = Tools.formatString(map.get("uavatar"));
        String fee = Tools.formatString(map.get("fee"));
        String address = Tools.formatString(map.get("address"));
        String num = Tools.formatString(map.get("num"));
        String open_time = Tools.formatString(map.get("open_time"));
        String status_str = Tools.formatString(map.get("status_str"));

        // Every view is written on each bind, with tv_type set to empty, so a recycled row never
        // keeps data from another item.
        holder.tv_title.setText(title);
        holder.tv_type.setText("");
        // The count gets a fixed suffix. For example, num "12" shows as 12 followed by that
        // suffix.
        holder.tv_number.setText(num + "人");
        // An empty address falls back to a fixed placeholder text.
        if (!Tools.isNull(address)) {
            holder.tv_address.setText(address);
        } else {
            holder.tv_address.setText("暂无");
        }
        // The fee is shown exactly as formatted, with no unit added.
        holder.tv_fee.setText(fee);
        // An empty avatar sets back_1b1 directly. The same drawable is the loading placeholder in
        // both ImageLoader calls.
        if (!Tools.isNull(uavatar)) {
            // Values starting with "http:" or "https:" are used as they are. Any other value
            // is appended to the site root.
            if (uavatar.startsWith("http:") || uavatar.startsWith("https:")) {
                ImageLoader.getInstance().displayImage(uavatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + uavatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            }
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }
        // The raw open_time string is passed to Tools.SubTime3 for display.
        holder.tv_time.setText(Tools.SubTime3(open_time));
        // When status_str is empty, the text and background of tv_state are cleared.
        if (!Tools.isNull(status_str)) {
            // Only an exact match with this one status text gets the team_add_false background.
            // Any other non-empty status gets team_add.
            if (status_str.equals("已结束")) {
                holder.tv_state.setText(status_str);
                holder.tv_state.setBackgroundResource(R.drawable.team_add_false);
            } else {
                holder.tv_state.setText(status_str);
                holder.tv_state.setBackgroundResource(R.drawable.team_add);
            }
        } else {
            holder.tv_state.setText("");
            holder.tv_state.setBackgroundResource(0);
        }
        return view;
    }


    class Holder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_type;
        TextView tv_number;
        TextView tv_address;
        TextView tv_fee;
        TextView tv_time;
        TextView tv_state;
    }
}
