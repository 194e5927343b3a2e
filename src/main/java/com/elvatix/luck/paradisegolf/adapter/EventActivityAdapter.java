/*
 * Binds event maps to rows with a cover image, name, date text and venue. A Holder kept in the
 * row's tag lets recycled rows skip the findViewById calls. Each field is read with
 * Tools.formatString and, when blank, replaced by a default image or a pending-style placeholder.
 * Cover values that are not full addresses are joined to a fixed storage directory. The date line
 * collapses to a single date when both ends format to the same text.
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
 * 赛事列表（EventActivity、SearchEventListActivity、我的赛事各页）：封面、赛事名称、时间和地点。
 * 行的 map 键：name, cover, start_time, end_time, address（另有 id/mid/me_id 由调用方使用）。
 */
public class EventActivityAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public EventActivityAdapter(Context context, List<HashMap<String, Object>> list) {
        super();
        this.context = context;
        this.list = list;
    }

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
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_activity, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HashMap<String, Object> map = list.get(position);
        String name = Tools.formatString(map.get("name"));
        String cover = Tools.formatString(map.get("cover"));
        String start_time = Tools.formatString(map.get("start_time"));
        String end_time = Tools.formatString(map.get("end_time"));
        String address = Tools.formatString(map.get("address"));

        // 封面是赛事存储目录下的文件名，完整地址则直接使用
        if (!Tools.isNull(cover)) {
            // Only values starting with http are used unchanged. A bare file name is appended to
            // the storage directory prefix.
            String url = cover.startsWith("http") ? cover
                    : "http://match.app.golfservice.example/storage/web/source/" + cover;
            ImageLoader.getInstance().displayImage(url, holder.iv_icon,
                    MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_1b1);
        }

        holder.tv_title.setText(!Tools.isNull(name) ? name : "暂无相关介绍");

        String start = Tools.SubTime(start_time);
        String end = Tools.SubTime(end_time);
        // There are three cases. If both dates are present and differ, a range is shown: start A
        // and end B give "A 至 B". If the dates are equal, the next branch shows the start once.
        // Otherwise whichever date exists is shown, or the pending text when neither does.
        if (!Tools.isNull(start) && !Tools.isNull(end) && !start.equals(end)) {
            holder.tv_time.setText(start + " 至 " + end);
        } else if (!Tools.isNull(start)) {
            holder.tv_time.setText(start);
        } else {
            holder.tv_time.setText(!Tools.isNull(end) ? end : "时间待定");
        }

        // A blank address shows the to-be-decided placeholder instead of an empty line.
        holder.tv_address.setText(!Tools.isNull(address) ? address : "地点待定");
        return convertView;
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_title, tv_time, tv_address;
    }
}
