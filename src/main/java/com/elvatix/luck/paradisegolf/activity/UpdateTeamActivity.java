/*
 * Lets the user edit an existing team: it loads the team's current data into the form, lets the
 * user change the name, sport type, location and three images, and sends everything back when the
 * save button is pressed. Each new image is uploaded as soon as it is cropped, and the path the
 * server returns is kept in imagePath, qiuyi or banner; the save request then sends these paths
 * rather than image data. The location picker writes the province, city and district ids to shared
 * fields that the save request reads. initView must run first, because it loads the province list,
 * reads team_id and sets up the camera output file that later steps depend on.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.elvatix.luck.paradisegolf.db.FindCityDB;
import com.elvatix.luck.paradisegolf.dialog.ActionSheetDialog;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.entity.District;
import com.elvatix.luck.paradisegolf.entity.Model;
import com.elvatix.luck.paradisegolf.entity.Sort;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.widget.OnWheelChangedListener;
import com.elvatix.luck.paradisegolf.widget.WheelView;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.tools.ConstantSet;
import com.elvatix.luck.paradisegolf.utils.FileUtils;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.tools.SDCardUtils;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelAdapter;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelCityAdapter;
import com.elvatix.luck.paradisegolf.widget.ArrayWheelDistrictAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 修改/编辑球队
 */
@InjectLayer(value = R.layout.activity_update_team, parent = R.id.rl_body_main)
public class UpdateTeamActivity extends BaseActivity {

    /**
     * These rows and the images below have no listeners set in this class; the injection binder
     * routes their taps to onClick, where each view id picks a dialog or popup.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    RelativeLayout rl_teamname, rl_team_type, rl_job, rl_team_city;// 球队名称
    /**
     * Labels filled from the loaded team and from the dialogs; rightClick reads the name and city
     * labels back to validate and build the save request.
     */
    @InjectView
    TextView tv_team_name, tv_team_type, tv_team_city, tv_type;// 球队名称
    /**
     * Multi-line inputs whose trimmed text is sent as zhangcheng and description.
     */
    @InjectView
    EditText et_zhangcheng, et_content;

    /**
     * iv_icon opens the avatar popup; iv_icon2 and iv_icon3 open the action sheet with image_type
     * set to 0 or 1.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    ImageView iv_icon, iv_icon2, iv_icon3;// 球队icon

    /**
     * Sport types shown in the type grid; position i in this array becomes type id i + 1 when
     * picked.
     */
    private String[] team = {"足球", "篮球", "网球", "乒乓球", "羽毛球", "高尔夫", "斯诺克", "美式台球"};

    /**
     * Lists that back the three wheels; citys and district are replaced each time the province or
     * city wheel moves, and the picker's OK button indexes into them.
     */
    private List<Model> citys;
    private List<Sort> provinces;
    private List<District> district;
    /**
     * Assigned when the location popup is built, then read by setUpData, updateCities and
     * updateAreas.
     */
    private WheelView wheel_province, wheel_city, wheel_district;

    /**
     * Created in initView and queried for the province, city and district lists.
     */
    private FindCityDB cityDB;

    /**
     * 手机存储路径
     */
    private static final String IMAGE_FILE_LOCATION = ConstantSet.LOCALFILE;
    /**
     * Holds the folder, then the camera temp file, then each newly saved bitmap; uploadImg sends
     * whatever file is current, so a save must come before each upload.
     */
    private File file;
    /**
     * cityId is the three location ids joined with "-", and cityStr is the matching display text
     * that is sent as the address.
     */
    private String cityId = "", cityStr = "";
    private String teamType = "";// 选择的球队类型 id，空则不改
    /**
     * Set to true once an avatar crop result is saved.
     */
    private boolean isUpload = false;
    private int flag = 0;
    /**
     * Read from the launching intent in initView and sent with the info and update requests.
     */
    private String team_id = "";
    /**
     * File Uri of userTemp.jpg that the camera writes to when a jersey or banner photo is taken.
     */
    private Uri imageUri;

    private int image_type = 0;// 0球衣 1 推荐图
    /**
     * Server paths of the jersey and banner images and the avatar; loaded from team info, replaced
     * after each upload, and sent unchanged by the save if no new image was chosen.
     */
    private String banner = "";
    private String qiuyi = "";
    private String imagePath = "";
    /**
     * Filled from team info and overwritten by the picker's OK button; updateTeam sends them as
     * province, city and district.
     */
    private String provinceId;
    private String cityCode;
    private String districtCode;

