/*
 * Fills article rows with an image, title, plain-text summary, formatted publish time and read
 * count. getView recycles rows through a Holder in the view tag and pulls each field through
 * Tools.formatString. When a field is blank it supplies a default image or a placeholder. Relative
 * image paths are joined to the site root and loaded through the shared ImageLoader with the
 * application's display options.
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
 * 资讯列表（/mobile/index/articleList 的 data.articles）：配图、标题、简介、发布时间和阅读数。
 * 行的 map 键：id, title, img, describe, created_at, view_num。
 */
public class InformationActivityAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public InformationActivityAdapter(Context context, List<HashMap<String, Object>> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setList(List<HashMap<String, Object>> list) {
        // Only replaces the reference. The owner calls notifyDataSetChanged to refresh the list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_information, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HashMap<String, Object> map = list.get(position);
        String title = Tools.formatString(map.get("title"));
        String img = Tools.formatString(map.get("img"));
        String describe = Tools.formatString(map.get("describe"));
        String created_at = Tools.formatString(map.get("created_at"));
        String view_num = Tools.formatString(map.get("view_num"));

        if (!Tools.isNull(img)) {
            // Values starting with http load as given. Other values are treated as paths relative
            // to the site root.
            String url = img.startsWith("http") ? img : "http://www.golfapp.example/" + img;
            ImageLoader.getInstance().displayImage(url, holder.iv_icon,
                    MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_b1x);
        }

        holder.tv_title.setText(!Tools.isNull(title) ? title : "暂无标题");
        // 简介可能带 html 标签，只显示文字
        holder.tv_desc.setText(Tools.isNull(describe) ? "" : Tools.getTextFromHtml(describe));
        // The raw created_at value goes to Tools.format2 without a blank check, so that method's
        // handling of empty input decides what an undated row shows.
        holder.tv_time.setText(Tools.format2(created_at));
        // A missing count reads as 0, so the label never starts with an empty number.
        holder.tv_num.setText((Tools.isNull(view_num) ? "0" : view_num) + "阅读");
        return convertView;
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_title, tv_desc, tv_time, tv_num;
    }
}
