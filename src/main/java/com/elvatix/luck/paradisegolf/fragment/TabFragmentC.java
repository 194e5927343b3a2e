/*
 * Hosts three child fragments behind a three-button tab bar and switches between them with
 * hide/show transactions on the child FragmentManager. initViews collects the children, reusing
 * any found under their tags, and initPage shows the first one. onClick works out the new index,
 * recolors the tab labels and, when the index changes, hides the current child and shows the new
 * one with a slide animation in the direction of travel. currentTabIndex is the shared state that
 * records which child is visible.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentC extends BaseFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Starts at 0, matching initPage, which shows child 0 first; onClick relies on it to know
     * which child to hide.
     */
    private int currentTabIndex;// 当前fragment的index
    /**
     * The target index chosen by the last click; an unknown view id leaves it unchanged, so no
     * switch happens.
     */
    private int index;

    /**
     * Children in tab order; list position i matches tab i and tag tabTag(i).
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private LinearLayout ll_tab1, ll_tab2, ll_tab3;

    private TextView tv_tab1, tv_tab2, tv_tab3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_fragment_c, container, false);
            findViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        // Children left in the child FragmentManager by a restored state are reused under their
        // tags instead of creating duplicates that would stack in tab_content.
        fragments.add(findOrCreate(0, new TabFragmentC_a()));
        fragments.add(findOrCreate(1, new TabFragmentC_b()));
        fragments.add(findOrCreate(2, new TabFragmentC_c()));
        tv_tab1.setTextColor(getResources().getColor(R.color.app_color));
        initPage();
    }

    /**
     * Hides any already-added children other than the first, adds the first if needed and shows
     * it, all in one commit, so only tab 0 is visible.
     */
    public void initPage() {
        FragmentTransaction ft = getChildFragmentManager()
                .beginTransaction();
        for (int i = 1; i < fragments.size(); i++) {
            if (fragments.get(i).isAdded()) {
                ft.hide(fragments.get(i));
            }
        }
        if (!fragments.get(0).isAdded()) {
            ft.add(R.id.tab_content, fragments.get(0), tabTag(0));
        }
        ft.show(fragments.get(0));
        ft
                .commit();
    }

    private String tabTag(int i) {
        return "TabFragmentC_tab" + i;
    }

    /**
     * Returns the fragment registered under tab i's tag if one exists; otherwise it returns the
     * fresh instance passed in, which is not yet added.
     */
    private Fragment findOrCreate(int i, Fragment created) {
        Fragment restored = getChildFragmentManager().findFragmentByTag(tabTag(i));
        return restored != null ? restored : created;
    }

    @Override
    public void findViews() {
        ll_tab1 = (LinearLayout) rootView.findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) rootView.findViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) rootView.findViewById(R.id.ll_tab3);

        tv_tab1 = (TextView) rootView.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) rootView.findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) rootView.findViewById(R.id.tv_tab3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab1:
                index = 0;
                tv_tab1.setTextColor(getResources().getColor(R.color.app_color));
                tv_tab2.setTextColor(getResources().getColor(R.color.color_9b));
                tv_tab3.setTextColor(getResources().getColor(R.color.color_9b));
                break;
            case R.id.ll_tab2:
                index = 1;
                tv_tab1.setTextColor(getResources().getColor(R.color.color_9b));
                tv_tab2.setTextColor(getResources().getColor(R.color.app_color));
                tv_tab3.setTextColor(getResources().getColor(R.color.color_9b));
                break;
            case R.id.ll_tab3:
                index = 2;
                tv_tab1.setTextColor(getResources().getColor(R.color.color_9b));
                tv_tab2.setTextColor(getResources().getColor(R.color.color_9b));
                tv_tab3.setTextColor(getResources().getColor(R.color.app_color));
                break;
            default:
                break;
        }
        // Example: current 0, click tab 3 gives index 2, so child 0 is hidden and child 2 is added
        // if needed, then shown. Clicking the active tab changes nothing.
        if (index != currentTabIndex) {
            FragmentTransaction trx = obtainFragmentTransaction(index);
            trx.hide(fragments.get(currentTabIndex));
            if (!fragments.get(index).isAdded()) {
                trx.add(R.id.tab_content, fragments.get(index), tabTag(index));
            }
            trx.show(fragments.get(index)).commit();
        }
        // Must be updated after obtainFragmentTransaction, which compares the new index against
        // the old value to pick a direction.
        currentTabIndex = index;
    }

    /**
     * A higher index uses the slide_left pair and a lower or equal one the slide_right pair; for
     * example going from 2 to 1 picks slide_right.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = getChildFragmentManager()
                .beginTransaction();
        if (index > currentTabIndex) {// 向左滑
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {// 向右滑
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTabIndex);
    }
}
