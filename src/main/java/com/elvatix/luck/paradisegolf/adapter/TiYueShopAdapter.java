/*
 * Binds shop item records to rows of the fc_tiyu_shop_item layout, showing the first image, title,
 * description, sale price and number bought. It follows the same Holder recycling and 16:9 banner
 * sizing as TiYueAdapter. It differs in reading sale_price and buy_num and in taking imgs as a
 * list of paths.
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

public class TiYueShopAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public TiYueShopAdapter(Context context, List<HashMap<String, Object>> list) {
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
			arg1 = LayoutInflater.from(context).inflate(R.layout.fc_tiyu_shop_item,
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

		// Same sizing rule: a screen width of 720 gives a banner height of 720*9/16 = 405.
		int width = MyApplication.screenWidth;
		int height = width * 9 / 16;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		holder.iv_icon.setLayoutParams(lp);

		HashMap<String, Object> map = list.get(position);
		String title = Tools.formatString(map.get("title"));
		String describe = Tools.formatString(map.get("describe"));
		String price = Tools.formatString(map.get("sale_price"));
		String join_num = Tools.formatString(map.get("buy_num"));
		// imgs must be absent or a List; a value of any other type throws ClassCastException here.
		List<String> imgs_list = (List<String>) map.get("imgs");
		
		String imgs = null;
		
		// Only the first path is shown. A null or empty list falls back to the back_b1x
		// placeholder, which also clears any image left from a recycled row.
		if(imgs_list!=null&&imgs_list.size()>0){
			imgs = imgs_list.get(0);
			ImageLoader.getInstance().displayImage(
					"http://www.golfapp.example/" + imgs, holder.iv_icon,
					MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
		}else{
			holder.iv_icon.setImageResource(R.mipmap.back_b1x);
		}

		holder.tv_shop_name.setText(title);
		holder.tv_shop_content.setText(describe);
		holder.tv_shop_money.setText("￥" + price);

		// There is no zero fallback here, unlike TiYueAdapter: an empty buy_num shows just 人已购.
		holder.tv_p_shop.setText(join_num + "人已购");


		return arg1;
	}

	class Holder {
		ImageView iv_icon;
		TextView tv_p_shop, tv_shop_name, tv_shop_content, tv_shop_money;
	}
}
