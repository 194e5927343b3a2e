/*
 * Supplies ViewPager pages that each hold one ImageView, loaded from a list of image paths. The
 * page count is the image count times 100, and position modulo the image count picks the image.
 * This lets the pager scroll far in both directions around a middle starting page. Pages are
 * created on demand and removed in destroyItem. getItemPosition makes every page rebuild after the
 * list is replaced.
 */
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
 * 详情页顶部的轮播图（商品、上新、旅游、定制运动）。页数是图片数的 100 倍，调用方从 size*10 开始
 * 并在接近末尾时跳回，实现循环滚动；第 n 页显示第 n % size 张。
 * 图片是站点下的相对路径，或完整地址。
 */
public class ImageAdapter extends PagerAdapter {
    private Context context;
    private List<String> list = new ArrayList<String>();

    public ImageAdapter(Context context, List<String> list) {
        this.context = context;
        setList(list);
    }

    public void setList(List<String> list) {
        this.list = list == null ? new ArrayList<String>() : list;
    }

    @Override
    public int getCount() {
        // With 3 images there are 300 pages. An empty list gives 0 pages, so instantiateItem is
        // never reached with a zero divisor.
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
        // For example, position 31 with 3 images shows the image at index 1.
        String path = list.get(position % list.size());
        if (!Tools.isNull(path)) {
            String url = path.startsWith("http") ? path : "http://www.golfapp.example/" + path;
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

    /**
     * 列表换了以后让 ViewPager 重建所有页
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
