/*
 * Lists items from maps, showing each one's title, its join count with a fixed suffix, and a
 * banner image. The image is sized to the full screen width with a 16:9 height. A non-empty "imgs"
 * value is loaded under the site root, with back_b1x as the placeholder from
 * MyApplication.getOptions.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class JianKangAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;

    public JianKangAdapter(Context context, List<HashMap<String, Object>> list) {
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
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.fc_jiankang_item, null);
            holder.tv_p_shop = (TextView) view.findViewById(R.id.tv_p_shop);
            holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            holder.tv_shop_content = (TextView) view.findViewById(R.id.tv_shop_content);
            holder.tv_shop_money = (TextView) view.findViewById(R.id.tv_shop_money);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The height is computed in integer arithmetic: a screenWidth of 1080 gives 1080*9 = 9720,
        // and 9720/16 = 607, with the half dropped.
        int height=MyApplication.screenWidth*9/16;
        // These are RelativeLayout params, so iv_icon must sit directly inside a RelativeLayout in
        // fc_jiankang_item.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(MyApplication.screenWidth,height);
        holder.iv_icon.setLayoutParams(lp);

        HashMap<String, Object> map = list.get(i);
        String title = Tools.formatString(map.get("title"));
        Tools.formatString(map.get("time_length"));
        Tools.formatString(map.get("price"));
        String join_num = Tools.formatString(map.get("join_num"));
        String img = Tools.formatString(map.get("imgs"));

        // The imgs value is always treated as a path relative to the site root. When it is empty,
        // the placeholder is set directly, which also clears a recycled image.
        if (!Tools.isNull(img)) {
            ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + img, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
        } else {
            holder.iv_icon.setImageResource(R.mipmap.back_b1x);
        }
        holder.tv_shop_name.setText(title);
        // The join count is shown as formatted by Tools.formatString, followed by a fixed suffix.
        holder.tv_p_shop.setText(join_num+"人已购");
        return view;
    }

    class Holder {
        ImageView iv_icon;
        TextView tv_shop_name;
        TextView tv_p_shop;
        TextView tv_shop_content;
        TextView tv_shop_money;
    }
}
