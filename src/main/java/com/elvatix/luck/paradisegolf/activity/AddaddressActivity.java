/*
 * Lets the user add a new delivery address or edit an existing one, depending on the intent's
 * "type" extra. In edit mode, initView fills the form from a serialized map in the intent and
 * keeps that map's address_id. In both modes, the region ids and display text come either from
 * that map or from the city picker. The right title button checks the form, then posts it with the
 * stored uid and token to the add or the update endpoint. When the response reports success, the
 * screen returns RESULT_OK and closes.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.db.FindCityDB;
import com.elvatix.luck.paradisegolf.dialog.CityPopupWindow;
import com.elvatix.luck.paradisegolf.entity.Sort;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_addaddress)
public class AddaddressActivity extends BaseActivity {

	private List<Sort> provinces;// 省份数据
	private FindCityDB cityDB;// 城市数据库

	private String cityLabel;
	private String districtLabel;
	/**
	 * Display text of the chosen region. rightClick treats an empty value as no city chosen, so it
	 * must be set from the map or from the picker before saving.
	 */
	private String addressText;
	/**
	 * Region ids sent as the province, city and town parameters. They come from the edit map or
	 * from the dash-separated ids that the picker returns.
	 */
	private String province;
	private String city;
	private String town;

	// 地址
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	RelativeLayout rl_address;
	@InjectView
	EditText et_address;
	@InjectView
	TextView tv_address;
	// 姓名
	@InjectView
	EditText et_name;
	// 手机号
	@InjectView
	EditText et_phone;

	/*** 0添加地址1编辑地址 */
	private int type = 0;
	/*** 编辑地址需要传递的id */
	private String address_id = "";

	@Override
	public void initView() {
		// The default is 0, so an intent without the extra opens in add mode.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			setTitle("编辑地址");
			setRightButtonResources("确定");
			// Edit mode expects a "map" extra that holds a HashMap, and each value is passed
			// through Tools.formatString before use.
			HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
					.getSerializableExtra("map");

			String address_cn = Tools.formatString(map.get("address_cn"));
			String address = Tools.formatString(map.get("address"));
			String username = Tools.formatString(map.get("username"));
			String mobile = Tools.formatString(map.get("mobile"));
			// Kept in a field because updateOrderAddress sends it to identify the address being
			// edited. In add mode it stays empty and is never sent.
			address_id = Tools.formatString(map.get("address_id"));
			addressText = address_cn;
			province = Tools.formatString(map.get("province"));
			city = Tools.formatString(map.get("city"));
			town = Tools.formatString(map.get("town"));
			// A view is filled only for a non-empty value, so a blank field keeps whatever text
			// the view already has.
			if (!Tools.isNull(address_cn)) {
				tv_address.setText(address_cn);
			}
			if (!Tools.isNull(address)) {
				et_address.setText(address);
			}
			if (!Tools.isNull(username)) {
				et_name.setText(username);
			}
			if (!Tools.isNull(mobile)) {
				et_phone.setText(mobile);
			}
		} else {
			setTitle("添加地址");
			setRightButtonResources("保存");
		}

		cityDB = new FindCityDB(mContext);
		provinces = cityDB.getProvinces();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address:// 地址
			// Hides the soft keyboard raised by the detail field before the picker opens over the
			// row.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_address.getWindowToken(), 0);
			new CityPopupWindow(mContext, v, new CityPopupWindow.OnCityPicked() {
				public void onPicked(String ids, String names) {
					// The picker's ids are split on "-" and read by position, so they need at
					// least three parts. For "a-b-c", province becomes a, city becomes b and town
					// becomes c, and the names become the shown address text.
					String[] id = ids.split("-");
					province = id[0];
					city = id[1];
					town = id[2];
					addressText = names;
					tv_address.setText(names);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void rightClick() {
		super.rightClick();
		// The checks run in order, and only the first one that fails shows a toast. The phone
		// number must pass both the empty check and Tools.isMobileNO before any request is sent.
		if (Tools.isNull(addressText)) {
			T.showToast(mContext, "请选择城市~");
		} else if (Tools.isNull(et_address)) {
			T.showToast(mContext, "请填写详细地址~");
		} else if (Tools.isNull(et_name)) {
			T.showToast(mContext, "请填写姓名~");
		} else if (Tools.isNull(et_phone)) {
			T.showToast(mContext, "请填写联系方式~");
		} else if (!Tools.isMobileNO(et_phone.getText().toString().trim())) {
			T.showToast(mContext, "请填写正确的手机号码");
		} else {
			// Both branches pass the same trimmed field values; only the update call also sends
			// address_id.
			if (type == 1) {
				// 编辑
				updateOrderAddress(
						province,
						city,
						town,
						et_address.getText().toString().trim(),
						et_name.getText().toString().trim(),
						et_phone.getText().toString().trim());
			} else {
				// 添加
				addOrderAddress(
						province,
						city,
						town,
						et_address.getText().toString().trim(),
						et_name.getText().toString().trim(),
						et_phone.getText().toString().trim());
			}
		}
	}

	/**
	 * 添加地址
	 */
	private void addOrderAddress(String province, String city, String town,
			String address, String username, String mobile) {
		// Sends SHOW_DIALOG before the request. Every outcome below sends CLOSE_DIALOG to close that state.
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		// The listener runs when the request completes. A response counts as success only when its
		// parsed status equals HttpUtil.SUCCEED. Otherwise the server's message is shown and the
		// screen stays open for another try.
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil
								.parseJsonFinal3(jsonStr);
						if (Tools.formatString(map.get(HttpUtil.STATUS))
								.equals(HttpUtil.SUCCEED)) {
							String msg = Tools.formatString(map
									.get(HttpUtil.MSG));
							T.showToast(mContext, msg);
							// RESULT_OK tells the calling screen that the save succeeded.
							setResult(RESULT_OK);
							finish();
						} else {
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						// On a transport failure the form keeps what was typed, so the user can
						// press the button again.
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络错误~");
					}
				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The uid and token are read from shared preferences with empty defaults, so without
		// stored values the request still goes out with blank credentials.
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));
		params.put("province", province);
		params.put("city", city);
		params.put("town", town);
		params.put("address", address);
		params.put("username", username);
		params.put("mobile", mobile);
		controller.getData("https://www.service.example/mobile/user/addOrderAddress", params);// 添加地址
	}

	/**
	 * 编辑地址
	 */
	private void updateOrderAddress(String province, String city, String town,
			String address, String username, String mobile) {
		// Follows the same flow as addOrderAddress and differs only in the endpoint and the extra
		// address_id parameter.
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil
								.parseJsonFinal3(jsonStr);
						if (Tools.formatString(map.get(HttpUtil.STATUS))
								.equals(HttpUtil.SUCCEED)) {
							String msg = Tools.formatString(map
									.get(HttpUtil.MSG));
							T.showToast(mContext, msg);
							setResult(RESULT_OK);
							finish();
						} else {
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络错误~");
					}
				});
		// A LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));
		params.put("address_id", address_id);
		params.put("province", province);
		params.put("city", city);
		params.put("town", town);
		params.put("address", address);
		params.put("username", username);
		params.put("mobile", mobile);
		controller.getData("https://www.service.example/mobile/user/updateOrderAddress", params);// 编辑地址
	}

}
