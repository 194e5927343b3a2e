/*
 * Shows a paged, searchable news list inside a pull-to-refresh list view and opens a news item's
 * details when a row is tapped. The shared fields page, isRefres, keyWord and total_page carry
 * state between the search box, the pull gestures and goodsNewsList. Each trigger sets page and
 * isRefres first and then calls goodsNewsList. The response callback reads isRefres to decide
 * whether to replace the list or append to it, and rolls page back when a load-more request fails.
 * show() starts the first load only while the list is still empty.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.NewsDetailsActivity;
import com.elvatix.luck.paradisegolf.adapter.LeXuanAAdapter;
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

public class LeXuanFragmentA extends BaseFragment implements View.OnClickListener,LeXuanFragment.OnClickShowFragment {
	public int index;

	public LeXuanFragment.OnClickShowFragment getListener() {
		return listener;
	}

	public  LeXuanFragment.OnClickShowFragment listener;
	private View rootView;

	private List<HashMap<String,Object>> list = new ArrayList<>();

	private LeXuanAAdapter adapter;
	private PullToRefreshListView mPullListView;
	private String total_page = "";
	private int page = 1;
	private ListView lv;

	private boolean isRefres = false;
	private ImageView iv_nodata;
	private ImageView iv_shop;

	public ArrayList<Integer> getIntegerArrayList() {
		return integerArrayList;
	}

	private ArrayList<Integer> integerArrayList = new ArrayList<>();
    private EditText input_search_query;
    private String keyWord = "";

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// The inflated view is cached, so recreating the fragment's view keeps the already loaded
		// rows instead of inflating and binding again.
		if (rootView == null) {
			rootView = layoutInflater.inflate(R.layout.fc_lexuan_a, viewGroup, false);
			findViews();
			initViews();
			// Once the view exists, getListener() returns this fragment itself, so LeXuanFragment
			// can call show() through the OnClickShowFragment interface.
			listener = this;
		}
		// The cached view may still be attached to the container of an earlier onCreateView call;
		// it is detached so it can be returned and attached again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void initViews() {
		adapter = new LeXuanAAdapter(mContext,list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into list, the same list the adapter
				// was built from.
				HashMap<String,Object> map = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("new_id",Tools.formatString(map.get("new_id")));
				startAct(NewsDetailsActivity.class,bundle);
			}
		});
		input_search_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				//根据actionId来区分你点的哪个键，这样你可以作更多的操作
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					// The emptiness check uses the trimmed text, but keyWord and the request use
					// the text as typed, so leading or trailing spaces are sent to the server.
					if (!Tools.isNull(input_search_query.getText().toString().trim())) {
						isRefres = true;
						page = 1;
						keyWord = input_search_query.getText().toString();
						if (!Tools.isNull(input_search_query.getText().toString())) {
							goodsNewsList(input_search_query.getText().toString());
						}
						//点击软键盘的送按钮时，同时隐藏软键盘:
						InputMethodManager imm = (InputMethodManager) input_search_query.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}else{
						T.showToast(mContext,"请输入关键字~");
					}
					// Returning true consumes only the search action, whether or not a request was
					// sent; other editor actions return false and keep their default handling.
					return true;
				}

				return false;
			}
		});

		input_search_query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box returns to the unfiltered list: keyWord becomes empty and page
				// 1 is reloaded as a refresh.
				if (s.length() == 0){
					page = 1;
					isRefres = true;
					keyWord = "";
					goodsNewsList(keyWord);
				}
			}
		});
		setLastUpdateTime();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// tv_right is a static view on LeXuanFragment; it is shown only when this page is
			// visible and its index is 1.
			if(index == 1){
				LeXuanFragment.tv_right.setVisibility(View.VISIBLE);
			} else {
				LeXuanFragment.tv_right.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void findViews() {
		mPullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.mPullListView);
		input_search_query = (EditText) rootView.findViewById(R.id.input_search_query);
		// Loading more comes from scrolling to the bottom rather than from a pull-up drag; both
		// paths end in onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		lv = mPullListView.getRefreshableView();


		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(getActivity().getResources().getDrawable(R.color.xml_bg));
		lv.setDividerHeight(10);
		iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
		iv_shop = (ImageView) rootView.findViewById(R.id.iv_shop);
		iv_shop.setOnClickListener(this);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						isRefres = true;
						goodsNewsList(keyWord);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						isRefres = false;
						// Before any response has arrived, total_page is still empty and is
						// treated as one page.
						if (Tools.isNull(total_page)) {
							total_page = "1";
						}

						// page is incremented before this check. For example, with total_page "3"
						// and page already 3, page becomes 4, no request is sent and the footer
						// reports no more data.
						if (page > Integer.parseInt(total_page)) {
							mPullListView.setHasMoreData(false);
						} else {
							mPullListView.setHasMoreData(true);
							goodsNewsList(keyWord);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_shop:
				break;
		}
	}


	private void goodsNewsList(String title){
		fc_Handler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
			@Override
			public void onGetDataSucceed(ResponseEntity responseEntity) {
				fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
				String json = responseEntity.getContentAsString();
				HashMap<String,Object> map = JsonUtil.parseJsonFinal(json);
				// Only a status equal to HttpUtil.SUCCEED is treated as data; any other status
				// shows the server's message instead.
				if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
					HashMap<String,Object> map1 = (HashMap<String, Object>) map.get(HttpUtil.DATA);
					total_page = Tools.formatString(map1.get("total_page"));
					// A refresh clears the old rows only when its response arrives, so they stay
					// on screen while the request runs.
					if(isRefres){
						list.clear();
						adapter.notifyDataSetChanged();
						isRefres = false;
						mPullListView.setHasMoreData(true);
					}
					// New rows are appended after any existing ones; on a refresh the list was
					// cleared just before.
					list.addAll((List<HashMap<String,Object>>) map1.get("lists"));
					if (list.size() == 0) {
						iv_nodata.setVisibility(View.VISIBLE);
					} else {
						iv_nodata.setVisibility(View.INVISIBLE);
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					closePull();
				} else{
					// Only a failed load-more moves page back. For example, if a request for page
					// 3 fails, page returns to 2, so the next scroll asks for page 3 again.
					if (!isRefres && page > 1) {
						page--;
					}
					fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
					closePull();
					T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity responseEntity) {
				if (!isRefres && page > 1) {
					page--;
				}
				fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
				closePull();
				T.showToast(mContext, "网络错误~");
			}
		});

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The token comes from the shared preferences and defaults to an empty string; page is
		// sent as text.
		params.put("authToken",sp.getString("token",""));
		params.put("page", ""+page);
		params.put("title", title);

		controller.getData("https://www.mall-host.example/mobile/mall/goodsNewsList", params);
	}

	private void closePull(){
		// Both pull directions are completed, because the caller does not know which gesture
		// started the request.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a formatted epoch date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


	@Override
	public void show() {
		// A request is sent only while no rows are loaded, so showing this page again does not
		// reload the list or reset the search.
		if(list.size()== 0){
			page = 1;
			isRefres = true;
			goodsNewsList(keyWord);
		}
	}
}
