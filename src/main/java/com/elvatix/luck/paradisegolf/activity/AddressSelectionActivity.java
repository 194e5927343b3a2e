/*
 * Shows the signed-in user's saved addresses in a swipe list and lets the user pick one, delete
 * one, edit or add one, or mark one as default. The three server calls (list, delete, set default)
 * each send uid and authToken from sp and show a progress dialog. On a success status they update
 * the shared list field that the adapter reads, then refresh the view. Picking a row caches its
 * name, phone, full address and id in ACache and returns the row map to the caller under "maps".
 * Edits and additions go to AddaddressActivity with request code 1, and a RESULT_OK result from it
 * reloads the whole list from the server.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.swipe.SwipeMenu;
import com.elvatix.luck.paradisegolf.swipe.SwipeMenuCreator;
import com.elvatix.luck.paradisegolf.swipe.SwipeMenuItem;
import com.elvatix.luck.paradisegolf.swipe.SwipeMenuListView;
import com.elvatix.luck.paradisegolf.utils.ACache;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择地址
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_address_selection)
public class AddressSelectionActivity extends BaseActivity {
	@InjectView
	SwipeMenuListView lv;

	/**
	 * Rows from the server, one map per address with keys such as username, mobile, address_cn,
	 * address, address_id and is_default, plus the local isChecked flag. Each successful list load
	 * replaces this whole list.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	/**
	 * Rows waiting on a delete request; it holds only the last swiped row, because each delete
	 * clears it first.
	 */
	private List<HashMap<String, Object>> remove = new ArrayList<HashMap<String,Object>>();

	private AddressAdapter adapter;
	@InjectView
	TextView tv_no_address;
	private ACache aCache;
	@Override
	public void initView() {
		setTitle("选择地址");
		setRightButtonResources("新增");
		//初始化ACache
		aCache = ACache.get(mContext);
		// The success callback of this load calls adapter, so adapter must be assigned before a
		// response is handled. The adapter starts on the current empty list and is pointed at the
		// loaded one inside that callback.
		orderAddressLists();
		adapter = new AddressAdapter(list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, Object> map = list.get(position);
				
				// Clears the flag on every row so that only the tapped row shows the selected
				// icon.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).put("isChecked", false);
				}
				map.put("isChecked", true);
				adapter.setAdrsModels(list);
				adapter.notifyDataSetChanged();
				
				String address = Tools.formatString(map.get("address"));
				String address_cn = Tools.formatString(map.get("address_cn"));
				String address_id = Tools.formatString(map.get("address_id"));
				aCache.put("ads_name", Tools.formatString(map.get("username")));
				aCache.put("ads_phone", Tools.formatString(map.get("mobile")));
				// The full address is the region text followed by the street part, the same join
				// the row itself displays.
				aCache.put("ads_address", address_cn + address);
				aCache.put("ads_id", address_id);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The whole row map goes back to the caller under "maps" with RESULT_OK before
				// this screen closes.
				bundle.putSerializable("maps", map);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Items are added in the order delete, then edit, which fixes their indexes at 0 and 1
			// in the menu click listener below.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(Tools.dp2px(90, mContext));
				// set a icon
				deleteItem.setIcon(R.mipmap.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
				
				
				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(mContext);
				// set item background
				editItem.setBackground(new ColorDrawable(Color.rgb(0x00,
						0x8C, 0xCC)));
				// set item width
				editItem.setWidth(Tools.dp2px(90, mContext));
				// set a icon
				editItem.setIcon(R.mipmap.update);
				// add to menu
				menu.addMenuItem(editItem);

			}
		};
		// set creator
		lv.setMenuCreator(creator);
		
		// index is the position of the tapped menu item in the order the creator added them: 0
		// deletes the row and 1 opens it for editing.
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				HashMap<String, Object> map = list.get(position);
				switch (index) {
				case 0:// 删除
					String address_id = Tools.formatString(map.get("address_id"));
					// remove is cleared so the delete covers only this row; delAddress snapshots
					// it when it is called.
					remove.clear();
					remove.add(map);
					delAddress(address_id);
					break;
				case 1://修改
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(mContext, AddaddressActivity.class);
					bundle.putSerializable("map", map);
					// An edit sends the row map and type 1, unlike the plain launch in rightClick.
					// Request code 1 makes a successful return reload the list.
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);					
					break;
				}
			}
		});
	}
	
	@Override
	public void rightClick() {
		super.rightClick();
		Intent intent = new Intent();
		intent.setClass(mContext, AddaddressActivity.class);
		// Adding uses the same request code as editing, so a RESULT_OK return from either triggers
		// the reload in onActivityResult.
		startActivityForResult(intent, 1);
	}


	/**
	 * Renders rows from the list it was last given. setAdrsModels must be called whenever the
	 * activity replaces its list, or the adapter keeps showing the old one.
	 */
	private class AddressAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> list;

		public AddressAdapter(List<HashMap<String, Object>> list) {
			super();
			this.list = list;
		}
		public void setAdrsModels(List<HashMap<String, Object>> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			Holder holder;
			// Row views are recycled. A new view is inflated and its children are cached in a
			// Holder tag, while a reused view just reads the tag back.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.address_iitem, null);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);

				holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);

				holder.tv_address = (TextView) view
						.findViewById(R.id.tv_address);

				holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);

				holder.tv_default = (TextView) view.findViewById(R.id.tv_default);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final HashMap<String, Object> map = list.get(i);
			String username = Tools.formatString(map.get("username"));
			String address = Tools.formatString(map.get("address"));
			String mobile = Tools.formatString(map.get("mobile"));
			String address_cn = Tools.formatString(map.get("address_cn"));
			int is_default = Tools.formatNumInt(map.get("is_default"));
			boolean isChecked = Tools.formatBoolean(map.get("isChecked"));
			// The check icon follows isChecked, but a row with is_default 1 sets the selected icon
			// again below, so the default address also appears selected.
			if (isChecked) {
				holder.iv_select.setImageResource(R.mipmap.selsel_1x);
			}else {
				holder.iv_select.setImageResource(R.mipmap.defsel_1x);
			}
			// is_default 0 offers the "设为默认" action in the app color, and 1 shows "默认" in red.
			switch (is_default) {
			case 0:
				holder.tv_default.setText("设为默认");
				holder.tv_default.setTextColor(getResources().getColor(R.color.app_color));
				break;
			case 1:
				holder.tv_default.setText("默认");
				holder.iv_select.setImageResource(R.mipmap.selsel_1x);
				holder.tv_default.setTextColor(getResources().getColor(R.color.red));
				break;

			default:
				break;
			}
			holder.tv_name.setText(username);
			holder.tv_phone.setText(mobile);
			holder.tv_address.setText(address_cn + address);
			// The listener is rebuilt on every bind so that it captures this row's position and
			// map.
			holder.tv_default.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is stored before the request because the success callback in
					// defaultAddress uses index to find which row to mark.
					index = i;
					String address_id = Tools.formatString(map.get("address_id"));
					defaultAddress(address_id);
				}
			});
			return view;
		}

		class Holder {
			TextView tv_name;// 收件人
			TextView tv_phone;// 手机号码
			TextView tv_address;// 收货地址
			TextView tv_default;// 设置默认
			ImageView iv_select;// 选择
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// setResult的resultCode如果是RESULT_CANCELED的话直接返回
		// 注意：如果刷新的请求是通过系统返回键，或返回键来取消！则此处resultCode==0；不进去这个方法
		if (resultCode == RESULT_OK) {
			// Request code 1 covers both add and edit, so either path fetches the list again from
			// the server.
			switch (requestCode) {
			case 1:
				try {
					// 重新加载地址列表
					orderAddressLists();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 删除地址
	 */
	private void delAddress(String address_id) {
		// Snapshot of remove taken at request time, so the rows removed on success are the ones
		// this request was for, even if another swipe refills remove in the meantime.
		final List<HashMap<String, Object>> removing = new ArrayList<HashMap<String, Object>>(remove);
		// 加载进度条
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
						if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
								HttpUtil.SUCCEED)) {
							for (int i = 0; i < removing.size(); i++) {
								// List.remove(Object) drops the first row equal to the snapshot
								// entry, and HashMap equality compares contents.
								list.remove(removing.get(i));
							}
							// An emptied list shows the no-address label; only a later non-empty
							// load hides it again.
							if (list.size() == 0) {
								tv_no_address.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
							T.showToast(mContext, "删除成功！");
						} else {
							// 停止进度条
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络错误~");
					}

				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));
		params.put("address_id", address_id);
		controller.getData("https://www.app.example/mobile/user/delAddress", params);
	}

	/**
	 * 地址列表
	 */
	private void orderAddressLists() {
		// 加载进度条
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
						if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
								HttpUtil.SUCCEED)) {
							// The list field is replaced by the server array, so the adapter has
							// to be repointed at it below.
							list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);
							if (list.size() == 0) {
								tv_no_address.setVisibility(View.VISIBLE);
							}else {
								tv_no_address.setVisibility(View.INVISIBLE);
								
							}
							// Loaded rows start with isChecked false so none looks picked, though
							// default rows still show as selected through is_default.
							for (int i = 0; i < list.size(); i++) {
								list.get(i).put("isChecked", false);
							}
							adapter.setAdrsModels(list);
							adapter.notifyDataSetChanged();
						} else {
							// 停止进度条
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络错误~");
					}

				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));
		controller.getData("https://www.app.example/mobile/mall/orderAddressLists", params);
	}

	/**
	 * 设置默认
	 */
	private int index = 0;

	/**
	 * Asks the server to make address_id the default. On success it sets is_default to 0 on every
	 * row and to 1 on the row at index, the position the adapter stored before calling.
	 */
	private void defaultAddress(String address_id) {
		// 加载进度条
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
						if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(
								HttpUtil.SUCCEED)) {
							for (int i = 0; i < list.size(); i++) {
								HashMap<String, Object> hashMap = list.get(i);
								hashMap.put("is_default", 0);
							}
							HashMap<String, Object> hashMap = list.get(index);
							hashMap.put("is_default", 1);
							adapter.setAdrsModels(list);
							adapter.notifyDataSetChanged();
						} else {
							// 停止进度条
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络错误~");
					}

				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));
		params.put("address_id", address_id);
		controller.getData("https://www.app.example/mobile/user/defaultAddress", params);
	}

}
