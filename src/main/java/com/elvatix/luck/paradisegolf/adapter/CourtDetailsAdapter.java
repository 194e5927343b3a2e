package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 球场详情顶部的球场图片轮播（GolfDetails 的 attachments）。页数是图片数的 100 倍，
 * CourtDetailsActivity 从 size*10 开始自动翻页，第 n 页显示第 n % size 张。
 * attachments 是完整地址；相对路径按球场站点补全。
 */
public class CourtDetailsAdapter extends PagerAdapter {
    private Context context;
    private List<String> list = new ArrayList<String>();

    public CourtDetailsAdapter(Context context, List<String> list) {
        this.context = context;
        setList(list);
    }

    public void setList(List<String> list) {
        this.list = list == null ? new ArrayList<String>() : list;
    }

    @Override
    public int getCount() {
        return list.size() * 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String path = list.get(position % list.size());
        if (!Tools.isNull(path)) {
            String url = path.startsWith("http") ? path : "http://golfapp.example/" + path;
            ImageLoader.getInstance().displayImage(url, imageView,
                    MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
        } else {
            imageView.setImageResource(R.mipmap.back_b1x);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
