/*
 * Shows one user's profile and a paged list of that user's posts, for the id passed in the
 * "userId" intent extra. initView inflates a header with the profile fields and puts it above the
 * pull-to-refresh list. It then starts getUser to fill the header and myDynamics to load page 1 of
 * the posts. Each network method shows a progress dialog through ac_mHandler and builds a
 * parameter map; its callback closes the dialog, parses the JSON reply and, on the SUCCEED status,
 * updates the shared list of post maps and redraws the adapter. The fields page, total_page and
 * isRefres carry paging state between the pull listeners and the myDynamics callback, while
 * comment and edit results come back through the static onCommentBack and through
 * onActivityResult.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.adapter.MyUserLogAdapter;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.model.CommentItem;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshBase;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.utils.Constant;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

//用户信息
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, PublishCommentActivity.onCommentBack {

    /**
     * Filled from the "userId" intent extra in initView and sent as the target uid in the profile,
     * post list and follow requests. If the extra is absent it becomes null: getUser is skipped,
     * but myDynamics still runs with that value.
     */
    private String userId = "";
    private String userName = "";

    /**
     * Inflated once in initView and added as a ListView header, so it scrolls with the posts and
     * sits at list position 0 ahead of the adapter rows.
     */
    private View userHead;

    private TextView tv_attention_num, tv_invite_num, tv_bbs_num, tv_team_num;
    private LinearLayout ll_gz, ll_yueqiu, ll_myteam, ll_top;
    private RelativeLayout rl_sptd;
    private TextView tv_username, tv_age, tv_pro;
    private ImageButton is_gz;
    private ImageView iv_sex, icon_head;

    private ListView lv;

    @InjectView
    PullToRefreshListView mPullListView;

    /**
     * The one backing list for the adapter, holding one map per post. Page loads, likes, deletes
     * and new comments all change these maps in place and then call notifyDataSetChanged, so an
     * index held by another screen is only valid while the list has not been reloaded.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private MyUserLogAdapter adapter;
    /**
     * Holds at most one entry, the avatar value from the last successful getUser, because that
     * call clears the list before adding. It is passed to the photo screen when the avatar is
     * tapped, and stays empty until the profile loads.
     */
    private List<String> imgs = new ArrayList<>();

    @InjectView
    ImageView iv_nondata;

    /**
     * Taken from "totalPage" in the last successful list response. onPullUpToRefresh compares it
     * with page to decide whether another request is worth sending.
     */
    private int total_page = 1;
    /**
     * Page number sent by the next myDynamics call. Pull-down and an edit result reset it to 1,
     * and pull-up raises it by one before checking it against total_page.
     */
    private int page = 1;
    /**
     * When true, the next successful myDynamics reply replaces the list instead of appending to
     * it. Only that success path clears the flag, so after a failed refresh the next good reply
     * still replaces the list.
     */
    private boolean isRefres = false;

    /**
     * level and trait stay null until getUser succeeds. They are forwarded unchanged to
     * LevelCharacteristics when rl_sptd is tapped.
     */
    private String level;
    private String trait;

    /**
     * Static so that PublishCommentActivity, which is started without a result request, can reach
     * the live instance and call sendComment. initView sets it and onDestroy clears it.
     */
    public static PublishCommentActivity.onCommentBack onCommentBack;

    // 动态条目的点击回调
    private MyUserLogAdapter.onClickItem onClickItem = new MyUserLogAdapter.onClickItem() {

        // flag selects the action for the tapped post. 1 opens ReleaseActivity for result with
        // request code 200, and a RESULT_OK reply reloads page 1 in onActivityResult. 2 opens the
        // comment composer with the row index, and the new comment returns through sendComment. 3
        // toggles the like, and any other flag does nothing.
        @Override
        public void onClickPosition(int i, int flag, HashMap<String, Object> map) {
            // The post id, read as a string, is used as "sid" both for the composer and for the
            // like request.
            String sid = Tools.formatString(map.get("sns_id"));
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            switch (flag) {

                case 1:
                    intent.setClass(mContext, ReleaseActivity.class);
                    bundle.putBoolean("isStickNav", false);
                    bundle.putSerializable("map", map);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    // The request code must stay 200 to match the single case handled in
                    // onActivityResult.
                    startActivityForResult(intent, 200);
                    break;
                case 2: //评论
                    bundle.putSerializable("map", map);
                    bundle.putString("sid", sid);
                    bundle.putInt("index", i);
                    bundle.putInt("flag", 5);
                    // The composer receives index i and flag 5; sendComment later uses that index
                    // to find which post's comment list gets the new entry.
                    startAct(PublishCommentActivity.class, bundle);

                    break;

                case 3: // 点赞
                    sns_hit(i, sid, map);
                    break;

            }
        }

        @Override
        public void onClickMore(View v, HashMap<String, Object> map) {
            // The PopupWindows constructor shows the popup itself, so creating the object is all
            // that is needed here.
            new PopupWindows(mContext, v, map);
        }

        // Only action 4, replying to a shown comment, is handled. A logged-out user is sent to the
        // login screen. If the post's author uid equals the logged-in uid, nothing opens;
        // otherwise the composer opens with type 1 and the target comment's id and author name.
        @Override
        public void onSendContent(int i, int action,
                                  CommentItem commentItem, HashMap<String, Object> map) {
            Bundle bundle = new Bundle();
            switch (action) {
                case 4:
                    String uid = sp.getString("uid", "");
                    if (Tools.isNull(uid)) {
                        startAct(LoginOptionsActivity.class);
                    } else {
                        // cid is the uid inside the post's nested "user" map, which is the post's
                        // author and not the comment's author.
                        String cid = Tools.formatString(((HashMap<String, Object>) map.get("user")).get("uid"));
                        if (!uid.equals(cid)) {
                            bundle.putInt("type", 1);
                            bundle.putString("sid", Tools.formatString(map.get("sns_id")));
                            bundle.putString("name", commentItem.getUser().getName());
                            bundle.putString("comment_id", commentItem.getComment_id());
                            bundle.putInt("index", i);
                            bundle.putInt("flag", 5);
                            startAct(PublishCommentActivity.class, bundle);
                        }
                    }

                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Formats the pull-to-refresh "last updated" label as month-day hour:minute, with two digits
     * each.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void initView() {
        // getStringExtra returns null when the extra is missing, which is why the next check uses
        // Tools.isNull rather than an equality test.
        userId = getIntent().getStringExtra("userId");
        setTitle("用户中心");

        if (!Tools.isNull(userId)) {
            getUser(userId);
        }

        // Registered before the list exists, so any composer opened from a row can already find
        // this instance.
        onCommentBack = this;

        userHead = LayoutInflater.from(mContext).inflate(
                R.layout.user_head, null);
        tv_username = (TextView) userHead.findViewById(R.id.tv_username);
        tv_age = (TextView) userHead.findViewById(R.id.tv_age);
        tv_pro = (TextView) userHead.findViewById(R.id.tv_pro);
        tv_attention_num = (TextView) userHead.findViewById(R.id.tv_attention_num);
        tv_invite_num = (TextView) userHead.findViewById(R.id.tv_invite_num);
        tv_bbs_num = (TextView) userHead.findViewById(R.id.tv_bbs_num);
        tv_team_num = (TextView) userHead.findViewById(R.id.tv_team_num);

        iv_sex = (ImageView) userHead.findViewById(R.id.iv_sex);
        icon_head = (ImageView) userHead.findViewById(R.id.icon_head);

        is_gz = (ImageButton) userHead.findViewById(R.id.is_gz);

        ll_gz = (LinearLayout) userHead.findViewById(R.id.ll_gz);
        ll_yueqiu = (LinearLayout) userHead.findViewById(R.id.ll_yueqiu);
        ll_top = (LinearLayout) userHead.findViewById(R.id.ll_top);
        ll_myteam = (LinearLayout) userHead.findViewById(R.id.ll_myteam);
        rl_sptd = (RelativeLayout) userHead.findViewById(R.id.rl_sptd);
        rl_sptd.setOnClickListener(this);
        icon_head.setOnClickListener(this);
        ll_yueqiu.setOnClickListener(this);
        ll_myteam.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        is_gz.setOnClickListener(this);
        ll_gz.setOnClickListener(this);

        // The pull view wraps an inner ListView; styling, the header and the adapter are all
        // applied to that inner view.
        lv = mPullListView.getRefreshableView();
        // The pull-up gesture is switched off and scroll loading is switched on, so loading more
        // is not driven by a pull-up gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(getResources().getDrawable(R.color.line_color));
        // setDividerHeight takes pixels, so the line is 2 px thick whatever the screen density.
        lv.setDividerHeight(2);
        // The header is added before setAdapter because older platform ListViews throw if a header
        // is added after an adapter is set.
        lv.addHeaderView(userHead);

        adapter = new MyUserLogAdapter(mContext, onClickItem);
        lv.setAdapter(adapter);

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down always restarts at page 1 and marks the reply to replace the
                        // list, not extend it.
                        page = 1;
                        isRefres = true;
                        myDynamics();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // page is raised before the check. For example, with total_page 3 and page
                        // 3, a load-more makes page 4, which is greater than 3, so the "no more
                        // data" state is set and no request is sent.
                        page += 1;
                        isRefres = false;
                        if (page > total_page) {
                            mPullListView.setHasMoreData(false);

                        } else {
                            mPullListView.setHasMoreData(true);
                            myDynamics();
                        }


                    }
                });

        // First load: page is 1 and isRefres is false, but the list is empty, so the append gives
        // the same result as a replace.
        myDynamics();
        // Sets the pull header's timestamp label before any refresh has finished.
        setLastUpdateTime();


    }


    //删除动态
    private void delDynamicDialog(final HashMap<String, Object> item) {
        final CustomDialog dialog = new CustomDialog(mContext,
                MyApplication.screenWidth * 3 / 4,
                MyApplication.screenHeight / 4, R.layout.wind_del_dialog_xml,
                R.style.Theme_dialog);

        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = (Button) dialog.findViewById(R.id.btn_commit);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("确定删除该动态吗？");
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sns_del(item);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    // 点赞或取消
    private void sns_hit(final int i, String sid, final HashMap<String, Object> item) {
        // Every callback path below sends CLOSE_DIALOG to balance this message, including the
        // failure path.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        // closePull ends both pull indicators and refreshes the time label, even
                        // though a like is not started by a pull.
                        closePull();
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            HashMap<String, Object> map1;
                            List<HashMap<String, Object>> list1;

                            // The current like count is read from the tapped post's map before the
                            // server message decides whether it goes up or down.
                            int hit_num = Tools.formatNumInt(item.get("hit_num"));
                            // The server's message text tells the two outcomes apart. With a count
                            // of 4, "点赞成功" gives 5 and puts the returned liker map first in
                            // "hits". "取消点赞" gives 3, and a count of 0 stays 0. Any other
                            // successful message only shows a toast.
                            if (!Tools.isNull(msg) && msg.equals("点赞成功")) {
                                map1 = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                                hit_num++;
                                HashMap<String, Object> hashMap = list.get(i);
                                hashMap.put("is_hit", 1);
                                hashMap.put("hit_num", hit_num);
                                // New likers go in at index 0 so the adapter lists them first; the
                                // "hits" list must already exist in the post map.
                                list1 = (List<HashMap<String, Object>>) item.get("hits");
                                list1.add(0, map1);
                            } else if (!Tools.isNull(msg) && msg.equals("取消点赞")) {
                                HashMap<String, Object> hashMap = list.get(i);
                                if (hit_num > 0) {
                                    hit_num -= 1;
                                } else {
                                    hit_num = 0;
                                }
                                hashMap.put("is_hit", 0);
                                hashMap.put("hit_num", hit_num);

                                // On unlike, entries whose uid matches the logged-in uid are taken
                                // out of the post's "hits" list.
                                list1 = (List<HashMap<String, Object>>) item.get("hits");
                                for (int j = 0; j < list1.size(); j++) {
                                    HashMap<String, Object> hi = list1.get(j);
                                    String uid = Tools.formatString(hi.get("uid"));
                                    if (uid.equals(sp.getString("uid", ""))) {
                                        list1.remove(hi);
                                    }

                                }
                            } else {
                                T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                            }
                            // Runs after any of the three branches, so the row is redrawn from the
                            // updated map.
                            adapter.notifyDataSetChanged();
                        } else {
                            ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }

                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        closePull();
                        T.showToast(mContext, "网络不给力，请检查网络连接~");

                    }
                });

        // A LinkedHashMap keeps the parameters in insertion order for the request.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Current time in whole seconds: the 13-digit millisecond value is cut to its first 10
        // digits, which drops the last three (milliseconds).
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        // The request token is the MD5 of that seconds string followed by Constant.KEY; "time" is
        // sent alongside it.
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        // authToken is the login token kept in preferences, or an empty string when there is none.
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", sid);


        getDataController.getData("https://match.app.service.example/api/web/v2/sns/hit",
                params);
    }

    // 删除动态
    private void sns_del(HashMap<String, Object> item) {
        // Called from the popup's delete button without any confirmation step.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);

                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            // List.remove(Object) uses HashMap.equals, which compares contents, so
                            // it removes the first post map whose entries equal item's.
                            list.remove(item);
                            // Shows the empty-state image once the last post is deleted and hides
                            // it otherwise.
                            if (list.size() == 0) {
                                iv_nondata.setVisibility(View.VISIBLE);
                            } else {
                                iv_nondata.setVisibility(View.INVISIBLE);
                            }
                            // Passes the same list object back to the adapter before redrawing.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            T.showToast(mContext, "删除成功");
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

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        params.put("sid", Tools.formatString(item.get("sns_id")));

        getDataController.getData("https://match.app.service.example/api/web/v2/sns/del",
                params);
    }


    /**
     * Each header tile opens a list screen for the viewed user, passing userId as "uid" and a
     * different "flag" per screen (3, 1, 2 and 4). The level tile passes level and trait instead.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.ll_top: // 粉丝

                bundle = new Bundle();
                bundle.putInt("flag", 3);
                bundle.putString("uid", userId);
                startAct(FansActivity.class, bundle);

                break;
            case R.id.icon_head: // 头像
                bundle = new Bundle();
                // The cast works because imgs is an ArrayList, which implements Serializable.
                bundle.putSerializable("imgs", (Serializable) imgs);
                startAct(PhotoActivitySelect.class, bundle);
                break;
            case R.id.ll_gz: // 关注

                bundle = new Bundle();
                bundle.putInt("flag", 1);
                bundle.putString("uid", userId);
                startAct(PayattentionActivity.class, bundle);

                break;

            case R.id.ll_yueqiu: // 约战

                bundle = new Bundle();
                bundle.putInt("flag", 2);
                bundle.putString("uid", userId);
                startAct(MyYueZhanActivity.class, bundle);

                break;

            case R.id.ll_myteam: // 球队

                bundle = new Bundle();
                bundle.putInt("flag", 4);
                bundle.putString("uid", userId);
                startAct(MyTeamActivity.class, bundle);

                break;


            case R.id.rl_sptd:

                bundle = new Bundle();
                bundle.putString("level", level);
                bundle.putString("trait", trait);
                startAct(LevelCharacteristics.class, bundle);

                break;

            case R.id.is_gz: // 关注或取消

                // Following requires a logged-in uid in preferences; without one, the login screen
                // opens instead of a request.
                if (Tools.isNull(sp.getString("uid", ""))) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginOptionsActivity.class);
                    startActivity(intent);
                } else {
                    attention(userId);
                }

                break;
        }
    }


    /**
     * 关注或取消
     */
    private void attention(String userId) {
        // The same request both follows and unfollows; the reply message tells which one happened.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);

                        String jsonStr = status.getContentAsString();
                        // Uses parseJsonFinal, while the list, like, delete and profile calls use
                        // parseJsonFinal3.
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            if (!Tools.isNull(msg)) {

                                // "关注成功" shows the selected follow icon and any other non-empty
                                // message shows the default icon. An empty message leaves the icon
                                // unchanged.
                                if (msg.equals("关注成功")) {
                                    is_gz.setImageResource(R.mipmap.guanzhu_sel_1x);
                                } else {
                                    is_gz.setImageResource(R.mipmap.guanzhu_def_1x);
                                }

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
        // The second put of "uid" replaces this value, so the request carries the viewed user's id
        // under "uid", in the key's first position.
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("uid", userId);

        getDataController.getData("https://www.service.example/mobile/user/attention",
                params);
    }

    /**
     * 获取用户动态
     */
    private void myDynamics() {
        // Loads the page number currently held in page. The reply either replaces or extends list,
        // depending on isRefres.
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        closePull();
                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            // The reply's data object holds "totalPage" and "models", the list of
                            // post maps for this page.
                            HashMap<String, Object> item = (HashMap<String, Object>) map.get("data");
                            total_page = Tools.formatNumInt(item.get("totalPage"));

                            // A refresh clears the old rows only when the reply arrives, so the
                            // list stays visible while the request is in flight.
                            // setHasMoreData(true) turns loading back on after a previous
                            // end-of-data state.
                            if (isRefres) {
                                list.clear();
                                isRefres = false;
                                mPullListView.setHasMoreData(true);
                            }
                            // Later pages append their models after the rows already shown.
                            list.addAll((List<HashMap<String, Object>>) item.get("models"));
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();

                        } else {
                            ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                            T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                        }

                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        closePull();
                        T.showToast(mContext, "网络不给力，请检查网络连接~");

                    }
                });

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        params.put("uid", userId);
        params.put("token", MD5.Md5(time + Constant.KEY));
        params.put("time", time);
        params.put("authToken", sp.getString("token", ""));
        params.put("device", "1");
        params.put("appVersion", Tools.getVersionName(mContext));
        // The page number is sent as a decimal string, for example "2".
        params.put("page", "" + page);

        getDataController.getData("https://match.app.service.example/api/web/v2/user/sns-list", params);

    }

    /**
     * Fills the header from the profile reply and stores avatar, level and trait for the tap
     * handlers.
     */
    private void getUser(String userId) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);

                        String jsonStr = status.getContentAsString();
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal3(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                            // Cleared first so imgs keeps a single avatar entry, even after
                            // repeated loads.
                            imgs.clear();

                            String avatar = Tools.formatString(item.get("avatar"));

                            imgs.add(avatar);
                            String username = Tools.formatString(item.get("username"));
                            String real_name = Tools.formatString(item.get("real_name"));
                            String sex = Tools.formatString(item.get("sex"));
                            String city_str = Tools.formatString(item.get("city_str"));
                            String is_attention = Tools.formatString(item.get("is_attention"));

                            level = Tools.formatString(item.get("level"));
                            trait = Tools.formatString(item.get("trait"));

                            String age = Tools.formatString(item.get("age"));
                            // The "岁" suffix is always added, so an empty age shows only the
                            // suffix.
                            tv_age.setText(age + "岁");

                            // is_attention is compared as text, so only the exact string "true"
                            // shows the followed icon.
                            if (is_attention.equals("true")) { // 是否关注
                                is_gz.setImageResource(R.mipmap.guanzhu_sel_1x);
                            } else {
                                is_gz.setImageResource(R.mipmap.guanzhu_def_1x);
                            }


                            if (!Tools.isNull(avatar)) { // 显示头像

                                // Values that start with "http" are loaded as given; any other
                                // value gets the site's base address in front. An empty avatar
                                // shows the placeholder instead.
                                if (avatar.startsWith("http")) {

                                    ImageLoader.getInstance().displayImage(avatar,
                                            icon_head, MyApplication.getInstance()
                                                    .getOptions(R.mipmap.back_1b1));
                                } else {
                                    ImageLoader.getInstance().displayImage(
                                            "http://www.service.example/" + avatar,
                                            icon_head,
                                            MyApplication.getInstance()
                                                    .getOptions(R.mipmap.back_1b1));
                                }

                            } else {
                                icon_head.setImageResource(R.mipmap.back_1b1);
                            }
                            // A non-empty real_name is shown in preference to username.
                            if (!Tools.isNull(real_name)) {
                                tv_username.setText(real_name);// 昵称
                            } else {
                                tv_username.setText(username);
                            }

                            // "0" hides the sex icon, "1" shows nan1a, and any other non-empty
                            // value shows nv1a. An empty value leaves the icon as the layout set
                            // it.
                            if (!Tools.isNull(sex)) {// 判断性别

                                if (sex.equals("0")) {
                                    iv_sex.setVisibility(View.INVISIBLE);
                                } else if (sex.equals("1")) {
                                    iv_sex.setImageResource(R.mipmap.nan1a);
                                    iv_sex.setVisibility(View.VISIBLE);
                                } else {
                                    iv_sex.setImageResource(R.mipmap.nv1a);
                                    iv_sex.setVisibility(View.VISIBLE);
                                }

                            }

                            if (!Tools.isNull(city_str)) {// 所在地
                                tv_pro.setText(city_str);
                            } else {
                                tv_pro.setText("不详");
                            }


                            String attention_num = Tools.formatString(item.get("attention_num"));
                            String invite_num = Tools.formatString(item.get("invite_num"));
                            // The header's tv_bbs_num shows the reply's "fans_num" field.
                            String bbs_num = Tools.formatString(item.get("fans_num"));
                            String team_num = Tools.formatString(item.get("team_num"));

                            tv_attention_num.setText(attention_num);
                            tv_invite_num.setText(invite_num);
                            tv_bbs_num.setText(bbs_num);
                            tv_team_num.setText(team_num);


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

        // The viewed user's id is sent both as "uid" and as "member_id".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", userId);
        params.put("authToken", sp.getString("token", ""));
        params.put("member_id", userId);

        getDataController.getData("https://www.service.example/mobile/member/info",
                params);
    }

    // 点赞个人动态
    private void hitDynamic(final HashMap<String, Object> data, final ImageView imageView, final TextView tv_zang) {
        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
        BaseGetDataController getDataController = new BaseGetDataController(mContext,
                new OnDataGetListener() {

                    @Override
                    public void onGetDataSucceed(ResponseEntity status) {
                        String jsonStr = status.getContentAsString();
                        ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                        HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                        if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                            String msg = Tools.formatString(map.get(HttpUtil.MSG));
                            if (!Tools.isNull(msg)) {
                                if (msg.equals("点赞成功")) {
                                    int hits = Tools.formatNumInt(data.get("hits"));
                                    hits += 1;
                                    data.put("hits", hits);
                                    tv_zang.setText("赞" + hits);
                                    imageView.setImageResource(R.mipmap.liked_1x);
                                    T.showToast(mContext, "点赞成功！");
                                } else if ("取消点赞".equals(msg)) {
                                    int hits = Tools.formatNumInt(data.get("hits"));
                                    if (hits == 0) {
                                        tv_zang.setText("赞");
                                    } else {
                                        hits = hits - 1;
                                        if (hits == 0) {
                                            tv_zang.setText("赞");
                                        } else {
                                            tv_zang.setText("赞" + hits);
                                        }
                                    }
                                    data.put("hits", hits);
                                    imageView.setImageResource(R.mipmap.like_1x);
                                    T.showToast(mContext, "取消点赞！");
                                } else {
                                    T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                                }
                            } else {
                                T.showToast(mContext, Tools.formatString(map.get(HttpUtil.MSG)));
                            }
                        }

                    }

                    @Override
                    public void onGetDataFailed(ResponseEntity status) {
                        T.showToast(mContext, "网络错误~");

                    }
                });

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("id", Tools.formatString(data.get("log_id")));
        getDataController.getData("https://www.service.example/mobile/index/hitDynamic", params);

    }

    /**
     * Both completion calls run whichever gesture started the load, so a single helper can close
     * either state.
     */
    private void closePull() {
        mPullListView.onPullDownRefreshComplete();// 刷新完成
        mPullListView.onPullUpRefreshComplete();// 加载完成

        setLastUpdateTime();

    }


    /**
     * Stamps the pull header with the current time each time a load finishes.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);

    }

    /**
     * A time of 0 gives an empty label; any other value is formatted with mDateFormat.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }


    /**
     * Returns the live instance registered in initView, or null once it has been destroyed.
     */
    public static PublishCommentActivity.onCommentBack getOnCommentBack() {
        return onCommentBack;
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still points at this instance, so destroying an older instance cannot
        // unregister a newer one.
        if (onCommentBack == this) {
            onCommentBack = null;
        }
        super.onDestroy();
    }


    /**
     * index is the row number this screen sent to the composer. The new comment map goes to the
     * front of that post's "comments" list, which must already exist, and the adapter redraws.
     */
    @Override
    public void sendComment(int type, HashMap<String, Object> map, int index) {
        List<HashMap<String, Object>> comments = (List<HashMap<String, Object>>) list.get(index).get("comments");

        comments.add(0, map);


        adapter.setList(list);


        adapter.notifyDataSetChanged();
    }

    /**
     * Only request code 200 with RESULT_OK is handled: it reloads page 1 and replaces the list.
     * Any exception during that restart is printed and then ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 200:
                    try {
                        isRefres = true;
                        page = 1;
                        myDynamics();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * A full-screen popup at the bottom of the window with delete, copy and cancel actions for one
     * post. It animates itself in as soon as it is built.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent, final HashMap<String, Object> map) {
            super(mContext);
            View view = View
                    .inflate(mContext, R.layout.item_more_popupwindows, null);
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            // MATCH_PARENT in both directions makes the popup cover the whole window; focusable
            // and outside-touchable let taps outside the content close it.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // The popup is shown before its buttons are wired; the listeners below still apply
            // because they attach to the same inflated view.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView view1 = (TextView) view
                    .findViewById(R.id.tv_delete_line);
            Button bt1 = (Button) view
                    .findViewById(R.id.item_delete);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_copy);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);

            // Delete sends the request straight away and closes the popup without waiting for the
            // reply.
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sns_del(map);
                    PopupWindows.this.dismiss();
                }
            });

            //复制
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Copies the post's "content" text; when it is empty, a toast is shown
                    // instead, and either way the popup closes.
                    String content = Tools.formatString(map.get("content"));
                    if (!Tools.isNull(content)) {
                        Tools.copy(content, mContext);
                    } else {
                        T.showToast(mContext, "没有内容可复制~");
                    }

                    PopupWindows.this.dismiss();
                }

            });

            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing in onAnimationEnd lets the hide animation finish before the popup
                    // disappears.
                    Animation animation = AnimationUtils.loadAnimation(
                            mContext, R.anim.pophidden_anim);
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    PopupWindows.this.dismiss();
                                }
                            });
                    ll_popup.startAnimation(animation);
                }
            });

            // 播放动画效果
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.popshow_anim));

        }

    }


}
