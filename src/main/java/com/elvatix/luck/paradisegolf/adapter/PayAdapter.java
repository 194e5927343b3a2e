/*
 * Binds records to rows of the city_item layout, where each record's nested "user" map supplies a
 * name, sex code, avatar path and age. getView inflates a row only when no recycled view is
 * offered, looks up its child views once into a Holder stored as the view's tag, and on reuse
 * reads that tag back. Because rows are reused, every branch below sets each field, so no row
 * keeps an earlier record's values. setList swaps the backing list, and getCount and getView read
 * whatever list is current.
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

public class PayAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;
	private int index;

	public PayAdapter(Context context, List<HashMap<String, Object>> list) {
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
		// The row count comes straight from the current list, so the list must be non-null by the
		// time the widget asks for rows.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the record; the record is reached through
		// getList().get(position).
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		Holder holder;

		// A null view means nothing is being recycled, so a row is inflated and its views are
		// looked up once; otherwise the Holder saved in the tag is reused.
		if (arg1 == null) {

			holder = new Holder();
			arg1 = LayoutInflater.from(context).inflate(R.layout.city_item,
					null);
			holder.cityName = (TextView) arg1.findViewById(R.id.cityName);
			holder.tv_sex = (TextView) arg1.findViewById(R.id.tv_sex);
			holder.tv_age = (TextView) arg1.findViewById(R.id.tv_age);
			holder.icon = (CircleImageView) arg1.findViewById(R.id.icon);
			holder.tv_line = (TextView) arg1.findViewById(R.id.tv_line);
			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// The user data sits under "user" and is cast to HashMap, so any other type there throws
		// ClassCastException.
		HashMap<String, Object> map = (HashMap<String, Object>) list
				.get(position).get("user");
		String name = Tools.formatString(map.get("real_name"));
		String sex = Tools.formatString(map.get("sex"));
		String uavatar = Tools.formatString(map.get("avatar"));
		String age = Tools.formatString(map.get("age"));

		holder.cityName.setText(name);

		// Sex code mapping: "0" shows 保密, "1" shows 男, and any other value that passes
		// Tools.isNull, e.g. "2", shows 女. An empty code clears the text, so a recycled row does
		// not keep the old label.
		if (!Tools.isNull(sex)) {
			if (sex.equals("0")) {
				holder.tv_sex.setText("保密");
			} else if (sex.equals("1")) {
				holder.tv_sex.setText("男");
			} else {
				holder.tv_sex.setText("女");
			}
		} else {
			holder.tv_sex.setText("");
		}

		if (!Tools.isNull(uavatar)) {

			// Values beginning with "http" go to ImageLoader unchanged, while anything else, e.g.
			// "upload/a.jpg", is appended to the site prefix. Both paths use the options built
			// from back_1b1.
			if (uavatar.startsWith("http")) {
				ImageLoader.getInstance().displayImage(uavatar, holder.icon,
						MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
			} else {
				ImageLoader.getInstance().displayImage(
						"http://www.golfapp.example/" + uavatar, holder.icon,
						MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
			}

		} else {
			// With no avatar the placeholder is set directly, which replaces any image left from a
			// recycled row.
			holder.icon
					.setImageResource(R.mipmap.back_1b1);
		}

		// An age of "30" shows as "30岁" with tv_line visible; with no age, tv_line is GONE and the
		// age text is cleared.
		if (!Tools.isNull(age)) {
			holder.tv_line.setVisibility(View.VISIBLE);
			holder.tv_age.setText(age + "岁");
		} else {
			holder.tv_line.setVisibility(View.GONE);
			holder.tv_age.setText("");

		}

		return arg1;
	}

	/**
	 * Child views looked up once per inflated row and kept in that row's tag.
	 */
	class Holder {
		TextView cityName, tv_sex, tv_age, tv_line;
		CircleImageView icon;
	}
}
