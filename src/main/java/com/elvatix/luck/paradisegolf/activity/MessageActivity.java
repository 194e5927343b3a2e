package com.elvatix.luck.paradisegolf.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.db.MessageDB;
import com.elvatix.luck.paradisegolf.entity.Message;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 消息中心
 */

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "onClick")})
    LinearLayout ll_person_msg, ll_team_message, ll_activitys_msg, ll_system, ll_yuezhan;

    @InjectView
    TextView msg_member, msg_team, msg_activity, msg_system, msg_yue;

    private SharedPreferences.Editor edit;
    private Gson gson;
    private MessageDB messageDB;

    private int syncMessage = 0;

    @Override
    public void initView() {
        setTitle("消息中心");
        edit = sp.edit();
        gson = new Gson();
        messageDB = new MessageDB(mContext);
        syncMessage = sp.getInt("syncMessage", 0);
        if (syncMessage == 0) {
            getMsgWeek();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMsgCount();
    }

    private void initMsgCount() {
        int systemMessage = messageDB.getMessagesCount("1");
        int teamMessage = messageDB.getMessagesCount("2");
        int memberMessage = messageDB.getMessagesCount("3");
        int activitysMessage = messageDB.getMessagesCount("4");
        int yueMessage = messageDB.getMessagesCount("5");

        if (systemMessage > 0) {
            msg_system.setVisibility(View.VISIBLE);
            msg_system.setText("" + systemMessage);
        } else {
            msg_system.setVisibility(View.INVISIBLE);
        }

        if (teamMessage > 0) {
            msg_team.setVisibility(View.VISIBLE);
            msg_team.setText("" + teamMessage);
        } else {
            msg_team.setVisibility(View.INVISIBLE);
        }

        if (memberMessage > 0) {
            msg_member.setVisibility(View.VISIBLE);
            msg_member.setText("" + memberMessage);
        } else {
            msg_member.setVisibility(View.INVISIBLE);
        }

        if (activitysMessage > 0) {
            msg_activity.setVisibility(View.VISIBLE);
            msg_activity.setText("" + activitysMessage);
        } else {
            msg_activity.setVisibility(View.INVISIBLE);
        }

        if (yueMessage > 0) {
            msg_yue.setVisibility(View.VISIBLE);
            msg_yue.setText("" + yueMessage);
        } else {
            msg_yue.setVisibility(View.INVISIBLE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_system:
                startAct(SystemActivity.class);
                messageDB.updateMessageRead("1");
                break;
            case R.id.ll_team_message:
                startAct(TeamMessageActivity.class);
                messageDB.updateMessageRead("2");
                break;
            case R.id.ll_person_msg:
                startAct(PersonMessageActivity.class);
                messageDB.updateMessageRead("3");
                break;
            case R.id.ll_activitys_msg:
                startAct(ActivitysMessage.class);
                messageDB.updateMessageRead("4");
                break;
            case R.id.ll_yuezhan:
                startAct(YueZhanMessageActivity.class);
                messageDB.updateMessageRead("5");
                break;
        }
    }

    /**
     * 获取没有同步到本地的消息
     */
    private void getMsgWeek() {
        String isLogin = sp.getString("uid", "");

        if (!Tools.isNull(isLogin)) {

            String ids = messageDB.getMessages();

            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }

            syncMessage(ids);
        }
    }

    private void syncMessage(String message_ids) {
        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);

                String jsonStr = status.getContentAsString();
                HashMap<String, Object> data = JsonUtil
                        .parseJsonFinal3(jsonStr);

                if (Tools.formatString(data.get(HttpUtil.STATUS)).equals(
                        HttpUtil.SUCCEED)) {

                    String json = Tools.formatString(data.get(HttpUtil.DATA));

                    List<Message> messages = gson.fromJson(json,
                            new TypeToken<List<Message>>() {
                            }.getType());

                    if (messages != null && messages.size() > 0) {
                        messageDB.saveMessage(messages);
                    }

                    edit.putInt("syncMessage", 1);
                    edit.commit();

                    initMsgCount();
                } else {
                    T.showToast(mContext,
                            Tools.formatString(data.get(HttpUtil.MSG)));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {

            }
        });

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", sp.getString("uid", ""));
        params.put("message_ids", message_ids);

        controller.getData("https://www.golf-app.example/mobile/member/syncMessage", params);
    }
}
