/*
 * Shows a ranking page in a WebView and lets the user share it to Wechat friends or moments.
 * initView reads the title, ranksId and image extras from the launching intent. It loads the rank
 * page for ranksId and builds the share link, title and description from the same values. A
 * WebViewClient intercepts link clicks and opens native screens for course-info and rank-area
 * links, while page scripts reach WebAppInterface through the "ttouch" bridge. The title-bar right
 * button opens PopupWindowsShare, whose icons call wechat() or wechatmoments(); ShareSDK callbacks
 * post a Message through UIHandler, and handleMessage then shows the result toast.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.mob.tools.utils.UIHandler;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

//榜单详情
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_bandan_details)
public class BandanDetailsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

	@InjectView
	WebView wb;
	/**
	 * These defaults are overwritten in initView by getStringExtra, which returns null for a
	 * missing extra, so they can end up null rather than empty.
	 */
	private String title = "";
	private String ranksId = "";
	private String imgUrl = "";

	/**
	 * Filled in initView from the same intent values and read only by wechat() and wechatmoments()
	 * when a share is sent.
	 */
	private String share_title = "";
	private String desc = "";
	private String link = "";
	/**
	 * Kept so handleMessage can dismiss the sheet after a successful share; it stays null until
	 * the right button is first clicked.
	 */
	private PopupWindowsShare popupWindows;

	@Override
	public void initView() {
		title = getIntent().getStringExtra("title");
		ranksId = getIntent().getStringExtra("ranksId");
		imgUrl = getIntent().getStringExtra("image");
		// ShareSDK must be initialised here, before the share methods call ShareSDK.getPlatform.
		ShareSDK.initSDK(mContext);
		setTitle(title);
		setRightButtonResources(R.mipmap.zwxq_share_1x);
		wb.getSettings().setDefaultTextEncodingName("utf-8");
		wb.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to page JavaScript under the name "ttouch"; only its
		// @JavascriptInterface methods are callable from the page.
		wb.addJavascriptInterface(new WebAppInterface(mContext), "ttouch");
		WebChromeClient client = new WebChromeClient();
		wb.setWebChromeClient(client);
		wb.getSettings().setDomStorageEnabled(true);
		// With LOAD_NO_CACHE, every visit fetches the ranking again instead of showing a stored
		// copy.
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// ranksId is appended as is, so a missing extra yields a query ending in "id=null".
		wb.loadUrl("http://match.golfrank.example/frontend/web/site/rank?id=" + ranksId);

		link = "http://match.golfrank.example/frontend/web/site/rank?id=" + ranksId;
		share_title = title;
		desc = title;
		// webview添加代理
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!Tools.isNull(url)) {
					Bundle bundle = new Bundle();
					if (url.startsWith("http://match.golfrank.example/frontend/web/site/golf-info")) {
						// The id is everything after the last '=', so a URL ending in "?id=42"
						// gives "42"; with no '=' at all, lastIndexOf returns -1 and the whole URL
						// is used.
						String golfId = url.substring(url.lastIndexOf("=") + 1, url.length());
						bundle.putString("golf_id", golfId);
						startAct(CourtDetailsActivity.class, bundle);
					} else if (url.startsWith("http://match.golfrank.example/frontend/web/site/rank-area")) {
						String area_id = url.substring(url.lastIndexOf("=") + 1, url.length());
						bundle.putString("title", "");
						// parseInt throws NumberFormatException if the text after the last '=' is
						// not a plain integer, for example "12&x".
						bundle.putInt("area_id", Integer.parseInt(area_id));
						startAct(GolfCourseListActivity.class, bundle);
					}
				}
				// Returning true stops the WebView from navigating on any click, so links matching
				// neither prefix do nothing.
				return true;   // 不处理当做假链接处理  如果要处理那么return false
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}


		});
	}

	// webview 的代理类
	public class WebAppInterface {
		/**
		 * Shadows the activity's own mContext; both refer to the activity passed in initView.
		 */
		Context mContext;

		/**
		 * Instantiate the interface and set the context
		 */
		WebAppInterface(Context c) {
			mContext = c;
		}

		//图片点击查看大图
		@JavascriptInterface
		public void showImg(String json) {
			// The page sends JSON with an "imgs" list of image URLs and an "index" of the tapped
			// image. These are forwarded to PhotoActivitySelect under the keys "Id" and "imgs".
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = JsonUtil.parseJsonFinal3(json);
			@SuppressWarnings("unchecked")
			List<String> images = (List<String>) map.get("imgs");
			int id = Tools.formatNumInt(map.get("index"));
			Bundle bundle = new Bundle();
			bundle.putInt("Id", id);
			// The cast succeeds only if the list JsonUtil produced implements Serializable.
			bundle.putSerializable("imgs", (Serializable) images);
			startAct(PhotoActivitySelect.class, bundle);
		}

		@JavascriptInterface
		public void wxShare(String json) {

		}
	}


	@Override
	public void rightClick() {
		super.rightClick();
		// Each click builds a new popup, and its constructor shows it at once, so no separate show
		// call is needed.
		popupWindows = new PopupWindowsShare(mContext, tv_right);
	}

	/**
	 * Shares the rank page to a Wechat chat and registers this activity as the listener, so the
	 * result arrives in onComplete, onError or onCancel.
	 */
	private void wechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(share_title);
		sp.setText(desc);
		sp.setImageUrl(imgUrl);
		sp.setShareType(Platform.SHARE_TEXT);  //非常重要：一定要设置分享属性
		// The later call is the one that takes effect, so the share is sent as a web page whose
		// target is the link set by setUrl.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(link);

		Platform qq = ShareSDK.getPlatform(Wechat.NAME);
		qq.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		qq.share(sp);
	}

	/**
	 * Same parameters as wechat(), but sent to the moments platform.
	 */
	private void wechatmoments() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(share_title);
		sp.setText(desc);
		sp.setUrl(link);
		sp.setImageUrl(imgUrl);
		sp.setShareType(Platform.SHARE_TEXT);  //非常重要：一定要设置分享属性
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
		qq.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		qq.share(sp);
	}

	@Override
	public boolean handleMessage(Message msg) {
		/////////////msg.arg1 :
		////////////1 分享成功  2 分享失败  3 分享取消
		switch (msg.arg1) {
			case 1:
				//分享成功
				if (popupWindows != null && popupWindows.isShowing()) {
					popupWindows.dismiss();
				}
				T.showToast(mContext, "分享成功");
				break;
			case 2:
				T.showToast(mContext, "分享失败");
				break;
			case 3:
				T.showToast(mContext, "分享取消");
				break;
		}
		return false;
	}

	/**
	 * All three callbacks use the same what value, so handleMessage tells them apart by arg1
	 * alone.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// UIHandler delivers the message to handleMessage through this Handler.Callback, which
		// shows the toast and dismisses the sheet.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
	                       HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj holds the throwable rather than the platform;
		// handleMessage reads neither.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	public class PopupWindowsShare extends PopupWindow {
		/**
		 * Inflates the share sheet, wires its buttons and shows it at the bottom of parent's
		 * window in one step.
		 */
		public PopupWindowsShare(final Context mContext, View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.item_shap_popupwindows, null);
			final RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_popup);
			final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ImageView iv_wechats = (ImageView) view.findViewById(R.id.iv_wechats);
			ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
			iv_wechats.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					T.showToast(mContext, "正在启动微信朋友圈,请稍候...");
					wechatmoments();
				}
			});
			iv_wechat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					T.showToast(mContext, "正在启动微信,请稍候...");
					wechat();
				}
			});
			TextView tv_canel = (TextView) view.findViewById(R.id.tv_canel);
			this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			// A background drawable is set so that, with focusable and outside-touchable, the back
			// key and outside touches can dismiss the window.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			tv_canel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The hide animation runs first and dismiss is called in onAnimationEnd, so
					// the panel slides out before the window closes.
					Animation anim = AnimationUtils.loadAnimation(mContext,
							R.anim.pophidden_anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							dismiss();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					ll_popup.startAnimation(anim);
				}
			});
			// Tapping the dimmed area around the panel closes it the same way as the cancel
			// button.
			rl_popup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Animation anim = AnimationUtils.loadAnimation(mContext,
							R.anim.pophidden_anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							dismiss();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					ll_popup.startAnimation(anim);
				}
			});
			// Plays the entry animation on the panel once the window is already shown.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.popshow_anim));
		}
	}

}
