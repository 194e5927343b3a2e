/*
 * Binds a list of string-keyed maps, one per row, to rows built from the yuezhan_ac_item layout.
 * getView reuses a recycled row through a Holder kept in the view's tag, reads each field through
 * Tools.formatString, and fills the title, project name, type, fee, time, address, avatar and
 * status. The list is held by reference: setList swaps it and getList exposes it, and nothing here
 * calls notifyDataSetChanged, so callers that change the data must refresh the view themselves.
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

public class YueZhanActivityAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> list;
	private Context context;
	

	public YueZhanActivityAdapter(Context context,
			List<HashMap<String, Object>> list) {
		
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		return list.size();
	}

	public List<HashMap<String, Object>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, Object>> list) {
		this.list = list;
	}

	/**
	 * Returns the position, not the map, so callers that need the row data should use
	 * getList().get(position).
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A row is inflated only when no recycled view is passed in. Otherwise the holder stored
		// in the tag is reused, which is why every branch below sets text or a background even for
		// empty values, since a recycled row would otherwise keep the previous row's content.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yuezhan_ac_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_sda = (TextView) convertView.findViewById(R.id.tv_sda);
			holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		// The position always comes from getCount, which is the list size, so it indexes the
		// current list.
		HashMap<String, Object> map = list.get(position);
		String project_name = Tools.formatString(map.get("project_name"));
		String title = Tools.formatString(map.get("title"));
		String uavatar = Tools.formatString(map.get("uavatar"));
		String fee = Tools.formatString(map.get("fee"));
		String type = Tools.formatString(map.get("type"));
		String open_time = Tools.formatString(map.get("open_time"));
		String address = Tools.formatString(map.get("address"));
		String status_str = Tools.formatString(map.get("status_str"));
		
		holder.tv_title.setText(title);
		holder.tv_type.setText(project_name);
		holder.tv_sda.setText(type);
		
		// Appends the 元 unit unless the value already ends with it, so "50" shows "50元" and "50元"
		// stays unchanged.
		if(!Tools.isNull(fee)){
			if (fee.endsWith("元")) {
				holder.tv_fee.setText(fee);
			} else {
				holder.tv_fee.setText(fee + "元");
			}
			
		} else {
			holder.tv_fee.setText("");
		}
		holder.tv_time.setText(Tools.SubTime3(open_time));
		
		if (!Tools.isNull(address)) {
			holder.tv_address.setText(address);
		} else {
			// A missing address shows 不详 rather than an empty line.
			holder.tv_address.setText("不详");
		}
		
		// Values starting with http are loaded as they are, other values are treated as relative
		// paths and prefixed with the host, and an empty value shows the back_1b1 placeholder
		// directly.
		if(!Tools.isNull(uavatar)){
			if(uavatar.startsWith("http")){
				ImageLoader.getInstance().displayImage(uavatar,holder.iv_icon,MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
			}else{
				ImageLoader.getInstance().displayImage("http://www.app-host.example/"+uavatar,holder.iv_icon,MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
			}
		}else{
			holder.iv_icon.setImageResource(R.mipmap.back_1b1);
		}
		
		// 已结束 gets the team_add_false background and every other non-empty status gets team_add.
		// An empty status clears the text, and resource 0 removes the background left over from a
		// recycled row.
		if (!Tools.isNull(status_str)) {
		    if (status_str.equals("已结束")) {
				holder.tv_state.setText(status_str);
				holder.tv_state.setBackgroundResource(R.drawable.team_add_false);
			} else if(status_str.equals("约战中")){
				holder.tv_state.setText(status_str);
				holder.tv_state.setBackgroundResource(R.drawable.team_add);
			} else {
				holder.tv_state.setText(status_str);
				holder.tv_state.setBackgroundResource(R.drawable.team_add);
			}
		} else {
			holder.tv_state.setText("");
			holder.tv_state.setBackgroundResource(0);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class  Holder{
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_time;
		TextView tv_address;
		TextView tv_fee;
		TextView tv_type;
		TextView tv_sda;
		TextView tv_state;
	}
}