    /**
     * 点击事件
     *
     * @param view
     */
    public void onClick(View view) {
        // Only the six listed ids lead anywhere; any other id falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.rl_team_city:
                // The popup shows itself in its constructor, so the new object needs no further
                // call.
                new PopupWindowsCity(mContext, view);
                break;
            case R.id.iv_icon:
                new PopupWindows(mContext, view);
                break;
            case R.id.rl_teamname:
                showNickName();
                break;
            case R.id.rl_team_type:
                showTeamName();
                break;
            // image_type must be set before the sheet opens, because the clip result handled later
            // reads it to pick the target view and upload flag.
            case R.id.iv_icon2:// 球衣图
                image_type = 0;
                popWindows();
                break;
            case R.id.iv_icon3:// 推荐广告图
                image_type = 1;
                popWindows();
                break;

            default:
                break;
        }
    }

    /**
     * Offers camera or gallery for the jersey or banner image; both paths end in ClippingActivity
     * under request 19.
     */
    private void popWindows() {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // The camera writes its full-size photo to imageUri instead of returning it, which
                // is why initView must already have set that Uri.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request codes 17 and 18 here match the cases in onActivityResult that start the
                // clipping step.
                startActivityForResult(intent, 17);
            }
        });
        dialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // This picker is expected to return the chosen file under the "path" extra, which
                // case 18 passes on to ClippingActivity.
                Intent sintent = new Intent(mContext, SelectImagesFromLocalActivity.class);
                startActivityForResult(sintent, 18);
            }
        });
        dialog.show();
    }

    @Override
    public void initView() {
        // The right title-bar button is labelled save, and its tap is handled in rightClick.
        setTitle("编辑球队");
        setRightButtonResources("保存");
        // The province list must be loaded here before the location popup can build its wheels,
        // since setUpData and updateCities index into it.
        cityDB = new FindCityDB(mContext);
        provinces = cityDB.getProvinces();
        // A missing extra gives null, which is then sent as team_id.
        team_id = getIntent().getStringExtra("team_id");
        // Makes sure the storage folder exists before a temp file path inside it is used as camera
        // output.
        file = new File(IMAGE_FILE_LOCATION);
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }
        // file is reassigned from the folder to the temp image so imageUri points at a file, not
        // at the directory.
        file = new File(IMAGE_FILE_LOCATION + "userTemp.jpg");
        imageUri = Uri.fromFile(file);

        // Loads the current team data so the form starts filled and the saved ids and image paths
        // are in place before any save.
        getTeamInfo();
    }

    @Override
    public void rightClick() {
        // Only the name and city labels are checked; type, description and rules may be empty and
        // are sent as they are.
        super.rightClick();
        String name = tv_team_name.getText().toString().trim();
        String city = tv_team_city.getText().toString().trim();
        String type = tv_team_type.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        String zhangcheng = et_zhangcheng.getText().toString().trim();
        // The first failing check stops the save; for example an empty name shows the name prompt
        // and the city is not checked.
        if (Tools.isNull(name)) {
            T.showToast(mContext, "请输入球队名~");
        } else if (Tools.isNull(city)) {
            T.showToast(mContext, "请选择球队地址~");
        } else {
            // Other values such as location ids, teamType and image paths come from fields, not
            // from these arguments.
            updateTeam(name, content, zhangcheng);
        }
    }

    /**
     * 选择类型
     */
    private void showTeamName() {
        // The dialog is three quarters of the screen width; with screenWidth 1080 it is 810 pixels
        // wide.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.wind_dialog_team, R.style.Theme_dialog);
        GridView mGridView = (GridView) dialog.findViewById(R.id.mGridView);
        EventAdapter adapter = new EventAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The label shows the sport's name while teamType holds its id; picking 高尔夫 at i =
                // 5 gives teamType "6".
                tv_team_type.setText(team[i]);
                teamType = String.valueOf(i + 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:// 拍照返回
                    try {
                        // The camera already wrote to the temp file, so ClippingActivity gets only
                        // the "takePicture" type and no path.
                        Intent tcutIntent = new Intent(mContext, ClippingActivity.class);
                        tcutIntent.putExtra("type", "takePicture");
                        startActivityForResult(tcutIntent, 19);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 18:// 相册选择返回
                    try {
                        Intent scutIntent = new Intent(mContext, ClippingActivity.class);
                        scutIntent.putExtra("type", "selectPicture");
                        // Passes on the path returned by SelectImagesFromLocalActivity so the
                        // clipper knows which file to open.
                        scutIntent.putExtra("path", data.getStringExtra("path"));
                        startActivityForResult(scutIntent, 19);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CROP:// 裁剪返回
                    try {
                        // The crop result arrives as a Bitmap in the "data" extra; if there are no
                        // extras nothing is saved or uploaded.
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap mLogPhoto = extras.getParcelable("data");
                            String fileName = String.valueOf(System.currentTimeMillis());
                            // Saving under the current time in milliseconds gives each crop its
                            // own name, and updates file, which uploadImg sends next.
                            file = FileUtils.saveBitmap(mLogPhoto, fileName);
                            iv_icon.setImageBitmap(mLogPhoto);// 显示设置头像
                            isUpload = true;
                            // Flag 0 makes the upload callback store the returned path in
                            // imagePath, which the save sends as avatar.
                            uploadImg(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // REQUEST_CAPTURE crops mImageCaptureUri as already set, while REQUEST_SELECT first replaces it
                // with the returned data uri.
                case REQUEST_CAPTURE:
                    try {
                        cropImage(mImageCaptureUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_SELECT:
                    try {
                        mImageCaptureUri = data.getData();
                        cropImage(mImageCaptureUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 19:// 剪切返回
                    try {
                        // ClippingActivity returns the clipped image as encoded bytes under
                        // "result", which are decoded back into a Bitmap here.
                        byte[] bis = data.getByteArrayExtra("result");
                        Bitmap mLogPhoto = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                        String Name = String.valueOf(System.currentTimeMillis());
                        // The new file must be saved before uploadImg runs, because the upload
                        // reads the shared file field.
                        file = FileUtils.saveBitmap(mLogPhoto, Name);
                        // image_type was set when iv_icon2 or iv_icon3 was tapped; 0 maps to
                        // upload flag 1 (qiuyi) and anything else to flag 2 (banner).
                        if (image_type == 0) {// 球衣图
                            iv_icon2.setImageBitmap(mLogPhoto);
                            uploadImg(1);
                        } else {// 推荐图
                            iv_icon3.setImageBitmap(mLogPhoto);
                            uploadImg(2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * 设置修改昵称
     */
    private void showNickName() {
        // Sized to three quarters of the screen width and a quarter of its height; on a 1080 by
        // 1920 screen that is 810 by 480.
        final CustomDialog dialog = new CustomDialog(mContext,
                MyApplication.screenWidth * 3 / 4,
                MyApplication.screenHeight / 4, R.layout.wind_dialog_xml,
                R.style.Theme_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        tv_title.setText("球队名称");
        tv_msg.setText("小提示：球队名称最多输入15个字符！");
        // LengthFilter blocks typing or pasting beyond 15 characters, matching the hint shown
        // above it.
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交
                if (!Tools.isNull(et_name)) {
                    // The label takes the trimmed text when the check passes, and the dialog
                    // closes either way; the name is only sent when the save button is pressed.
                    tv_team_name.setText("" + et_name.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @category 照片
     */
    public class PopupWindows extends PopupWindow {

        /**
         * Bottom popup for the avatar: camera and gallery call takePhoto and selectPhoto, whose
         * results come back as REQUEST_CAPTURE and REQUEST_SELECT.
         */
        public PopupWindows(final Context mContext, View parent) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable is set along with focusable and outside-touchable, so that a
            // touch outside the popup can dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            // The popup is shown inside its own constructor, anchored to the bottom of the tapped
            // view's window.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            // The popup is dismissed right after the capture or selection is started; the result
            // is still delivered to onActivityResult.
            bt1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    selectPhoto();
                    dismiss();
                }
            });
            // Cancel plays the hide animation and dismisses only when it ends; dismissing at once
            // would cut the animation off.
            bt3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });

            // Starts the slide-in animation once the content is shown.
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    /**
     * Feeds the team type grid from the team array; getItem and getItemId both return the
     * position, which the click listener uses as the array index.
     */
    private class EventAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return team.length;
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
            // A recycled row keeps its Holder in the view tag, so only new rows are inflated and
            // searched for tv_name.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.team_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tv_name.setText(team[i]);
            return view;
        }

        class Holder {
            TextView tv_name;
        }
    }

    public class PopupWindowsCity extends PopupWindow {

        /**
         * Three linked wheels for province, city and district. Moving the province reloads the
         * cities and districts, and moving the city reloads the districts. OK writes the chosen
         * ids and names to the activity's fields.
         */
        public PopupWindowsCity(final Context mContext, View parent) {

            super(mContext);


            View view = View.inflate(mContext, R.layout.item_city_popupwindows, null);
            wheel_province = (WheelView) view.findViewById(R.id.wheel_province);
            wheel_city = (WheelView) view.findViewById(R.id.wheel_city);
            wheel_district = (WheelView) view.findViewById(R.id.wheel_district);
            wheel_province.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Reloads citys for the new province and resets the city wheel to its first
                    // entry, so the old index is never used against the new list.
                    citys = cityDB.getCitys(provinces.get(wheel.getCurrentItem()).getId());
                    wheel_city.setViewAdapter(new ArrayWheelCityAdapter(mContext, citys));
                    wheel_city.setCurrentItem(0);
                    // updateCities reloads the city list for the current province again and then
                    // refreshes the districts, so the district wheel follows the new first city.
                    updateCities();
                }
            });
            wheel_city.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // citys is the list already loaded for the current province, so only the
                    // districts need reloading.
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
            setHeight(LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            // The province adapter is set before setUpData, so the wheel has data before the city
            // and district lists are built from its current item.
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext, provinces);
            wheel_province.setViewAdapter(adapter);
            setUpData();

            ll_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });

            ll_ok.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // All three lookups use the wheels' current positions in the lists last
                    // loaded, so the names and ids come from the same rows.
                    String p = provinces.get(wheel_province.getCurrentItem()).getSortName();
                    String c = citys.get(wheel_city.getCurrentItem()).getModelName();
                    String d = district.get(wheel_district.getCurrentItem()).getDistrictName();

                    provinceId = provinces.get(wheel_province.getCurrentItem()).getId();
                    cityCode = citys.get(wheel_city.getCurrentItem()).getId();
                    districtCode = district.get(wheel_district.getCurrentItem()).getId();

                    // For ids 11, 1101 and 110101 this gives "11-1101-110101"; cityStr is built
                    // the same way from the names.
                    cityId = provinceId + "-" + cityCode + "-" + districtCode;

                    // cityStr is shown in the label and is also what updateTeam sends as address.
                    cityStr = p + "-" + c + "-" + d;
                    tv_team_city.setText(cityStr);
                    dismiss();
                }
            });

            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    // 设置城市数据
    private void setUpData() {
        // Fills the wheels in order: provinces, then the cities of the current province, then the
        // districts of that city through updateCities.
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext, provinces);
        wheel_province.setViewAdapter(adapter);
        // Seven rows of each wheel are visible at once.
        wheel_province.setVisibleItems(7);
        wheel_city.setVisibleItems(7);
        wheel_district.setVisibleItems(7);
        updateCities();
    }

    private void updateCities() {
        // Uses the province wheel's current item, which is 0 when the popup is first built, so the
        // first province's cities show first.
        int pCurrent = wheel_province.getCurrentItem();
        Sort sort = provinces.get(pCurrent);
        citys = cityDB.getCitys(sort.getId());
        // The city wheel is reset to 0 before updateAreas reads its current item, so the district
        // list always matches the city shown.
        wheel_city.setViewAdapter(new ArrayWheelCityAdapter(this, citys));
        wheel_city.setCurrentItem(0);
        updateAreas(citys);
    }

    private void updateAreas(List<Model> citys) {
        int pCurrent = wheel_city.getCurrentItem();
        // Loads the districts for the selected city and resets the district wheel, so the OK
        // button never reads a position past the end of the new list.
        district = cityDB.getDistrict(citys.get(pCurrent).getId());
        wheel_district.setViewAdapter(new ArrayWheelDistrictAdapter(this, district));
        wheel_district.setCurrentItem(0);
    }

    /**
     * 获取球队信息
     */
    private void getTeamInfo() {

        // SHOW_DIALOG is sent before each request, and every callback path sends CLOSE_DIALOG to pair with it.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        // On success the form, the three images and the shared fields are filled from the team
        // record; on failure only the dialog is closed and a message is shown.
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                // The response is parsed into a map; only a status equal to HttpUtil.SUCCEED is
                // treated as data, anything else shows the MSG field.
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap) map.get(HttpUtil.DATA);
                    String name = Tools.formatString(item.get("name"));
                    String city_str = Tools.formatString(item.get("city_str"));
                    String province = Tools.formatString(item.get("province"));
                    String city = Tools.formatString(item.get("city"));
                    String district = Tools.formatString(item.get("district"));
                    String avatar = Tools.formatString(item.get("avatar"));
                    String description = Tools.formatString(item.get("description"));
                    String type = Tools.formatString(item.get("type"));

                    // Setting the ids here means a save made without opening the picker resends
                    // the team's current location.
                    provinceId = Tools.formatString(item.get("province"));
                    cityCode = Tools.formatString(item.get("city"));
                    districtCode = Tools.formatString(item.get("district"));
                    String zhangcheng = Tools.formatString(item.get("zhangcheng"));
                    // Keeping the loaded image paths means a save without new images sends the
                    // existing paths back.
                    qiuyi = Tools.formatString(item.get("qiuyi"));
                    banner = Tools.formatString(item.get("banner"));

                    if (!Tools.isNull(zhangcheng)) {
                        et_zhangcheng.setText(zhangcheng);
                    }

                    imagePath = avatar;
                    // Rebuilt in the same "province-city-district" form that the picker's OK
                    // button produces.
                    cityId = province + "-" + city + "-" + district;
                    cityStr = city_str;
                    if (!Tools.isNull(avatar)) {
                        // The stored avatar is a relative path that is appended to the server base
                        // address; pica1a serves as the loader's placeholder and as the image when
                        // no path is stored.
                        ImageLoader.getInstance().displayImage("https://www.teamapp.example/" + avatar, iv_icon, MyApplication.getInstance().getOptions(R.mipmap.pica1a));
                    } else {
                        iv_icon.setImageResource(R.mipmap.pica1a);
                    }

                    if (!Tools.isNull(qiuyi)) {
                        ImageLoader.getInstance().displayImage("https://www.teamapp.example/" + qiuyi, iv_icon2, MyApplication.getInstance().getOptions(R.mipmap.pica1a));
                    } else {
                        iv_icon2.setImageResource(R.mipmap.pica1a);
                    }

                    if (!Tools.isNull(banner)) {
                        ImageLoader.getInstance().displayImage("https://www.teamapp.example/" + banner, iv_icon3, MyApplication.getInstance().getOptions(R.mipmap.pica1a));
                    } else {
                        iv_icon3.setImageResource(R.mipmap.pica1a);
                    }
                    // Each label is only set when the server value is non-empty, so empty fields
                    // keep the layout's default text.
                    if (!Tools.isNull(name))
                        tv_team_name.setText(name);
                    if (!Tools.isNull(city_str))
                        tv_team_city.setText(city_str);
                    if (!Tools.isNull(type))
                        tv_team_type.setText(type);
                    if (!Tools.isNull(description))
                        et_content.setText(description);

                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("team_id", team_id);
        controller.getData("https://www.teamapp.example/mobile/team/getTeamInfo", params);
    }

    /**
     * 修改球队
     *
     * @param teamName    球队名称
     * @param description
     */
    private void updateTeam(String teamName, String description, String zhangcheng) {

        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        // On success the edit screen closes with RESULT_OK, so the screen that opened it can tell
        // the team was changed.
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showTips(R.mipmap.gou, "编辑成功", mContext);
                    setResult(RESULT_OK);
                    finish();

                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("team_id", team_id);
        // Empty name, description and rules are sent as empty strings, so each key is always
        // present in the request.
        if (!Tools.isNull(teamName)) {
            params.put("name", teamName);
        } else {
            params.put("name", "");
        }

        // These come from getTeamInfo or the picker, whichever set them last.
        params.put("province", provinceId);
        params.put("city", cityCode);
        params.put("district", districtCode);
        // address is cityStr: the location getTeamInfo loaded, or the one the picker's OK button
        // filled.
        params.put("address", cityStr);
        // Empty unless a type was picked in this screen.
        params.put("teamType", teamType);
        // imagePath, qiuyi and banner hold server paths set by getTeamInfo or by a later upload.
        params.put("avatar", imagePath);

        if (!Tools.isNull(description)) {
            params.put("description", description);
        } else {
            params.put("description", "");
        }

        params.put("qiuyi", qiuyi);

        if (!Tools.isNull(zhangcheng)) {
            params.put("zhangcheng", zhangcheng);
        } else {
            params.put("zhangcheng", "");
        }
        params.put("banner", banner);
        controller.getData("https://www.teamapp.example/mobile/team/updateTeam", params);
    }

    /**
     * 上传图片
     */
    private void uploadImg(final int flag) {

        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        // On success the DATA field, the uploaded file's server path, goes to the field chosen by
        // flag; on failure the old path is kept and a message is shown.
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {

                    // 0 sets the avatar path, 1 the jersey path and 2 the banner path; any other
                    // flag leaves all three unchanged.
                    switch (flag) {
                        case 0:
                            imagePath = Tools.formatString(map.get(HttpUtil.DATA));
                            break;
                        case 1:
                            qiuyi = Tools.formatString(map.get(HttpUtil.DATA));
                            break;
                        case 2:
                            banner = Tools.formatString(map.get(HttpUtil.DATA));
                            break;
                        default:
                            break;
                    }

                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // The image is sent as a file part named "img", taken from the shared file field at the
        // time of the call.
        files.put("img", file);
        controller.getData("https://www.teamapp.example/mobile/team/uploadImg", params, files);
    }

}
