/*
 * Builds a two-tab screen. initViews takes the subclass titles and fragments, gives the fragments
 * to a ViewPager and keeps the radio tabs and the pager in step in both directions. A swipe checks
 * the matching radio button, which fires onCheckedChanged to recolor the tabs. A tab tap recolors
 * the tabs and moves the pager only when it is not already on that page, so the two listeners
 * settle instead of looping.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个页签的页面（同 MyEventActivity）：标题栏里两个页签，下面 ViewPager 放两个 Fragment。
 * 子类给出页签文字和两个 Fragment。Fragment 自己读本界面的 intent（flag、uid），所以调用方
 * 传来的 extras 原样留在 getIntent() 里即可。
 */
public abstract class TabPagerActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int COLOR_CHECKED = Color.parseColor("#29c1f6");
    private static final int COLOR_NORMAL = Color.parseColor("#FFFFFF");

    private RadioGroup rabs;
    private RadioButton rab1, rab2;
    private ImageButton left_back;
    private ViewPager vPager;

    /**
     * Kept in the same order as the tabs. Page 0 belongs to rab1 and page 1 to rab2.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /** 两个页签的文字 */
    protected abstract String[] getTabTitles();

    /** 两个页面，顺序与页签一致 */
    protected abstract Fragment[] createFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        initViews();
    }

    private void initViews() {
        vPager = (ViewPager) findViewById(R.id.vPager);
        rabs = (RadioGroup) findViewById(R.id.rabs);
        rab1 = (RadioButton) findViewById(R.id.rab1);
        rab2 = (RadioButton) findViewById(R.id.rab2);
        left_back = (ImageButton) findViewById(R.id.left_back);

        String[] titles = getTabTitles();
        // The subclass must return at least two titles, or these reads throw.
        rab1.setText(titles[0]);
        rab2.setText(titles[1]);

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The fragments are added in array order, so the second element becomes page 1.
        for (Fragment fragment : createFragments()) {
            fragments.add(fragment);
        }
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        vPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 checks rab2.
                if (position == 0) {
                    rab1.setChecked(true);
                } else {
                    rab2.setChecked(true);
                }
            }
        });

        // The initial check happens before the listener is registered, so onCheckedChanged does
        // not fire for it and showChecked colors the tabs directly.
        rab1.setChecked(true);
        showChecked(0);
        rabs.setOnCheckedChangeListener(this);
    }

    private void showChecked(int index) {
        rab1.setTextColor(index == 0 ? COLOR_CHECKED : COLOR_NORMAL);
        rab2.setTextColor(index == 1 ? COLOR_CHECKED : COLOR_NORMAL);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than rab2 maps to page 0.
        int index = checkedId == R.id.rab2 ? 1 : 0;
        showChecked(index);
        // When the change came from a swipe, the pager is already on this page, so it is not moved
        // again.
        if (vPager.getCurrentItem() != index) {
            vPager.setCurrentItem(index);
        }
    }
}
