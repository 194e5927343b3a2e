/*
 * Posts a text review for one order. The order id arrives in the launching Intent, and a non-empty
 * comment is sent to the evaluateOrder service along with the stored uid and token. A successful
 * reply ends the screen with RESULT_OK so the caller can react. Any other reply, or a network
 * failure, only shows a toast.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The layout is injected into the rl_body_main container, and clicks on btn_comment are sent to
 * onClick.
 */
@InjectLayer(value = R.layout.activity_comment, parent = R.id.rl_body_main)
public class CommentActivity extends BaseActivity {

    @InjectView()
    EditText et_content;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class,method = "onClick"))
    Button btn_comment;

    /**
     * initView replaces this with the "order_id" extra, which is null when the launching Intent
     * lacks it.
     */
    private String order_id = "";

    @Override
    public void initView() {
        setTitle("评价");
        order_id = getIntent().getStringExtra("order_id");
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_comment:
                String content = et_content.getText().toString().trim();
                // Blank input is refused with a toast. The trimmed text is what gets sent.
                if (!Tools.isNull(content)){
                    evaluateOrder(content);
                }else T.showToast(mContext,"请输入评论内容~");

                break;
        }
    }

    private void evaluateOrder(String content) {

        ac_mHandler.sendEmptyMessage(SHOW_DIALOG);

        BaseGetDataController controller = new BaseGetDataController(mContext, new OnDataGetListener() {
            @Override
            public void onGetDataSucceed(ResponseEntity status) {
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
                String jsonStr = status.getContentAsString();
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(jsonStr);

                // Only a status equal to HttpUtil.SUCCEED shows the message and finishes with
                // RESULT_OK. Otherwise the server's message is shown, and the user can edit and
                // send again.
                if (Tools.formatString(map.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)) {
                    String msg = Tools.formatString(map.get(HttpUtil.MSG));
                    T.showToast(mContext, msg);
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

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // uid and token come from preferences, each defaulting to an empty string when missing.
        params.put("uid", sp.getString("uid", ""));
        params.put("authToken", sp.getString("token", ""));
        params.put("content", content);
        params.put("order_id", order_id);

        controller.getData("https://www.golfclub.example/mobile/mall/evaluateOrder", params);
    }
}
