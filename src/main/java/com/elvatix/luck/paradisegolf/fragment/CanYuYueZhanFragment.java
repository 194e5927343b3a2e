/*
 * Lists the matches a user has joined, with pull-down refresh and scroll-to-load paging, and opens
 * a match's web page when a row is tapped. initViews reads flag and uid from the host intent,
 * requests the first page, then attaches the adapter and the listeners. myJoinInvites sends the
 * current page number. On success it stores total_page, clears the list first if a refresh is
 * pending, appends the page's invites, and shows or hides the empty image based on the list size.
 * The pull-up handler advances page and sends a request only while page stays within total_page.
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
import com.elvatix.luck.paradisegolf.adapter.YueZhanActivityAdapter;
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
 * 功能：我参与的约赛
 */
public class CanYuYueZhanFragment extends BaseFragment {
	private View rootView;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	/**
	 * Rows gathered across pages. Each successful load appends to this list, and it is cleared
	 * only when the result of a pull-down refresh arrives.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page count from the last successful response, kept as text. It stays empty until a response
	 * arrives, and while it is empty no further page is requested.
	 */
	private String total_page = "";
	private int page = 1;
	private YueZhanActivityAdapter adapter;
	private int flag;
	/**
	 * Set by pull-down so the next successful response clears the old rows before adding page 1.
	 * It is reset once used.
	 */
	private boolean isRefres = false; // 是否是重新刷新数据
	private String userId = "";
	private ImageView iv_nondata;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fc_cangyu_yz, container, false);
		findViews();
		initViews();

		return rootView;
	}

	@Override
	public void initViews() {

		flag = getActivity().getIntent().getIntExtra("flag", -1);
		userId = getActivity().getIntent().getStringExtra("uid");
		myJoinInvites();

		adapter = new YueZhanActivityAdapter(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				HashMap<String, Object> data = list.get(arg2);

				Bundle bundle = new Bundle();
				// Type 3, together with invite_id and title, tells the web view screen which match
				// to show.
				bundle.putInt("type", 3);
				bundle.putString("title", Tools.formatString(data.get("title")));
				bundle.putString("invite_id",
						Tools.formatString(data.get("invite_id")));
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
						myJoinInvites();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Example: with total_page "3" and page 3, a pull-up makes page 4. That is
						// greater than 3, so no request is sent and the list is marked as having
						// no more data, while page stays at 4.
						page++;
						isRefres = false;

						// 判断page是否在有效范围内
						if (total_page.length() == 0) {

							// With no page count received yet, the increment is undone and the
							// footer animation is stopped.
							page--;
							closePull();

						} else if (page > Integer.parseInt(total_page)) {

							mPullListView.setHasMoreData(false);

						} else {

							mPullListView.setHasMoreData(true);
							myJoinInvites();
						}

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
		// Scroll loading is on, so reaching the bottom of the list fires onPullUpToRefresh for the
		// next page.
		mPullListView.setScrollLoadEnabled(true);
		lv.setVerticalScrollBarEnabled(false);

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

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/** 加载我参与的约赛活动列表 **/
	private void myJoinInvites() {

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

							// Here DATA is an object holding total_page and an invites array, not
							// a bare array.
							HashMap<String, Object> data = (HashMap<String, Object>) allData
									.get(HttpUtil.DATA);
							total_page = Tools.formatString(data
									.get("total_page"));

							// Clearing only on a refresh keeps the earlier pages when more are
							// loaded. Resetting the flag lets the following pages append.
							if (isRefres) {
								list.clear();
								adapter.notifyDataSetChanged();
								isRefres = false;
							}

							list.addAll((Collection<? extends HashMap<String, Object>>) data
									.get("invites"));

							// The empty image reflects the whole gathered list, so an empty later
							// page does not show it once rows exist.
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

							T
									.showToast(mContext,
											Tools.formatString(allData
													.get(HttpUtil.MSG)));

							closePull();
						}

					}

					@Override
					public void onGetDataFailed(ResponseEntity status) {

						fc_Handler.sendEmptyMessage(CLOSE_DIALOG);

						T.showToast(mContext, "网络错误~");

						closePull();
					}

				});

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The page number is sent with every request, in both branches below.
		params.put("page", String.valueOf(page));
		if (flag != -1) {
			// Flag 2 loads the invites of the member whose id came in the intent, without a token.
			// Flag -1, or any other flag, sends the stored uid and token for the signed-in user's
			// joined matches.
			if (flag == 2)
			{
				params.put("member_id", userId);
				String url = "https://api.golfapp.example/mobile/member/myInvites";
				controller.getData(url, params);
			} else {
				params.put("uid", sp.getString("uid", ""));
				params.put("authToken", sp.getString("token", ""));
				String url = "https://api.golfapp.example/mobile/user/myJoinInvites";
				controller.getData(url, params);
			}
		} else {
			params.put("uid", sp.getString("uid", ""));
			params.put("authToken", sp.getString("token", ""));
			String url = "https://api.golfapp.example/mobile/user/myJoinInvites";
			controller.getData(url, params);
		}

	}

}
