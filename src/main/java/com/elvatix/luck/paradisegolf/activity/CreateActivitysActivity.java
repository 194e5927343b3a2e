/*
 * Screen for creating or editing a sports activity. Each tapped row opens a text, category or date
 * dialog and writes the result into a TextView, and those TextViews are the only store of the
 * form's values. initView reads the intent's flag; in edit mode it also calls detail, which fills
 * the same TextViews from the server. The header's right button runs rightClick, which checks the
 * fields in order, turns the category name into its numeric code and then calls publish or update.
 * Each request shows a progress dialog through ac_mHandler, sends uid and authToken from sp with
 * the form values, and finishes the screen when the reply status is a success.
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
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 创建活动
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_create_activitys)
public class CreateActivitysActivity extends BaseActivity {
    /**
     * Each clickable row sends its clicks to onClick through the injector's binder. The matching
     * tv_ field below both shows and holds the value chosen for that row.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_teamname; // 活动名称
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_team_type; // 活动分类
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_city; // 活动地点
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_person; // 活动人数
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_ac_money; // 活动费用
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_start_time; // 报名开始时间
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    RelativeLayout rl_stop_time; // 报名截止时间
    @InjectView
    TextView tv_ac_name; // 活动名称
    @InjectView
    TextView tv_ac_type; // 活动分类
    @InjectView
    TextView tv_team_city; // 活动地点
    @InjectView
    TextView tv_person; // 活动人数
    @InjectView
    TextView tv_ac_money; // 活动费用
    @InjectView
    TextView tv_start_time; // 报名开始时间
    @InjectView
    TextView tv_stop_time; // 报名截止时间
    /**
     * The description is typed directly into this field, and it is the only field that rightClick
     * does not require.
     */
    @InjectView
    EditText et_content; // 活动描述

    /**
     * Order matters: position i in this array is category code i+1, so "网球" at index 2 is sent as
     * "3", and detail maps 3 back to it.
     */
    private String[] team = new String[]{"足球", "篮球", "网球", "乒乓球", "羽毛球", "高尔夫", "斯诺克", "美式台球", "其他"};
    /**
     * A value of 0 sends the next saved date to tv_start_time and 1 sends it to tv_stop_time. It
     * is read when the picker saves, not when it opens.
     */
    private int index = 0;// 标记要显示哪个时间
    /**
     * Unlocks the deadline picker. It is set when the start picker opens or when detail loads a
     * non-empty open_time, and nothing here clears it.
     */
    private boolean isStart = false; // 是开始时间
    /**
     * Defaults to 0 when the intent has no flag extra. Any value other than 0 or 1 leaves the
     * title and the right button unset.
     */
    private int flag = 0; // 0代表添加，1代表编辑
    /**
     * Stays empty in create mode. In edit mode it comes from the intent and is sent with both
     * detail and update.
     */
    private String activity_id = "";

    @Override
    public void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        switch (flag) {
            case 0:
                setTitle("创建活动");
                // rightClick later compares against this exact text to choose publish over update,
                // so changing the label also changes that choice.
                setRightButtonResources("发布");
                break;
            case 1:
                activity_id = getIntent().getStringExtra("activity_id");
                // The loaded values fill the same TextViews the user edits, so saving sends back
                // any value the user left unchanged.
                detail(activity_id);
                setTitle("编辑活动");
                setRightButtonResources("保存");
                break;
            default:
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_teamname:// 活动名称
                // The codes 0 to 3 passed to showBaseDialog choose both the dialog title and the
                // TextView that receives the committed text.
                showBaseDialog(0);
                break;
            case R.id.rl_team_type: // 活动分类
                showTeamName();
                break;
            case R.id.rl_city: // 活动地点
                showBaseDialog(1);
                break;
            case R.id.rl_person: // 活动人数
                showBaseDialog(2);
                break;
            case R.id.rl_ac_money: // 活动费用
                showBaseDialog(3);
                break;
            case R.id.rl_start_time: // 报名开始时间
                // The start picker resets index to 0 and unlocks the deadline row as soon as it
                // opens, even if no date is saved afterwards.
                index = 0;
                isStart = true;
                showTime(1);
                break;
            case R.id.rl_stop_time: // 报名截止时间
                // A deadline can only be picked after a start time has been picked, or after
                // detail has loaded one.
                if (isStart) {
                    index = 1;
                    showTime(2);
                } else {
                    T.showToast(mContext, "请选择活动开始时间~");
                }
                break;
            default:
                break;
        }
    }

    /** 选择时间：1 开始时间，2 截止时间；保存后按 index 填入对应的时间 */
    private void showTime(int textType) {
        // textType 1 or 2 is passed on to the builder. Which TextView gets the date depends on
        // index, which onClick sets just before this call.
        DateTimeSelectorDialogBuilder builder = DateTimeSelectorDialogBuilder.getInstance(this);
        builder.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
            @Override
            public void onSaveSelectedDate(String selectedDate) {
                (index == 0 ? tv_start_time : tv_stop_time).setText(selectedDate);
            }
        });
        builder.setTextType(textType);
        builder.show();
    }

    @Override
    public void rightClick() {
        // The base class behaviour runs first, before any field is read.
        super.rightClick();
        String name = tv_ac_name.getText().toString().trim();
        String type = tv_ac_type.getText().toString().trim();
        String city = tv_team_city.getText().toString().trim();
        String person = tv_person.getText().toString().trim();
        String ac_money = tv_ac_money.getText().toString().trim();
        String startTime = tv_start_time.getText().toString().trim();
        String stopTime = tv_stop_time.getText().toString().trim();
        String content = et_content.getText().toString().trim();


        // The checks run in form order and stop at the first empty field, showing only that
        // field's toast. Nothing is sent until all seven fields pass. The description is not
        // checked.
        if (Tools.isNull(name)) {
            T.showToast(mContext, "请输入活动名称~");
        } else if (Tools.isNull(type)) {
            T.showToast(mContext, "请选择活动分类~");
        } else if (Tools.isNull(city)) {
            T.showToast(mContext, "请输入活动地点~");
        } else if (Tools.isNull(person)) {
            T.showToast(mContext, "请输入活动人数~");
        } else if (Tools.isNull(ac_money)) {
            T.showToast(mContext, "请输入活动费用~");
        } else if (Tools.isNull(startTime)) {
            T.showToast(mContext, "请选择报名开始时间~");
        } else if (Tools.isNull(stopTime)) {
            T.showToast(mContext, "请选择报名截止时间~");
        } else {
            // Turns the displayed category name into its code, which is its index in team plus
            // one. Text that is not in the list is sent unchanged.
            if (type.equals("足球")) {
                type = "1";
            } else if (type.equals("篮球")) {
                type = "2";
            } else if (type.equals("网球")) {
                type = "3";
            } else if (type.equals("乒乓球")) {
                type = "4";
            } else if (type.equals("羽毛球")) {
                type = "5";
            } else if (type.equals("高尔夫")) {
                type = "6";
            } else if (type.equals("斯诺克")) {
                type = "7";
            } else if (type.equals("美式台球")) {
                type = "8";
            } else if (type.equals("其他")) {
                type = "9";
            }
            // The mode is chosen by the right button's label, set in initView, rather than by
            // flag.
            if (tv_right.getText().toString().equals("发布")) {
                // The arguments put stopTime as deadline before startTime as open_time, matching
                // the parameter order of publish and update.
                publish(name, type, stopTime, startTime, city, person, ac_money, content);
            } else {
                update(activity_id, name, type, stopTime, startTime, city, person, ac_money, content);
            }
        }
    }


    /**
     * 显示一些基本信息的
     * flag 0代表活动名称,1代表活动地点，2代表活动人数,3代表活动费用
     */
    private void showBaseDialog(final int flag) {
        // The dialog is three quarters of the screen width and a quarter of its height. For
        // example, a 1080×1920 screen gives an 810×480 dialog.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, MyApplication.screenHeight / 4, R.layout.wind_dialog_xml, R.style.Theme_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        // The parameter flag hides the field of the same name, so these codes are the dialog kind,
        // not create or edit. Only the head count limits input to digits; the fee accepts any
        // text.
        switch (flag) {
            case 0:
                tv_title.setText("活动名称");
                break;
            case 1:
                tv_title.setText("活动地点");
                break;
            case 2:
                tv_title.setText("活动人数");
                et_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                tv_title.setText("活动费用");
                break;
            default:
                break;
        }


        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (flag) {
                    case 0:
                        // The text is copied only when Tools.isNull does not flag the EditText.
                        // The dialog closes either way, so an empty commit keeps the earlier
                        // value.
                        if (!Tools.isNull(et_name)) {
                            tv_ac_name.setText(et_name.getText().toString().toString());
                        }
                        break;
                    case 1:
                        if (!Tools.isNull(et_name)) {
                            tv_team_city.setText(et_name.getText().toString().toString());
                        }
                        break;
                    case 2:
                        if (!Tools.isNull(et_name)) {
                            tv_person.setText(et_name.getText().toString().toString());
                        }
                        break;
                    case 3:
                        if (!Tools.isNull(et_name)) {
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


    /**
     * 显示项目分类
     */
    private void showTeamName() {
        // The dialog is three quarters of the screen wide, and its height wraps the grid of
        // categories.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.wind_dialog_team, R.style.Theme_dialog);
        GridView mGridView = (GridView) dialog.findViewById(R.id.mGridView);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("请选择活动分类");
        EventAdapter adapter = new EventAdapter();
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes team directly, because the adapter lists team in the same
                // order.
                tv_ac_type.setText(team[position]);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Feeds team into the category grid, with one team_item view for each name.
     */
    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid shows one cell per entry in team, nine in all.
            return team.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the name. The click handler reads team
            // directly instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final Holder holder;
            // A new view is inflated only when no recycled view is offered. A reused view carries
            // its Holder in its tag, so findViewById runs once per view.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.team_item, null);
                holder = new Holder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tv_name.setText(team[i]);
            return view;
        }

        class Holder {
            TextView tv_name;
        }

    }


    /**
     * 发布活动
     */
    private void publish(String title, String project, String deadline, String open_time, String address, String num, String fee, String description) {
        // SHOW_DIALOG is sent before each request and paired with CLOSE_DIALOG, which every callback
        // sends.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        // The listener runs when the request completes. On a completed request, success also
        // depends on the STATUS field in the parsed JSON.
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                // The body is parsed into a map keyed by the JSON field names.
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Only a STATUS equal to HttpUtil.SUCCEED closes the screen. Otherwise the
                // server's MSG text is shown and the form stays open for another try.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "发布成功!");
                    finish();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");

            }

        });
        // A LinkedHashMap keeps insertion order, so the credentials come first and the fields
        // follow in the order below.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // uid and token are read from sp, with empty defaults when they are not stored.
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // Each field is sent as its own value or, when Tools.isNull flags it, as an empty string,
        // so every key is present in the request.
        if (!Tools.isNull(title)) {
            params.put("title", title); // 活动标题
        } else {
            params.put("title", ""); // 活动标题
        }
        if (!Tools.isNull(project)) {
            params.put("project", project); // 活动项目
        } else {
            params.put("project", ""); // 活动项目
        }
        if (!Tools.isNull(deadline)) {
            params.put("deadline", deadline); // 截止时间
        } else {
            params.put("deadline", ""); // 截止时间
        }
        if (!Tools.isNull(open_time)) {
            params.put("open_time", open_time); // 报名开始时间
        } else {
            params.put("open_time", ""); // 报名开始时间
        }
        if (!Tools.isNull(address)) {
            params.put("address", address); // 活动地点
        } else {
            params.put("address", ""); // 活动地点
        }
        if (!Tools.isNull(num)) {
            params.put("num", num); //人数
        } else {
            params.put("num", ""); //人数
        }
        if (!Tools.isNull(fee)) {
            params.put("fee", fee); //费用
        } else {
            params.put("fee", ""); //费用
        }
        if (!Tools.isNull(description)) {
            params.put("description", description); //活动描述
        } else {
            params.put("description", ""); //活动描述
        }
        // The request starts only here, after the listener and all parameters are ready.
        controller.getData("https://www.sportsapp.example/mobile/activity/publish", params);
    }

    /**
     * 活动详情接口
     */
    private void detail(String activity_id) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // DATA is cast to a HashMap, so the reply's data must be a JSON object. Text
                    // fields are read with Tools.formatString, and project with
                    // Tools.formatNumInt.
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    String title = Tools.formatString(item.get("title")); // 活动标题
                    String address = Tools.formatString(item.get("address")); // 活动地点
                    String num = Tools.formatString(item.get("num")); // 活动人数
                    String fee = Tools.formatString(item.get("fee")); // 活动费用
                    String description = Tools.formatString(item.get("description")); // 描述
                    String open_time = Tools.formatString(item.get("open_time")); // 报名开始时间
                    String deadline = Tools.formatString(item.get("deadline")); // 报名截止时间
                    int project = Tools.formatNumInt(item.get("project")); // 项目类别
                    // This is the reverse of the mapping in rightClick: code n shows team[n-1]. A
                    // code outside 1 to 9 leaves tv_ac_type unchanged.
                    switch (project) {
                        case 1:
                            tv_ac_type.setText("足球");
                            break;
                        case 2:
                            tv_ac_type.setText("篮球");
                            break;
                        case 3:
                            tv_ac_type.setText("网球");
                            break;
                        case 4:
                            tv_ac_type.setText("乒乓球");
                            break;
                        case 5:
                            tv_ac_type.setText("羽毛球");
                            break;
                        case 6:
                            tv_ac_type.setText("高尔夫");
                            break;
                        case 7:
                            tv_ac_type.setText("斯诺克");
                            break;
                        case 8:
                            tv_ac_type.setText("美式台球");
                            break;
                        case 9:
                            tv_ac_type.setText("其他");
                            break;
                    }
                    if (!Tools.isNull(open_time)) {
                        // Times pass through Tools.SubTime3 before display, and the displayed text
                        // is what rightClick later sends back. A loaded start time also unlocks
                        // the deadline row.
                        tv_start_time.setText(Tools.SubTime3(open_time));
                        isStart = true;
                    }
                    if (!Tools.isNull(deadline)) {
                        tv_stop_time.setText(Tools.SubTime3(deadline));
                    }
                    // Only non-empty values overwrite a view, so a field missing from the reply
                    // keeps the view's current text.
                    if (!Tools.isNull(title)) {
                        tv_ac_name.setText(title);
                    }
                    if (!Tools.isNull(address)) {
                        tv_team_city.setText(address);
                    }
                    if (!Tools.isNull(num)) {
                        tv_person.setText(num);
                    }
                    if (!Tools.isNull(fee)) {
                        tv_ac_money.setText(fee);
                    }
                    if (!Tools.isNull(description)) {
                        et_content.setText(description);
                    }
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");

            }

        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // activity_id comes from the intent's string extra, which is null if the extra is missing.
        params.put("activity_id", activity_id);
        controller.getData("https://www.sportsapp.example/mobile/activity/detail", params);
    }

    /**
     * 编辑活动
     */
    private void update(String activity_id, String title, String project, String deadline, String open_time, String address, String num, String fee, String description) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, "编辑成功！");
                    // -1 is Activity.RESULT_OK, which tells the caller the activity was changed.
                    // publish sets no result.
                    setResult(-1);
                    finish();
                } else {
                    ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");

            }

        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        // The request body is the same as publish's, with activity_id added right after the
        // credentials.
        params.put("activity_id", activity_id);
        if (!Tools.isNull(title)) {
            params.put("title", title); // 活动标题
        } else {
            params.put("title", ""); // 活动标题
        }
        if (!Tools.isNull(project)) {
            params.put("project", project); // 活动项目
        } else {
            params.put("project", ""); // 活动项目
        }
        if (!Tools.isNull(deadline)) {
            params.put("deadline", deadline); // 截止时间
        } else {
            params.put("deadline", ""); // 截止时间
        }
        if (!Tools.isNull(open_time)) {
            params.put("open_time", open_time); // 报名开始时间
        } else {
            params.put("open_time", ""); // 报名开始时间
        }
        if (!Tools.isNull(address)) {
            params.put("address", address); // 活动地点
        } else {
            params.put("address", ""); // 活动地点
        }
        if (!Tools.isNull(num)) {
            params.put("num", num); //人数
        } else {
            params.put("num", ""); //人数
        }
        if (!Tools.isNull(fee)) {
            params.put("fee", fee); //费用
        } else {
            params.put("fee", ""); //费用
        }
        if (!Tools.isNull(description)) {
            params.put("description", description); //活动描述
        } else {
            params.put("description", ""); //活动描述
        }
        // Sends the request to the edit endpoint. The listener above handles the reply just as
        // publish's listener does, except for the result code.
        controller.getData("https://www.sportsapp.example/mobile/activity/edit", params);
    }

}
