/*
 * Shows the teams a user belongs to in a pull-to-refresh list, and opens a team's web page when a
 * row is tapped. onCreateView inflates the layout, then findViews binds the widgets, and initViews
 * reads the host activity's intent extras, starts the team request, attaches the adapter and
 * installs the pull-down listener. myJoinTeams shows the shared progress dialog and requests the
 * list. On every outcome it closes the dialog and calls closePull, which also stamps the
 * last-updated label. The adapter and the item click handler both read the list field, and a
 * successful response replaces that field instead of adding to it.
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
import com.elvatix.luck.paradisegolf.adapter.MyTeamAdapter;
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
 * 功能：我的球队
 */
public class AdministrationFragment extends BaseFragment
{
	private MyTeamAdapter adapter;
	private ListView lv;
	private PullToRefreshListView mPullListView;
	/**
	 * Rows as parsed JSON maps. Each successful load replaces this whole list, so a pull-down
	 * simply swaps in the server's current teams.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private String total_page = "";
	private int page = 1;
	private boolean isRefres = false; // 是否是重新刷新数据
	private String userId = "";
	private View rootView;
	private int flag;
	private ImageView iv_nondata;

	/**
	 * Formats the last-updated label as month-day hour:minute, e.g. a refresh at 14:05 on 3 March
	 * shows "03-03 14:05".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		rootView = inflater.inflate(R.layout.fc_adm_fragment, container, false);
		// findViews must run before initViews, because initViews uses lv and mPullListView, which
		// are bound there.
		findViews();
		initViews();

		return rootView;
	}

	@Override
	public void initViews()
	{

		// flag and uid come from the host activity's intent, not from fragment arguments. flag
		// defaults to -1 when absent, and myJoinTeams uses these values to choose between another
		// member's teams and the signed-in user's teams.
		flag = getActivity().getIntent().getIntExtra("flag", -1);
		userId = getActivity().getIntent().getStringExtra("uid");
		myJoinTeams();

		adapter = new MyTeamAdapter(mContext, list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{

				// arg2 is the clicked position, used as an index into the same list the adapter
				// was given. The bundle carries the team id, the team name as title, and type 2
				// for the web view screen.
				HashMap<String, Object> data = list.get(arg2);

				Bundle bundle = new Bundle();
				// 球队ID
				bundle.putString("t_id", Tools.formatString(data.get("id")));
				bundle.putString("title", Tools.formatString(data.get("name")));
				bundle.putInt("type", 2);
				startAct(HomeWebViewActivity.class, bundle);

			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{

						// Pull-down reloads from the server. The pull-up handler below is empty
						// because findViews turns off both pull and scroll loading.
						page = 1;
						isRefres = true;
						myJoinTeams();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{

					}

				});

		setLastUpdateTime();
	}

	/** 关闭刷新动画 **/
	private void closePull()
	{
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		setLastUpdateTime();
	}

	private void setLastUpdateTime()
	{
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time)
	{
		// A zero time yields an empty label instead of a 1970 epoch date.
		if (0 == time)
		{
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void findViews()
	{

		iv_nondata = (ImageView) rootView.findViewById(R.id.iv_nondata);
		mPullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.mPullListView);
		iv_nondata = (ImageView) rootView.findViewById(R.id.iv_nondata);
		lv = mPullListView.getRefreshableView();
		
		// Load-more is off in both of its forms, so only a pull-down refresh can start a new
		// request.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		lv.setVerticalScrollBarEnabled(false);
	}

	/** 加载我加入的球队 **/
	private void myJoinTeams()
	{

		// Every callback branch sends CLOSE_DIALOG, so the dialog shown here does not stay open
		// after a response or a failure.
		fc_Handler.sendEmptyMessage(SHOW_DIALOG);

		BaseGetDataController controller = new BaseGetDataController(mContext,
				new OnDataGetListener()
				{

					@Override
					public void onGetDataSucceed(ResponseEntity status)
					{

						fc_Handler.sendEmptyMessage(CLOSE_DIALOG);

						String jsonStr = status.getContentAsString();

						HashMap<String, Object> allData = JsonUtil
								.parseJsonFinal(jsonStr);

						String str_status = Tools.formatString(allData
								.get(HttpUtil.STATUS));
						// On success, DATA is expected to be a JSON array of team maps, and the
						// unchecked cast relies on that shape.
						if (str_status.equals(HttpUtil.SUCCEED))
						{

							// Replacing the field also changes what the item click handler
							// indexes, so taps stay aligned with the rows handed to the adapter.
							list = (List<HashMap<String, Object>>) allData
									.get(HttpUtil.DATA);
							iv_nondata.setVisibility(View.INVISIBLE);

							adapter.setList(list);
							adapter.notifyDataSetChanged();

							closePull();

						} else
						{

							fc_Handler.sendEmptyMessage(CLOSE_DIALOG);

							String msg = Tools.formatString(allData
									.get(HttpUtil.MSG));
							// When Tools.isNull reports a message, the empty-state image is shown
							// only if the message equals the fixed text checked below; any other
							// message hides it. With no message, visibility is left as it was. The
							// message is toasted in every case.
							if(!Tools.isNull(msg)){
								if (msg.equals("没有球队"))
								{
									iv_nondata.setVisibility(View.VISIBLE);
								}else{
									iv_nondata.setVisibility(View.INVISIBLE);
								}
							}
							closePull();

							T.showToast(mContext, msg);
						}

					}

					@Override
					public void onGetDataFailed(ResponseEntity status)
					{

						fc_Handler.sendEmptyMessage(CLOSE_DIALOG);

						closePull();

						T.showToast(mContext, "网络错误~");
					}

				});

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Flag 4 requests the teams of the member whose id came in the intent, without a token.
		// Flag -1, or any other value, sends the stored uid and token for the current user's own
		// list.
		if (flag != -1)
		{
			if (flag == 4)
			{
				params.put("member_id", userId);
				String url = "https://api.golfapp.example/mobile/member/myTeams";
				controller.getData(url, params);
			} else
			{
				params.put("uid", sp.getString("uid", ""));
				params.put("authToken", sp.getString("token", ""));
				String url = "https://api.golfapp.example/mobile/user/myTeams";
				controller.getData(url, params);
			}
		} else
		{
			params.put("uid", sp.getString("uid", ""));
			params.put("authToken", sp.getString("token", ""));
			String url = "https://api.golfapp.example/mobile/user/myTeams";
			controller.getData(url, params);
		}

	}

}
