/*
 * Builds a form for creating or editing a match invitation, validates it, and sends it to the
 * server as a publish or edit request. The intent extra "flag" chooses the mode: 0 starts an empty
 * form, and 1 fetches an existing invitation by id through detail() and fills the form from the
 * response. Most fields are filled through small dialogs opened from onClick, such as text-entry,
 * project grid, match-type list, team list and date picker. Each dialog writes into a TextView,
 * and rightClick reads those TextViews back. The fields index, invite_type, teamId and list carry
 * the selections between the dialogs, the radio listener, the network callbacks and the final
 * submit.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The layout is injected into the parent's body container. Each form row is a clickable view whose
 * click is routed to onClick, and the values the user picks are kept as the text of the TextView
 * fields declared below.
 */
@InjectLayer(value = R.layout.activity_create_yue_zhan, parent = R.id.rl_body_main)
public class CreateYueZhanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, DateTimeSelectorDialogBuilder.OnSaveListener {

    /**
     * Every RelativeLayout and LinearLayout bound this way sends its clicks to the same onClick
     * method, which switches on the view id.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout ll_team;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_address;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_money;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_person;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_phone;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_start_time;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_team_type;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_teamname;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_yue_type;

    /**
     * These TextViews hold the current form values, and rightClick reads them back when the form
     * is submitted. tv_team_line is a separator that only changes visibility together with
     * ll_team.
     */
    @InjectView
    TextView tv_ac_money, tv_ac_name, tv_ac_type, tv_phone_name, tv_address, tv_phone, tv_start_time, tv_team, tv_team_line, tv_yue_type;

    @InjectView
    EditText et_content;
    /**
     * The date picker is created on the first click of the start-time row and reused on later
     * clicks, so the listener is registered only once.
     */
    private DateTimeSelectorDialogBuilder dialogBuilder;
    /**
     * The position in this array is part of the data. A project's server code is its index plus
     * one ("1" to "9"), and the same index is used to look up its entry in invites.
     */
    private String[] team = {"足球", "篮球", "网球", "乒乓球", "羽毛球", "高尔夫", "斯诺克", "美式台球", "其他"};
    /**
     * Has one single-key map per project, in the same order as team. invites.get(i) is keyed by
     * team[i], and its value holds the match-type options for that project.
     */
    private List<HashMap<String, String[]>> invites = new ArrayList<>();
    /**
     * Position in team/invites of the project currently chosen, used by the match-type row to find
     * its options. Set by the project grid and by detail().
     */
    private int index = 0;
    /**
     * Teams returned by myTeams(). It stays an empty list until that request succeeds, and then
     * the field is replaced with a new list rather than changed in place.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    @InjectView
    RadioButton rab1, rab2;
    @InjectView
    RadioGroup rabs;

    /**
     * 1 means a team invitation, which needs a team; 2 means the team row is hidden and no team id
     * is sent. Set by the radio buttons in create mode and by detail() in edit mode.
     */
    private int invite_type = 1;
    /**
     * Id of the chosen team, sent as team_id. Filled by the team dialog, and reset to empty when
     * invite_type is 2.
     */
    private String teamId = "";

    /**
     * 0 = create mode and 1 = edit mode, taken from the intent. Anything else gets no title, no
     * right button label and no detail request.
     */
    private int flag = 0;
    /**
     * Only filled in edit mode. It identifies the invitation for both the detail and the edit
     * requests.
     */
    private String invite_id = "";
    /**
     * Used only to delay showing the soft keyboard until the text dialog is on screen.
     */
    private Handler handler = new Handler();

    @Override
    public void initView() {
        // The mode also decides which request rightClick sends, because the right button label set
        // here is compared later.
        flag = getIntent().getIntExtra("flag", 0);
        switch (flag) {
            case 0:
                setTitle("创建约战");
                setRightButtonResources("发布");
                break;
            case 1:
                // detail() is asynchronous, so in edit mode the form starts empty and its fields
                // fill in when the response arrives.
                invite_id = getIntent().getStringExtra("invite_id");
                setTitle("编辑约战");
                setRightButtonResources("保存");

                //获取邀请函详情
                detail(invite_id);

                break;
            default:
                break;
        }

        // In edit mode the invitation type can't be changed, so the buttons are disabled and no
        // change listener is attached. Because of that, detail() can check a button without
        // running onCheckedChanged. Only create mode registers the listener.
        if (flag == 1) {
            rab1.setEnabled(false);
            rab2.setEnabled(false);
        } else {
            rabs.setOnCheckedChangeListener(this);
        }

        // The team list is requested in both modes. In edit mode it runs alongside the detail
        // request, and each request posts its own SHOW_DIALOG and CLOSE_DIALOG messages.
        myTeams();

        initYueType();
    }

