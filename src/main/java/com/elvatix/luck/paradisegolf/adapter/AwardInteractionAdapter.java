/*
 * Turns a list of vote maps into list rows showing an image, title, date range, participant count
 * and an ongoing or finished label. getView reuses rows through a Holder stored as the view tag
 * and reads each field through Tools.formatString. When a field is blank it falls back to
 * placeholder text or a default image. Relative image paths get a fixed site prefix. The state
 * label is worked out from the end time against the device clock each time a row is drawn.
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
 * 有奖互动列表：每行一个投票（/mobile/vote/search 的 data.votes），显示封面、标题、起止时间、
 * 参与人数和进行状态。行的 map 键：vote_id, title, cover, start_time, end_time, join_num。
 */
public class AwardInteractionAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public AwardInteractionAdapter(Context context, List<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<HashMap<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be set up before any data arrives.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_award_interaction, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String, Object> map = list.get(position);
		String title = Tools.formatString(map.get("title"));
		String img = Tools.formatString(map.get("cover"));
		String start_time = Tools.formatString(map.get("start_time"));
		String end_time = Tools.formatString(map.get("end_time"));
		String join_num = Tools.formatString(map.get("join_num"));

		if (!Tools.isNull(img)) {
			// Paths that already start with http are used as they are. Anything else is treated as
			// relative to the site root.
			String url = img.startsWith("http") ? img : "http://www.golfapp.example/" + img;
			ImageLoader.getInstance().displayImage(url, holder.iv_icon,
					MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
		} else {
			holder.iv_icon.setImageResource(R.mipmap.back_b1x);
		}

		holder.tv_title.setText(!Tools.isNull(title) ? title : "暂无标题");

		// 起止时间都有时显示 "开始 至 结束"，只有一个时只显示那一个
		String start = Tools.SubTime(start_time);
		String end = Tools.SubTime(end_time);
		if (!Tools.isNull(start) && !Tools.isNull(end)) {
			holder.tv_time.setText(start + " 至 " + end);
		} else {
			// When only one of the two times is present, that one is shown alone. When neither is
			// present, the blank end value is shown.
			holder.tv_time.setText(!Tools.isNull(start) ? start : end);
		}

		holder.tv_num.setText((Tools.isNull(join_num) ? "0" : join_num) + "人参与");

		// 结束时间已过为 "已结束"，否则 "进行中"；没有结束时间按进行中
		long endMillis = Tools.parseTime(end_time);
		// A parsed value of 0 or below is treated as no usable end time, and the row is labelled
		// ongoing. For example, an end time one hour ago parses to a positive value below now, so
		// the row reads finished.
		if (endMillis > 0 && endMillis < System.currentTimeMillis()) {
			holder.tv_state.setText("已结束");
		} else {
			holder.tv_state.setText("进行中");
		}
		return convertView;
	}

	class Holder {
		ImageView iv_icon;
		TextView tv_title, tv_time, tv_num, tv_state;
	}
}
