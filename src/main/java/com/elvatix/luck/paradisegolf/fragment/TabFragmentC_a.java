/*
 * Shows a screen with event text fields and a grid of sixteen member avatar cells. The view is
 * inflated and wired once per fragment instance; findViews looks up the widgets and initViews
 * gives the grid its adapter. The adapter has no backing data, so every cell is the same
 * apply_member_item layout, and the text fields are looked up but not filled here.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.customview.MyGridView;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;

public class TabFragmentC_a extends BaseFragment {

    private View rootView;

    private TextView tv_event_type, tv_event_name, tv_golf_name, tv_event_stime, tv_event_etime,
            tv_event_money, tv_event_desc,tv_apply_num;

    private MyGridView mGridView;

    private ApplyMemberAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The tree is cached, so later onCreateView calls return the same views with the adapter
        // still attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_fragment_a, container, false);
            findViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // The grid itself is made non-focusable before it receives its adapter.
        mGridView.setFocusable(false);
        adapter = new ApplyMemberAdapter();
        mGridView.setAdapter(adapter);
    }

    @Override
    public void findViews() {
        tv_event_type = (TextView) rootView.findViewById(R.id.tv_event_type);
        tv_event_name = (TextView) rootView.findViewById(R.id.tv_event_name);
        tv_golf_name = (TextView) rootView.findViewById(R.id.tv_golf_name);
        tv_event_stime = (TextView) rootView.findViewById(R.id.tv_event_stime);
        tv_event_etime = (TextView) rootView.findViewById(R.id.tv_event_etime);
        tv_event_money = (TextView) rootView.findViewById(R.id.tv_event_money);
        tv_event_desc = (TextView) rootView.findViewById(R.id.tv_event_desc);

        tv_apply_num = (TextView) rootView.findViewById(R.id.tv_apply_num);

        mGridView = (MyGridView) rootView.findViewById(R.id.mGridView);
    }

    /**
     * Reports a fixed 16 cells; getItem and getItemId just return the position, since there is no
     * data list behind it.
     */
    private class ApplyMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 16;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new cell inflates apply_member_item and caches its avatar view in a Holder tag,
            // while a recycled cell reads the Holder back; the avatar is looked up but not set.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_member_item, null);

                holder.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            return convertView;
        }

        class Holder {
            RoundedImageView riv_avatar;
        }
    }
}
