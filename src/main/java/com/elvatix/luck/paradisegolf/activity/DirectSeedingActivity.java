/*
 * Shows a list screen of ten fixed rows inflated from one item layout, and opens the event team
 * details screen when any row is tapped.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;

/**
 * Description:直播
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_direct_seeding)
public class DirectSeedingActivity extends BaseActivity {
    @InjectView
    ListView listview;
    @InjectView
    RadioGroup rgb;
    @InjectView
    RadioButton rb_a,rb_b,rb_c;
    private DirectSeedingAdapter adapter;

    @Override
    public void initView() {
        setTitle("直播");


        adapter = new DirectSeedingAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position and id are ignored, so every row opens the same details screen with
                // no extras.
                startAct(EventTeamDetailsActivity.class);
            }
        });
    }

    /**
     * Backs the list with ten fixed positions, and getItem returns the position itself.
     */
    private class DirectSeedingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * For a new row it looks up the five text views but writes no text into them, so each row
         * shows the layout's own content.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(mContext).inflate(R.layout.zhibao_item, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_event_type = (TextView) view.findViewById(R.id.tv_event_type);
                holder.tv_golf_name = (TextView) view.findViewById(R.id.tv_golf_name);
                holder.tv_golf_time = (TextView) view.findViewById(R.id.tv_golf_time);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            } else {
                holder = (Holder) view.getTag();
            }
            return view;
        }

        class Holder {
            TextView tv_title, tv_event_type, tv_golf_name, tv_golf_time, tv_status;
        }
    }
}
