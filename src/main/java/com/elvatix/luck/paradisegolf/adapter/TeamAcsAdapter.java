/*
 * Binds activity records to rows of the team_acs_item layout, filling the title, member count,
 * address, fee, start time, a status badge and an icon from each record's flat keys. Views are
 * cached per row in a Holder held by the view's tag. Because rows are recycled, every field,
 * including the badge background, is set on each call. Times are formatted by Tools.SubTime3, and
 * images load through the shared ImageLoader with the back_1b1 options.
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

public class TeamAcsAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public TeamAcsAdapter(Context context, List<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public List<HashMap<String, Object>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, Object>> list) {
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		Holder holder;

		if (arg1 == null) {

			holder = new Holder();
			arg1 = LayoutInflater.from(context).inflate(R.layout.team_acs_item, null);
			holder.iv_icon = (ImageView) arg1.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) arg1.findViewById(R.id.tv_title);
			holder.tv_type = (TextView) arg1.findViewById(R.id.tv_type);
			holder.tv_number = (TextView) arg1.findViewById(R.id.tv_number);
			holder.tv_address = (TextView) arg1.findViewById(R.id.tv_address);
			holder.tv_fee = (TextView) arg1.findViewById(R.id.tv_fee);
			holder.tv_time = (TextView) arg1.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) arg1.findViewById(R.id.tv_state);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// All fields are read as strings up front through Tools.formatString; the list must hold a
		// record at this position.
		HashMap<String, Object> map = list.get(position);
		String title = Tools.formatString(map.get("title"));
		String uavatar = Tools.formatString(map.get("uavatar"));
		String fee = Tools.formatString(map.get("fee"));
		String address = Tools.formatString(map.get("address"));
		String num = Tools.formatString(map.get("num"));
		String open_time = Tools.formatString(map.get("open_time"));
		String status_str = Tools.formatString(map.get("status_str"));

		holder.tv_title.setText(title);
		// tv_type is cleared on every bind; this adapter never fills it.
		holder.tv_type.setText("");
		holder.tv_number.setText(num + "人");
		// An empty address shows the fallback 暂无.
		if (!Tools.isNull(address)) {
			holder.tv_address.setText(address);
		} else {
			holder.tv_address.setText("暂无");
		}

		holder.tv_fee.setText(fee);

		if (!Tools.isNull(uavatar)) {

			// Only values starting with "http:" or "https:" are used as full URLs. Anything else
			// gets the site prefix.
			if (uavatar.startsWith("http:") || uavatar.startsWith("https:")) {
				ImageLoader.getInstance().displayImage(uavatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
			} else {
				ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + uavatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
			}
		} else {
			holder.iv_icon.setImageResource(R.mipmap.back_1b1);

		}

		// The displayed time is whatever Tools.SubTime3 derives from the raw open_time string.
		holder.tv_time.setText(Tools.SubTime3(open_time));

		// Status text is shown as received. 已结束 and 报名结束 get the team_add_false background, and
		// any other status gets team_add. An empty status clears the text and sets background
		// resource 0, which removes a background left by a recycled row.
		if (!Tools.isNull(status_str)) {
			if (status_str.equals("已结束")) {
				holder.tv_state.setText(status_str);
				holder.tv_state.setBackgroundResource(R.drawable.team_add_false);
			} else if (status_str.equals("报名结束")) {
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

		return arg1;
	}

	/**
	 * Child views cached per inflated row through its tag.
	 */
	class Holder {
		ImageView iv_icon;
		TextView tv_title, tv_type, tv_number, tv_address, tv_fee, tv_time, tv_state;
	}
}
