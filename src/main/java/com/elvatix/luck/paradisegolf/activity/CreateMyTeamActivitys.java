/*
 * Collects the details of a team activity and publishes them. Tapping a row opens one of three
 * pickers: a text-input dialog, a sport-type grid, or a shared date-time picker. Each choice is
 * written into the matching TextView. Pressing the right title button reads those TextViews back,
 * checks that the required ones are filled, and sends everything to the server with the stored uid
 * and token and the team_id from the launching intent. The fields index, isStart and dialogBuilder
 * connect the two time rows to the single picker callback, onSaveSelectedDate. After a successful
 * publish the screen returns RESULT_OK and finishes.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.date_wheelview.DateTimeSelectorDialogBuilder;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 球队内创建活动
 * 
 * 
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_create_my_team_activitys)
public class CreateMyTeamActivitys extends BaseActivity implements DateTimeSelectorDialogBuilder.OnSaveListener
{
	@InjectView
	EditText et_content;

	@InjectView
	TextView tv_ac_name, tv_person, tv_ac_type, tv_team_city, tv_ac_money, tv_start_time, tv_stop_time;

	@InjectView(binders =
	{ @InjectBinder(listeners =
	{ OnClick.class }, method = "onClick") })
	RelativeLayout rl_teamname, rl_team_type, rl_city, rl_person, rl_ac_money, rl_start_time, rl_stop_time;

	/**
	 * Sport labels. Position i is both the grid cell EventAdapter draws and the text copied into
	 * tv_ac_type, so this one array keeps the two in step.
	 */
	private String[] team =
	{ "足球", "篮球", "网球", "乒乓球", "羽毛球", "高尔夫", "斯诺克", "美式台球" };
	/**
	 * Tells onSaveSelectedDate which row to fill: 0 is the start time and 1 is the stop time.
	 */
	private int index = 0;
	/**
	 * Set to true once the start-time picker has been opened, not when a date is saved. The
	 * stop-time row checks it.
	 */
	private boolean isStart = false;
	/**
	 * Created on the first time-row tap and shared by both rows, so the save listener is attached
	 * only once.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;
	private String team_id = "";

	@Override
	public void initView()
	{
		// getStringExtra returns null when the extra is absent. This value is later sent unchanged
		// as team_id.
		team_id = getIntent().getStringExtra("team_id");
		setTitle("创建活动");
		setRightButtonResources("发布");
	}

	/**
	 * Bound through InjectBinder to the seven RelativeLayout rows. Flags 0 to 3 choose the name,
	 * place, head-count and fee dialogs.
	 */
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.rl_teamname:
			showBaseDialog(0);
			break;

		case R.id.rl_team_type:
			showTeamName();
			break;

		case R.id.rl_city:
			showBaseDialog(1);
			break;
			
		case R.id.rl_person:
			showBaseDialog(2);
			break;
			
		case R.id.rl_ac_money:
			showBaseDialog(3);
			break;

		case R.id.rl_start_time:
			if (dialogBuilder == null)
			{
				dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(CreateMyTeamActivitys.this);
				dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.setTextType(1);
			dialogBuilder.show();
			// The picker's save arrives later, on user action, so setting index after show() still
			// routes that save to tv_start_time.
			index = 0;
			isStart = true;
			break;

		case R.id.rl_stop_time:
			// If stop time is tapped before start time, a toast is shown and index is left
			// unchanged.
			if (isStart)
			{
				if (dialogBuilder == null)
				{
					dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(CreateMyTeamActivitys.this);
					dialogBuilder.setOnSaveListener(this);
				}
				dialogBuilder.setTextType(2);
				dialogBuilder.show();
				index = 1;
			}else
			{
				T.showToast(mContext, "请选择活动开始时间~");
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 发布
	 */
	@Override
	public void rightClick()
	{
		// Checks run in order and only the first empty field is reported, one toast per tap. The
		// type text is not among the checks.
		super.rightClick();
		String name = tv_ac_name.getText().toString().trim();
		String type = tv_ac_type.getText().toString().trim();
		String city = tv_team_city.getText().toString().trim();
		String person = tv_person.getText().toString().trim();
		String ac_money = tv_ac_money.getText().toString().trim();
		String startTime = tv_start_time.getText().toString().trim();
		String stopTime = tv_stop_time.getText().toString().trim();
		String content = et_content.getText().toString().trim();

		if (Tools.isNull(name))
		{
			T.showToast(mContext, "请输入活动名称~");
		} else if (Tools.isNull(city))
		{
			T.showToast(mContext, "请输入活动地点~");
		} else if (Tools.isNull(person))
		{
			T.showToast(mContext, "请输入活动人数~");
		} else if (Tools.isNull(ac_money))
		{
			T.showToast(mContext, "请输入活动费用~");
		} else if (Tools.isNull(startTime))
		{
			T.showToast(mContext, "请选择报名开始时间~");
		} else if (Tools.isNull(stopTime))
		{
			T.showToast(mContext, "请选择报名截止时间~");
		} else
		{
			// The stop time is passed as the deadline and the start time as open_time.
			publish(name, type, stopTime, startTime, city, person, ac_money, content);
		}

	}

	private void showBaseDialog(final int flag)
	{
		// The dialog is 3/4 of the screen wide and 1/4 high. All four fields use this one layout
		// and differ only in title and input type.
		final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
				MyApplication.screenHeight / 4, R.layout.wind_dialog_xml, R.style.Theme_dialog);

		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
		switch (flag)
		{
		case 0:
			tv_title.setText("活动名称");
			break;

		case 1:
			tv_title.setText("活动地点");
			break;

		case 2:
			tv_title.setText("活动人数");
			// Only the head-count field switches to a numeric keypad. The fee field accepts any
			// text.
			et_name.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
			
		case 3:
			tv_title.setText("活动费用");
			break;
			
		default:
			break;
		}
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});

		btn_commit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// flag is captured from the enclosing call, so each dialog writes only into its
				// own field. The dialog is dismissed whether or not anything was copied.
				switch (flag)
				{
				case 0:
					if (!Tools.isNull(et_name))
					{
						tv_ac_name.setText(et_name.getText().toString().toString());
					}
					break;
					
				case 1:
					if (!Tools.isNull(et_name))
					{
						tv_team_city.setText(et_name.getText().toString().toString());
					}
					break;
				
				case 2:
					if (!Tools.isNull(et_name))
					{
						tv_person.setText(et_name.getText().toString().toString());
					}
					break;
					
				case 3:
					if (!Tools.isNull(et_name))
					{
						tv_ac_money.setText(et_name.getText().toString().toString());
					}
					break;
					
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showTeamName()
	{
		// The width is 3/4 of the screen and the height wraps the grid of sport cells.
		final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.wind_dialog_team, R.style.Theme_dialog);
		GridView mGridView = (GridView) dialog.findViewById(R.id.mGridView);
		EventAdapter adapter = new EventAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// i can index team directly because the adapter's count is team.length.
				tv_ac_type.setText(team[i]);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private class EventAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return team.length;
		}

		@Override
		public Object getItem(int i)
		{
			// Returns the position itself. Callers read the label from team instead.
			return i;
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{

			Holder holder;

			// Inflates and tags a Holder only for a new cell. Recycled cells reuse their holder
			// and only have their text replaced.
			if (view == null)
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.team_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else
			{
				holder = (Holder) view.getTag();
			}

			holder.tv_name.setText(team[i]);

			return view;
		}

		class Holder
		{
			TextView tv_name;
		}

	}

	@Override
	public void onSaveSelectedDate(String selectedDate)
	{
		// index was set by the most recent time-row tap. Any value other than 0 or 1 is ignored.
		switch (index)
		{
		case 0:
			tv_start_time.setText(selectedDate);
			break;

		case 1:
			tv_stop_time.setText(selectedDate);
			break;

		default:
			break;
		}
	}

	/**
	 * 发布
	 * 
	 * @param title
	 * @param project
	 * @param deadline
	 * @param open_time
	 * @param address
	 * @param num
	 * @param fee
	 * @param description
	 */
	private void publish(String title, String project, String deadline, String open_time, String address, String num, String fee,
			String description)
	{
		// The progress dialog opens before the request. Both the success and failure callbacks
		// send CLOSE_DIALOG to close it.
		ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
		BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener()
		{
			@Override
			public void onGetDataSucceed(ResponseEntity status)
			{
				ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
				String jsonStr = status.getContentAsString();
				HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
				// The response JSON is parsed into a map, and its status is compared as a string
				// with HttpUtil.SUCCEED. Otherwise the server's message is shown as a toast.
				if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED))
				{

					T.showTips(R.mipmap.gou, "发布成功!", mContext);
					// The caller receives RESULT_OK only on success, right before the screen
					// closes.
					setResult(RESULT_OK);
					finish();

				} else
				{
					ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
					T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status)
			{
				ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
				T.showToast(mContext, "网络错误~");
			}
		});
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// Credentials come from the shared preferences, with an empty string used when a key is
		// missing.
		params.put("uid", sp.getString("uid", ""));
		params.put("authToken", sp.getString("token", ""));

		// Each optional value is replaced by "" when Tools.isNull reports it empty, so every key
		// is always present. LinkedHashMap keeps keys in insertion order.
		if (!Tools.isNull(title))
		{
			params.put("title", title);
		} else
		{
			params.put("title", "");
		}

		if (!Tools.isNull(deadline))
		{
			params.put("deadline", deadline);
		} else
		{
			params.put("deadline", "");
		}

		if (!Tools.isNull(open_time))
		{
			params.put("open_time", open_time);
		} else
		{
			params.put("open_time", "");
		}

		if (!Tools.isNull(address))
		{
			params.put("address", address);
		} else
		{
			params.put("address", "");
		}

		if (!Tools.isNull(num))
		{
			params.put("num", num);
		} else
		{
			params.put("num", "");
		}

		if (!Tools.isNull(fee))
		{
			params.put("fee", fee);
		} else
		{
			params.put("fee", "");
		}

		if (!Tools.isNull(description))
		{
			params.put("description", description);
		} else
		{
			params.put("description", "");
		}
		// project and team_id are added without the blank check, so they go out exactly as
		// received.
		params.put("project", project);
		params.put("team_id", team_id);

		// Sends the parameters to the publish endpoint. The result comes back through the listener
		// above.
		controller.getData("https://www.golfclub.example/mobile/team/publishActivity", params);
	}

}
