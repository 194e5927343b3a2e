/*
 * Runs the golf check-in screen. On start it asks the server for the nearest course using the
 * stored location. The user can then pick another course, a play time, a score and a description
 * with emoji, and attach up to nine images. Selected images are uploaded as soon as the picker
 * returns, and the identifiers the server sends back go into imgs. The sign button checks the
 * required fields and sends everything, with those identifiers joined by '#', and on success it
 * finishes with RESULT_OK. golf_id, submitTime, imgs and is_sns are shared between the listeners
 * and the requests, so a check-in only carries images whose upload callback has already finished.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.MD5;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyFragmentPagerAdapter;
import com.elvatix.luck.paradisegolf.adapter.ScoreWheelAdapter;
import com.elvatix.luck.paradisegolf.album.ImageAlbumAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomAlertDialog;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.emojitextview.WeiBoContentTextUtil;
import com.elvatix.luck.paradisegolf.entity.Emoji;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabAFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabBFragment;
import com.elvatix.luck.paradisegolf.fragment.EmojiTabDFragment;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.pickerview.PopBirthHelper;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.SoftKeyBoardListener;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;
import com.elvatix.luck.paradisegolf.widget.WheelView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 签到页面
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_daily_attendance)
public class DailyAttendanceActivity extends BaseActivity implements EmojiTabBFragment.OnEmojiClickListener, EmojiTabAFragment.OnEmojiClickListener, EmojiTabDFragment.OnEmojiClickListener {

    @InjectView
    ViewPager vPager;
    /**
     * Page index picked through the radio group; rab1, rab2 and rab4 map to 0, 1 and 2, and the
     * value is passed to vPager.setCurrentItem.
     */
    private int index = 0;
    /**
     * The order they are added (A, B, D) fixes pager positions 0, 1 and 2, which the radio buttons
     * and onPageSelected both rely on.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @InjectView
    RadioGroup rabs;
    @InjectView
    RadioButton rab1;
    @InjectView
    RadioButton rab2;
    @InjectView
    RadioButton rab3;
    @InjectView
    RadioButton rab4;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    ImageView emoticonbutton;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    ImageView menu_keymap_emoticon;
    @InjectView
    LinearLayout ll_face_container;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    RelativeLayout rl_more_golf;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    Button btn_sign;
    @InjectView
    TextView tv_golf_score;
    @InjectView
    EditText et_desc;
    @InjectView
    TextView tv_golf_name;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout ll_score;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout ll_sign_time;
    @InjectView
    TextView tv_sign_time;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    LinearLayout ll_more;
    /**
     * Shows mDataList in mGridView; the click handler treats the cell at position mDataList.size()
     * as the "add image" cell.
     */
    private ImageAlbumAdapter mAdapter;
    @InjectView
    GridView mGridView;

    /**
     * Request code for the image selector, kept apart from 200, which onActivityResult uses for
     * the course list.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * mDataList holds image paths and mFleList the matching files at the same indexes;
     * showDeleteDialog removes the same position from both, so the two lists must stay aligned.
     */
    private List<String> mDataList = new ArrayList<String>();
    private List<File> mFleList = new ArrayList<File>();
    /**
     * Rebuilt with 9 slots on every upload, which matches the selector's max_select_count of "9".
     */
    private File[] file = new File[9];
    private boolean isUpload = false;
    /**
     * cname, ename and golf_id are filled by near_golf; golf_id is replaced when a course comes
     * back from the course list, and an empty golf_id blocks sign.
     */
    private String cname = "";
    private String ename = "";
    private String golf_id = "";
    /**
     * Score choices "50" to "150", filled by initScore, so wheel index i stands for score i + 50.
     */
    private List<String> scores = new ArrayList<String>();
    @InjectView
    ToggleButton mTogBtn;
    /**
     * Sent as is_sns: "1" while mTogBtn is checked and "0" otherwise, starting at "1" until the
     * toggle changes.
     */
    private String is_sns = "1";
    private String imgPath = "";
    /**
     * Image identifiers returned by the upload request; tempImages joins them for the sign
     * request.
     */
    private List<String> imgs = new ArrayList<>();
    private PopBirthHelper popBirthHelper;
    //提交的打球时间
    private String submitTime = "";
    /**
     * Used by showKeyboard to force the keyboard back onto et_desc.
     */
    private InputMethodManager manager;


    /**
     * Wires every listener, builds the emoji pager and the score list, and then starts the
     * nearest-course request.
     */
    @Override
    public void initView() {
        setTitle("签到");
        manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        mAdapter = new ImageAlbumAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trailing add cell opens the selector. For example, with 3 images positions 0
                // to 2 open the preview and position 3 opens the selector.
                if (position == getDataSize()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(et_desc.getWindowToken(), 0);
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    // whether show camera
                    intent.putExtra("show_camera", true);
                    //设置可选图片数量
                    intent.putExtra("max_select_count", "9");
                    intent.putExtra("select_count_mode", 1);
                    // Passes the current paths and files so the selector opens with them already
                    // selected.
                    if (mDataList != null && mDataList.size() > 0) {
                        intent.putExtra("default_list", (Serializable) mDataList);
                        //图片文件
                        intent.putExtra("select_file_result", (Serializable) mFleList);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Id", position);
                    // The preview gets the whole path list plus the tapped position as "Id".
                    bundle.putSerializable("imgs", (Serializable) mDataList);
                    startAct(PreviewActivity.class, bundle);
                }
            }
        });
        //长按删除图片
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Deletion is only offered once there is at least one image; returning true
                // consumes the long press, so no normal click follows it.
                if (mDataList != null && mDataList.size() > 0) {
                    showDeleteDialog(position);
                }
                return true;
            }
        });

        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    is_sns = "1";
                } else {
                    is_sns = "0";
                }
            }
        });

        // When the keyboard shows, ll_more is revealed. When it hides, ll_more is hidden only
        // while emoticonbutton is visible, that is, when the emoji panel is closed, so the bar
        // stays up while the emoji panel takes the keyboard's place.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ll_more.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                if (emoticonbutton.getVisibility() == View.VISIBLE) {
                    ll_more.setVisibility(View.INVISIBLE);
                }
            }
        });

        //点击编辑框时，隐藏表情选择键盘
        et_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_face_container.setVisibility(View.GONE);
                menu_keymap_emoticon.setVisibility(View.GONE);
                emoticonbutton.setVisibility(View.VISIBLE);
            }
        });

        initViewPage();
        // Maps the checked button to a pager page and colors it color_53, with the others white.
        // Together with onPageSelected this keeps the tab and the page in step in both directions.
        rabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rab1:
                        index = 0;
                        rab1.setTextColor(getResources().getColor(R.color.color_53));
                        rab2.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        rab4.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.rab2:
                        index = 1;
                        rab2.setTextColor(getResources().getColor(R.color.color_53));
                        rab1.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        rab4.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.rab4:
                        index = 2;
                        rab4.setTextColor(getResources().getColor(R.color.color_53));
                        rab1.setTextColor(getResources().getColor(R.color.white));
                        rab2.setTextColor(getResources().getColor(R.color.white));
                        rab3.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                vPager.setCurrentItem(index);
            }
        });

        popBirthHelper = new PopBirthHelper(this);
        // The chosen text is shown as it is, and its converted form from
        // Tools.getStringToGetLongTime becomes submitTime, which btn_sign requires and sign sends
        // as play_time.
        popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
            @Override
            public void onClickOk(String str) {
                tv_sign_time.setText(str);
                submitTime = Tools.getStringToGetLongTime(str);
            }
        });
        // scores must be filled before any score popup opens, because PopupWindowsScore reads it
        // directly.
        initScore();
        near_golf();
    }


    private void initScore() {
        // Inclusive bounds give 101 entries, from "50" at index 0 to "150" at index 100.
        for (int i = 50; i <= 150; i++) {
            scores.add("" + i);
        }
    }

    /**
     * 初始化表情
     */
    private void initViewPage() {
        //添加表情
        fragments.add(new EmojiTabAFragment());
        fragments.add(new EmojiTabBFragment());
        fragments.add(new EmojiTabDFragment());
        // A limit of 3 keeps all three emoji fragments alive, so switching tabs never recreates
        // them.
        vPager.setOffscreenPageLimit(3);
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Checking the matching radio button fires the rabs listener, which recolors the
                // tabs.
                switch (i) {
                    case 0:
                        rab1.setChecked(true);
                        break;
                    case 1:
                        rab2.setChecked(true);
                        break;
                    case 2:
                        rab4.setChecked(true);
                        break;
                }
                vPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Returns 0 rather than failing when mDataList is null, for example after a result intent
     * without the expected extra.
     */
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Shared handler for every view injected with method "onClick"; intent and bundle are only
     * used by the rl_more_golf branch.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.emoticonbutton:
                // Swaps the keyboard for the emoji panel and swaps the two toggle icons; the
                // menu_keymap_emoticon branch reverses each step.
                ll_face_container.setVisibility(View.VISIBLE);
                menu_keymap_emoticon.setVisibility(View.VISIBLE);
                emoticonbutton.setVisibility(View.GONE);
                this.hideKeyboard();
                break;
            case R.id.menu_keymap_emoticon:
                ll_face_container.setVisibility(View.GONE);
                menu_keymap_emoticon.setVisibility(View.GONE);
                emoticonbutton.setVisibility(View.VISIBLE);
                this.showKeyboard();
                break;
            case R.id.rl_more_golf:
                intent.setClass(mContext, NearbyGolfListActivity.class);
                bundle.putString("cname", cname);
                bundle.putString("ename", ename);
                bundle.putString("golf_id", golf_id);
                intent.putExtras(bundle);
                // The result comes back under request code 200, where golf_id and the shown course
                // name are taken.
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_sign_time:
                popBirthHelper.show(tv_sign_time);
                break;
            case R.id.ll_score:
                // The popup shows itself from its constructor, so no reference to it is needed.
                new PopupWindowsScore(mContext, v);
                break;
            case R.id.btn_sign:
                // The checks run in the order course, time, score, description; only the first
                // missing field is reported, and sign runs only when all of them pass.
                if (Tools.isNull(golf_id)) {
                    T.showToast(mContext, "请选择签到球场");
                } else if (Tools.isNull(submitTime)) {
                    T.showToast(mContext, "");
                } else if (Tools.isNull(tv_golf_score)) {
                    T.showToast(mContext, "请填写成绩哟");
                } else if (Tools.isNull(et_desc)) {
                    T.showToast(mContext, "说点什么吧~");
                } else {
                    sign();
                }
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_desc.getWindowToken(), 0);
    }

    private void showKeyboard() {
        // The keyboard is forced only when the window's soft input mode is not the hidden state
        // and some view has focus.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.showSoftInput(et_desc, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * 录入成绩
     */
    private void showScore() {

        // Dialog sized to three quarters of the screen width and a quarter of its height; its
        // input accepts numbers only.
        final CustomDialog dialog = new CustomDialog(mContext, MyApplication.screenWidth * 3 / 4,
                MyApplication.screenHeight / 4, R.layout.wind_dialog_xml, R.style.Theme_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);

        tv_title.setText("成绩");
        tv_msg.setText("");

        et_name.setInputType(InputType.TYPE_CLASS_NUMBER);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The score text is replaced only when something was entered, so an empty commit
                // keeps the previous score.
                if (!Tools.isNull(et_name)) {
                    tv_golf_score.setText(et_name.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    @Override
    public void startAct(Class clz, Bundle bundle) {
        // Explicit intent to clz carrying bundle as its extras.
        Intent intent = new Intent(this, clz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示删除图片提示框
     */
    private void showDeleteDialog(final int position) {
        new CustomAlertDialog(mContext).builder()
                .setTitle("提示").setMsg("确定要删除此图片吗？")
                .setCancelable(true)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is fetched and deleted from storage before both lists drop the
                        // same position, and then the grid is refreshed.
                        mFleList.get(position).delete();
                        mDataList.remove(position);
                        mFleList.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_IMAGE with RESULT_OK replaces the selection and uploads it. A result code of 0
        // takes the list under "resultList" instead. Code 200 carries the chosen course.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The new selection is uploaded straight away so that imgs is ready before the
                    // user signs.
                    mDataList = (List<String>) data.getSerializableExtra("select_result");
                    mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                    isUpload = true;
                    uploadVideoImage();
                }
            } else if (resultCode == 0) {
                if (data != null) {
                    mDataList = (List<String>) data.getSerializableExtra("resultList");
                }
                mFleList = (List<File>) data.getSerializableExtra("select_file_result");
                if (mFleList.size() == 0) {
                    for (int i = 0; i < mFleList.size(); i++) {
                        mFleList.get(i).delete();
                    }

                }
                mAdapter.setmDataList(mDataList);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 200) {
            if (null != data) {
                // Only the label and golf_id change here; the cname field keeps its near_golf
                // value, and that value is what rl_more_golf passes on next time.
                String cname = data.getStringExtra("cname");
                golf_id = data.getStringExtra("golf_id");
                tv_golf_name.setText(cname);
            }
        }
        // Runs for every result so the grid always matches mDataList.
        mAdapter.setmDataList(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 附近球场
     */
    private void near_golf() {
        // SHOW_DIALOG is sent before the request, and CLOSE_DIALOG is sent from both callbacks, so each
        // call is paired.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        // On success, a status equal to HttpUtil.SUCCEED means the data map holds the nearest
        // course fields; any other status shows the server's message.
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                String str = Tools.formatString(map.get(HttpUtil.STATUS));
                if (str.equals(HttpUtil.SUCCEED)) {
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    cname = Tools.formatString(item.get("cname"));
                    ename = Tools.formatString(item.get("ename"));
                    golf_id = Tools.formatString(item.get("golf_id"));
                    // With no course name, a fixed text is shown and golf_id is likely empty, so
                    // btn_sign will ask for a course.
                    if (!Tools.isNull(cname)) {
                        tv_golf_name.setText(cname);
                    } else {
                        tv_golf_name.setText("附近没有球场");
                    }
                } else {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                T.showToast(mContext, "网络错误~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Keeps the first 10 digits of the millisecond clock, which is whole seconds; for example
        // 1234567890123 becomes "1234567890".
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // token is the MD5 of that same time string followed by Constant.KEY, so token and time
        // must come from the one value.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("lng", MyApplication.lng + "");
        params.put("lat", MyApplication.lat + "");
        controller.getData("https://api.service.example/api/web/v2/course/near-golf", params);
    }

    /**
     * 签到
     */
    private void sign() {
        // Same pairing as near_golf: SHOW_DIALOG before the request, CLOSE_DIALOG in the
        // callbacks.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                // Parsed with parseJsonFinal3, unlike near_golf, which uses parseJsonFinal.
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                String str = Tools.formatString(map.get(HttpUtil.STATUS));
                if (str.equals(HttpUtil.SUCCEED)) {
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                    // RESULT_OK tells the launching screen that the check-in went through before
                    // this screen closes.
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
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("is_sns", is_sns);
        params.put("score", tv_golf_score.getText().toString().trim());
        params.put("content", et_desc.getText().toString().trim());
        // Empty when no upload has succeeded yet, otherwise the identifiers joined by '#'.
        params.put("imgs", tempImages());
        params.put("play_time", submitTime);
        params.put("golf_id", golf_id);
        params.put("lat", MyApplication.lat + "");
        params.put("lng", MyApplication.lng + "");

        controller.getData("https://api.service.example/api/web/v2/course/sign", params);
    }

    /**
     * 上传图片
     */
    private void uploadVideoImage() {
        // Sends message 0 to uc_mHandler before the request and message 1 from the callbacks.
        uc_mHandler.sendEmptyMessage(0);
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                uc_mHandler.sendEmptyMessage(1);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                String str = Tools.formatString(map.get(HttpUtil.STATUS));
                if (str.equals(HttpUtil.SUCCEED)) {
                    // Replaces imgs with the identifier list from DATA, which discards any earlier
                    // upload's identifiers.
                    imgs = (List<String>) map.get(HttpUtil.DATA);
                } else {
                    uc_mHandler.sendEmptyMessage(1);
                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                uc_mHandler.sendEmptyMessage(1);
                T.showToast(mContext, "网络不给力，请检查网络连接~");
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", sp.getString("uid", ""));
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));

        // Files are keyed "imgs0", "imgs1" and so on in list order; the selector's limit of 9
        // matches the array's 9 slots.
        file = new File[9];
        for (int i = 0; i < mFleList.size(); i++) {
            File f = mFleList.get(i);
            file[i] = f;
            files.put("imgs" + i, file[i]);
        }
        // Uses the getData overload that also takes the file map, so the images are sent with the
        // parameters.
        controller.getData("https://api.service.example/api/web/v2/index/uploads", params, files);
    }

    /**
     * 提交图片拼接字符串
     */
    private String tempImages() {
        // Joins with '#' and then drops the trailing one, so ["a","b"] gives "a#b" and an empty
        // list gives "".
        String ids = "";
        for (int i = 0; i < imgs.size(); i++) {
            ids += imgs.get(i) + "#";
        }
        if (!Tools.isNull(ids) && ids.endsWith("#")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void onEmojiDelete() {
        // Looks at the end of the text, not at the cursor. If it ends in ']', everything from the
        // last '[' onward is removed as one emoji code, so "hi[smile]" becomes "hi".
        String text = et_desc.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            // A ']' with no '[' before it is treated as an ordinary character and removed by a
            // single delete key press.
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                et_desc.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
                return;
            }
            et_desc.getText().delete(index, text.length());
            displayTextView();
            return;
        }
        // Any other last character is removed by sending a delete key press to et_desc, which
        // deletes one character before the cursor.
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        et_desc.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        displayTextView();
    }


    @Override
    public void onEmojiClick(Emoji emoji) {
        // The emoji code is inserted at the cursor, or appended when there is no selection (index
        // < 0); the text is re-rendered even when emoji is null.
        if (emoji != null) {
            int index = et_desc.getSelectionStart();
            Editable editable = et_desc.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        displayTextView();
    }

    /**
     * Re-renders the emoji codes in et_desc through WeiBoContentTextUtil; exceptions are printed
     * and swallowed, so a failure leaves the text as it was.
     */
    private void displayTextView() {
        try {
            WeiBoContentTextUtil.getWeiBoContent(et_desc.getText().toString(), mContext, et_desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示：
     * PopupWindow调用showAsDropDown()方法，会在锚点View的左下角弹出例如选择列表，类似下拉菜单的效果。
     * PopupWindow调用showAtLocation()方法，可以指定具体的某个位置弹出PopupWindow对象，本例是在手机主界面底部弹出。
     */
    public class PopupWindowsScore extends PopupWindow {

        /**
         * Full-screen popup anchored to the bottom of the window, with a wheel over scores that
         * starts at index 40, which is "90".
         */
        public PopupWindowsScore(final Context mContext, View parent) {

            super(mContext);

            View view = View.inflate(mContext, R.layout.item_score_popupwindows, null);

            final WheelView wheel_score = (WheelView) view.findViewById(R.id.wheel_score);
            LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
            LinearLayout ll_ok = (LinearLayout) view.findViewById(R.id.ll_ok);
            final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so the focusable, outside-touchable popup can be
            // dismissed by touching outside it or pressing back.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            //showAtLocation这个就是以整个父窗体为参考了
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            ScoreWheelAdapter adapter = new ScoreWheelAdapter(mContext, scores);
            wheel_score.setViewAdapter(adapter);
            // Index 40 in scores is "90", the preselected score.
            wheel_score.setCurrentItem(40);

            ll_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel plays the hide animation on ll_popup and dismisses only when it ends,
                    // so the popup stays visible until the animation finishes.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pophidden_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_popup.startAnimation(animation);
                }
            });

            ll_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the wheel position back through scores, for example index 0 gives
                    // "50", and then dismisses without the hide animation.
                    String score = scores.get(wheel_score.getCurrentItem());
                    tv_golf_score.setText(score);
                    dismiss();
                }
            });
            // The show animation runs on the inner ll_popup, not on the whole full-screen popup.
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.popshow_anim));
        }
    }

}
