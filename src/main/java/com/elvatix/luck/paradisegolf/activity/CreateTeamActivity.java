/*
 * Collects a new team's name, type, city, description and optional avatar, then posts them to the
 * team-creation endpoint. Taps on the injected rows open pickers: a grid dialog over team, a
 * length-limited name dialog, a city popup that fills cityId and cityStr, and a photo-source
 * popup. Photo results flow through onActivityResult into cropping. The cropped bitmap is saved to
 * file and sent by uploadImg, and on success the server's returned path lands in imagePath.
 * rightClick validates the shown text, turns the type label into a numeric code and calls
 * createTeam. createTeam reads imagePath at that moment, so an avatar is only included once its
 * upload has succeeded.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.db.FindCityDB;
import com.elvatix.luck.paradisegolf.dialog.CityPopupWindow;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.entity.Sort;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.FileUtils;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:创建团队
 */
@SuppressWarnings("deprecation")
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_create_team)
public class CreateTeamActivity extends BaseActivity {
    /**
     * All four rows send their taps to onClick through the injected binder, and onClick picks the
     * action by view id.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    RelativeLayout rl_team_type, rl_team_city, rl_teamname, rl_job;

    /**
     * Shows the cropped avatar once one exists, and opens the photo-source popup when tapped.
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    ImageView iv_icon;

    /**
     * These labels hold the form's state: pickers write into them and rightClick reads their text
     * back.
     */
    @InjectView
    TextView tv_team_type, tv_team_name, tv_team_city, tv_type;

    @InjectView
    EditText et_content;

    /**
     * Order matters, because the grid shows these labels by position and rightClick maps each
     * label to its one-based position as the type code; for example, the sixth label is sent as
     * "6".
     */
    private String[] team = {"足球", "篮球", "网球", "乒乓球", "羽毛球", "高尔夫", "斯诺克", "美式台球", "其他"};
    private List<Sort> provinces;
    private File file;
    private FindCityDB cityDB;
    /**
     * Both are set together by the city popup callback and sent as citydataforids and citydata;
     * the visible city label only feeds the empty check.
     */
    private String cityId = "", cityStr = "";
    private boolean isUpload = false;
    private int flag = 0;
    private String team_id = "";
    /**
     * Stays empty until uploadImg succeeds, then holds the server's DATA value, which createTeam
     * sends as the avatar reference.
     */
    private String imagePath = "";

    @Override
    public void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        setTitle("创建团队");
        setRightButtonResources("创建");
        cityDB = new FindCityDB(mContext);
        provinces = cityDB.getProvinces();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_team_type:
                showTeamName();
                break;
            case R.id.rl_teamname:
                showNickName();
                break;
            case R.id.rl_team_city:
                // The callback delivers the id string and the display names together; the names
                // also go to the label so that rightClick's city check passes.
                new CityPopupWindow(mContext, v, new CityPopupWindow.OnCityPicked() {
                    public void onPicked(String ids, String names) {
                        cityId = ids;
                        cityStr = names;
                        tv_team_city.setText(names);
                    }
                });
                break;

