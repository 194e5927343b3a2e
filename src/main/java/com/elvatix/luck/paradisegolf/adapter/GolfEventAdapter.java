/*
 * Shows match or video-match entries as an image with a title in golf_tab_item_1 rows. Type 0
 * reads the match list and loads each cover from a fixed storage address. Type 1 reads the PGA
 * list when flag is 102 and the Euro list otherwise, pairing a fixed drawable for each list with
 * the entry's name. Counting and binding both branch on type and flag, so the caller sets both
 * along with the matching list and then refreshes the view. Taps go to an optional
 * OnItemClickListener attached when holders are created.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.model.Match;
import com.elvatix.luck.paradisegolf.model.VideoMatch;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class GolfEventAdapter extends RecyclerView.Adapter<GolfEventAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<Match.DataBean.ModelsBean> mDatas;
    private List<VideoMatch.DataBean.EuroBean> euroBeen = new ArrayList<>();
    private List<VideoMatch.DataBean.PgaBean> pgaBeen = new ArrayList<>();
    /**
     * type and flag both start at 0, so a fresh adapter counts and binds mDatas.
     */
    private int type = 0;
    private int flag = 0;

    public GolfEventAdapter(Context context, List<Match.DataBean.ModelsBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
    }

    public void setmDatas(List<Match.DataBean.ModelsBean> mDatas) {
        this.mDatas = mDatas;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setPgaBeen(List<VideoMatch.DataBean.PgaBean> pgaBeen) {
        this.pgaBeen = pgaBeen;
    }

    public void setEuroBeen(List<VideoMatch.DataBean.EuroBean> euroBeen) {
        this.euroBeen = euroBeen;
    }

    @Override
    public int getItemCount() {
        // For example, type 1 with flag 103 counts euroBeen. Type 1 with any flag other than 102
        // also counts euroBeen, but binding handles only 102 and 103.
        return (type == 0) ? mDatas.size() : (flag == 102) ? pgaBeen.size() : euroBeen.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.golf_tab_item_1, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_image);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.tv_title);
        // Holders made before setOnItemClickListener is called get no click listener.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows inserts and removals made
                    // since creation.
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
                Match.DataBean.ModelsBean matchsBean = mDatas.get(i);
                String logo = matchsBean.getCover();
                if (!Tools.isNull(logo)) {
                    // The cover name is appended to a fixed base path. The display options come
                    // from MyApplication, built with the same back_1b1 drawable that is used when
                    // the cover is empty.
                    ImageLoader.getInstance().displayImage("http://match.app.golfservice.example/storage/web/source/" + logo, viewHolder.mImg, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                } else {

                    viewHolder.mImg.setImageResource(R.mipmap.back_1b1);
                }
                if (!Tools.isNull(matchsBean.getName())) {
                    viewHolder.mTxt.setText(matchsBean.getName());
                } else {
                    // A missing name shows a fixed placeholder string, and both video-match
                    // branches below use the same text.
                    viewHolder.mTxt.setText("暂无相关介绍");
                }


                break;
            case 1:
                switch (flag) {
                    case 102:
                        // Each video-match row shows one fixed drawable per list, mx for 102 and
                        // ox for 103, set before the bean is read.
                        viewHolder.mImg.setImageResource(R.mipmap.mx);
                        VideoMatch.DataBean.PgaBean pgaBean = pgaBeen.get(i);
                        String name = pgaBean.getName();

                        if (!Tools.isNull(name)) {
                            viewHolder.mTxt.setText(name);
                        } else {
                            viewHolder.mTxt.setText("暂无相关介绍");
                        }
                        break;
                    case 103:
                        viewHolder.mImg.setImageResource(R.mipmap.ox);
                        VideoMatch.DataBean.EuroBean euroBean = euroBeen.get(i);
                        String name1 = euroBean.getName();

                        if (!Tools.isNull(name1)) {
                            viewHolder.mTxt.setText(name1);
                        } else {
                            viewHolder.mTxt.setText("暂无相关介绍");
                        }
                        break;
                }

                break;
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxt;
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected OnItemClickListener mItemClickListener;

    public static interface OnItemClickListener {
        public void onItemClick(int pos, View view);
    }

    public void setOnItemClickListener(GolfEventAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
