/*
 * Binds Golf course records into golf_item rows of a RecyclerArrayAdapter list, showing names,
 * star rating, cover image and up to four rank badges. A GolfViewHolder fills each row in setData.
 * A rank equal to "-1" hides its badge, and each shown rank gets an English ordinal suffix from
 * initUnit. An optional description from setDescription appears above the first row only. Taps on
 * three of the badges go to the onClickGolf callback given to the constructor, with an index
 * naming the badge.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.customview.RoundedImageView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.model.Golf;
import com.elvatix.luck.paradisegolf.utils.Tools;

public class GolfAdapter extends RecyclerArrayAdapter<Golf>
{
    private LayoutInflater mInflater;
    private String description;

    public GolfAdapter (Context context, onClickGolf onClickGolf)
    {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.onClickGolf=onClickGolf;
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

    public class GolfViewHolder extends BaseViewHolder<Golf>
    {
        /**
         * Field initializers run only after the super constructor returns, so all these lookups
         * happen once super(parent, R.layout.golf_item) has run.
         */
        private TextView tv_title = $(R.id.tv_title);
        private TextView tv_desc = $(R.id.tv_desc);
        private ImageView iv_image = $(R.id.iv_image);
        private RoundedImageView iv_zhou = $(R.id.iv_zhou);
        private TextView tv_quyu = $(R.id.tv_quyu);
        private RoundedImageView iv_guo = $(R.id.iv_guo);
        private RoundedImageView iv_quanqiu = $(R.id.iv_quanqiu);
        private RatingBar rb_bar1 = $(R.id.rb_bar1);
        private LinearLayout ll_zhou = $(R.id.ll_zhou);
        private RoundedImageView iv_quyu = $(R.id.iv_quyu);
        private LinearLayout ll_quyu = $(R.id.ll_quyu);
        private LinearLayout ll_guo = $(R.id.ll_guo);
        private LinearLayout ll_quanqiu = $(R.id.ll_quanqiu);
        private TextView tv_zhou = $(R.id.tv_zhou);
        private TextView tv_guo = $(R.id.tv_guo);
        private TextView tv_quanqiu = $(R.id.tv_quanqiu);

        private TextView tv_description = $(R.id.tv_description);
        private TextView tv_tab1 = $(R.id.tv_tab1);
        private TextView tv_tab2 = $(R.id.tv_tab2);
        private TextView tv_tab3 = $(R.id.tv_tab3);
        private TextView tv_tab4 = $(R.id.tv_tab4);




        public GolfViewHolder (ViewGroup parent)
        {
            super(parent, R.layout.golf_item);
        }

        @Override
        public void setData (final Golf golf, int position)
        {
            // Holders are recycled, so the description is hidden and cleared for every row after
            // position 0, and also for position 0 when no description is set.
            if(position==0){

                if(!Tools.isNull(description)){
                    tv_description.setVisibility(View.VISIBLE);
                    tv_description.setText(description);
                }else{
                    tv_description.setVisibility(View.GONE);
                    tv_description.setText("");
                }

            }else{
                tv_description.setVisibility(View.GONE);
                tv_description.setText("");
            }




            tv_title.setText(golf.getCname());
            tv_desc.setText(golf.getEname());

            // The star value arrives as a string; parseFloat throws NumberFormatException if it is
            // not numeric.
            rb_bar1.setRating(Float.parseFloat(golf.getStar()));

            String imagePath=golf.getCover();
            String baseUrl= golf.getImg_path_url();
            // The cover is joined to the record's image base URL; an empty cover shows the
            // back_b1x placeholder directly.
            if (!Tools.isNull(imagePath)) {
                ImageLoader.getInstance().displayImage(baseUrl+"/"+imagePath, iv_image, MyApplication.getInstance().getOptions(R.mipmap.back_b1x));
            } else {
                iv_image.setImageResource(R.mipmap.back_b1x);
            }
// Each rank is a string in which "-1" means the course has no such ranking; all four are compared
// with equals, so none may be null.
String  area_rank=golf.getArea_rank();
String national_rank=golf.getNational_rank();
String state_rank=golf.getState_rank();
String world_rank=golf.getWorld_rank();

            String flag_area=golf.getFlag_area();
            String flag_country=golf.getFlag_country();
            String flag_state=golf.getFlag_state();

            if(area_rank.equals("-1")&&national_rank.equals("-1")&&state_rank.equals("-1")&&world_rank.equals("-1")){
                ll_zhou.setVisibility(View.GONE);
            }

            // Each badge branch sets visibility both ways, because a recycled row may carry the
            // previous course's state. The area badge loads its flag image from the same base URL
            // as the cover.
            if(!area_rank.equals("-1")){
                ll_quyu.setVisibility(View.VISIBLE);
                tv_quyu.setText(area_rank);
                initUnit(tv_tab1,area_rank);


                ImageLoader.getInstance().displayImage(baseUrl+"/"+flag_area, iv_quyu, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            }else{
                ll_quyu.setVisibility(View.GONE);
            }
            if(!national_rank.equals("-1")){
                ll_guo.setVisibility(View.VISIBLE);
                tv_guo.setText(national_rank);
                initUnit(tv_tab2,national_rank);

                ImageLoader.getInstance().displayImage(baseUrl+"/"+flag_country, iv_guo, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
                ll_guo.setVisibility(View.VISIBLE);

            }else{
                ll_guo.setVisibility(View.GONE);
            }
            if(!state_rank.equals("-1")){
                ll_zhou.setVisibility(View.VISIBLE);
                tv_zhou.setText(state_rank);
                initUnit(tv_tab3,state_rank);

                ImageLoader.getInstance().displayImage(baseUrl+"/"+flag_state, iv_zhou, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));

                ll_zhou.setVisibility(View.VISIBLE);
            }else{
                ll_zhou.setVisibility(View.GONE);
            }
            // The world badge shows the local drawable g_qiu_1x rather than a loaded flag.
            if(!world_rank.equals("-1")){
                ll_quanqiu.setVisibility(View.VISIBLE);
                tv_quanqiu.setText(world_rank);
                initUnit(tv_tab4,world_rank);
                iv_quanqiu.setImageResource(R.mipmap.g_qiu_1x);
                ll_quanqiu.setVisibility(View.VISIBLE);
            }else{
                ll_quanqiu.setVisibility(View.GONE);
            }


        // Listeners are replaced on every bind, so a tap reports the course shown now. The indices
        // are 1 for the state-rank badge, 2 for national and 3 for world; the area badge gets no
        // listener.
        ll_zhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v)
            {
                onClickGolf.onClickIndex(1,golf);
            }
        });
            ll_guo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v)
                {
                    onClickGolf.onClickIndex(2,golf);
                }
            });
            ll_quanqiu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v)
                {
                    onClickGolf.onClickIndex(3,golf);
                }
            });


        }


    }
    //排名的英文序数后缀
    private void initUnit(TextView tv_tab1,String score){
        // Endings 11, 12 and 13 are checked first, so "12" and "113" both get "th". Otherwise the
        // last digit decides: "21" gives "st", "42" gives "nd", "3" gives "rd", and "40" or "7"
        // gives "th".
        if(score.endsWith("11")||score.endsWith("12")||score.endsWith("13")){
            tv_tab1.setText("th");

        }else if(score.endsWith("1")){
            tv_tab1.setText("st");

        }else if(score.endsWith("2")){
            tv_tab1.setText("nd");

        }else  if(score.endsWith("3")){
            tv_tab1.setText("rd");

        }else{
            tv_tab1.setText("th");
        }


    }
    /**
     * The constructor stores this callback in the public onClickGolf field, and the badge
     * listeners call it with the tapped index and that row's course.
     */
    public interface  onClickGolf{
        void onClickIndex(int index,Golf golf);
    }
    public  onClickGolf onClickGolf;
}
