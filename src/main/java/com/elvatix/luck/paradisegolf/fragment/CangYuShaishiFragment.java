/*
 * Shows the user's joined matches as a paged pull-to-refresh list that is loaded from the server
 * one page at a time. The shared fields list, page, total_page and isRefres carry state between
 * the refresh listener and the response callback. A pull-down resets to page 1 and flags a
 * refresh, so the next successful response replaces the rows. A pull-up advances the page and
 * requests it only while it stays within total_page. Tapping a row passes that entry's fields to
 * the web view screen.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.adapter.EventActivityAdapter;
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
 * 我的-赛事
 */
public class CangYuShaishiFragment extends BaseFragment{

	private View rootView;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private ImageView iv_nondata;
	/**
	 * Backs the adapter and the click handler alike, so a tapped row's position indexes straight
	 * into it.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<>();
	private EventActivityAdapter adapter;
	/**
	 * Stays empty until the first successful response, and pull-up treats empty as having no more
	 * pages.
	 */
	private String total_page = "";
	private int page = 1;// 默认为第一页
	private boolean isRefres=false; //设置是否刷新，当为true时，清空list加载数据（下拉刷新属性），为false时，加载下一页数据（上拉加载更多属性）

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fc_cangyu_ss, container, false);
		findViews();
		initViews();
		return rootView;
	}
	@Override
	public void initViews() {
		myJoinMatch();
		adapter=new EventActivityAdapter(mContext, list);
		lv.setAdapter(adapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 下拉刷新
				 */
				page=1;
				// Tells the success handler to clear the old rows before it appends page 1.
				isRefres=true;
				myJoinMatch();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 上拉加载更多
				 */
				page = page + 1;
				isRefres=false;
				// Example: with total_page "3" and page 3, a pull-up makes page 4, which is
				// greater than 3, so no request is sent and no-more-data is shown.
				if (total_page.isEmpty() || page> Integer.parseInt(total_page)) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
					myJoinMatch();
				}
			}
		});
		setLastUpdateTime();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到赛事详情界面
				HashMap<String, Object> map = list.get(position);
				// The entry's name, id and me_id become title, ev_id and ev_me_id, and type is
				// fixed at 1.
				Bundle bundle = new Bundle();
				bundle.putString("title", Tools.formatString(map.get("name")));
				bundle.putString("ev_id", Tools.formatString(map.get("id")));
				bundle.putString("ev_me_id", Tools.formatString(map.get("me_id")));
				bundle.putInt("type", 1);
				startAct(HomeWebViewActivity.class, bundle);
			}
		});
		
	}
	@Override
	public void findViews() {
		mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
		iv_nondata=(ImageView) rootView.findViewById(R.id.iv_nondata);
		lv=(ListView) mPullListView.getRefreshableView();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		lv.setVerticalScrollBarEnabled(false);
	}
	/**
	 * 获取我参与的赛事列表
	 */
	private void myJoinMatch() {
		// Each branch of the listener below sends CLOSE_DIALOG, so the dialog opened here is
		// closed whatever the outcome.
		fc_Handler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController dataController = new BaseGetDataController(mContext, new OnDataGetListener() {

			@Override
			public void onGetDataSucceed(ResponseEntity responseEntity) {
				fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
				String jsonStr = responseEntity.getContentAsString();
				HashMap<String, Object> result = JsonUtil.parseJsonFinal(jsonStr);
				if (Tools.formatString(result.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
					HashMap<String, Object> map = (HashMap<String, Object>) result.get(HttpUtil.DATA);
					total_page=Tools.formatString(map.get("total_page"));
					// The rows are cleared only after a successful reply, so a failed refresh
					// keeps the old rows on screen.
					if (isRefres) {
						//下拉刷新
						list.clear();
						adapter.notifyDataSetChanged();
						isRefres=false;
					}
					// The casts expect data to hold "matchs" as a list of maps, and each page is
					// appended after the rows already loaded.
					list.addAll((List<HashMap<String, Object>>) map.get("matchs"));
					// The empty image depends on the combined list, so it shows only when no page
					// has returned any match.
					if (list.size()==0) {
						iv_nondata.setVisibility(View.VISIBLE);
					} else {
						iv_nondata.setVisibility(View.INVISIBLE);
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					closePull();
				} else {
					fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
					T.showToast(mContext, Tools.formatString(result.get(HttpUtil.MSG)));
					closePull();
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity responseEntity) {
				fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
				T.showToast(mContext, "网络错误~");
				closePull();
			}
		});
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// The token comes from shared preferences, or is an empty string if none is stored, and
		// page is sent as a decimal string.
		params.put("authToken", sp.getString("token", ""));
		params.put("page", page+"");
		dataController.getData("https://www.golfapp.example/mobile/user/myJoinMatch", params);
	}
	private void closePull() {
		// Both completion calls are made because this method cannot tell which pull direction
		// started the request.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		setLastUpdateTime();
	}
	/**
	 * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Turns a millisecond timestamp into month-day hour:minute text for the last-updated label,
	 * using the default time zone.
	 */
	private String formatDateTime(long time) {
		// Zero yields an empty label, though the only caller passes the current time.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
}
