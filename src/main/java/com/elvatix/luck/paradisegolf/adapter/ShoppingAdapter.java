/*
 * Supplies the rows of a shopping list with an add and a subtract control that change each row's
 * quantity text in place. Each new row is inflated from a layout, its child views are looked up
 * once and cached in a Holder stored as the view's tag, and a recycled row gets the Holder back
 * from that tag. Quantities live only in the row's TextView; the list given to the constructor is
 * kept but not read while binding.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

import java.util.HashMap;
import java.util.List;

public class ShoppingAdapter extends BaseAdapter{

	private Context context;
	private List<HashMap<String, Object>> list;

	public ShoppingAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		// Reports a fixed count of ten rows no matter how many entries the stored list holds.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are inflated and looked up only for a brand-new row; a recycled convertView
		// returns its cached Holder from the tag set below.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopping_item, null);

			holder.ll_cb = (LinearLayout) convertView.findViewById(R.id.ll_cb);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_ys = (TextView) convertView.findViewById(R.id.tv_ys);
			holder.tv_cz = (TextView) convertView.findViewById(R.id.tv_cz);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Listeners are attached again on every bind, so a recycled row's buttons always act on
		// that row's own quantity TextView.
		holder.iv_add.setOnClickListener(new MyOnClick(holder.tv_number));
		holder.iv_sub.setOnClickListener(new MyOnClick(holder.tv_number));
		return convertView;

	}
	/**
	 * One handler class serves both buttons and chooses the action from the id of the clicked
	 * view, so any other id does nothing.
	 */
	private class MyOnClick implements View.OnClickListener{

		private TextView tv_number;

		public MyOnClick(TextView tv_number) {
			this.tv_number=tv_number;
		}
		@Override
		public void onClick(View v) {
			int number=1;
			switch (v.getId()) {
				case R.id.iv_add:
					// The current quantity is read back from the TextView itself; Integer.parseInt
					// throws NumberFormatException if that text is not an integer.
					number=Integer.parseInt(tv_number.getText().toString().trim());
					number+=1;
					tv_number.setText(String.valueOf(number));

					break;
				case R.id.iv_sub:
					number=Integer.parseInt(tv_number.getText().toString().trim());
					// The quantity stops at zero: 3 becomes 2, while 0 stays 0 and is written back
					// unchanged.
					if(number>0){
						number-=1;
					}
					tv_number.setText(String.valueOf(number));

					break;
				default:
					break;
			}
		}
	}


	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	class Holder {
		LinearLayout ll_cb;
		CheckBox cb;
		ImageView iv_icon;
		TextView tv_title,tv_ys,tv_cz,tv_money,tv_number;
		ImageView iv_add,iv_sub;
	}

}
