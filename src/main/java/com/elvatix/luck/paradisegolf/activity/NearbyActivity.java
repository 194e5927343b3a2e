/*
 * Shows a list of other players: either the players near the device, or the players whose name
 * matches a "keyword" extra in the launching intent. With no keyword, initView starts an AMap
 * location client. The first non-null fix in onLocationChanged is stored in the static lat, lng
 * and address fields of MyApplication, location is stopped, and nearUser posts those coordinates.
 * With a keyword, searchUser posts it instead and location is never started. Both requests parse
 * the JSON reply into a map, replace the list field, pass that list to the adapter and toggle the
 * empty-state image; tapping a row opens UserInfoActivity with that row's "uid".
 */
package com.elvatix.luck.paradisegolf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.NearbyAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 附近球友
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_nearby)
public class NearbyActivity extends BaseActivity implements AMapLocationListener {

    @InjectView
    ImageView iv_nondata;
    @InjectView
    ListView lv;

    /**
     * The adapter and the list field must refer to the same list, because onItemClick reads the
     * field by position and each successful response reassigns the field and passes that same
     * object to adapter.setList.
     */
    private NearbyAdapter adapter;
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private ShowProgressDialog dialog;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    public void initView() {
        setTitle("附近球友");

        // The dialog carries the location-waiting text; onLocationChanged dismisses it on the
        // first fix.
        dialog = getProDialog();

        //创建定位客户端
        locationClient = new AMapLocationClient(getApplicationContext());
        //定位参数
        locationOption = new AMapLocationClientOption();
        //刷新时间为50秒
        locationOption.setInterval(50000);
        //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        locationClient.setLocationListener(this);

        //获得传过来的关键字，有就根据关键字查询，没有就附近球友
        String keyword = getIntent().getStringExtra("keyword");
        // Search and nearby lookup are exclusive: the options are set and the client is started
        // only in the else branch, so a keyword screen never requests a location.
        if (!Tools.isNull(keyword)) {
            searchUser(keyword);
        } else {
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }

        adapter = new NearbyAdapter(mContext, list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //用户信息
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a response, the list field is the server's list, so this position matches
                // the row the adapter drew.
                HashMap<String, Object> map = list.get(position);
                Bundle bundle = new Bundle();
                // Parsed JSON values are Objects; formatString turns the uid into the String the
                // bundle needs.
                bundle.putString("userId", Tools.formatString(map.get("uid")));
                startAct(UserInfoActivity.class, bundle);
            }
        });
    }

    /**
     * 创建getProDialog
     *
     * @return ShowProgressDialog
     */
    private ShowProgressDialog getProDialog() {
        ShowProgressDialog dialog = new ShowProgressDialog(mContext, "正在获取你的位置...");
        return dialog;
    }

    /**
     * 高德地图的定位回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation != null) {
                dialog.dismiss();
                MyApplication.lat = aMapLocation.getLatitude();// 获取纬度
                MyApplication.lng = aMapLocation.getLongitude();// 获取经度
                MyApplication.address = aMapLocation.getAddress();

                //获取附近球友列表
                nearUser(MyApplication.lng, MyApplication.lat);

                // Stopping after the first accepted fix means the nearby list is built from a
                // single location per screen.
                if (locationClient != null)
                    locationClient.stopLocation();

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The client is stopped before it is released, and the field is nulled so that the null
        // checks in onPause and onLocationChanged skip a released client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (locationClient != null)
            locationClient.stopLocation();
        super.onPause();
    }

    /**
     * 得到附近的人
     */
    private void nearUser(double lng, double lat) {
        // Every exit of this request, whether success, a server-side failure status or a network
        // failure, sends CLOSE_DIALOG to pair with this SHOW_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                final String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Success means the status field, as a string, equals HttpUtil.SUCCEED; otherwise
                // the text of the msg field is shown.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // The field is replaced rather than appended to, since each reply is a
                    // complete result set.
                    list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);
                    if (list.size() == 0) {
                        // Empty data shows iv_nondata; for non-empty data, INVISIBLE hides it
                        // while keeping its layout space.
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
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
        params.put("authToken", sp.getString("token", ""));
        // Concatenating with "" turns the double into its decimal string, e.g. 31.23 becomes
        // "31.23". The statics are read rather than the parameters; they hold the same values when
        // called from onLocationChanged.
        params.put("lng", MyApplication.lng + "");
        params.put("lat", MyApplication.lat + "");
        controller.getData("https://www.sportapp.example/mobile/mall/nearUser", params);
    }

    /**
     * 搜索用户
     */
    private void searchUser(String name) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                final String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);
                    if (list.size() == 0) {
                        iv_nondata.setVisibility(View.VISIBLE);
                    } else {
                        iv_nondata.setVisibility(View.INVISIBLE);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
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
        // The search sends uid, token and name with page fixed at "1", so only the first page of
        // matches is requested and shown.
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("name", name);
        params.put("page", "1");
        controller.getData("https://www.sportapp.example/mobile/mall/searchUser", params);
    }
}
