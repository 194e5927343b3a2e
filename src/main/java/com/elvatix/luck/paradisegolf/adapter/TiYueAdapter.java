/*
 * Binds product records to rows of the fc_tiyu_item layout, each with a banner image, title,
 * description, price and a count of buyers. Rows are recycled through a Holder stored in the
 * view's tag. The banner is sized from MyApplication.screenWidth on every bind, so that value
 * needs to be set before the list is shown.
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

public class TiYueAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public TiYueAdapter(Context context, List<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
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
			arg1 = LayoutInflater.from(context).inflate(R.layout.fc_tiyu_item,
					null);
			holder.tv_p_shop = (TextView) arg1.findViewById(R.id.tv_p_shop);
			holder.tv_shop_name = (TextView) arg1
					.findViewById(R.id.tv_shop_name);

			holder.tv_shop_content = (TextView) arg1
					.findViewById(R.id.tv_shop_content);
			holder.tv_shop_money = (TextView) arg1
					.findViewById(R.id.tv_shop_money);

			holder.iv_icon = (ImageView) arg1.findViewById(R.id.iv_icon);

			arg1.setTag(holder);
		} else {
			holder = (Holder) arg1.getTag();
		}

		// The banner spans the screen width at a 16:9 ratio with integer division, e.g. width 1080
		// gives 1080*9/16 = 607. The new RelativeLayout params assume that iv_icon sits in a
		// RelativeLayout.
		int width = MyApplication.screenWidth;
		int height = width * 9 / 16;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		holder.iv_icon.setLayoutParams(lp);

		HashMap<String, Object> map = list.get(position);
		String title = Tools.formatString(map.get("title"));
		String describe = Tools.formatString(map.get("describe"));
		String price = Tools.formatString(map.get("price"));
		String join_num = Tools.formatString(map.get("join_num"));
		String imgs = Tools.formatString(map.get("imgs"));

		// imgs is used as a single relative path on the site prefix; back_b1x serves as both the
		// empty-value placeholder and the loader options.
		if (!Tools.isNull(imgs)) {
			ImageLoader.getInstance().displayImage(
					"http://www.golfapp.example/" + imgs, holder.iv_icon,
					MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
		} else {
			holder.iv_icon
					.setImageResource(R.mipmap.back_b1x);
		}

		holder.tv_shop_name.setText(title);
		holder.tv_shop_content.setText(describe);
		// The price is prefixed with ￥ exactly as stored, with no numeric formatting.
		holder.tv_shop_money.setText("￥" + price);

		// An empty join_num shows 0人已购 instead of a bare suffix.
		if (!Tools.isNull(join_num)) {
			holder.tv_p_shop.setText(join_num + "人已购");
		} else {
			holder.tv_p_shop.setText("0人已购");
		}

		return arg1;
	}

	class Holder {
		ImageView iv_icon;
		TextView tv_p_shop, tv_shop_name, tv_shop_content, tv_shop_money;
	}
}
