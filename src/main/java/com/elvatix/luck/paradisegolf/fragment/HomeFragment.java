/*
 * Hosts a three-page swipeable home screen: the pager, a title indicator that follows swipes, a
 * message icon and a right-hand button that opens a screen once a token is stored. onCreateView
 * caches one root view, and findViews must run before initViews because initViews uses the pager
 * and indicator. When a page is selected, or setCurrentItem2 is called through the static
 * ListenerConstans2.mQunZuPager2 reference, the matching child fragment's show listener is called
 * if it exists yet. onResume and a registered broadcast receiver switch the message icon between
 * its plain and dotted images, and onDestroy unregisters the receiver and clears the static
 * reference.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.MessageActivity;
import com.elvatix.luck.paradisegolf.activity.ReleaseActivity;
import com.elvatix.luck.paradisegolf.customview.SimpleViewPagerIndicator2;
import com.elvatix.luck.paradisegolf.db.MessageDB;
import com.elvatix.luck.paradisegolf.listenter.ListenerConstans2;
import com.elvatix.luck.paradisegolf.listenter.ViewPagerListener2;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ViewPager2Listener2 so other code can switch pages through setCurrentItem2 without
 * holding this fragment directly.
 */
public class HomeFragment extends BaseFragment implements ViewPagerListener2 {

    /**
     * Inflated once and reused across view re-creations, so the pager, adapter and receiver are
     * set up only once per root view.
     */
    private View rootView;
    private ViewPager mPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mContentList;

    private SimpleViewPagerIndicator2 mIndicator;
    private ImageView iv_message;
    private MyBardCase myReceiver;
    private MessageDB messageDB;
    private LinearLayout ll_right;

    private CircleFriendsFragment friendsFragment;
    private NewestFragment newestFragment;
    private MatchFragment matchFragment;

    /**
     * Tab titles; the length of this array is also the page count reported by the adapter.
     */
    private String[] mTitles = {"最新",  "赛事", "朋友圈"}; // 顶部状态栏名称

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Building views only when rootView is null keeps the existing child fragments and
        // listeners when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_home, container, false);
            findViews();
            initViews();
        }
        // A cached view may still be attached to its previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Depends on messageDB, which initViews creates during onCreateView before the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        int sum_0 = messageDB.getMessagesCount("1");
        int sum_1 = messageDB.getMessagesCount("2");
        int sum_2 = messageDB.getMessagesCount("3");
        int sum_3 = messageDB.getMessagesCount("4");
        int sum_4 = messageDB.getMessagesCount("5");
        // Shows the dotted icon if any of the five message counts is positive; for counts 0, 0, 2,
        // 0, 0 the second image is chosen.
        if (sum_0 <= 0 && sum_1 <= 0 && sum_2 <= 0 && sum_3 <= 0 && sum_4 <= 0) {
            iv_message.setImageResource(R.mipmap.massage_1x);
        } else {
            iv_message.setImageResource(R.mipmap.massage_dian_1x);
        }
    }

    @Override
    public void onDestroy() {
        // rootView is cleared only when a receiver was registered, which happens in the same
        // initViews call that builds the view.
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
            rootView = null;
        }
        // Clears the static reference only if it still points to this instance, so a newer
        // HomeFragment that registered itself is not removed.
        if (ListenerConstans2.mQunZuPager2 == this) {
            ListenerConstans2.mQunZuPager2 = null;
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // Publishes this fragment statically so setCurrentItem2 can be reached from elsewhere;
        // onDestroy undoes this.
        ListenerConstans2.mQunZuPager2 = this;
        messageDB = new MessageDB(getActivity());
        mContentList = new ArrayList<>();

        newestFragment = new NewestFragment();
        matchFragment = new MatchFragment();
        friendsFragment = new CircleFriendsFragment();
        mContentList.add(newestFragment);
        mContentList.add(matchFragment);
        mContentList.add(friendsFragment);

        // Child fragments are managed by the child fragment manager, and mContentList must hold
        // exactly mTitles.length entries because getItem indexes it by the position up to
        // getCount.
        mAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mContentList.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

        };
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // A child's listener can still be null if its view has not been created
                        // yet, so show is skipped in that case.
                        if (newestFragment != null && newestFragment.getListener() != null) {
                            newestFragment.getListener().show();
                        }
                        break;
                    case 1:
                        if (matchFragment != null && matchFragment.getListener() != null) {
                            matchFragment.getListener().show();
                        }
                        break;
                    case 2:
                        if (friendsFragment != null && friendsFragment.getListener() != null) {
                            friendsFragment.getListener().show();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional scroll offset so the indicator moves in step with the
                // finger rather than jumping on selection.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Page 0 never fires onPageSelected at startup, so the first child is shown here directly,
        // or 1 is appended to its getIntegerArrayList list when its listener is not yet available.
        if (newestFragment != null) {
            if (newestFragment.getListener() != null) {
                newestFragment.getListener().show();
            } else {
                newestFragment.getIntegerArrayList().add(1);
            }
        }

        if (myReceiver == null) {
            myReceiver = new MyBardCase();
        }
        // The receiver listens for a single custom action and is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvatix.luck.paradisegolf");
        getActivity().registerReceiver(myReceiver, filter);
    }

    @Override
    public void findViews() {
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        iv_message = (ImageView) rootView.findViewById(R.id.iv_message);
        ll_right = (LinearLayout) rootView.findViewById(R.id.ll_right);
        mIndicator = (SimpleViewPagerIndicator2) rootView
                .findViewById(R.id.id_stickynavlayout_indicator);
        // The indicator gets the same title array that sets the pager's page count, keeping labels
        // and pages aligned.
        mIndicator.setTitles(mTitles);
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored "token" that Tools.isNull does not flag opens the message screen;
                // otherwise the login options screen opens.
                String uid = sp.getString("token", "");
                if (!Tools.isNull(uid)) {
                    startAct(MessageActivity.class);
                } else {
                    startAct(LoginOptionsActivity.class);
                }
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 发布
                 */
                String uid = sp.getString("token", "");
                // Uses the same token check as the message icon, opening ReleaseActivity instead.
                if (!Tools.isNull(uid)) {
                    startAct(ReleaseActivity.class);
                } else {
                    startAct(LoginOptionsActivity.class);
                }
            }
        });
    }

    @Override
    public void setCurrentItem2(int page) {

        // show is called here as well as through onPageSelected because ViewPager dispatches no
        // selection event when page is already the current item.
        switch (page) {
            case 0:
                if (newestFragment != null && newestFragment.getListener() != null) {
                    newestFragment.getListener().show();
                }
                break;
            case 1:
                if (matchFragment != null && matchFragment.getListener() != null) {
                    matchFragment.getListener().show();
                }
                break;
            case 2:
                if (friendsFragment != null && friendsFragment.getListener() != null) {
                    friendsFragment.getListener().show();
                }
                break;
        }
        mPager.setCurrentItem(page);
    }

    /**
     * Callback that HomeFragment's child pages expose through getListener so the parent can tell
     * them they are visible.
     */
    public interface OnClickShowFragment {
        public abstract void show();
    }

    /**
     * Switches the message icon to its dotted image on each matching broadcast, but only when a
     * non-empty "uid" is stored; it never switches it back.
     */
    private class MyBardCase extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (sp != null) {
                String uid = sp.getString("uid", "");
                if (!Tools.isNull(uid)) {
                    iv_message.setImageResource(R.mipmap.massage_dian_1x);
                }
            }
        }
    }
}
