/*
 * Shows a paged list of vote items fetched from the server, with pull-down to reload from page 1
 * and scrolling up to load the next page. The fields page, isRefres and total_page carry paging
 * state between the refresh listener and vote(). The listener sets them before a request, and the
 * response callback reads them to decide whether to clear the list or roll page back after a
 * network failure. Tapping an item opens HomeWebViewActivity with its vote_id and type 6.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.AwardInteractionAdapter;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshBase;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 有奖互动
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_award_interaction)
public class AwardInteraction extends BaseActivity {
	@InjectView
	ImageView iv_nondata;
	@InjectView
	PullToRefreshListView mPullListView;
	private ListView lv;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private AwardInteractionAdapter adapter;
	/**
	 * Page count from the last successful response, kept as a string. It stays empty until a
	 * response arrives, and the pull-up handler takes an empty value as a reason to restart at
	 * page 1.
	 */
	private String total_page = "";
	private int page = 1;
	/**
	 * True while a pull-down reload is pending. The next successful response clears the list
	 * before appending, then resets this flag.
	 */
	private boolean isRefres = false;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	@Override
	public void initView() {
		setTitle("有奖互动");
		lv= mPullListView.getRefreshableView();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(getResources().getDrawable(R.color.xml_bg));
		lv.setDividerHeight(15);
		lv.setCacheColorHint(0);//去除滑动组件默认底色
		vote();
		adapter = new AwardInteractionAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("vote_id", Tools.formatString(list.get(position).get("vote_id")));
				bundle.putInt("type", 6);
				startAct(HomeWebViewActivity.class, bundle);
			}
			
		});
		mPullListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				isRefres = true;
				vote();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With total_page "3" and page 3 already shown, page becomes 4, which is greater
				// than 3, so no request is sent and the list is marked as having no more data.
				page += 1;
				isRefres = false;
				if (total_page.length() == 0) {
					page = 1;
					vote();// 重新加载第一页
				} else if (page > Integer.parseInt(total_page)) {
					mPullListView.setHasMoreData(false);// 不再加载数据
				} else {
					mPullListView.setHasMoreData(true);// 自动加载数据
					vote();// 下一页
				}
			}

		});
		setLastUpdateTime();
		
	}
	
	
	/**
	 * 有奖互动
	 */
	private void vote() {
		// 加载进度条
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						String jsonStr = status.getContentAsString();
						HashMap<String, Object> map = JsonUtil
								.parseJsonFinal(jsonStr);
						if (Tools.formatString(map.get(HttpUtil.STATUS))
								.equals(HttpUtil.SUCCEED)) {
							HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
							total_page = Tools.formatString(item.get("total_page"));
							if (isRefres) {
								list.clear();
								adapter.notifyDataSetChanged();
								isRefres = false;
							}
							// Appends this page's votes array; after a reload the list was cleared
							// just above, so page 1 replaces the old rows.
							list.addAll((List<HashMap<String, Object>>)item.get("votes"));
							if (list.size() == 0) {
								iv_nondata.setVisibility(View.VISIBLE);
							}else {
								iv_nondata.setVisibility(View.INVISIBLE);
							}
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							closePull();
						} else {
							// 停止进度条
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext,
									Tools.formatString(map.get(HttpUtil.MSG)));
							closePull();
						}
					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {
						// 停止进度条
						ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
						T.showToast(mContext, "网络错误~");
						// A failed page-up request rolls page back, for example from 3 to 2, so
						// the next scroll asks for page 3 again. A reload keeps page at 1.
						if (!isRefres && page > 1) {
							page -= 1;
						}
						closePull();
					}

				});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));
		params.put("page", page + "");
		controller.getData("https://www.app.example/mobile/vote/search", params);
	}
	
	/**
	 * Ends both pull states whatever the outcome and stamps the current time as the last-update
	 * label.
	 */
	private void closePull(){
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		setLastUpdateTime();
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A zero time gives an empty label rather than a formatted epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

}
