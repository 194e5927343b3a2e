/*
 * Builds the basic-info tab of a game detail screen: a set of event text fields and a grid of
 * applicant avatar cells. The view is inflated and bound only the first time, then returned as is
 * on later onCreateView calls. The grid's adapter reports a fixed count of 16 and uses each
 * position as both the item and its id.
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

/**
 * 约球详情基本信息
 */
public class TabFragmentA extends BaseFragment {

    /**
     * Cached across onCreateView calls. Once it is set, the same view is returned without running
     * findViews or initViews again.
     */
    private View rootView;

    private MyGridView mGridView;
    private TextView tv_event_type;
    private TextView tv_event_name;
    private TextView tv_golf_name;
    private TextView tv_event_stime;
    private TextView tv_event_etime;
    private TextView tv_event_money;
    private TextView tv_event_desc;
    private TextView tv_apply_num;

    private ApplyMemberAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only on the first creation, so the widget fields and adapter are set
        // up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_fragment_a, container, false);
            findViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        // Makes the grid non-focusable before its adapter is attached.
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

    // 报名成员适配器
    private class ApplyMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed count, so the grid lays out 16 cells whatever data exists.
            return 16;
        }

        @Override
        public Object getItem(int pos) {
            // The item is the position itself, because the adapter has no backing list.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            Holder holder;
            // On first use the cell is inflated and its avatar view is cached in a Holder kept as
            // the view's tag. Recycled views read the tag back and skip the lookup.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.apply_member_item, null);
                holder.riv_avatar = (RoundedImageView) view.findViewById(R.id.riv_avatar);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            return view;
        }

        /**
         * Caches the avatar view of one grid cell so it is found only once.
         */
        class Holder {
            RoundedImageView riv_avatar;

        }

    }

}
