/*
 * Hosts a two-page ViewPager switched either by swiping or by two radio buttons: page 0 holds
 * LeXuanFragmentB and goes with rab2, and page 1 holds LeXuanFragmentA and goes with rab1. A swipe
 * checks the matching radio button, and the radio listener recolours both buttons and moves the
 * pager to the matching index, so both inputs stay in step. The static tv_right passes its clicks
 * to the callback from LeXuanFragmentB.getRightClick and is hidden whenever rab2 is chosen.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeXuanFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    private View rootView;
    private ViewPager vPager;
    private RadioGroup rabs;
    private RadioButton rab1, rab2;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;
    private int index;
    /**
     * Static so other classes can reach the right-hand text view; onDestroy clears it only if it
     * is still this fragment's view.
     */
    public static TextView tv_right;

    private LeXuanFragmentA fragmentA;
    private LeXuanFragmentB fragmentB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and child fragments are built only once; a cached view is detached from its old
        // parent before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_lexuan, container, false);
            findViews();
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        rabs.setOnCheckedChangeListener(this);//用于rab1,rab2的选择监听
        fragmentA = new LeXuanFragmentA();
        fragmentB = new LeXuanFragmentB();
        // Order matters: fragmentB is added first, so it is page 0, matching rab2 in the listeners
        // below.
        fragments.add(fragmentB);
        fragments.add(fragmentA);
        vPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragments));
        //设置viewpager滑动监听
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a radio button fires onCheckedChanged, which recolours the buttons and
                // sets the pager to the same index.
                switch (position) {
                    case 0:
                        rab2.setChecked(true);
                        break;
                    case 1:
                        rab1.setChecked(true);
                        break;
                }
                vPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void findViews() {
        vPager = (ViewPager) rootView.findViewById(R.id.vPager);
        rabs = (RadioGroup) rootView.findViewById(R.id.rabs);
        rab1 = (RadioButton) rootView.findViewById(R.id.rab1);
        rab2 = (RadioButton) rootView.findViewById(R.id.rab2);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        tv_right = (TextView) rootView.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to whatever callback LeXuanFragmentB.getRightClick returns when the
                // click happens.
                LeXuanFragmentB.getRightClick().onRightClicks();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares against this instance's own view so a newer LeXuanFragment's tv_right is not
        // cleared.
        if (rootView != null && tv_right == rootView.findViewById(R.id.tv_right)) {
            tv_right = null;
        }
    }

    /**
     * Callback that the right-hand text view uses to pass its clicks on to a page.
     */
    public interface onRightClick {
        public void onRightClicks();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The selected button gets the highlight colour and the other turns white; index records
        // the page to show.
        switch (checkedId) {
            case R.id.rab1:
                rab2.setTextColor(Color.parseColor("#FFFFFF"));
                rab1.setTextColor(Color.parseColor("#29c1f6"));
                index = 1;
                rab1.setChecked(true);
                // fragmentA.show is called only once fragmentA has a listener, meaning it is ready
                // to load.
                if (fragmentA != null && fragmentA.getListener() != null) {
                    fragmentA.show();
                }
                break;
            case R.id.rab2:
                tv_right.setVisibility(View.INVISIBLE);
                rab2.setTextColor(Color.parseColor("#29c1f6"));
                rab1.setTextColor(Color.parseColor("#FFFFFF"));
                index = 0;
                rab2.setChecked(true);
                break;
            // An unknown id leaves index unchanged, so the pager just stays on or returns to the
            // last chosen page.
            default:
                break;
        }
        vPager.setCurrentItem(index);//用于滑动切换fragment
    }

    /**
     * Callback with a single show method that a page implements so it can be told it is visible.
     */
    public interface OnClickShowFragment {
        public abstract void show();
    }
}
