/*
 * Shows a grid of sixteen rounded-image cells below a set of event text fields. onCreateView
 * inflates the layout once and caches it in rootView. findViews looks up the text fields and the
 * grid, and it must run before initViews, which sets ApplyMemberAdapter on that grid. The adapter
 * reuses cells through a Holder kept in each cell's tag.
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

public class TabFragmentC_c extends BaseFragment {
    private View rootView;
    private TextView tv_event_type, tv_event_name, tv_golf_name, tv_event_stime, tv_event_etime;
    private TextView tv_event_money, tv_event_desc, tv_apply_num;
    private MyGridView mGridView;
    private ApplyMemberAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the view built on the first call, so the lookups and adapter setup
        // happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_fragment_a, container, false);
            findViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public void initViews() {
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
     * Caches a cell's image view so a recycled cell does not repeat findViewById; it lives in the
     * cell view's tag.
     */
    class Holder {
        RoundedImageView riv_avatar;
    }

    private class ApplyMemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The cell count is a constant 16, so the grid always has sixteen cells whatever the
            // event.
            return 16;
        }

        @Override
        public Object getItem(int i) {
            // The item is just the boxed position, and getItemId returns the same number, so
            // positions and ids match one to one.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A null view means a fresh cell is inflated and its Holder attached as the tag; a
            // recycled cell gets its Holder back from the tag instead.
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
    }
}
