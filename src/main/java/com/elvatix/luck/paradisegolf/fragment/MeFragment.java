/*
 * Shows the signed-in user's profile summary (avatar, name, sex icon, age, city and four counters)
 * and links each row to another screen. Every value comes from the preferences object sp inherited
 * from BaseFragment. onCreateView builds the view once, runs findViews and then initViews, and
 * reuses that view on later calls. Each onResume first starts a user request, then paints whatever
 * the preferences hold right away. When the request succeeds, the returned counters are written
 * back to sp and the screen is painted again.
 */
package com.elvatix.luck.paradisegolf.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.FansActivity;
import com.elvatix.luck.paradisegolf.activity.HorizontalCharacteristicActivity;
import com.elvatix.luck.paradisegolf.activity.MessageActivity;
import com.elvatix.luck.paradisegolf.activity.MyEventActivity;
import com.elvatix.luck.paradisegolf.activity.MyOrderActivity;
import com.elvatix.luck.paradisegolf.activity.MyShaiShiActivity;
import com.elvatix.luck.paradisegolf.activity.MyTeamActivity;
import com.elvatix.luck.paradisegolf.activity.MyTopicActivity;
import com.elvatix.luck.paradisegolf.activity.MyYueZhanActivity;
import com.elvatix.luck.paradisegolf.activity.PayattentionActivity;
import com.elvatix.luck.paradisegolf.activity.PersonInfoActivity;
import com.elvatix.luck.paradisegolf.activity.SoftwareSettingsActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls so that inflation, view lookup and listener setup happen only
     * on the first call.
     */
    private View rootView;
    private RelativeLayout rl_info, rl_my_yuezhan, rl_myshaishi, rl_my_team, rl_my_top, rl_myevent, rl_setting,rl_order,
                            rl_sptd;
    private LinearLayout ll_gz, ll_top, ll_yueqiu, ll_myteam;
    private TextView tv_username,tv_age,tv_pro, tv_city,tv_attention_num, tv_invite_num,
                        tv_bbs_num, tv_team_num,tv_right;
    private ImageView icon_head,iv_sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates the layout; later calls return the same view with its
        // listeners already attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_me, container, false);
            findViews();
            initViews();
        }
        // The cached view may still belong to the container it was attached to last time. A view
        // can have only one parent, so it is detached here before being returned for a new
        // attachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Registers this fragment as the click listener on each clickable row. It depends on findViews
     * having filled the fields first, otherwise these calls dereference null.
     */
    @Override
    public void initViews() {
        rl_info.setOnClickListener(this);
        ll_gz.setOnClickListener(this);

        rl_my_yuezhan.setOnClickListener(this);
        rl_myshaishi.setOnClickListener(this);
        rl_my_team.setOnClickListener(this);
        rl_myevent.setOnClickListener(this);

        rl_my_top.setOnClickListener(this);
        ll_yueqiu.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        ll_myteam.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_sptd.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        tv_right.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // getUser only starts the request; initInfoData then shows the cached values at once. The
        // request's success callback calls initInfoData again with refreshed counters.
        super.onResume();
        getUser();
        initInfoData();
    }

    /**
     * Copies cached profile values from sp into the views; every key falls back to an empty string
     * when absent.
     */
    private void initInfoData() {
        String path = sp.getString("avatar","");
        String nickname = sp.getString("nickname","");
        String username = sp.getString("username","");
        String sex = sp.getString("sex","");
        String age = sp.getString("age","");
        String city = sp.getString("city_str","");
        String attention_num = sp.getString("attention_num","");
        String invite_num= sp.getString("invite_num","");
        String fans_num= sp.getString("fans_num","");
        String team_num= sp.getString("team_num","");

        // The counters are set without any check, so a key that was never stored shows as blank
        // text. The fans count is displayed in tv_bbs_num.
        tv_attention_num.setText(attention_num);
        tv_invite_num.setText(invite_num);
        tv_bbs_num.setText(fans_num);
        tv_team_num.setText(team_num);

        if (!Tools.isNull(path)) {
            String image_path = path;
            // The prefix check also matches https URLs, which are passed through unchanged. Any
            // other value is treated as a path, so a stored "upload/a.jpg" is loaded from the
            // server root followed by "upload/a.jpg".
            if (image_path.startsWith("http")) {
                ImageLoader.getInstance().displayImage(
                        image_path, icon_head,
                        MyApplication.getInstance().getOptions(
                                R.mipmap.back_1b1));
            } else {
                // relative avatar paths are resolved against the server host
                ImageLoader.getInstance().displayImage("http://www.golfclub.example/" +
                                image_path, icon_head,
                        MyApplication.getInstance().getOptions(
                                R.mipmap.back_1b1));
            }
        } else {
            // With no avatar stored, a placeholder drawable is set. Because the view is reused,
            // this also replaces any image loaded on an earlier resume.
            icon_head.setImageResource(R.mipmap.quna1a);
        }

        // The nickname wins when present; otherwise the username is shown, which may itself be
        // empty.
        if (!Tools.isNull(nickname)) {
            tv_username.setText(nickname);
        }else {
            tv_username.setText(username);
        }
        // Code "0" hides the icon while keeping its space, "1" selects nan1a, and any other
        // non-empty value (for example "2") selects nv1a. When no sex is stored, the icon keeps
        // whatever state it had before.
        if(!Tools.isNull(sex)){
            if(sex.equals("0")){
                iv_sex.setVisibility(View.INVISIBLE);
            }else if(sex.equals("1")){
                iv_sex.setImageResource(R.mipmap.nan1a);
                iv_sex.setVisibility(View.VISIBLE);
            }else {
                iv_sex.setImageResource(R.mipmap.nv1a);
                iv_sex.setVisibility(View.VISIBLE);
            }
        }
        // A stored "28" becomes "28岁". A missing age clears the text so an older value does not
        // linger on the reused view.
        if (!Tools.isNull(age)) {
            tv_age.setText(age+"岁");
        } else {
            tv_age.setText("");
        }
        // The city string goes into tv_pro, with a fixed placeholder text when no city is stored.
        if(!Tools.isNull(city)){
            tv_pro.setText(city);
        }else {
            tv_pro.setText("不详");
        }

    }

    /**
     * Must run after rootView is inflated. Each cast must match the widget type declared in fc_me,
     * or it throws ClassCastException.
     */
    @Override
    public void findViews() {
        tv_username = (TextView) rootView.findViewById(R.id.tv_username);
        tv_age = (TextView) rootView.findViewById(R.id.tv_age);
        tv_pro = (TextView) rootView.findViewById(R.id.tv_pro);
        tv_city = (TextView) rootView.findViewById(R.id.tv_city);
        iv_sex = (ImageView) rootView.findViewById(R.id.iv_sex);
        icon_head = (ImageView) rootView.findViewById(R.id.icon_head);

        tv_attention_num = (TextView) rootView.findViewById(R.id.tv_attention_num);
        tv_invite_num = (TextView) rootView.findViewById(R.id.tv_invite_num);
        tv_bbs_num = (TextView) rootView.findViewById(R.id.tv_bbs_num);
        tv_team_num = (TextView) rootView.findViewById(R.id.tv_team_num);

        rl_info = (RelativeLayout) rootView.findViewById(R.id.rl_info);
        rl_order = (RelativeLayout) rootView.findViewById(R.id.rl_order);
        rl_sptd = (RelativeLayout) rootView.findViewById(R.id.rl_sptd);


        ll_gz = (LinearLayout) rootView.findViewById(R.id.ll_gz);

        rl_my_yuezhan = (RelativeLayout) rootView.findViewById(R.id.rl_my_yuezhan);
        rl_myshaishi = (RelativeLayout) rootView.findViewById(R.id.rl_myshaishi);
        rl_my_team = (RelativeLayout) rootView.findViewById(R.id.rl_my_team);
        rl_myevent = (RelativeLayout) rootView.findViewById(R.id.rl_myevent);

        rl_my_top = (RelativeLayout) rootView.findViewById(R.id.rl_my_top);
        ll_yueqiu = (LinearLayout) rootView.findViewById(R.id.ll_yueqiu);
        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        ll_myteam = (LinearLayout) rootView.findViewById(R.id.ll_myteam);
        rl_setting = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
        tv_right= (TextView) rootView.findViewById(R.id.tv_right);

    }

    /**
     * Dispatches on the clicked view's id. ll_yueqiu and rl_my_yuezhan open the same activity, as
     * do ll_myteam and rl_my_team. Only ll_gz passes a Bundle, and that Bundle is empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top:
                startAct(FansActivity.class);
                break;
            case R.id.tv_right:
                startAct(MessageActivity.class);
                break;
            case R.id.rl_info:
                startAct(PersonInfoActivity.class);
                break;
            case R.id.ll_gz:
                startAct(PayattentionActivity.class, new Bundle());
                break;
            case R.id.ll_yueqiu:
                startAct(MyYueZhanActivity.class);
                break;
            case R.id.ll_myteam:
                startAct(MyTeamActivity.class);
                break;
            /*我的订单*/
            case R.id.rl_order:
                startAct(MyOrderActivity.class);
                break;
            /*商品特定*/
            case R.id.rl_sptd:
                startAct(HorizontalCharacteristicActivity.class);
                break;
            case R.id.rl_my_yuezhan:
                startAct(MyYueZhanActivity.class);
                break;
            case R.id.rl_myshaishi:
                startAct(MyShaiShiActivity.class);
                break;
            case R.id.rl_my_team:
                startAct(MyTeamActivity.class);
                break;
            case R.id.rl_myevent:
                startAct(MyEventActivity.class);
                break;
            case R.id.rl_my_top:
                startAct(MyTopicActivity.class);
                break;
            case R.id.rl_setting:
                startAct(SoftwareSettingsActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * Requests the current user's record, sending the stored uid and token; either is an empty
     * string if it was never saved. The listener handles the outcome: success updates the cached
     * counters and repaints, while failure only shows a toast.
     */
    private void getUser() {
        BaseGetDataController controller = new BaseGetDataController(
                mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);
                // Only a status equal to HttpUtil.SUCCEED is handled; any other status leaves the
                // cache and the screen untouched, with no message.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    // The data entry is cast without a check. It must be a map, or this line
                    // throws ClassCastException, and a null entry makes the reads below throw.
                    HashMap<String, Object> item = (HashMap<String, Object>) map.get(HttpUtil.DATA);
                    SharedPreferences.Editor edit = sp.edit();
                    String attention_num = Tools.formatString(item.get("attention_num"));
                    String invite_num = Tools.formatString(item.get("invite_num"));
                    String fans_num = Tools.formatString(item.get("fans_num"));
                    String team_num = Tools.formatString(item.get("team_num"));
                    // Each counter is stored only when non-blank. A field missing from the
                    // response keeps its previously cached value instead of being wiped.
                    if (!Tools.isNull(attention_num)) {
                        edit.putString("attention_num", attention_num);
                    }
                    if (!Tools.isNull(invite_num)) {
                        edit.putString("invite_num", invite_num);
                    }
                    if (!Tools.isNull(fans_num)) {
                        edit.putString("fans_num", fans_num);
                    }
                    if (!Tools.isNull(team_num)) {
                        edit.putString("team_num", team_num);
                    }

                    // commit applies the edits before initInfoData reads them back from sp, so the
                    // repaint shows the new counters.
                    edit.commit();
                    initInfoData();
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // On failure, the cached values already painted by onResume stay on screen.
                T.showToast(mContext, "网络错误~");
            }
        });
        // The LinkedHashMap sends uid before authToken, in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", sp.getString("uid",""));
        params.put("authToken", sp.getString("token",""));
        controller.getData("https://www.golfclub.example/mobile/member/getUser", params);
    }
}
