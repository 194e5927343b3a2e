/*
 * Shows one image per RecyclerView row, taken from one of two lists chosen by type: 0 reads area
 * beans and any other value reads ranks. getItemCount and onBindViewHolder both switch on type, so
 * the caller sets type and the matching list together. The caller must also refresh the view
 * itself, because no setter here notifies the adapter. Rows use the golf_tab_item_2 layout, and
 * taps go to an optional OnItemClickListener along with the row's current position.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.entity.GolfAreas;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class GolfBoyAdapter extends RecyclerView.Adapter<GolfBoyAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<GolfAreas.DataBean.AreasBean> mDatas;
    /**
     * Starts as an empty list, so getItemCount returns 0 for type 1 before setRanks is called;
     * mDatas has no such default and comes only from the constructor or setmDatas.
     */
    private List<GolfAreas.DataBean.RanksBean> ranks = new ArrayList<>();
    private int type = 0;


    public GolfBoyAdapter(Context context, List<GolfAreas.DataBean.AreasBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRanks(List<GolfAreas.DataBean.RanksBean> ranks) {
        this.ranks = ranks;
    }

    public void setmDatas(List<GolfAreas.DataBean.AreasBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getItemCount() {
        // Any type other than 0 counts ranks, but onBindViewHolder handles only 0 and 1, so type
        // 2, for example, yields rows that binding never touches.
        return (type == 0) ? mDatas.size() : ranks.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.golf_tab_item_2, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_image);
        // The click listener is attached only when a holder is created, so a listener set after
        // rows exist reaches only holders made later.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position reflects inserts
                    // or removals made since the holder was created.
                    mItemClickListener.onItemClick(viewHolder.getAdapterPosition(), v);
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        switch (type) {
            case 0:
                GolfAreas.DataBean.AreasBean areasBean = mDatas.get(i);
                String icon = areasBean.getIcon();
                String base_path_url = areasBean.getBase_path_url();
                // The "-1" area id is tested before the icon, so such an entry shows the bundled
                // image even when it has an icon.
                if (areasBean.getArea_id().equals("-1")) {
                    viewHolder.mImg.setImageResource(R.mipmap.all_dt_1x);
                } else if (!Tools.isNull(icon)) {
                    // The URL is the base path, a slash and the icon name, e.g. base "b" and icon
                    // "i.png" give "b/i.png".
                    ImageLoader.getInstance().displayImage(base_path_url + "/" + icon, viewHolder.mImg);
                } else {

                    viewHolder.mImg.setImageResource(R.mipmap.back_1b1);
                }
                break;
            case 1:
                GolfAreas.DataBean.RanksBean ranksBean = ranks.get(i);
                String cover = ranksBean.getCover();
                String img_base_url = ranksBean.getImg_base_url();
                if (!Tools.isNull(cover)) {
                    ImageLoader.getInstance().displayImage(img_base_url + "/" + cover, viewHolder.mImg);
                } else {

                    viewHolder.mImg.setImageResource(R.mipmap.back_1b1);
                }
                break;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned in onCreateViewHolder right after construction, not by the constructor.
         */
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected OnItemClickListener mItemClickListener;

    public static interface OnItemClickListener {
        public void onItemClick(int pos, View view);
    }

    public void setOnItemClickListener(GolfBoyAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
