/*
 * Shows three tab pages in a ViewPager, with a radio group of three buttons above them and an
 * indicator line below. initView sizes the line, fills the pager with three fragments and attaches
 * both listeners. Checking a button moves the pager to the matching page. Selecting a page, by
 * swipe or by code, checks the matching button and stores the page in currIndex. onPageScrolled
 * then slides the line from that page by its own width times the scroll offset.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.fragment.TabFragmentA;
import com.elvatix.luck.paradisegolf.fragment.TabFragmentB;
import com.elvatix.luck.paradisegolf.fragment.TabFragmentC;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事球队详情
 */
@InjectLayer(value = R.layout.activity_event_team_details, parent = R.id.rl_body_main)
public class EventTeamDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @InjectView
    RadioGroup rabs;

    @InjectView
    RadioButton rb_a,rb_b,rb_c;

    @InjectView
    ViewPager pager;

    @InjectView
    TextView tv_line;

    //Tab页面列表
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Page last reported by onPageSelected; onPageScrolled measures the line's offset from it. It
     * starts at 0 to match setCurrentItem(0).
     */
    private int currIndex = 0;
    /**
     * Page picked in the radio group. An unknown id leaves the old value, so the pager is just set
     * to the same page again.
     */
    private int index;
    @Override
    public void initView() {
         setTitle("熊大队 VS 熊二队");
         rabs.setOnCheckedChangeListener(this);

        WindowManager wm = this.getWindow().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // The line is one tab wide, so leftMargin = page * width sits it under that page's button;
        // e.g. a 1080-pixel-wide screen gives 360 pixels, and page 2 starts at 720.
        int tabLineLength = outMetrics.widthPixels / 3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_line.getLayoutParams();
        lp.width = tabLineLength;
        tv_line.setLayoutParams(lp);

        // The order added here fixes page indices 0, 1 and 2, which the button switch and
        // onPageSelected both rely on.
        fragments.add(new TabFragmentA());
        fragments.add(new TabFragmentB());
        fragments.add(new TabFragmentC());
        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments));
        pager.setCurrentItem(0);//设置当前页
        pager.setOnPageChangeListener(new MyOnPageChangeListener());//设置页面改变事件

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_a:
                index = 0;
                rb_a.setChecked(true);
                break;
            case R.id.rb_b:
                index = 1;
                rb_b.setChecked(true);
                break;
            case R.id.rb_c:
                index = 2;
                rb_c.setChecked(true);
                break;
            default:
                break;
        }
        // Runs after every branch, including default, so the pager always follows index.
        pager.setCurrentItem(index);
    }


    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(final int position) {
            // Hands back the prebuilt instance from the shared list rather than creating a new
            // fragment.
            return list.get(position);
        }
    }

    //页面改变事件
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) tv_line.getLayoutParams();
            // 根据滑动偏移移动指示线
            if (currIndex == position) {
                // Dragging forward: position equals currIndex and the offset grows from 0 toward
                // 1; e.g. width 360, currIndex 1, offset 0.5 gives 360 + 180 = 540.
                ll.leftMargin = (int) (currIndex * tv_line.getWidth() + tv_line
                        .getWidth() * positionOffset);
            } else if (currIndex > position) {
                // Dragging back: position is the page to the left and the offset falls from 1
                // toward 0; e.g. width 360, currIndex 1, offset 0.25 gives 360 - 0.75 * 360 = 90.
                ll.leftMargin = (int) (currIndex * tv_line.getWidth() - (1 - positionOffset)
                        * tv_line.getWidth());
            }
            tv_line.setLayoutParams(ll);
        }

        @Override
        public void onPageSelected(int position) {
            // Stored first so the next onPageScrolled measures from the new page. Checking the
            // button keeps the radio group in step after a swipe.
            currIndex = position;
            switch (position){
                case 0:
                    rb_a.setChecked(true);
                    break;
                case 1:
                    rb_b.setChecked(true);
                    break;
                case 2:
                    rb_c.setChecked(true);
                    break;
            }
        }
    }


}
