/*
 * Lists the activities the signed-in user has joined, page by page, with pull-down refresh and
 * scroll loading, and opens an activity's web page when a row is tapped. It reads no intent
 * extras: every request sends the stored uid, the token and the current page. myJoinActivity
 * records total_page, clears the list if a refresh is pending, appends the activities array, and
 * sets the empty image from the list size. It then closes the dialog and stops the refresh
 * animations.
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
import com.elvatix.luck.paradisegolf.adapter.MyTeamAcsAdapter;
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * 功能：参与的活动
 */
public class CangYuEventFragment extends BaseFragment {
	private ListView lv;
	private PullToRefreshListView mPullListView;
	/**
	 * Rows gathered across pages. Each successful load appends to this list, and a pending refresh
	 * clears it first.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page count from the last successful response, as text. The pull-up handler compares the next
	 * page number against it.
	 */
	private String total_page = "";
	private int page = 1;
	/**
	 * Set by pull-down so that page 1 replaces the old rows instead of being appended after them.
	 */
	private boolean isRefres = false; // 是否是重新刷新数据
	private MyTeamAcsAdapter adapter;
	private View rootView;
	private ImageView iv_nondata;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fc_cangyu_event, container, false);
		findViews();
		initViews();

		return rootView;
	}

	@Override
	public void initViews() {
		// The first load runs with isRefres false, so its rows are appended to the empty list.
		myJoinActivity();

		adapter = new MyTeamAcsAdapter(mContext, list);
		lv.setAdapter(adapter);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						page = 1;
						isRefres = true;

						myJoinActivity();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Example: with total_page "2" and page 1, a pull-up moves to page 2 and
						// requests it. A further pull-up makes page 3, which marks the list as
						// having no more data without sending a request.
						page++;
						isRefres = false;

						// 判断page是否在有效范围内
						if (total_page.length() == 0) {

							page--;
							closePull();

						} else if (page > Integer.parseInt(total_page)) {

							mPullListView.setHasMoreData(false);

						} else {

							mPullListView.setHasMoreData(true);
							myJoinActivity();
						}

					}

				});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Bundle bundle = new Bundle();
				// Only activity_id and type 4 are passed to the web view screen; no title is
				// included.
				bundle.putString("activity_id",Tools.formatString(list.get(arg2).get("activity_id")));
				bundle.putInt("type", 4);
				startAct(HomeWebViewActivity.class, bundle);
			}
		});

		setLastUpdateTime();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void findViews() {

		mPullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.mPullListView);
		iv_nondata = (ImageView) rootView.findViewById(R.id.iv_nondata);
		lv = mPullListView.getRefreshableView();
		
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		lv.setVerticalScrollBarEnabled(false);

	}

	/** 我参加的活动 **/
	private void myJoinActivity() {

		fc_Handler.sendEmptyMessage(SHOW_DIALOG);

		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener() {

					@Override
					public void onGetDataSucceed(ResponseEntity status) {

						fc_Handler.sendEmptyMessage(CLOSE_DIALOG);

						String jsonStr = status.getContentAsString();
						HashMap<String, Object> allData = JsonUtil
								.parseJsonFinal(jsonStr);

						String str_status = Tools.formatString(allData
								.get(HttpUtil.STATUS));
						if (str_status.equals(HttpUtil.SUCCEED)) {

							HashMap<String, Object> data = (HashMap<String, Object>) allData
									.get(HttpUtil.DATA);
							// Stored so the pull-up handler can tell whether another page exists.
							total_page = Tools.formatString(data
									.get("total_page"));

							if (isRefres) {

								list.clear();
								adapter.notifyDataSetChanged();
								isRefres = false;
							}

							list.addAll((Collection<? extends HashMap<String, Object>>) data
									.get("activities"));

							// Visibility depends on the total gathered rows, so the empty image
							// appears only when every loaded page was empty.
							if (list.size() == 0) {

								iv_nondata.setVisibility(View.VISIBLE);

							} else {

								iv_nondata.setVisibility(View.INVISIBLE);
							}

							adapter.setList(list);
							adapter.notifyDataSetChanged();

							closePull();

						} else {

							fc_Handler.sendEmptyMessage(CLOSE_DIALOG);

							closePull();

							T.showToast(mContext,
									Tools.formatString(allData
											.get(HttpUtil.MSG)));
						}

					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {

						fc_Handler.sendEmptyMessage(CLOSE_DIALOG);

						closePull();

						T.showToast(mContext, "网络错误~");
					}

				});

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));
		// Only the page changes between requests. uid and token are read from the preferences
		// again on each call.
		params.put("page", String.valueOf(page));

		String url = "https://api.golfapp.example/mobile/user/myJoinActivity";
		controller.getData(url, params);

	}

	/** 关闭刷新动画 **/
	private void closePull() {
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A zero time returns an empty string instead of a 1970 date.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
