/*
 * Shows one banner per golf list item, picking a bundled drawable from the item's integer area_id.
 * Items reach setData from the RecyclerArrayAdapter base class. The separate list field is read
 * only by the log line and getList, so setList does not change which rows are shown. The switch
 * handles ids 1, 5, 7, 8 to 10, 12, 14 to 47 and 59; any other id sets no image, so a recycled row
 * keeps the banner from its previous bind.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.BaseViewHolder;
import com.elvatix.luck.paradisegolf.easyrecyclerview.RecyclerArrayAdapter;
import com.elvatix.luck.paradisegolf.model.GolfList;

import java.util.ArrayList;
import java.util.List;

public class GolfListBoyAdapter extends RecyclerArrayAdapter<GolfList.DataBean.ModelsBean> {
    private Context context;
    /**
     * Starts as an empty list. setList replaces it, and getList hands out this same object, so
     * changes made through either side are shared.
     */
    private List<GolfList.DataBean.ModelsBean> list = new ArrayList<>();

    public GolfListBoyAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GolfViewHolder(parent);
    }

    /**
     * Row holder built from golf_boy_item; iv_banner is looked up in a field initializer, which
     * Java runs after the super(...) call has set up the row.
     */
    public class GolfViewHolder extends BaseViewHolder<GolfList.DataBean.ModelsBean> {
        private ImageView iv_banner = $(R.id.iv_banner);

        public GolfViewHolder(ViewGroup parent) {
            super(parent, R.layout.golf_boy_item);
        }

        @Override
        public void setData(GolfList.DataBean.ModelsBean bean, int postion) {
            // area_id is the only field used to choose the image; the name appears only in the
            // log.
            int area_id = bean.getArea_id();

            // Logs the item name, the bound position and the size of the separate list field; a
            // null name prints as "null" through string concatenation.
            Log.i("-------------------->",bean.getName()+"---"+postion+"------>"+list.size());
            // For example, area_id 5 selects china_ and 59 selects welsh_, while 6 matches no case
            // and leaves iv_banner unchanged.
            switch (area_id) {
                case 1:
                    iv_banner.setImageResource(R.mipmap.earth_);
                    break;
                case 5:
                    iv_banner.setImageResource(R.mipmap.china_);
                    break;
                case 7:
                    iv_banner.setImageResource(R.mipmap.europe_);
                    break;
                // From 8 upward the handled ids run in order, except that 11 and 13 have no case.
                case 8:
                    iv_banner.setImageResource(R.mipmap.britain_);
                    break;
                case 9:
                    iv_banner.setImageResource(R.mipmap.northern_ireland_);
                    break;
                case 10:
                    iv_banner.setImageResource(R.mipmap.england_);
                    break;
                case 12:
                    iv_banner.setImageResource(R.mipmap.scotland_);
                    break;
                // Ids 14 through 47 form an unbroken run, each with its own drawable.
                case 14:
                    iv_banner.setImageResource(R.mipmap.france_);
                    break;
                case 15:
                    iv_banner.setImageResource(R.mipmap.spain_);
                    break;
                case 16:
                    iv_banner.setImageResource(R.mipmap.portugal_);
                    break;
                case 17:
                    iv_banner.setImageResource(R.mipmap.switzerland_);
                    break;
                case 18:
                    iv_banner.setImageResource(R.mipmap.italy_);
                    break;
                case 19:
                    iv_banner.setImageResource(R.mipmap.austria_);
                    break;
                case 20:
                    iv_banner.setImageResource(R.mipmap.czech_);
                    break;
                case 21:
                    iv_banner.setImageResource(R.mipmap.bulgaria_);
                    break;
                case 22:
                    iv_banner.setImageResource(R.mipmap.slovenia_);
                    break;
                case 23:
                    iv_banner.setImageResource(R.mipmap.turkey_);
                    break;
                case 24:
                    iv_banner.setImageResource(R.mipmap.greece_);
                    break;
                case 25:
                    iv_banner.setImageResource(R.mipmap.sweden_);
                    break;
                case 26:
                    iv_banner.setImageResource(R.mipmap.denmark_);
                    break;
                case 27:
                    iv_banner.setImageResource(R.mipmap.iceland_);
                    break;
                case 28:
                    iv_banner.setImageResource(R.mipmap.north_america_);
                    break;
                case 29:
                    iv_banner.setImageResource(R.mipmap.usa_);
                    break;
                case 30:
                    iv_banner.setImageResource(R.mipmap.canada_);
                    break;
                case 31:
                    iv_banner.setImageResource(R.mipmap.japan_);
                    break;
                case 32:
                    iv_banner.setImageResource(R.mipmap.thailand_);
                    break;
                case 33:
                    iv_banner.setImageResource(R.mipmap.indonesia_);
                    break;
                case 34:
                    iv_banner.setImageResource(R.mipmap.malaysia_);
                    break;
                case 35:
                    iv_banner.setImageResource(R.mipmap.singapore_);
                    break;
                case 36:
                    iv_banner.setImageResource(R.mipmap.taiwan_);
                    break;
                case 37:
                    iv_banner.setImageResource(R.mipmap.hongkong_);
                    break;
                case 38:
                    iv_banner.setImageResource(R.mipmap.vietnam_);
                    break;
                case 39:
                    iv_banner.setImageResource(R.mipmap.ocean_);
                    break;
                case 40:
                    iv_banner.setImageResource(R.mipmap.australia_);
                    break;
                case 41:
                    iv_banner.setImageResource(R.mipmap.newzealand_);
                    break;
                case 42:
                    iv_banner.setImageResource(R.mipmap.africa_);
                    break;
                case 43:
                    iv_banner.setImageResource(R.mipmap.south_africa_);
                    break;
                case 44:
                    iv_banner.setImageResource(R.mipmap.morocco_);
                    break;
                case 45:
                    iv_banner.setImageResource(R.mipmap.mauritius_);
                    break;
                case 46:
                    iv_banner.setImageResource(R.mipmap.germany_);
                    break;
                case 47:
                    iv_banner.setImageResource(R.mipmap.netherlands_);
                    break;
                // 59 is the only handled id above 47; ids 48 to 58 and any id above 59 fall
                // through with no image set.
                case 59:
                    iv_banner.setImageResource(R.mipmap.welsh_);
                    break;
            }
        }
    }

    public List<GolfList.DataBean.ModelsBean> getList() {
        return list;
    }

    public void setList(List<GolfList.DataBean.ModelsBean> list) {
        this.list = list;
    }
}
