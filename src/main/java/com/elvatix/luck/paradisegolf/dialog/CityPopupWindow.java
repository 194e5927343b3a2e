/*
 * Shows a bottom popup with three linked wheels for province, city and district, filled from
 * FindCityDB, as soon as it is constructed. Provinces are loaded once. Turning the province wheel
 * reloads the cities and resets the city wheel to its first entry, and that in turn reloads the
 * districts. Turning the city wheel reloads only the districts. The citys and districts fields
 * always hold the lists behind the city and district wheels, and the OK button reads the selected
 * entry of each wheel from these lists.
 */
package com.elvatix.luck.paradisegolf.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.db.FindCityDB;
import com.elvatix.luck.paradisegolf.entity.District;
import com.elvatix.luck.paradisegolf.entity.Model;
import com.elvatix.luck.paradisegolf.entity.Sort;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelAdapter;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelCityAdapter;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelDistrictAdapter;
import com.elvatix.luck.paradisegolf.widget.OnWheelChangedListener;
import com.elvatix.luck.paradisegolf.widget.WheelView;

import java.util.List;

/**
 * 从底部弹出的省 / 市 / 区三级滚轮（数据来自本地城市库 FindCityDB）。
 * 点"确定"回调 ids（"省id-市id-区id"）和 names（"省-市-区"）并关闭。
 */
public class CityPopupWindow extends PopupWindow {

    public interface OnCityPicked {
        void onPicked(String ids, String names);
    }

    private final Context context;
    private final FindCityDB cityDB;
    private final List<Sort> provinces;
    /**
     * Replaced on every reload, together with the adapter of the matching wheel, so that wheel
     * positions index straight into these lists.
     */
    private List<Model> citys;
    private List<District> districts;
    private final WheelView wheel_province, wheel_city, wheel_district;

    public CityPopupWindow(Context context, View parent, final OnCityPicked listener) {
        super(context);
        this.context = context;
        cityDB = new FindCityDB(context);
        provinces = cityDB.getProvinces();
        View view = View.inflate(context, R.layout.item_city_popupwindows, null);
        wheel_province = (WheelView) view.findViewById(R.id.wheel_province);
        wheel_city = (WheelView) view.findViewById(R.id.wheel_city);
        wheel_district = (WheelView) view.findViewById(R.id.wheel_district);
        // Each wheel shows seven rows at a time.
        wheel_province.setVisibleItems(7);
        wheel_city.setVisibleItems(7);
        wheel_district.setVisibleItems(7);
        wheel_province.setViewAdapter(new ArrayWheelAdapter(context, provinces));
        // The change listeners are not attached yet, so the city and district wheels are filled
        // here explicitly for the starting province.
        updateCities();
        wheel_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        wheel_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
            }
        });

        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the selected province having at least one city and the selected city
                // at least one district; otherwise get() throws.
                Sort p = provinces.get(wheel_province.getCurrentItem());
                Model c = citys.get(wheel_city.getCurrentItem());
                District d = districts.get(wheel_district.getCurrentItem());
                // Joins the values with "-": province id 1, city id 35 and district id 402 give
                // "1-35-402", and the names are joined the same way.
                listener.onPicked(p.getId() + "-" + c.getId() + "-" + d.getId(),
                        p.getSortName() + "-" + c.getModelName() + "-" + d.getDistrictName());
                dismiss();
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so that, with focus and outside touch turned on, a tap outside the
        // popup or the back key closes it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // Shown straight from the constructor, so parent must already be attached to a window when
        // the popup is created.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
        // The show animation runs on the inner ll_popup view, not on the popup window itself.
        view.findViewById(R.id.ll_popup).startAnimation(AnimationUtils.loadAnimation(context, R.anim.popshow_anim));
    }

    private void updateCities() {
        // Queries the cities of the province under the province wheel, then resets the city wheel
        // to 0 and reloads the districts, so the district wheel always belongs to the new first
        // city.
        citys = cityDB.getCitys(provinces.get(wheel_province.getCurrentItem()).getId());
        wheel_city.setViewAdapter(new ArrayWheelCityAdapter(context, citys));
        wheel_city.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        // Uses the city under the city wheel, which is why updateCities must replace citys before
        // it calls this method.
        districts = cityDB.getDistrict(citys.get(wheel_city.getCurrentItem()).getId());
        wheel_district.setViewAdapter(new ArrayWheelDistrictAdapter(context, districts));
        wheel_district.setCurrentItem(0);
    }
}
