/*
 * Binds team records to rows of the team_ac_item layout and turns two buttons per row into follow
 * and join requests. getView fills the icon, name, type, city and member count, then sets each
 * button's text, colour or background and enabled state from is_attention and priv. On a click the
 * code checks the stored uid in the userInfo preferences. With no uid it starts the login options
 * screen; otherwise the sendData callback gets a request code, the row's map and its position.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.List;

public class TeamActivityAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;
	/**
	 * Receives button clicks from the rows: code 1 comes from the join button and code 2 from the
	 * follow button.
	 */
	private sendData sendData;
	/**
	 * Read at click time rather than bind time, so a login that finishes after the row is drawn
	 * counts on the next click.
	 */
	private SharedPreferences sp;

	public TeamActivityAdapter(Context context, List<HashMap<String, Object>> list, sendData sendData) {
		super();
		this.context = context;
		this.list = list;
		this.sendData = sendData;
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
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
	public View getView(final int position, View arg1, ViewGroup arg2) {
		Holder holder;

		if (arg1 == null) {

			holder = new Holder();
			arg1 = LayoutInflater.from(context).inflate(R.layout.team_ac_item, null);
			holder.iv_icon = (ImageView) arg1.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) arg1.findViewById(R.id.tv_title);
			holder.tv_type = (TextView) arg1.findViewById(R.id.tv_type);
			holder.tv_city = (TextView) arg1.findViewById(R.id.tv_city);
			holder.tv_number = (TextView) arg1.findViewById(R.id.tv_number);
			holder.tv_is_attention = (TextView) arg1.findViewById(R.id.tv_is_attention);
			holder.is_member = (TextView) arg1.findViewById(R.id.is_member);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// Final so the click listeners below can capture this bind's record and position.
		final HashMap<String, Object> map = list.get(position);
		String avatar = Tools.formatString(map.get("avatar"));
		if (!Tools.isNull(avatar)) {
			ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + avatar, holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
		} else {
			holder.iv_icon.setImageResource(R.mipmap.back_1b1);

		}

		holder.tv_type.setText(Tools.formatString(map.get("type")));

		String city = Tools.formatString(map.get("city_str"));
		String address = Tools.formatString(map.get("address"));
		// An empty city shows 暂无地址.
		if (!Tools.isNull(city)) {
			holder.tv_city.setText(city);
		} else {
			holder.tv_city.setText("暂无地址");
		}

		holder.tv_title.setText(Tools.formatString(map.get("name")));

		holder.tv_number.setText(Tools.formatString(map.get("num")) + "人");

		String is_attention = Tools.formatString(map.get("is_attention"));
		String is_member = Tools.formatString(map.get("is_member"));
		// Any priv above -1, e.g. 0, marks the user as already a member; -1 or below shows the
		// join button.
		int priv = Tools.formatNumInt(map.get("priv"));

		// Only the exact string "true" counts as followed. The button then shows 已关注, disabled and
		// in color_85; otherwise it shows 加关注 in app_color and is clickable.
		if (is_attention.equals("true")) {
			holder.tv_is_attention.setText("已关注");
			holder.tv_is_attention.setEnabled(false);
			holder.tv_is_attention.setTextColor(context.getResources().getColor(R.color.color_85));
		} else {
			holder.tv_is_attention.setText("加关注");
			holder.tv_is_attention.setEnabled(true);
			holder.tv_is_attention.setTextColor(context.getResources().getColor(R.color.app_color));

		}

		// Member rows show 已加入 on team_add_false and are disabled, so their click listener does
		// not fire; all other rows show 加入 and stay enabled.
		if (priv > -1) {
			holder.is_member.setText("已加入");
			holder.is_member.setBackgroundResource(R.drawable.team_add_false);
			holder.is_member.setEnabled(false);
		} else {
			holder.is_member.setText("加入");
			holder.is_member.setBackgroundResource(R.drawable.team_add);
			holder.is_member.setEnabled(true);
		}

		// Listeners are replaced on every bind, so a recycled row reports its current map and
		// position, not those of its previous record.
		holder.is_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A uid that Tools.isNull rejects counts as not logged in: the login screen opens
				// and no request reaches sendData.
				if (Tools.isNull(sp.getString("uid", ""))) {
					Intent intent = new Intent();
					intent.setClass(context, LoginOptionsActivity.class);
					context.startActivity(intent);
				} else {
					sendData.onSendMap(1, map, position);
				}

			}
		});

		holder.tv_is_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (Tools.isNull(sp.getString("uid", ""))) {
					Intent intent = new Intent();
					intent.setClass(context, LoginOptionsActivity.class);
					context.startActivity(intent);
				} else {
					sendData.onSendMap(2, map, position);
				}

			}
		});

		return arg1;
	}

	class Holder {
		ImageView iv_icon;
		TextView tv_is_attention, is_member, tv_title, tv_type, tv_city, tv_number;
	}

	/**
	 * Implemented by the owner. type is 1 for join or 2 for follow, map is the row's own record
	 * object, and position is its index in the list.
	 */
	public interface sendData {
		public void onSendMap(int type, HashMap<String, Object> map, int position);
	}

}
