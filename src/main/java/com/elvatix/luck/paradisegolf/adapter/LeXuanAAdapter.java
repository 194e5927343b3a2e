/*
 * Binds new-arrival maps to rows with a wide image, title, plain-text description and time.
 * getView recycles rows through a Holder and sizes the image to the screen width at a 16:9 ratio.
 * It picks the first entry of new_imgs through firstImage and loads it with a shop host prefix,
 * unless it is already a full address. Blank fields fall back to a default image, an unknown-title
 * placeholder or empty text.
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

/**
 * 乐选上新列表（/mobile/mall/goodsNewsList 的 data.lists）：上新图、标题、描述和时间。
 * 行的 map 键：new_id, title, describe, new_imgs（图片路径数组，取第一张）, created_at。
 */
public class LeXuanAAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public LeXuanAAdapter(Context context, List<HashMap<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lexuan_a, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 图片按屏宽 16:9 显示
		if (MyApplication.screenWidth > 0) {
			int width = MyApplication.screenWidth;
			// For a screen width of 1080 px the image becomes 1080 x 607, because integer division
			// drops the .5.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
			holder.iv_icon.setLayoutParams(lp);
		}

		HashMap<String, Object> map = list.get(position);
		String title = Tools.formatString(map.get("title"));
		String describe = Tools.formatString(map.get("describe"));
		String created_at = Tools.formatString(map.get("created_at"));
		String img = firstImage(map.get("new_imgs"));

		if (!Tools.isNull(img)) {
			String url = img.startsWith("http") ? img : "http://www.shop-host.example/" + img;
			ImageLoader.getInstance().displayImage(url, holder.iv_icon,
					MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
		} else {
			holder.iv_icon.setImageResource(R.mipmap.back_b1x);
		}

		holder.tv_title.setText(!Tools.isNull(title) ? title : "未知");
		// The description is reduced to its text through Tools.getTextFromHtml. A blank
		// description gives an empty line.
		holder.tv_desc.setText(Tools.isNull(describe) ? "" : Tools.getTextFromHtml(describe));
		holder.tv_time.setText(Tools.SubTime(created_at));
		return convertView;
	}

	/**
	 * new_imgs 是路径数组时取第一张；是单个路径时直接用
	 */
	private String firstImage(Object imgs) {
		// An empty list yields an empty string, which getView then treats as no image and shows
		// the default.
		if (imgs instanceof List) {
			List<?> l = (List<?>) imgs;
			return l.isEmpty() ? "" : Tools.formatString(l.get(0));
		}
		return Tools.formatString(imgs);
	}

	class Holder {
		ImageView iv_icon;
		TextView tv_title, tv_desc, tv_time;
	}
}
