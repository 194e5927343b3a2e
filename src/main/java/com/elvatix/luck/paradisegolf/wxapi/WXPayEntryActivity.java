/*
 * Receives the WeChat SDK's callback after a payment and shows its outcome on the pay_result
 * screen. onCreate and onNewIntent pass the launching intent to IWXAPI.handleIntent, which calls
 * back onResp. A response of type 5 with code 0 sends the order fields saved in the userInfo
 * preferences to the server through updateOrder, while codes -1 and -2 clear those fields and
 * re-enable the OK button. The progress dialog is shown and closed only through ac_mHandler
 * messages.
 */
package com.elvatix.luck.paradisegolf.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.internet.ResponseEntity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.MyOrderActivity;
import com.elvatix.luck.paradisegolf.application.ApplicationManager;
import com.elvatix.luck.paradisegolf.dialog.ShowProgressDialog;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;
import com.elvatix.luck.paradisegolf.http_data.OnDataGetListener;
import com.elvatix.luck.paradisegolf.utils.HttpUtil;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
	private TextView tv_msg;
	private Context mContext;
	private TextView tv_ok;
	public SharedPreferences sp;
	private SharedPreferences.Editor edit;
	public static final int SHOW_DIALOG = 0;
	public static final int CLOSE_DIALOG = 1;
	private ShowProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);
		
		mContext = this;
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		edit = sp.edit();
		// The dialog is built only after mContext is set, since getProDialog passes mContext to
		// ShowProgressDialog.
		dialog = getProDialog();
		
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When ApplyActivity holds entries, those activities are closed and
				// MyOrderActivity is opened before this screen finishes; otherwise the button only
				// finishes this screen.
				if(ApplicationManager.ApplyActivity != null && ApplicationManager.ApplyActivity.size() > 0){//说明是从我的订单里面创建订单支付
					ApplicationManager.finishApplyActivity();
					Intent intent = new Intent();
					intent.setClass(mContext, MyOrderActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		});
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	   /**
     * 初始化可关闭的dialog
     */
    private ShowProgressDialog getProDialog() {
        ShowProgressDialog proDialog = new ShowProgressDialog(mContext, getString(R.string.progress_msg));
        return proDialog;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent for this reused activity before
		// the new result is dispatched.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, as are codes other than 0, -1 and -2.
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0:
                	// Missing keys read as empty strings, which updateOrder then sends as they
                	// are.
                	String order_id = sp.getString("order_id", "");
            		String real_price = sp.getString("real_price", "");
            		String type = sp.getString("type", "");
            		updateOrder(order_id,real_price,type);
                	tv_msg.setText("支付成功！");
                    break;
                case -1:
                    T.showToast(mContext, "支付失败，请检查签名是否正确。");
                    tv_ok.setEnabled(true);
                	tv_msg.setText("支付失败！");
                	// Clearing the saved order fields leaves no stale order in these keys after a
                	// failed payment.
                	edit.putString("order_id", "");
            		edit.putString("real_price", "");
            		edit.putString("type", "");
            		edit.commit();
                    break;
                case -2:
                    T.showToast(mContext, "取消支付");
                    tv_ok.setEnabled(true);
                	tv_msg.setText("取消支付！");
                	edit.putString("order_id", "");
            		edit.putString("real_price", "");
            		edit.putString("type", "");
            		edit.commit();
                    break;
            }
        }
	}
	
	 private void updateOrder(String order_id,String real_price,String type) {
	    	// SHOW_DIALOG is posted before the request starts, and each callback path posts
	    	// CLOSE_DIALOG.
	    	ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
			BaseGetDataController changeGetDataController = new BaseGetDataController(mContext,
					new OnDataGetListener() {
						@Override
						public void onGetDataSucceed(ResponseEntity status) {
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							String json = status.getContentAsString();
							HashMap<String, Object> params = JsonUtil.parseJsonFinal(json);
							// The saved order fields are cleared and the OK button enabled only
							// when the parsed STATUS equals SUCCEED; any other status shows the
							// server's MSG text as a toast.
							if(Tools.formatString(params.get(HttpUtil.STATUS)).equals(HttpUtil.SUCCEED)){//订单更新成功
								edit.putString("order_id", "");
				        		edit.putString("real_price", "");
				        		edit.putString("type", "");
				        		edit.commit();
								tv_ok.setEnabled(true);
							}else{
								ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
								T.showToast(mContext,Tools.formatString(params.get(HttpUtil.MSG)));
							}
						}
						@Override
						public void onGetDataFailed(ResponseEntity status) {
							ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
							T.showToast(mContext, "网络错误~");
						}
					});
			// A LinkedHashMap keeps the parameters in insertion order; authToken falls back to an
			// empty string when no token is stored.
			LinkedHashMap<String, String> map3 = new LinkedHashMap<String, String>();
			map3.put("authToken", sp.getString("token", ""));
			map3.put("order_id", order_id);
			map3.put("real_price", real_price);
			map3.put("payment", "2");
			map3.put("type", type);
			changeGetDataController.getData("http://api.example/mobile/mall/updateOrder", map3);
	 }
	 /**
	  * Created with the no-argument Handler constructor when the activity is instantiated, so it
	  * handles messages on that thread's looper; dialog is only set in onCreate, so no message may
	  * be sent before then.
	  */
	 public Handler ac_mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_DIALOG:
					// The isShowing checks make repeated SHOW_DIALOG or CLOSE_DIALOG messages
					// harmless.
					if (!dialog.isShowing()) {
	                    dialog.show();
	                }
					break;
				case CLOSE_DIALOG:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
	 };
}
