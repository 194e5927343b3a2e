/*
 * Shows a fixed list of five group rows, each labelled with its 1-based group number. onCreateView
 * inflates the layout once and keeps it in rootView. findViews must run before initViews, because
 * initViews gives the adapter to the ListView that findViews looks up. GroupMemberAdapter reuses
 * row views through a Holder stored as each row's tag.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

public class TabFragmentC_b extends BaseFragment {
    private View rootView;
    private ListView listview;
    private GroupMemberAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built only on the first call; later calls return the same cached view, so
        // findViews and initViews run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_fragment_b_c, container, false);
            findViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public void initViews() {

        adapter=new GroupMemberAdapter();
        listview.setAdapter(adapter);

    }

    @Override
    public void findViews() {
        listview=(ListView) rootView.findViewById(R.id.listview);
    }

    /**
     * Keeps a row's TextViews so a recycled row skips the findViewById lookups; it is stored in
     * and read back from the row view's tag.
     */
    class Holder {
        TextView tv_number;
        TextView tv_name1;
        TextView tv_name2;
        TextView tv_bi_a;
        TextView tv_bi_b;
        TextView tv_score;
    }

    private class GroupMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is a constant, so the list always shows five rows.
            return 5;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A null view means a new row must be inflated and its Holder built; otherwise the
            // recycled row's tag already holds the Holder made when it was first inflated.
            if(view==null){
                holder=new Holder();
                view= LayoutInflater.from(mContext).inflate(R.layout.group_event_item,null);
                holder.tv_number=(TextView) view.findViewById(R.id.tv_number);
                holder.tv_name1=(TextView) view.findViewById(R.id.tv_name1);
                holder.tv_name2=(TextView) view.findViewById(R.id.tv_name2);
                holder.tv_bi_a=(TextView) view.findViewById(R.id.tv_bi_a);
                holder.tv_bi_b=(TextView) view.findViewById(R.id.tv_bi_b);
                holder.tv_score=(TextView) view.findViewById(R.id.tv_score);
                view.setTag(holder);
            }else{
                holder=(Holder) view.getTag();
            }
            // Position is zero-based, so position 0 shows group 1 and position 4 shows group 5.
            holder.tv_number.setText("第"+(i+1)+"组");
            return view;
        }
    }
}
