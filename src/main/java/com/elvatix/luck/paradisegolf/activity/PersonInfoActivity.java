/*
 * Shows the signed-in user's profile (avatar, nickname, masked phone, sex, age, city and player
 * type) and lets each row be edited. initView opens the city database and loads the provinces,
 * then initInfo fills every view from the shared preferences sp. A tap on a row goes through
 * onClick, which opens a bottom popup, the nickname dialog or the binding screen. Each confirmed
 * choice goes out through a BaseGetDataController request; on a success status the callback writes
 * the new value to sp and calls initInfo again, so the screen is always rebuilt from stored
 * values. The city popup shares the wheel fields and the provinces, citys and district lists with
 * setUpData, updateCities and updateAreas, which must run in province, city, district order.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.customview.ScrollWheelView;
import com.elvatix.luck.paradisegolf.db.FindCityDB;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.entity.District;
import com.elvatix.luck.paradisegolf.entity.Model;
import com.elvatix.luck.paradisegolf.entity.Sort;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.FileUtils;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelAdapter;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelCityAdapter;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelDistrictAdapter;
import com.elvatix.luck.paradisegolf.widget.OnWheelChangedListener;
import com.elvatix.luck.paradisegolf.widget.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity {

    /**
     * Created in initView and queried by id for the province, city and district lists that feed
     * the three city wheels.
     */
    private FindCityDB cityDB;

    /**
     * These wheels are assigned only inside the PopupWindowsCity constructor. setUpData,
     * updateCities and updateAreas read them, so those helpers can only run once that popup has
     * been built.
     */
    private WheelView wheel_province;
    private WheelView wheel_city;
    private WheelView wheel_district;

    /**
     * Loaded once in initView. It is indexed by the province wheel's current item both when the
     * cities are reloaded and when the pick is confirmed.
     */
    private List<Sort> provinces;
    /**
     * Cities of the currently selected province. The list is replaced on every province change,
     * and the OK handler indexes it by the city wheel position, so it must stay in step with that
     * wheel's adapter.
     */
    private List<Model> citys;
    /**
     * Districts of the currently selected city. updateAreas replaces the list, and the OK handler
     * indexes it by the district wheel position.
     */
    private List<District> district;

    /**
     * Age labels from "12岁" to "80岁", 69 entries in all. Position i holds age i + 12, and the
     * age_index saved in sp is a position in this list, not an age.
     */
    private List<String> ages = new ArrayList<>();

    @InjectView
    ImageView icon_head;

    @InjectView
    TextView tv_nickname, tv_phone, tv_age, tv_city, tv_sex, tv_type;

    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    RelativeLayout rl_info, rl_nickname, rl_bind_phone, rl_age, rl_sex, rl_city, rl_job;

    /**
     * Last player-type code picked in the job popup ("0" to "3"). initInfo reads its own local
     * copy from sp and does not use this field.
     */
    private String job = "0";

    /**
     * Local file holding the cropped avatar. It is set in the REQUEST_CROP branch and then passed
     * to uploadAvatar.
     */
    private File file;

    /**
     * Stored age without the "岁" suffix, reloaded from sp by every initInfo call.
     */
    private String age = "";

    /**
     * The provinces must be loaded here, before any row can be tapped, because the city popup
     * builds its first wheel straight from this list.
     */
    @Override
    public void initView() {
        setTitle("我的信息");
        cityDB = new FindCityDB(mContext);
        provinces = cityDB.getProvinces();
        initInfo();

    }

    /**
     * Every key is read from sp with an empty default. Each view is set only when its value passes
     * Tools.isNull, so an empty key leaves that view's existing text in place.
     */
    private void initInfo() {

        String avatar = sp.getString("avatar", "");
        String nickname = sp.getString("nickname", "");
        String username = sp.getString("username", "");
        String iphone = sp.getString("iphone", "");
        String sex = sp.getString("sex", "");
        age = sp.getString("age", "");
        String city = sp.getString("city_str", "");
        String job = sp.getString("job", "");

        // initInfo runs again after every edit, so rebuild the list instead of appending to it
        ages.clear();
        for (int i = 12; i <= 80; i++) {
            ages.add(i + "岁");
        }

        // An avatar value that starts with "http" is shown as a full address. Any other value is
        // treated as a path on the app's server and gets the base address prefixed. Both cases use
        // the same placeholder options.
        if (!Tools.isNull(avatar)) {
            String str = avatar;
            if (str.startsWith("http")) {
                ImageLoader.getInstance().displayImage(str, icon_head,
                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                ImageLoader.getInstance().displayImage("http://www.golfapp.example/" + str, icon_head,
                        MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            }
        }
        if (!Tools.isNull(nickname)) {
            tv_nickname.setText(nickname);
        }
        // The stored phone is preferred over the username. Only the first three characters and
        // characters 7 to 10 are kept, so the value needs at least 11 characters; for example
        // "13812345678" becomes "138****5678".
        if (!Tools.isNull(iphone)) {
            String b = iphone.substring(0, 3);
            String a = iphone.substring(7, 11);
            tv_phone.setText(b + "****" + a);
        } else if (!Tools.isNull(username)) {
            String b = username.substring(0, 3);
            String a = username.substring(7, 11);
            tv_phone.setText(b + "****" + a);
        }

        // Sex codes: "0" is shown as secret, "1" as male, and any other non-empty code as female.
        if (!Tools.isNull(sex)) {
            if (sex.equals("0")) {
                tv_sex.setText("保密");
            } else if (sex.equals("1")) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
        }

        // Age is stored bare, so the "岁" suffix is added back for display; for example "30" is
        // shown as "30岁".
        if (!Tools.isNull(age)) {
            tv_age.setText(age + "岁");
        }

        if (!Tools.isNull(city)) {
            tv_city.setText(city);
        }
        // Codes "0" to "3" map to the four player labels, and any other code leaves the view
        // unchanged. editInfo maps these exact label strings back to codes, so the two sets of
        // strings must match.
        if (!Tools.isNull(job)) {
            if ("0".equals(job)) {
                tv_type.setText("业余球手");
            } else if ("1".equals(job)) {
                tv_type.setText("专业球手");
            } else if ("2".equals(job)) {
                tv_type.setText("教练");
            } else if ("3".equals(job)) {
                tv_type.setText("拉拉队员");
            }
        }

    }

    /**
     * Popup for choosing the avatar source; building one shows it at once at the bottom of parent.
     * Camera and gallery call the inherited takePhoto and selectPhoto, whose results come back
     * through onActivityResult with REQUEST_CAPTURE or REQUEST_SELECT.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, View parent) {

            super(mContext);
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            // The window covers the whole screen, takes focus and accepts outside touches. The
            // visible panel is ll_popup inside the inflated layout.
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    PopupWindows.this.dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhoto();
                    PopupWindows.this.dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel plays the hide animation on the panel and dismisses only in
                    // onAnimationEnd, so the panel slides out first. The choice buttons dismiss at
                    // once with no animation.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            PopupWindows.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);

                }
            });

            // The show animation is started last, after all the listeners are attached.
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    /**
     * Popup for choosing sex. Its three buttons send codes "0", "1" and "2" through editInfo with
     * flag 1, leaving age and job empty, so editInfo fills those two from the current views.
     */
    public class PopupWindowsSex extends PopupWindow {

        public PopupWindowsSex(final Context mContext, View parent) {

            super(mContext);
            View view = View.inflate(mContext, R.layout.item_sex_popupwindows, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_bm);
            Button bt2 = (Button) view.findViewById(R.id.item_boy);
            Button bt3 = (Button) view.findViewById(R.id.item_man);
            Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editInfo(1, "0", "", "");
                    PopupWindowsSex.this.dismiss();

                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editInfo(1, "1", "", "");
                    PopupWindowsSex.this.dismiss();

                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    editInfo(1, "2", "", "");
                    PopupWindowsSex.this.dismiss();

                }
            });
            bt4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            PopupWindowsSex.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);

                }
            });

            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    /**
     * City picker with three cascading wheels. It stores its wheels in the activity fields, so the
     * shared helpers act on this popup's wheels.
     */
    public class PopupWindowsCity extends PopupWindow {

        public PopupWindowsCity(final Context mContext, View parent) {

            super(mContext);
            View view = View.inflate(mContext, R.layout.item_city_popupwindows, null);
            wheel_province = (WheelView) view.findViewById(R.id.wheel_province);
            wheel_city = (WheelView) view.findViewById(R.id.wheel_city);
            wheel_district = (WheelView) view.findViewById(R.id.wheel_district);
            // When the province changes, its cities are loaded and the city wheel is reset to the
            // first entry. updateCities then runs the same query again and also reloads the
            // districts for that first city.
            wheel_province.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    citys = cityDB.getCitys(provinces.get(wheel.getCurrentItem()).getId());
                    wheel_city.setViewAdapter(new ArrayWheelCityAdapter(mContext, citys));
                    wheel_city.setCurrentItem(0);
                    updateCities();
                }
            });
            // A new city selection reloads the district list and resets the district wheel to its
            // first entry.
            wheel_city.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateAreas(citys);
                }
            });
            wheel_district.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {

                }
            });

            final LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
            final LinearLayout ll_ok = (LinearLayout) view.findViewById(R.id.ll_ok);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            // The province adapter is set here and set again in setUpData. setUpData also loads
            // the first province's cities and districts, so citys and district are filled before
            // the user can press OK.
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext, provinces);
            wheel_province.setViewAdapter(adapter);
            setUpData();

            ll_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            PopupWindowsCity.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });

            ll_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Names and ids are each joined with "-" in province, city, district order;
                    // for example ids "11", "1101" and "110101" give "11-1101-110101". citys and
                    // district need an entry at the selected positions.
                    String p = provinces.get(wheel_province.getCurrentItem()).getSortName();
                    String c = citys.get(wheel_city.getCurrentItem()).getModelName();
                    String d = district.get(wheel_district.getCurrentItem()).getDistrictName();
                    String p1 = provinces.get(wheel_province.getCurrentItem()).getId();
                    String c1 = citys.get(wheel_city.getCurrentItem()).getId();
                    String d1 = district.get(wheel_district.getCurrentItem()).getId();
                    String cityId = p1 + "-" + c1 + "-" + d1;
                    String cityStr = p + "-" + c + "-" + d;
                    // The popup closes as soon as the request is sent. tv_city and sp change only
                    // if the server reports success.
                    updateCity(cityId, cityStr);
                    PopupWindowsCity.this.dismiss();
                }
            });
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    /**
     * Age picker built on a ScrollWheelView over the shared ages list.
     */
    public class PopupWindowsAge extends PopupWindow {

        public PopupWindowsAge(final Context mContext, View parent) {

            super(mContext);
            View view = View.inflate(mContext, R.layout.item_age_popupwindows, null);
            final ScrollWheelView wv = (ScrollWheelView) view.findViewById(R.id.main_wv);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            wv.setOffset(2);
            wv.setItems(ages);

            // If an index was saved earlier the wheel starts there. Otherwise it starts at the
            // middle: 69 / 2 = 34, which is "46岁".
            int selectAge = sp.getInt("age_index", -1);
            if (selectAge != -1) {
                wv.setSeletion(selectAge);
            } else {
                wv.setSeletion(ages.size() / 2);
            }
            Button bt5 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            bt5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            PopupWindowsAge.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });

            btn_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected label, for example "30岁", goes to editInfo with flag 2. The
                    // index is saved to age_index right away, before the server answers, so the
                    // next opening starts at this position even if the edit fails.
                    int index = wv.getSeletedIndex();
                    editInfo(2, "", ages.get(index), "");
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("age_index", index);
                    edit.commit();
                    PopupWindowsAge.this.dismiss();

                }
            });
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    /**
     * Popup for choosing the player type. Each of the four buttons stores its code in the job
     * field and sends it through editInfo with flag 3.
     */
    public class PopupWindowsJob extends PopupWindow {

        public PopupWindowsJob(final Context mContext, View parent) {

            super(mContext);
            View view = View.inflate(mContext, R.layout.item_job_popupwindows, null);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_a);
            Button bt2 = (Button) view.findViewById(R.id.item_b);
            Button bt3 = (Button) view.findViewById(R.id.item_c);
            Button bt4 = (Button) view.findViewById(R.id.item_d);
            Button bt5 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    job = "0";
                    editInfo(3, "", "", job);
                    PopupWindowsJob.this.dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    job = "1";
                    editInfo(3, "", "", job);
                    PopupWindowsJob.this.dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    job = "2";
                    editInfo(3, "", "", job);
                    PopupWindowsJob.this.dismiss();
                }
            });
            bt4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    job = "3";
                    editInfo(3, "", "", job);
                    PopupWindowsJob.this.dismiss();

                }
            });
            bt5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            PopupWindowsJob.this.dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    /**
     * Bound to all seven rows by the injection binder on those fields. Each popup constructor
     * shows its own window, so no reference to it is kept. The phone row opens BindActivity with
     * request code 100 only when an openid is stored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        // 点击头像
            case R.id.rl_info:

                new PopupWindows(mContext, view);

                break;

            case R.id.rl_nickname:

                showNickName();

                break;
                // 点击性别
            case R.id.rl_sex:

                new PopupWindowsSex(mContext, view);

                break;
            case R.id.rl_age:

                new PopupWindowsAge(mContext, view);
                break;

            case R.id.rl_city:
                new PopupWindowsCity(mContext, view);
                break;
            case R.id.rl_job:
                new PopupWindowsJob(mContext, view);
                break;
            case R.id.rl_bind_phone:
                String openid = sp.getString("openid", "");
                if (!Tools.isNull(openid)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BindActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置数据
     */
    private void setUpData() {
        // 设置省级数据
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext, provinces);
        // Called only from the PopupWindowsCity constructor after the wheels are assigned. It sets
        // the province adapter, shows seven rows on each wheel, and then loads the cascade for the
        // current province.
        wheel_province.setViewAdapter(adapter);
        wheel_province.setVisibleItems(7);
        wheel_city.setVisibleItems(7);
        wheel_district.setVisibleItems(7);

        updateCities();
    }

    /**
     * 更新城市数据
     */
    private void updateCities() {
        // Reads the selected province, queries its cities, replaces the adapter and resets the
        // city wheel to the first entry. It then reloads the districts from the new list.
        int pCurrent = wheel_province.getCurrentItem();
        Sort sort = provinces.get(pCurrent);
        citys = cityDB.getCitys(sort.getId());
        wheel_city.setViewAdapter(new ArrayWheelCityAdapter(this, citys));
        wheel_city.setCurrentItem(0);
        updateAreas(citys);
    }

    /**
     * 更新地区数据
     */
    private void updateAreas(List<Model> citys) {
        // Uses the list passed in, which every caller gives as the citys field, at the city
        // wheel's position. It loads that city's districts and resets the district wheel to the
        // first entry.
        int pCurrent = wheel_city.getCurrentItem();
        String cid = citys.get(pCurrent).getId();
        district = cityDB.getDistrict(cid);
        wheel_district.setViewAdapter(new ArrayWheelDistrictAdapter(this, district));
        wheel_district.setCurrentItem(0);
    }

    private void showNickName() {
        // The dialog is sized from the screen: for example, a 1080 by 1920 screen gives 810 by
        // 480.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                MyApplication.screenHeight / 4, R.layout.wind_dialog_xml, R.style.Theme_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);

        tv_title.setText("姓名");
        tv_msg.setText("小提示：" + "姓名最多输入15个字符！");
        // The length filter enforces the same 15-character limit that the hint text tells the
        // user.
        et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text goes to editRealName. The dialog closes right away, whatever
                // the request later returns.
                if (!Tools.isNull(et_name))
                    editRealName(et_name.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A camera or gallery result starts the crop
        // step, and the crop result is saved and uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // For a camera result the crop uses the URI already held in mImageCaptureUri.
                case REQUEST_CAPTURE:
                    // 拍照
                    try {
                        // 对用户再启动的相机进行裁切
                        cropImage(mImageCaptureUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_SELECT:
                    // 选择图片
                    try {
                        // The picked image's URI replaces mImageCaptureUri before cropping.
                        mImageCaptureUri = data.getData();
                        cropImage(mImageCaptureUri);// 对用户选择的图片进行裁切
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CROP:
                    try {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The cropped bitmap comes back in the "data" extra. The current time
                            // in milliseconds names the saved file, so each save gets a new name.
                            Bitmap mLogPhoto = (Bitmap) extras.get("data");
                            String fileName = String.valueOf(System.currentTimeMillis());
                            // 将head图片保存到本地缓存
                            file = FileUtils.saveBitmap(mLogPhoto, fileName);
                            // The bitmap is passed along so it can be shown at once if the upload
                            // succeeds.
                            uploadAvatar(file, mLogPhoto);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while saving or uploading only shows a toast; the avatar
                        // view keeps its old image.
                        T.showToast(mContext, "头像保存失败");
                    }
                    break;
                // Result from BindActivity: the returned phone is masked the same way as in
                // initInfo and is only displayed, not written to sp.
                case 100:
                    try {
                        if (data != null) {
                            String phone = data.getStringExtra("phone");
                            if (!Tools.isNull(phone)) {
                                String a = phone.substring(0, 3);
                                String b = phone.substring(7, 11);
                                tv_phone.setText(a + "****" + b);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    }

    // 参数 1修改性别2修改年龄3修改职业
    private void editInfo(final int flag, final String sex, final String age, final String job) {
        // The endpoint takes sex, age and job together, so every call sends all three: the one
        // being edited comes from its argument and the other two are rebuilt from the views. The
        // loading dialog is shown through the handler and closed in both callbacks.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController conn = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                String jsonStr = responseEntity.getContentAsString();
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> recMap = JsonUtil.parseJsonFinal(jsonStr);
                // Success is decided by comparing the STATUS value with HttpUtil.SUCCEED.
                // Otherwise the server's MSG text is shown and nothing is stored.
                if (Tools.formatString(recMap.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "修改成功！");
                    SharedPreferences.Editor edit = sp.edit();
                    switch (flag) {
                        case 1:
                            edit.putString("sex", sex);
                            if (sex.equals("0")) {
                                tv_sex.setText("保密");
                            } else if (sex.equals("1")) {
                                tv_sex.setText("男");
                            } else {
                                tv_sex.setText("女");
                            }
                            break;
                        case 2:
                            // Age is stored without its suffix, so "30岁" is saved as "30", which
                            // initInfo later shows as "30岁" again.
                            if (age.endsWith("岁")) {
                                edit.putString("age", age.replace("岁", ""));
                            } else {
                                edit.putString("age", age);

                            }
                            tv_age.setText(age);
                            break;
                        case 3:
                            edit.putString("job", job);
                            if ("0".equals(job)) {
                                tv_type.setText("业余选手");
                            } else if ("1".equals(job)) {
                                tv_type.setText("专业选手");
                            } else if ("2".equals(job)) {
                                tv_type.setText("教练");
                            } else if ("3".equals(job)) {
                                tv_type.setText("拉拉队员");
                            }
                            break;

                        default:
                            break;
                    }
                    edit.commit();
                    // initInfo reloads every view from sp, so its labels replace the text set in
                    // the switch above.
                    initInfo();
                } else {
                    T.showToast(mContext, Tools.formatString(recMap.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // When no sex is given, the displayed label is mapped back to a code: "保密" gives "0", "男"
        // gives "1", and any other text, including empty, gives "2".
        if (!Tools.isNull(sex)) {
            params.put("sex", sex);
        } else {
            if (!Tools.isNull(tv_sex)) {
                String sexs = tv_sex.getText().toString();
                if (sexs.equals("保密")) {
                    params.put("sex", "0");
                } else if (sexs.equals("男")) {
                    params.put("sex", "1");
                } else {
                    params.put("sex", "2");
                }
            } else {
                params.put("sex", "");
            }
        }

        // The suffix is stripped whether the age comes from the argument or from tv_age, so "30岁"
        // is sent as "30".
        if (!Tools.isNull(age)) {

            if (age.endsWith("岁")) {
                params.put("age", age.replaceAll("岁", ""));
            } else {
                params.put("age", age);
            }
        } else {
            if (!Tools.isNull(tv_age)) {
                params.put("age", tv_age.getText().toString().trim().replaceAll("岁", ""));
            } else {
                params.put("age", "");
            }
        }

        // When no job is given, the displayed label is mapped back to a code. Text that matches
        // none of the four labels adds no job parameter at all.
        if (!Tools.isNull(job)) {
            params.put("job", job);
        } else {
            if (!Tools.isNull(tv_type)) {
                if ("业余球手".equals(tv_type.getText().toString())) {
                    params.put("job", "0");
                } else if ("专业球手".equals(tv_type.getText().toString())) {
                    params.put("job", "1");
                } else if ("教练".equals(tv_type.getText().toString())) {
                    params.put("job", "2");
                } else if ("拉拉队员".equals(tv_type.getText().toString())) {
                    params.put("job", "3");
                }
            } else {
                params.put("job", "");
            }
        }

        // The auth token comes from sp under "token", with an empty default.
        params.put("authToken", sp.getString("token", ""));
        conn.getData("https://www.golfapp.example/mobile/user/editInfo", params);
    }

    /**
     * Sends the new name as real_name. On success it is stored as nickname and the screen is
     * reloaded from sp.
     */
    private void editRealName(final String real_name) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController conn = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                String jsonStr = responseEntity.getContentAsString();
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> recMap = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(recMap.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "修改成功！");
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("nickname", real_name);
                    tv_nickname.setText(real_name);
                    edit.commit();
                    initInfo();
                } else {
                    T.showToast(mContext, Tools.formatString(recMap.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("real_name", real_name);
        params.put("authToken", sp.getString("token", ""));
        conn.getData("https://www.golfapp.example/mobile/user/editRealName", params);
    }

    /**
     * Sends both the id path and the name path. Only the name path is stored locally, as city_str,
     * and that is what initInfo shows.
     */
    private void updateCity(final String cityids, final String citystr) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController conn = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                String jsonStr = responseEntity.getContentAsString();
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> recMap = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(recMap.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "修改成功！");
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("city_str", citystr);
                    tv_city.setText(citystr);
                    edit.commit();
                    initInfo();
                } else {
                    T.showToast(mContext, Tools.formatString(recMap.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cityids", cityids);
        params.put("citystr", citystr);
        params.put("authToken", sp.getString("token", ""));
        conn.getData("https://www.golfapp.example/mobile/user/updateCity", params);
    }

    /**
     * Sends the saved file as a file parameter named avatar, along with the token.
     */
    private void uploadAvatar(File file, final Bitmap mLogPhoto) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController conn = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity responseEntity) {
                String jsonStr = responseEntity.getContentAsString();
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                HashMap<String, Object> recMap = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(recMap.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "修改成功！");
                    SharedPreferences.Editor edit = sp.edit();
                    // The server's DATA value is stored as the new avatar. The local bitmap is
                    // shown at once, and the initInfo call that follows loads the stored value
                    // through ImageLoader.
                    edit.putString("avatar", Tools.formatString(recMap.get(HttpUtil.DATA)));
                    icon_head.setImageBitmap(mLogPhoto);
                    edit.commit();
                    initInfo();
                } else {
                    T.showToast(mContext, Tools.formatString(recMap.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity responseEntity) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        LinkedHashMap<String, File> fileparams = new LinkedHashMap<String, File>();
        fileparams.put("avatar", file);
        params.put("authToken", sp.getString("token", ""));
        conn.getData("https://www.golfapp.example/mobile/user/uploadAvatar", params, fileparams);
    }
}