    /**
     * Fills invites with nine entries, one per position of team. Each case uses the same label as
     * team[i] as its key, so invites.get(i).get(team[i]) returns the options. For example, i = 1
     * gives the two options "5VS5" and "3VS3", and i = 5 gives three options.
     */
    private void initYueType() {
        for (int i = 0; i < 9; ++i) {
            HashMap<String, String[]> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("足球", new String[]{"11VS11", "8VS8", "7VS7", "5VS5", "3VS3"});
                    break;
                case 1:
                    map.put("篮球", new String[]{"5VS5", "3VS3"});
                    break;
                case 2:
                    map.put("网球", new String[]{"单打", "双打"});
                    break;
                case 3:
                    map.put("乒乓球", new String[]{"单打", "双打"});
                    break;
                case 4:
                    map.put("羽毛球", new String[]{"单打", "双打"});
                    break;
                case 5:
                    map.put("高尔夫", new String[]{"1约3", "2约2", "3约1"});
                    break;
                case 6:
                    map.put("斯诺克", new String[]{"1约1"});
                    break;
                case 7:
                    map.put("美式台球", new String[]{"1约1"});
                    break;
                case 8:
                    map.put("其他", new String[]{"1VS1"});
                    break;
            }
            // Every iteration adds exactly one map, so invites ends with nine entries lined up
            // with team.
            invites.add(map);
        }
    }

    @Override
    public void rightClick() {
        super.rightClick();

        // The submitted values are taken from the displayed TextViews, trimmed, rather than from
        // separate fields. Whatever a dialog or detail() last wrote is what gets sent.
        String name = tv_ac_name.getText().toString().trim();
        String type = tv_ac_type.getText().toString().trim();//项目

        String team = tv_team.getText().toString().trim();//团队名称
        String yue_type = tv_yue_type.getText().toString().trim();//约球类型
        String startTime = tv_start_time.getText().toString().trim();

        String address = tv_address.getText().toString().trim();//打球地点

        String money = tv_ac_money.getText().toString().trim();//费用
        String phone_name = tv_phone_name.getText().toString().trim();// 联系人
        String phone = tv_phone.getText().toString().trim();// 联系电话

        String content = et_content.getText().toString().trim();

        // The checks run in form order and stop at the first missing value, so only one message is
        // shown per tap. For example, an empty title and an empty address together report only the
        // title.
        if (Tools.isNull(name)) {
            T.showToast(mContext, "请输入约战标题~");
            return;
        }

        if (Tools.isNull(type)) {
            T.showToast(mContext, "请选择项目类型~");
            return;
        }

        // A team is required only for a team invitation. For type 2 the team check is skipped and
        // teamId is cleared, so an empty team_id is sent.
        if (invite_type == 1) {
            if (Tools.isNull(team)) {
                T.showToast(mContext, "请选择你的球队~");
                return;
            }
        } else {
            teamId = "";
        }

        if (Tools.isNull(yue_type)) {
            T.showToast(mContext, "请选择约球类型~");
            return;
        }

        if (Tools.isNull(startTime)) {
            T.showToast(mContext, "请选择打球时间~");
            return;
        }

        if (Tools.isNull(address)) {
            T.showToast(mContext, "请输入场地~");
            return;
        }

        if (Tools.isNull(money)) {
            T.showToast(mContext, "请输入费用~");
            return;
        }

        if (Tools.isNull(phone_name)) {
            T.showToast(mContext, "请输入联系人~");
            return;
        }

        if (Tools.isNull(phone)) {
            T.showToast(mContext, "请输入联系方式~");
            return;
        }

        // The phone must pass Tools.isMobileNO in addition to being non-empty. The phone dialog
        // applies the same check when the number is first entered.
        if (!Tools.isMobileNO(phone)) {
            T.showToast(mContext, "请输入正确的联系方式~");
            return;
        }
        // Turns the project label into its server code, which is its position in team plus one.
        // For example, team[3] becomes "4" and team[8] becomes "9". A label that matches none of
        // these is sent unchanged. detail() does the reverse mapping.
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

        // The request is chosen by the right button's text. Only the create-mode label set in
        // initView leads to publish, and any other label goes to edit_invite.
        if (tv_right.getText().toString().equals("发布")) {
            invite(invite_type, name, type, teamId, yue_type, startTime, address, money, content, phone_name, phone);
        } else {
            edit_invite(invite_type, name, type, teamId, yue_type, startTime, address, money, content, phone_name, phone);
        }

    }

    /**
     * Sends a new invitation with the validated form values. On a success status it shows a tip
     * and closes the activity. Otherwise it shows the server's MSG text, or a network-error
     * message if the request failed.
     */
    private void invite(int invite_type, String title, String project, String team_id, String type
            , String open_time, String address, String fee, String comment, String name, String contact) {
        // SHOW_DIALOG is posted before the request, and each callback path posts CLOSE_DIALOG.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();

                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // The status value is formatted to a string before it is compared with
                // HttpUtil.SUCCEED, so a numeric or string status from the parser is compared the
                // same way.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showTips(R.mipmap.gou, "发起成功!", mContext);
                    // The activity finishes without setting a result. The edit path sets RESULT_OK
                    // before finishing.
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
        // A LinkedHashMap keeps the parameters in insertion order: uid and authToken first, then
        // the invitation fields in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // uid and authToken are read from sp under the keys "uid" and "token", and each defaults
        // to an empty string when absent.
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));

        // Each field falls back to an empty string, so every key is present in the request even
        // when the value is empty. invite_type is an int and is turned into text with + "".
        if (!Tools.isNull(invite_type)) {
            params.put("invite_type", invite_type + "");
        } else {
            params.put("invite_type", "");
        }
        if (!Tools.isNull(title)) {
            params.put("title", title);
        } else {
            params.put("title", "");
        }
        if (!Tools.isNull(team_id)) {
            params.put("team_id", team_id);
        } else {
            params.put("team_id", "");
        }
        if (!Tools.isNull(project)) {
            params.put("project", project);
        } else {
            params.put("project", "");
        }
        if (!Tools.isNull(type)) {
            params.put("type", type);
        } else {
            params.put("type", "");
        }
        if (!Tools.isNull(open_time)) {
            params.put("open_time", open_time);
        } else {
            params.put("open_time", "");
        }
        if (!Tools.isNull(address)) {
            params.put("address", address);
        } else {
            params.put("address", "");
        }
        if (!Tools.isNull(fee)) {
            params.put("fee", fee);
        } else {
            params.put("fee", "");
        }
        if (!Tools.isNull(comment)) {
            params.put("comment", comment);
        } else {
            params.put("comment", "");
        }
        if (!Tools.isNull(name)) {
            params.put("name", name);
        } else {
            params.put("name", "");
        }
        if (!Tools.isNull(contact)) {
            params.put("contact", contact);
        } else {
            params.put("contact", "");
        }

        // The request goes to the publish endpoint. The matching edit request goes to a separate
        // endpoint and also carries invite_id.
        controller.getData("https://www.sportsapp.example/mobile/invite/publish", params);
    }

    /**
     * Dispatches the row clicks. The text rows open showBaseDialog with a flag (0 title, 1
     * address, 2 fee, 3 contact name, 4 phone), the project row opens the grid, the team row opens
     * the team list, and the time row opens the date picker.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_address:
                showBaseDialog(1);
                break;
            case R.id.rl_teamname:
                showBaseDialog(0);
                break;
            case R.id.rl_team_type:
                showTeamName();
                break;
            case R.id.rl_person:
                showBaseDialog(3);
                break;
            case R.id.rl_start_time:
                // The builder is created lazily with this activity as its save listener.
                // setTextType(0) is applied again before every show.
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.setTextType(0);
                dialogBuilder.show();
                break;
            case R.id.ll_team:
                myTeamsDialog();
                break;
            case R.id.rl_yue_type:
                // The options come from the invites entry at index, looked up with the project
                // label on screen. index and tv_ac_type are set together by the project grid and
                // by detail(). For example, index 0 with the first label gives five options.
                if (!Tools.isNull(tv_ac_type)) {
                    String title = tv_ac_type.getText().toString().trim();
                    String[] strings = invites.get(index).get(title);
                    showTeamType(0, strings);
                } else {
                    T.showToast(mContext, "请选择项目类型~");
                }
                break;
            case R.id.rl_money:
                showBaseDialog(2);
                break;
            case R.id.rl_phone:
                showBaseDialog(4);
                break;
            default:
                break;

        }
    }

    /**
     * Opens a single-line text dialog, three quarters of the screen wide and a quarter high. The
     * flag chooses the title, the input type and, on commit, which form TextView gets the text. It
     * uses the same numbering as onClick.
     */
    private void showBaseDialog(final int flag) {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                MyApplication.screenHeight / 4, R.layout.wind_dialog_xml,
                R.style.Theme_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);

        TextView view1 = (TextView) dialog.findViewById(R.id.tv_msg);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        // Only the fee (2) and phone (4) dialogs change the keyboard type, to numeric and phone.
        // The other flags keep the layout's default input type.
        switch (flag) {
            case 0:
                tv_title.setText("约战标题");
                break;
            case 1:
                tv_title.setText("场地");
                break;
            case 2:
                tv_title.setText("费用");
                et_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                tv_title.setText("联系人");
                break;
            case 4:
                tv_title.setText("联系电话");
                et_name.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                break;
        }

        // The keyboard is asked for 50 ms after the dialog is shown instead of right away, giving
        // the dialog's EditText time to be attached before showSoftInput is called.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_name, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 50);
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On commit, the entered text is copied untrimmed into the field chosen by flag.
                // rightClick trims it later when the form is submitted.
                switch (flag) {
                    case 0:
                        if (!Tools.isNull(et_name)) {
                            tv_ac_name.setText(et_name.getText().toString()
                                    .toString());
                        }
                        break;
                    case 1:
                        if (!Tools.isNull(et_name)) {
                            tv_address.setText(et_name.getText().toString()
                                    .toString());
                        }
                        break;
                    case 2:
                        if (!Tools.isNull(et_name)) {
                            tv_ac_money.setText(et_name.getText().toString()
                                    .toString());
                        }
                        break;
                    case 3:
                        if (!Tools.isNull(et_name)) {
                            tv_phone_name.setText(et_name.getText().toString()
                                    .toString());
                        }
                        break;
                    case 4:
                        if (!Tools.isNull(et_name)) {
                            // The phone number is validated here as well as at submit, so a bad
                            // number is rejected before it reaches the form.
                            if (!Tools.isMobileNO(et_name.getText().toString().trim())) {
                                T.showToast(mContext, "手机号码格式不正确");
                                // Returning here skips the dismiss below, so the dialog stays open
                                // with the typed text for the user to correct.
                                return;
                            }
                            tv_phone.setText(et_name.getText().toString()
                                    .toString());
                        }
                        break;
                    default:
                        break;
                }
                // Dismissal runs for every flag after its copy step, except the rejected phone
                // case above.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows all nine project labels in a grid. A tap stores the position in index, shows the
     * label, and fills the match type with that project's first option, so the two fields stay
     * consistent. For example, tapping position 2 sets index 2 and shows the first of that
     * project's two options.
     */
    private void showTeamName() {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.wind_dialog_team,
                R.style.Theme_dialog);
        GridView mGridView = (GridView) dialog.findViewById(R.id.mGridView);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);

        textView.setText("请选择项目类型");
        EventAdapter adapter = new EventAdapter();
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String title = team[i];
                HashMap<String, String[]> map = invites.get(i);

                String[] values = map.get(title);
                // The first option replaces any earlier match type only if the project has
                // options. Otherwise the previous match type stays on screen.
                if (values != null && values.length > 0) {
                    tv_yue_type.setText(values[0]);
                }

                index = i;
                tv_ac_type.setText(title);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the given options. flag 0 writes the tapped option into the match-type field and flag
     * 1 into the team field. The parameter team hides the activity's project array inside this
     * method.
     */
    private void showTeamType(final int flag, final String[] team) {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.wind_dialog_team_type, R.style.Theme_dialog);
        ListView lv = (ListView) dialog.findViewById(R.id.lv);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        // The only caller, the match-type row in onClick, passes flag 0.
        switch (flag) {
            case 0:
                title.setText("约球类型");
                break;
            case 1:
                title.setText("选择球队");
                break;
            default:
                break;
        }

        EventTypeAdapter adapter = new EventTypeAdapter(team);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (flag) {
                    case 0:
                        tv_yue_type.setText(team[i]);
                        break;
                    case 1:
                        tv_team.setText(team[i]);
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
     * Lists the teams loaded by myTeams(). A tap stores the team's "id" in teamId for the request
     * and shows its "name" in tv_team.
     */
    private void myTeamsDialog() {
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.wind_dialog_my_team, R.style.Theme_dialog);
        ListView lv = (ListView) dialog.findViewById(R.id.lv);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText("选择球队");

        // The adapter keeps the list object the field holds when the dialog opens. myTeams()
        // replaces the field instead of adding to it, so a dialog opened before that response
        // keeps showing the earlier empty list.
        MyEventAdapter adapter = new MyEventAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, Object> map = list.get(i);
                // teamId is what gets sent as team_id. The shown name is only used by rightClick
                // to check that a team was picked.
                teamId = Tools.formatString(map.get("id"));
                String name = Tools.formatString(map.get("name"));
                tv_team.setText(name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called by the date picker on save. The string is shown as given, and rightClick sends it as
     * open_time.
     */
    @Override
    public void onSaveSelectedDate(String selectedDate) {
        tv_start_time.setText(selectedDate);

    }

    /**
     * Loads the signed-in user's teams for the team dialog. On success the DATA entry replaces
     * list, and on any other status the server's MSG is shown and list keeps its earlier value.
     */
    private void myTeams() {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();

                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {

                    // The cast is unchecked. It relies on the parser returning DATA as a list of
                    // maps with "id", "name" and "avatar" entries, which is how myTeamsDialog and
                    // MyEventAdapter read them.
                    list = (List<HashMap<String, Object>>) map.get(HttpUtil.DATA);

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

        controller.getData("https://www.sportsapp.example/mobile/user/myTeams", params);
    }

    /**
     * Adapter for the project grid over the activity's team array. getItem and getItemId both
     * return the position, and the click listener reads team[i] directly.
     */
    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return team.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled row views keep their Holder in the view tag, so findViewById runs only when
            // a row is first inflated.
            Holder holder;
            if (null == view) {
                // The row is inflated with no parent, so it is not attached here and the grid adds
                // it itself.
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
     * Adapter for the team list. Each row shows a team's "name" and an avatar loaded from "avatar"
     * as a path relative to the site root.
     */
    private class MyEventAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> list;

        public MyEventAdapter(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        /**
         * Replaces the backing list reference only. The adapter is not told to redraw.
         */
        public void setList(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.my_team_item, null);
                holder = new Holder();

                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.icon_head = (ImageView) view.findViewById(R.id.icon_head);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            HashMap<String, Object> map = list.get(i);

            String title = Tools.formatString(map.get("name"));
            String id = Tools.formatString(map.get("id"));
            String avatar = Tools.formatString(map.get("avatar"));
            // The placeholder is set directly when there is no avatar because row views are
            // recycled. Without it, a reused row would keep the previous team's image.
            if (!Tools.isNull(avatar)) {
                ImageLoader.getInstance().displayImage("http://www.sportsapp.example/" + avatar
                        , holder.icon_head, MyApplication.getInstance().getOptions(R.mipmap.back_1b1));
            } else {
                holder.icon_head.setImageResource(R.mipmap.back_1b1);
            }

            holder.tv_name.setText(title);

            return view;
        }

        class Holder {
            TextView tv_name;
            ImageView icon_head;
        }
    }


    /**
     * Adapter for the match-type list. Its own team field holds the options passed in and hides
     * the activity's project array inside this class.
     */
    private class EventTypeAdapter extends BaseAdapter {
        private String[] team;

        public EventTypeAdapter(String[] team) {
            this.team = team;
        }

        @Override
        public int getCount() {
            return team.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.team_item_type, null);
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
     * Only active in create mode. Choosing rab1 makes this a team invitation and shows the team
     * row. Choosing rab2 hides the team row and clears the shown team and teamId, so a team picked
     * earlier is not sent. The text colours are swapped so the checked button stands out.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rab1:
                rab1.setTextColor(getResources().getColor(R.color.white));
                rab2.setTextColor(getResources().getColor(R.color.color_85));
                ll_team.setVisibility(View.VISIBLE);
                tv_team_line.setVisibility(View.VISIBLE);
                invite_type = 1;
                break;
            case R.id.rab2:
                rab2.setTextColor(getResources().getColor(R.color.white));
                rab1.setTextColor(getResources().getColor(R.color.color_85));
                ll_team.setVisibility(View.GONE);
                tv_team_line.setVisibility(View.GONE);
                tv_team.setText("");
                teamId = "";
                invite_type = 2;
                break;
        }
    }

    /**
     * Same parameters and callbacks as invite(), but it also sends invite_id and goes to the edit
     * endpoint. On success it sets RESULT_OK before finishing so the calling screen can tell the
     * invitation changed.
     */
    private void edit_invite(int invite_type, String title, String project, String team_id, String type
            , String open_time, String address, String fee, String comment, String name, String contact) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();

                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    T.showTips(R.mipmap.gou, "编辑成功!", mContext);
                    setResult(RESULT_OK);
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
        // invite_id comes from the activity field set from the intent in initView, not from the
        // method's parameters. It is put right after the credentials.
        params.put("invite_id", invite_id);
        if (!Tools.isNull(invite_type)) {
            params.put("invite_type", invite_type + "");
        } else {
            params.put("invite_type", "");
        }
        if (!Tools.isNull(title)) {
            params.put("title", title);
        } else {
            params.put("title", "");
        }
        if (!Tools.isNull(team_id)) {
            params.put("team_id", team_id);
        } else {
            params.put("team_id", "");
        }
        if (!Tools.isNull(project)) {
            params.put("project", project);
        } else {
            params.put("project", "");
        }
        if (!Tools.isNull(type)) {
            params.put("type", type);
        } else {
            params.put("type", "");
        }
        if (!Tools.isNull(open_time)) {
            params.put("open_time", open_time);
        } else {
            params.put("open_time", "");
        }
        if (!Tools.isNull(address)) {
            params.put("address", address);
        } else {
            params.put("address", "");
        }
        if (!Tools.isNull(fee)) {
            params.put("fee", fee);
        } else {
            params.put("fee", "");
        }
        if (!Tools.isNull(comment)) {
            params.put("comment", comment);
        } else {
            params.put("comment", "");
        }
        if (!Tools.isNull(name)) {
            params.put("name", name);
        } else {
            params.put("name", "");
        }
        if (!Tools.isNull(contact)) {
            params.put("contact", contact);
        } else {
            params.put("contact", "");
        }

        controller.getData("https://www.sportsapp.example/mobile/invite/edit", params);
    }


    /**
     * Fetches the invitation being edited and copies its values into the form, the radio buttons
     * and the state used at submit (invite_type, teamId, index). Only initView calls it, and only
     * in edit mode.
     */
    private void detail(String invite_id) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();

                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    String title = Tools.formatString(item.get("title"));
                    String uname = Tools.formatString(item.get("uname"));
                    String type = Tools.formatString(item.get("type"));
                    String fee = Tools.formatString(item.get("fee"));
                    String description = Tools.formatString(item.get("description"));
                    String open_time = Tools.formatString(item.get("open_time"));
                    String deadline = Tools.formatString(item.get("deadline"));
                    int project = Tools.formatNumInt(item.get("project"));
                    String address = Tools.formatString(item.get("address"));
                    String name = Tools.formatString(item.get("name"));
                    String contact = Tools.formatString(item.get("contact"));
                    String comment = Tools.formatString(item.get("comment"));

                    // The response sets invite_type, which rightClick sends back unchanged,
                    // because the radio buttons stay disabled in edit mode.
                    invite_type = Tools.formatNumInt(item.get("invite_type"));

                    // Checking a button here does not run onCheckedChanged, because edit mode
                    // never registers that listener. That is why the colours are set by hand in
                    // each case. Values other than 1 or 2 leave both buttons as they are.
                    switch (invite_type) {
                        case 1:
                            rab1.setEnabled(false);
                            rab1.setChecked(true);
                            rab1.setTextColor(getResources().getColor(R.color.white));
                            rab2.setTextColor(getResources().getColor(R.color.color_85));
                            break;
                        case 2:
                            rab1.setEnabled(false);
                            rab2.setChecked(true);
                            rab1.setTextColor(getResources().getColor(R.color.color_85));
                            rab2.setTextColor(getResources().getColor(R.color.white));
                            break;
                        default:
                            break;
                    }
                    // teamId is filled from the response's "uid" entry. It is sent as team_id if
                    // the form is saved, unless invite_type is 2, in which case rightClick clears
                    // it.
                    teamId =Tools.formatString(item.get("uid"));
                    // Turns the numeric project code back into its label, the reverse of
                    // rightClick's mapping. A code outside 1 to 9 leaves the project field
                    // unchanged.
                    switch (project) {//项目类型
                        case 1://足球
                            tv_ac_type.setText("足球");
                            break;
                        case 2://篮球
                            tv_ac_type.setText("篮球");
                            break;
                        case 3://网球
                            tv_ac_type.setText("网球");
                            break;
                        case 4://乒乓球
                            tv_ac_type.setText("乒乓球");
                            break;
                        case 5://羽毛球
                            tv_ac_type.setText("羽毛球");
                            break;
                        case 6://高尔夫
                            tv_ac_type.setText("高尔夫");
                            break;
                        case 7://斯诺克
                            tv_ac_type.setText("斯诺克");
                            break;
                        case 8://美式台球
                            tv_ac_type.setText("美式台球");
                            break;
                        case 9://其他
                            tv_ac_type.setText("其他");
                            break;
                        default:
                            break;
                    }
                    // keep the selected project in step with the type lookup table
                    if (project >= 1 && project <= team.length) {
                        // For example, project 6 gives index 5, so the match-type row looks up
                        // invites.get(5), whose key is the same label shown for code 6. A code out
                        // of range leaves index at its default of 0.
                        index = project - 1;
                    }
                    // Each field is written only when the response value is non-empty, so missing
                    // values leave the layout's defaults in place and rightClick will ask for
                    // them.
                    if (!Tools.isNull(title)) {
                        tv_ac_name.setText(title);
                    }
                    if (!Tools.isNull(open_time)) {
                        // open_time is passed through Tools.SubTime3 before it is shown, so the
                        // form displays that reformatted value and rightClick sends it back as
                        // open_time.
                        tv_start_time.setText(Tools.SubTime3(open_time));
                    }
                    if (!Tools.isNull(fee)) {
                        tv_ac_money.setText(fee);
                    }
                    if (!Tools.isNull(description)) {
                        et_content.setText(description);
                    }
                    // The team field shows "uname" from the response, which makes rightClick's
                    // team check pass without the team dialog being opened.
                    if (!Tools.isNull(uname)) {
                        tv_team.setText(uname);
                    }
                    if (!Tools.isNull(type)) {
                        tv_yue_type.setText(type);
                    }
                    if (!Tools.isNull(address)) {
                        tv_address.setText(address);
                    }
                    if (!Tools.isNull(name)) {
                        tv_phone_name.setText(name);
                    }
                    if (!Tools.isNull(contact)) {
                        tv_phone.setText(contact);
                    }
                    // comment is applied after description, so when both are non-empty the content
                    // box ends up showing comment.
                    if (!Tools.isNull(comment)) {
                        et_content.setText(comment);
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
        // The detail request carries the same credentials as the other requests, plus the
        // invitation id taken from the intent.
        params.put("invite_id", invite_id);


        controller.getData("https://www.sportsapp.example/mobile/invite/detail", params);
    }
}
