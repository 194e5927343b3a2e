/*
 * Binds followed users to rows with a round avatar, name, sex label and age. Each row's user map
 * comes from its user entry. When that entry is missing or not a map, an empty map is used, so
 * every field reads as blank and the row shows placeholders. Rows are recycled through a Holder in
 * the view tag. Relative avatar paths are joined to the site root before loading.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.customview.CircleImageView;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.List;

/**
 * 关注的人（FansMemberActivity，用来 @ 某人）：头像、名字、性别和年龄。
 * 行的 map 键：user{uid, real_name, avatar, sex, age}（/mobile/user/userAttentions 的 data.attentions）。
 */
public class MemberFansAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public MemberFansAdapter(Context context, List<HashMap<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_member_fans, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Object u = list.get(position).get("user");
		// The empty-map fallback spares the later get calls from needing null checks.
		HashMap<String, Object> user = u instanceof HashMap ? (HashMap<String, Object>) u
				: new HashMap<String, Object>();
		String name = Tools.formatString(user.get("real_name"));
		String sex = Tools.formatString(user.get("sex"));
		String avatar = Tools.formatString(user.get("avatar"));
		String age = Tools.formatString(user.get("age"));

		holder.tv_name.setText(!Tools.isNull(name) ? name : "暂无");

		// "0" 保密，"1" 男，其余非空为女；为空时不显示
		if (Tools.isNull(sex)) {
			holder.tv_sex.setText("");
		} else if (sex.equals("0")) {
			holder.tv_sex.setText("保密");
		} else if (sex.equals("1")) {
			holder.tv_sex.setText("男");
		} else {
			holder.tv_sex.setText("女");
		}

		if (!Tools.isNull(avatar)) {
			String url = avatar.startsWith("http") ? avatar : "http://www.golfapp.example/" + avatar;
			ImageLoader.getInstance().displayImage(url, holder.icon,
					MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
		} else {
			holder.icon.setImageResource(R.mipmap.back_1b1);
		}

		// 有年龄时才显示分隔线和 "N岁"
		if (!Tools.isNull(age)) {
			// The divider is shown or hidden together with the age text, so a row without an age
			// has no stray separator. For example, age "25" gives "25岁".
			holder.tv_line.setVisibility(View.VISIBLE);
			holder.tv_age.setText(age + "岁");
		} else {
			holder.tv_line.setVisibility(View.GONE);
			// The text is cleared explicitly because a recycled row may still hold the previous
			// user's age.
			holder.tv_age.setText("");
		}
		return convertView;
	}

	class Holder {
		CircleImageView icon;
		TextView tv_name, tv_sex, tv_age, tv_line;
	}
}
