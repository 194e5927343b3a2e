/*
 * Feeds BanDan model entries into a RecyclerArrayAdapter list, where each row is a bandan_item
 * layout showing one banner image. OnCreateViewHolder makes a GolfViewHolder for each row, and
 * setData fills its ImageView from the entry's cover path joined to its image base URL, or uses a
 * local placeholder when there is no cover.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.model.BanDan;
import com.elvatix.luck.paradisegolf.utils.Tools;

public class BanDanAdapter extends RecyclerArrayAdapter<BanDan.DataBean.ModelsBean>
{
    private LayoutInflater mInflater;
    private String description;

    public BanDanAdapter (Context context)
    {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder (ViewGroup parent, int viewType)
    {
        GolfViewHolder viewHolder = new GolfViewHolder(parent);

        return viewHolder;
    }

    public class GolfViewHolder extends BaseViewHolder<BanDan.DataBean.ModelsBean>
    {

        /**
         * Field initializers run only after the super constructor returns, so this lookup happens
         * once super(parent, R.layout.bandan_item) has run.
         */
        ImageView iv_banner = $(R.id.iv_banner);

        public GolfViewHolder (ViewGroup parent)
        {
            super(parent, R.layout.bandan_item);
        }

        @Override
        public void setData (BanDan.DataBean.ModelsBean golf, int position)
        {

            String cover = golf.getCover();
            String base_url = golf.getImg_base_url();
            if (!Tools.isNull(cover)) {
                // The URL is the base URL, a slash, then the cover, so base "a" and cover "b.jpg"
                // give "a/b.jpg".
                ImageLoader.getInstance().displayImage(base_url+"/"+cover, iv_banner);

            } else {
                iv_banner.setImageResource(R.mipmap.back_1b1);
            }

        }
    }
}
