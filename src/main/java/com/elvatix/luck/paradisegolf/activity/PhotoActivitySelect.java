/*
 * Shows a swipeable full-screen gallery. onCreate filters the "imgs" extra into imgs, clamps the
 * start index and attaches a pager adapter that builds one ImageView for each page as it is
 * needed. Each page turns its entry into a loader address through imageUri, using the stored type,
 * and passes it to the shared ImageLoader. A page listener keeps the counter text in step with the
 * visible page, and finish is overridden so that closing plays no transition animation.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：全屏左右滑动浏览一组图片（extra "imgs" 图片地址列表，"Id" 起始位置），
 * 底部显示 "当前/总数"，点击图片关闭。
 * 地址可以是完整网址、本地文件路径或服务器上的相对路径；extra "type" 为 302（赛事日志）时
 * 相对路径在赛事资源目录下。
 */
public class PhotoActivitySelect extends Activity {

    /** 服务器图片目录 */
    private static final String HOST = "http://www.golf-app.example/";
    /** 赛事日志（type 302）图片目录 */
    private static final String MATCH_SOURCE = "http://match.golf-app.example/storage/web/source/";

    private ViewPager vp;
    private TextView tv_num;

    /**
     * Holds only the entries that passed the Tools.isNull filter. The adapter count and the
     * counter both read this list, so it must be filled before setAdapter.
     */
    private List<String> imgs = new ArrayList<String>();
    /**
     * Defaults to 0, so relative paths resolve under HOST. Only 302 switches them to MATCH_SOURCE.
     */
    private int type = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        vp = (ViewPager) findViewById(R.id.vp);
        tv_num = (TextView) findViewById(R.id.tv_num);

        // A missing extra leaves imgs empty, and the screen then shows an empty pager with "0/0".
        List<String> list = (List<String>) getIntent().getSerializableExtra("imgs");
        if (list != null) {
            for (String s : list) {
                // Entries that Tools.isNull flags are dropped, so later positions shift down. With
                // three entries where the middle one is flagged, an "Id" of 2 now points past the
                // two-entry list and falls back to 0.
                if (!Tools.isNull(s)) {
                    imgs.add(s);
                }
            }
        }
        type = getIntent().getIntExtra("type", 0);
        int index = getIntent().getIntExtra("Id", 0);
        // Any out-of-range start, including every start on an empty list, becomes 0 so that
        // setCurrentItem and the counter get a valid position.
        if (index < 0 || index >= imgs.size()) {
            index = 0;
        }

        vp.setAdapter(new PhotoPagerAdapter());
        // The listener only updates the counter on later swipes. The first value is set directly
        // below.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // false jumps straight to the start page instead of scrolling there through the earlier
        // pages.
        vp.setCurrentItem(index, false);
        // Called directly because the counter must be filled even when the pager reports no page
        // change, as happens for index 0.
        showIndex(index);
    }

    /**
     * Converts to 1-based text, so position 2 of 5 images shows "3/5".
     */
    private void showIndex(int position) {
        if (imgs.size() == 0) {
            tv_num.setText("0/0");
        } else {
            tv_num.setText((position + 1) + "/" + imgs.size());
        }
    }

    /**
     * Removing the transition applies to every path that calls finish, including the page tap.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 图片地址转成图片加载器能读的地址：网址原样，本地文件加 file://，其余为服务器相对路径。
     */
    static String imageUri(String path, int type) {
        // An empty path gives null, which the loader shows using the error image from the options.
        if (Tools.isNull(path)) {
            return null;
        }
        String s = path.trim();
        // Addresses that already carry a scheme the loader understands pass through unchanged,
        // apart from the trim.
        if (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file://")
                || s.startsWith("content://") || s.startsWith("assets://") || s.startsWith("drawable://")) {
            return s;
        }
        // Only an absolute path that exists on the device is treated as a local file. A
        // leading-slash path that does not exist falls through and is treated as a server path.
        if (s.startsWith("/") && new File(s).exists()) {
            return "file://" + s;
        }
        // Strips every leading slash so the base directory, which ends in "/", is not doubled. For
        // example, a missing "/upload/a.jpg" with type 0 becomes HOST + "upload/a.jpg".
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        if (type == 302) {
            return MATCH_SOURCE + s;
        }
        return HOST + s;
    }

    /**
     * Each page gets a freshly built ImageView with no reuse. The view itself is the page key
     * returned by instantiateItem, which is why isViewFromObject compares by identity.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoActivitySelect.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(imageUri(imgs.get(position), type), imageView,
                    MyApplication.getInstance().getOptions(R.mipmap.default_error));
            // A tap on any image closes the gallery through the overridden finish.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }
}
