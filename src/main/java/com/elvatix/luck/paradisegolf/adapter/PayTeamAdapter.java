/*
 * Binds records to rows of the pay_team_item layout; each record carries a nested "team" map whose
 * avatar, name, city, type and member count fill the row. Rows are recycled through a Holder kept
 * in the view's tag, and getView overwrites every field on each call so a reused row shows only
 * the current record. The backing list is read on each getCount and getView call and can be
 * replaced with setList.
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

public class PayTeamAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public PayTeamAdapter(Context context, List<HashMap<String, Object>> list) {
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
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.pay_team_item, null);
			holder.iv_icon = (ImageView) arg1.findViewById(R.id.iv_icon);
			holder.tv_team_name = (TextView) arg1
					.findViewById(R.id.tv_team_name);
			holder.tv_team_city = (TextView) arg1
					.findViewById(R.id.tv_team_city);
			holder.tv_team_type = (TextView) arg1
					.findViewById(R.id.tv_team_type);
			holder.tv_team_num = (TextView) arg1.findViewById(R.id.tv_team_num);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		HashMap<String, Object> map = list.get(position);

		HashMap<String, Object> maps;
		// A team whose Tools.formatString result is "[]" is replaced by an empty map, so the
		// lookups below work on no data instead of hitting the cast. Any other value that is not a
		// HashMap still throws ClassCastException on the cast.
		if (Tools.formatString(map.get("team")).equals("[]")) {
			maps = new HashMap<>();
		} else {
			maps = (HashMap<String, Object>) map.get("team");
		}
		String avatar = Tools.formatString(maps.get("avatar"));
		// Team avatars are always treated as relative paths and appended to the site prefix; an
		// empty path shows the back_1b1 placeholder instead.
		if (!Tools.isNull(avatar)) {
			ImageLoader.getInstance()
					.displayImage("http://www.golfapp.example/" + avatar,
							holder.iv_icon, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
		} else {
			holder.iv_icon
					.setImageResource(R.mipmap.back_1b1);
		}
		String city_str = Tools.formatString(maps.get("city_str"));
		holder.tv_team_name.setText(Tools.formatString(maps.get("name")));
		// Only a city_str of exactly "--" is replaced by 暂无; any other value, including an empty
		// one, is shown as it is.
		if (!city_str.equals("--")) {
			holder.tv_team_city.setText(city_str);
		} else {
			holder.tv_team_city.setText("暂无");
		}

		holder.tv_team_type.setText(Tools.formatString(maps.get("type")));
		String num = Tools.formatString(maps.get("num"));
		// The 人 suffix is added unconditionally, e.g. "12" becomes "12人", and an empty num shows
		// just "人".
		holder.tv_team_num.setText(num + "人");

		return arg1;
	}

	class Holder {
		ImageView iv_icon;
		TextView tv_team_name, tv_team_city, tv_team_type, tv_team_num;
	}
}
