/*
 * Shows a paged list of shop goods, filtered by a row of nine sport categories, and loads each
 * page from a remote goods-list endpoint. Tapping a category, pulling down, the hosting fragment's
 * onSendGoods callback and show() all reset to page 1 and set isRefres, so the next successful
 * response replaces the list; a pull-up raises page and appends instead. The fields page,
 * isRefres, type_two, type_three and total_page carry state between a request and its callbacks.
 * Each request takes a sequence number so that a response to an older request changes nothing but
 * the dialog.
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
import com.elvatix.luck.paradisegolf.activity.ShopDetailsActivity;
import com.elvatix.luck.paradisegolf.adapter.HorizontalListViewAdapter;
import com.elvatix.luck.paradisegolf.adapter.TiYueShopAdapter;
import com.elvatix.luck.paradisegolf.customview.HorizontalListView;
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
 * Implements both hosting-fragment interfaces so that onCreateView can register this instance in
 * the static onGoodsLists and in listener.
 */
public class TiYuShopFragment extends BaseFragment implements View.OnClickListener, LeXuanFragmentB.onGoodsLists,
												LeXuanFragmentB.OnClickShowFragment {

	private View rootView;
	private ImageView iv_shop,iv_nodata;
	private PullToRefreshListView mPullListView;
	private ListView lv;
	private TiYueShopAdapter adapter;
	/**
	 * Holds the nine category entries for the horizontal bar; each map has title, type_two and
	 * isChecked keys.
	 */
	private List<HashMap<String, Object>> cache = new ArrayList<HashMap<String, Object>>(); 
	/**
	 * Rows shown by the goods list; the adapter is built over this list and is handed it again by
	 * setList after each load.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>(); 
	private HorizontalListView horizon_lv;
	private HorizontalListViewAdapter viewAdapter;
	/**
	 * An empty type_two or type_three means no filter. total_page is the page count text from the
	 * last successful response and stays empty until one arrives.
	 */
	private String type_two = "", type_three = "", total_page = "";
	private int page = 1;
	/**
	 * When true, the next successful response clears list before adding its rows.
	 */
	private boolean isRefres = false;
	/**
	 * Raised by each request; a callback whose captured seq no longer matches returns early.
	 */
	private int requestSeq = 0;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	public LeXuanFragmentB.OnClickShowFragment listener;

	/**
	 * Static reference to the registered instance; onDestroy clears it only while it still points
	 * at this fragment, so a newer instance's registration survives.
	 */
	public static LeXuanFragmentB.onGoodsLists onGoodsLists;
	
	public LeXuanFragmentB.OnClickShowFragment getListener() {
		return listener;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so views are found and adapters attached only once per
		// fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fc_tiyu_sp, container, false);
			
			findViews();
	    	initViews();
	    	onGoodsLists = this;
	    	listener = this;
	    	
		}
		// Detaches the kept view from its old parent, because adding a view that still has a
		// parent throws.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Marks the next successful response as a replacement, unless a pull-up clears the flag
		// before it requests.
		isRefres = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (onGoodsLists == this) {
			onGoodsLists = null;
		}
	}


	@Override
	public void initViews() {
		
		if (cache != null) {
    		cache.clear();
		}
    	// Builds the nine category entries in display order; only index 0 starts checked.
    	for (int i = 0; i < 9; i++) {
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		switch (i) {
			case 0:
				map.put("title", "高尔夫");
				map.put("type_two", "6");
				map.put("isChecked", true);
				break;
			case 1:
				map.put("title", "足球");
				map.put("type_two", "1");
				map.put("isChecked", false);
				break;
			case 2:
				map.put("title", "篮球");
				map.put("type_two", "2");
				map.put("isChecked", false);
				break;
			case 3:
				map.put("title", "羽毛球");
				map.put("type_two", "5");
				map.put("isChecked", false);
				break;
			case 4:
				map.put("title", "网球");
				map.put("type_two", "3");
				map.put("isChecked", false);
				break;
			case 5:
				map.put("title", "乒乓球");
				map.put("type_two", "4");
				map.put("isChecked", false);
				break;
			case 6:
				map.put("title", "斯诺克");
				map.put("type_two", "7");
				map.put("isChecked", false);
				break;
			case 7:
				map.put("title", "美式台球");
				map.put("type_two", "8");
				map.put("isChecked", false);
				break;
			case 8:
				map.put("title", "其他");
				map.put("type_two", "9");
				map.put("isChecked", false);
				break;
			default:
				break;
			}
			cache.add(map);
		}
    	
    	viewAdapter = new HorizontalListViewAdapter(mContext, cache);
    	horizon_lv.setAdapter(viewAdapter);
    	
    	adapter = new TiYueShopAdapter(mContext, list);
    	lv.setAdapter(adapter);
    	
    	horizon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location,
					long id) {
				
				// Keeps a single selection by clearing every entry before checking the tapped one.
				for (int i = 0; i < cache.size(); i++) {
					cache.get(i).put("isChecked", false);
				}
				cache.get(location).put("isChecked", true);
				type_two = Tools.formatString(cache.get(location).get("type_two"));
				page = 1;
				isRefres = true;
				// goodsLists reads page and isRefres when the response arrives, so both must be
				// set before this call.
				goodsLists(type_two, type_three);
				viewAdapter.notifyDataSetChanged();
				
			}
    		
		});
    	
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location,
					long id) {
				
				// The tap position is used directly as the index into list.
				HashMap<String, Object> map = list.get(location);
				Bundle bundle = new Bundle();
				bundle.putString("gid", Tools.formatString(map.get("gid")));
				bundle.putString("type", "1");
				bundle.putString("sale_price", Tools.formatString(map.get("sale_price")));
				startAct(ShopDetailsActivity.class, bundle);
				
			}
			
		});
    	
		
	}

	@Override
	public void findViews() {
		mPullListView = (PullToRefreshListView) rootView.findViewById(R.id.mPullListView);
		// More pages load by scrolling to the end rather than by a pull-up gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
		lv = mPullListView.getRefreshableView();
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(getActivity().getResources().getDrawable(R.color.xml_bg));
		lv.setDividerHeight(10);
		
		iv_shop = (ImageView) rootView.findViewById(R.id.iv_shop);
		iv_nodata = (ImageView) rootView.findViewById(R.id.iv_nodata);
		iv_shop.setOnClickListener(this);
		
		horizon_lv = (HorizontalListView) rootView.findViewById(R.id.horizon_lv);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				page = 1;
				isRefres = true;
				goodsLists(type_two, type_three);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// With total_page "3" and page 3, page becomes 4, 4 > 3, so no request is made and
				// the list reports no more data. An empty total_page counts as "1", so a pull-up
				// before any load gives page 2 > 1.
				page++;
				isRefres = false;
				if (Tools.isNull(total_page)) {
					total_page = "1";
				}
				if(page > Integer.parseInt(total_page)){
                	mPullListView.setHasMoreData(false);
                }else{
                	mPullListView.setHasMoreData(true);
                	goodsLists(type_two, type_three);
                }
				
			}
		});

		setLastUpdateTime();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shop:
			break;

		default:
			break;
		}
		
	}
	
	
	
    private void goodsLists(String type_two, String type_three) {
    	
    	fc_Handler.sendEmptyMessage(SHOW_DIALOG);
    	// Captured so each callback can tell whether a newer request has started since.
    	final int seq = ++requestSeq;
		
    	BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

			@Override
			public void onGetDataSucceed(ResponseEntity status) {

				// The dialog is closed even for stale responses, because each request showed one.
				fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
				if (seq != requestSeq) {
					return;
				}
				
				String jsonStr = status.getContentAsString();
				HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
				
				// Only a status equal to HttpUtil.SUCCEED updates the list; any other status shows
				// the server's message instead.
				if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
					
					HashMap<String, Object> map2 = (HashMap<String, Object>) map.get(HttpUtil.DATA);
					total_page = Tools.formatString(map2.get("total_page"));
					// A refresh empties the list and turns more-data back on, since the filter or
					// the page count may have changed.
					if (isRefres) {
						list.clear();
						adapter.notifyDataSetChanged();
						isRefres = false;
						mPullListView.setHasMoreData(true);
					}
					// Appends this page's rows; on a refresh the list was emptied just above, so
					// the rows replace the old ones.
					list.addAll((List<HashMap<String, Object>>) map2.get("lists"));
					if (list.size() == 0) {
						iv_nodata.setVisibility(View.VISIBLE);
					}else {
						iv_nodata.setVisibility(View.INVISIBLE);
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					
					closePull();
					
				}else {
					fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
					closePull();
					T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
				}
				
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {

				fc_Handler.sendEmptyMessage(CLOSE_DIALOG);
				if (seq != requestSeq) {
					return;
				}
				// A failed pull-up rolls page back so the next pull-up asks for the same page
				// again: page 3 fails, page drops to 2, and the next pull-up requests 3.
				if (!isRefres && page > 1) {
					page--;
				}
				closePull();
				T.showToast(mContext, "网络错误~");
				
			}
		});
    	
    	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    	params.put("type", "1");
    	// type_two is always sent, as an empty string when no category is set.
    	if (!Tools.isNull(type_two)) {
    		params.put("type_two", type_two);
		}else {
			params.put("type_two", "");
		}
    	if (!Tools.isNull(type_three)) {
    		params.put("type_three", type_three);
		}else {
			params.put("type_three", "");
		}
    	// Sent as a decimal string, for example "2".
    	params.put("page", ""+page);
    	
    	controller.getData("https://www.shop.example/mobile/mall/goodsLists", params);
		
	}
    
    /**
     * Ends both the pull-down and the pull-up indicator, since the caller does not track which one
     * started the request.
     */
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
     * A time of zero gives an empty label.
     */
    private String formatDateTime(long time) {
    	if (0 == time) {
    		return "";
    	}
    	return mDateFormat.format(new Date(time));
    }


	public static LeXuanFragmentB.onGoodsLists getOnGoodsLists() {
		return onGoodsLists;
	}


	@Override
	public void onSendGoods(String type_two, String type_three, String projectName) {
		
		isRefres = true;
		page = 1;
		
		this.type_two = type_two;
		this.type_three = type_three;
		
		// A projectName equal to "全部" clears both filters before loading; in every case page 1 is
		// requested with the fields as they now stand.
		if(!Tools.isNull(projectName)&&projectName.equals("全部")){
			this.type_two = "";
			this.type_three = "";
			
			goodsLists(this.type_two, this.type_three);
		}else {
			
			goodsLists(this.type_two, this.type_three);
		}
	}


	@Override
	public void show() {
		
		// Loads the first page only when nothing is shown yet, so calling this again keeps the
		// rows already loaded.
		if(this.list.size() == 0){
			page = 1;
			isRefres = true;
			goodsLists(type_two, type_three);
		}
		
	}


}