            case R.id.iv_icon:
                // The popup shows itself from its constructor, so no reference to it is kept.
                new PopupWindows(mContext, v);
                break;
        }
    }

    /**
     * Checks name, then city, then type, and shows a toast only for the first one that is empty;
     * the description may be empty.
     */
    @Override
    public void rightClick() {
        super.rightClick();

        String name = tv_team_name.getText().toString().trim();
        String city = tv_team_city.getText().toString().trim();
        String type = tv_team_type.getText().toString().trim();
        String content = et_content.getText().toString().trim();

        if (Tools.isNull(name)) {
            T.showToast(mContext, "请输入球队名~");
        } else if (Tools.isNull(city)) {
            T.showToast(mContext, "请输入球队地址~");
        } else if (Tools.isNull(type)) {
            T.showToast(mContext, "请输入球队类型~");
        } else {
            // A label picked in showTeamName matches one branch here, so choosing the third label
            // sends "3"; text that matches no branch is sent unchanged.
            if(type.equals("足球")){
                type="1";
            }else if(type.equals("篮球")){
                type="2";
            }else if(type.equals("网球")){
                type="3";
            }else if(type.equals("乒乓球")){
                type="4";
            }else if(type.equals("羽毛球")){
                type="5";
            }else if(type.equals("高尔夫")){
                type="6";
            }else if(type.equals("斯诺克")){
                type="7";
            }else if(type.equals("美式台球")){
                type="8";
            }else if(type.equals("其他")){
                type="9";
            }
            // Sends the id and names stored by the city popup, not the label text read above.
            createTeam(name, type, cityId, cityStr, content);
        }
    }

    /**
     * 创建队名
     */
    private void showNickName() {
        // The dialog is three quarters of the screen width and a quarter of its height.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, MyApplication.screenHeight / 4, R.layout.wind_dialog_xml, R.style.Theme_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        tv_title.setText("球队名称");
        tv_msg.setText("小提示：球队名称最多输入15个字符！");
        // The length filter stops typing at 15 characters, which matches the hint shown above.
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name label is only overwritten when this check passes, while the dialog
                // closes either way.
                if (!Tools.isNull(et_name)) {
                    tv_team_name.setText(et_name.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * 选择球队类型
     */
    private void showTeamName() {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                -2, R.layout.wind_dialog_team, R.style.Theme_dialog);
        GridView mGridView = (GridView) dialog.findViewById(R.id.mGridView);
        EventAdapter adapter = new EventAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes team directly, because EventAdapter lists team in the same
                // order.
                tv_team_type.setText(team[position]);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Gives the type grid one cell per entry of team; getItem returns the position, not the label.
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
            Holder holder = null;
            // A holder is inflated and tagged only for a new cell, and recycled cells reuse the
            // tagged holder, so only the text is reset each time.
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
    /**
     * 弹出框功能
     */
    public class PopupWindows extends PopupWindow {
        /**
         * Shows itself at the bottom of parent as soon as it is built and plays the show animation
         * on the panel. It fills the screen, has a background drawable and allows outside touches,
         * so a tap outside the panel can dismiss it.
         */
        public PopupWindows(final Context mContext, View parent) {
            super(mContext);
            View view = View.inflate(mContext, R.layout.item_popupwindows,
                    null);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The camera and gallery buttons start their flows and close the popup at
                    // once; their results come back through onActivityResult.
                    takePhoto();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectPhoto();
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel plays the hide animation first and dismisses only in onAnimationEnd,
                    // so the panel slides out before the window goes away.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so backing out of the camera, gallery or
        // crop leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE:
                    /**
                     * 拍照
                     */
                    try {
                        // Crops whatever mImageCaptureUri holds; a failure is only logged and
                        // leaves the avatar as it was.
                        cropImage(mImageCaptureUri);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_SELECT:
                    try {
                        // A gallery pick replaces mImageCaptureUri with the returned Uri, which
                        // then becomes the crop source.
                        mImageCaptureUri = data.getData();
                        cropImage(mImageCaptureUri);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CROP:
                    /**
                     * 裁剪后返回
                     */
                    try {
                        // The cropped bitmap arrives in the "data" extra; when there are no
                        // extras, nothing happens.
                        final Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap mLogPhoto = (Bitmap) extras.get("data");
                            // The timestamp name keeps each saved crop from reusing an earlier
                            // file name.
                            String fileName = String.valueOf(System.currentTimeMillis());
                            file = FileUtils.saveBitmap(mLogPhoto, fileName);
                            iv_icon.setImageBitmap(mLogPhoto);
                            isUpload = true;
                            // The upload starts right away; an exception while saving, displaying
                            // or starting the upload shows the failure toast.
                            uploadImg();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        T.showToast(mContext, "图片上传失败~");
                    }
                    break;
            }
        }
    }

    private void createTeam(String teamName, String teamType, String citydataforids,
                            String citydata, String content) {
        // The loading dialog opens before the request, and both callbacks send CLOSE_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        final BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Success means the STATUS field's string equals SUCCEED: the activity then
                // closes, and otherwise the server's MSG text is shown and the form stays.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "创建成功");
                    finish();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(
                    ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }

        });
        // LinkedHashMap keeps the parameters in insertion order; uid and token come from the
        // shared preferences and default to empty strings.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // Each field is sent as an empty string rather than left out, so every request carries all
        // eight keys.
        if (!Tools.isNull(teamName)) {
            params.put("teamName", teamName);
        } else {
            params.put("teamName", "");
        }
        if (!Tools.isNull(teamType)) {
            params.put("teamType", teamType);
        } else {
            params.put("teamType", "");
        }
        if (!Tools.isNull(citydataforids)) {
            params.put("citydataforids", citydataforids);
        } else {
            params.put("citydataforids", "");
        }
        if (!Tools.isNull(citydata)) {
            params.put("citydata", citydata);
        } else {
            params.put("citydata", "");
        }
        if (!Tools.isNull(content)) {
            params.put("content", content);
        } else {
            params.put("content", "");
        }
        // imagePath is read at this moment, so an avatar whose upload has not returned yet is sent
        // as empty.
        if (!Tools.isNull(imagePath)) {
            params.put("uploadAvatarImg_no_pre", imagePath);
        } else {
            params.put("uploadAvatarImg_no_pre", "");
        }
        controller.getData("https://www.teamhub.example/mobile/team/createTeam", params);
    }


    /**
     * Sends file as the "img" part along with uid and token; on success it stores the returned
     * DATA in imagePath for a later createTeam.
     */
    private void uploadImg() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        final BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(final ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // The path is only stored, because iv_icon already shows the local bitmap.
                    imagePath = Tools.formatString(map.get(HttpUtil.DATA));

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
        files.put("img", file);
        controller.getData("https://www.teamhub.example/mobile/team/uploadImg", params, files);
    }
}
