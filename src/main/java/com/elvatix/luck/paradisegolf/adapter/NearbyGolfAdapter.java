/*
 * Shows nearby golf course names in a RecyclerArrayAdapter list, one text row per ModelsBean,
 * using the golf_name_item layout.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.model.NearbyGolf;
import com.elvatix.luck.paradisegolf.utils.Tools;

public class NearbyGolfAdapter extends RecyclerArrayAdapter<NearbyGolf.DataBean.ModelsBean> {

    private LayoutInflater mInflater;


    public NearbyGolfAdapter(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);

    }




    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same GolfViewHolder.
        GolfViewHolder viewHolder = new GolfViewHolder(parent);
        return viewHolder;
    }


    public class GolfViewHolder extends BaseViewHolder<NearbyGolf.DataBean.ModelsBean> {

        TextView tv_golf_name;


        public GolfViewHolder(ViewGroup parent) {
            super(parent, R.layout.golf_name_item);
            tv_golf_name = $(R.id.tv_golf_name);

        }

        @Override
        public void setData(NearbyGolf.DataBean.ModelsBean data,int position) {
            // A null or empty cname sets empty text, so a recycled row does not keep the previous
            // course name.
            if (!Tools.isNull(data.getCname())) {
                tv_golf_name.setText(data.getCname());
            } else {
                tv_golf_name.setText("");
            }
        }
    }

}
