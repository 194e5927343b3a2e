/*
 * Drives a ViewPager banner of ads that appears to loop: the reported page count is a hundred
 * times the ad count, and each page maps back to an ad by position modulo the list size.
 * instantiateItem inflates a page, loads the ad image and adds the page to the pager, and
 * destroyItem removes it. isViewFromObject matches a page by identity, because the page view
 * itself is the key object. Tapping a page opens course details or a ranking list, depending on
 * the ad's link.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.CourtDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.GolfCourseListActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.model.Ads;

import java.util.List;

public class FoundImageAdapter extends PagerAdapter {
	private Context context;
	private List<Ads.DataBean> list;

	public void setList(List<Ads.DataBean> list) {
		this.list=list;
	}
	//重复条目以实现循环翻页
	@Override
	public int getCount() {
		// With 3 ads the pager sees 300 pages; an empty list yields 0 pages.
		return list.size()*100;
	}
	public FoundImageAdapter(Context context, List<Ads.DataBean> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view=LayoutInflater.from(context).inflate(R.layout.ac_home_viewpage, container, false);

		ImageView imageview=(ImageView) view.findViewById(R.id.imageview);
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
	// Position 7 with 3 ads shows ad 7 % 3 = 1.
	final 	Ads.DataBean bean=list.get(position % list.size());
		ImageLoader.getInstance().displayImage(bean.getImg_base_url()+"/"+bean.getImg_path(), imageview,MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
		((ViewPager) container).addView(view,0);


		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				String url=bean.getHref();
				if(url==null){
					return;
				}
				Bundle bundle=new Bundle();

				//球场详情
				if(url.startsWith("http://match.app.example/frontend/web/site/golf-info")){

					// Takes everything after the last '=', so a link ending in "?id=42" gives
					// "42". A link with no '=' yields the whole string, because lastIndexOf
					// returns -1.
					String golfId=url.substring(url.lastIndexOf("=")+1,url.length());
					bundle.putString("golf_id",golfId);

					startAct(CourtDetailsActivity.class,bundle);


				}
				//排名列表
                else  if(url.startsWith("http://match.app.example/frontend/web/site/rank-area")){
					String area_id=url.substring(url.lastIndexOf("=")+1,url.length());

                    bundle.putString("title","");
                    // The area id must be numeric; otherwise parseInt throws NumberFormatException
                    // inside the click handler.
                    bundle.putInt("area_id",Integer.parseInt(area_id));
                   startAct(GolfCourseListActivity.class,bundle);
                }
			}
		});
		return view;
	}

	//跳转到指定界面 无返回值
	public void startAct(Class clz,Bundle bundle){
		Intent intent=new Intent(context,clz);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
