/*
 * Shows a product's detail page in a WebView for the "gid" intent extra. Three tabs reload the
 * page with type "1", "2" or "3" and highlight the chosen tab. Links that leave the site open in
 * WebViewActivity, and site links load in place. The page can call showImg through the "ttouch"
 * JavaScript bridge to open the native image viewer. Page start and finish show and close the
 * progress dialog through ac_mHandler.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.JsonUtil;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_shop_desc)
public class ShopDescActivity extends BaseActivity {
    @InjectView
    WebView wb;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    TextView tv_tab_a, tv_tab_b, tv_tab_c;

    private String gid = "";

    /**
     * The current tab's type, sent as the last path segment of the page address; it starts as "1",
     * the first tab.
     */
    private String type = "1";

    @Override
    public void initView() {
        setTitle("商品详情");
        gid = getIntent().getStringExtra("gid");

        // This first load has no type segment and runs before JavaScript is enabled; the typed
        // load below replaces it.
        wb.loadUrl("http://www.app.example/index.php/index/index/goodsInfo/id/" + gid);
        wb.getSettings().setDefaultTextEncodingName("utf-8");
        wb.getSettings().setJavaScriptEnabled(true);//设置支持javascript脚本
        wb.setWebChromeClient(new WebChromeClient());
        wb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//网页加载模式
        wb.getSettings().setDomStorageEnabled(true);//缓存
        // Exposes the @JavascriptInterface methods of WebAppInterface to page scripts as the
        // "ttouch" object.
        wb.addJavascriptInterface(new WebAppInterface(mContext), "ttouch");
        final String url = "http://www.app.example/index.php/index/index/goodsInfo/id/" + gid + "/type/" + type;
        wb.loadUrl(url);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Only addresses that start with the site prefix stay in this view; any other
                    // link opens in WebViewActivity with a fixed title.
                    if (!url.startsWith("http://www.app.example")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", "视频");
                        startAct(WebViewActivity.class, bundle);
                    } else {
                        view.loadUrl(url);
                    }

                // Always returns true, so the WebView never follows a link by itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //dialog
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the dialog, and onPageFinished closes it again.
                ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        });
    }

    /**
     * Bridge object called from page JavaScript; methods run on the WebView's script thread, not
     * the main thread.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Open the image viewer from the web page */
        @JavascriptInterface
        public void showImg(String imgs) {

            HashMap<String, Object> map = JsonUtil.parseJsonFinal3(imgs);
            List<String> imagsList = (List<String>) map.get("imgs");
            int Id = Tools.formatNumInt(map.get("index"));

            Bundle bundle = new Bundle();
            bundle.putInt("Id", Id);
            bundle.putSerializable("imgs", (Serializable) imagsList);

            startAct(PhotoActivitySelect.class, bundle);
        }

    }

    /**
     * Each tab sets type, reloads the page with it, colours itself app_color and sets the other
     * two tabs to color_53.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_a:
                type = "1";
                wb.loadUrl("http://www.app.example/index.php/index/index/goodsInfo/id/" + gid + "/type/" + type);
                tv_tab_a.setTextColor(getResources().getColor(R.color.app_color));
                tv_tab_b.setTextColor(getResources().getColor(R.color.color_53));
                tv_tab_c.setTextColor(getResources().getColor(R.color.color_53));
                break;
            case R.id.tv_tab_b:
                type = "2";
                wb.loadUrl("http://www.app.example/index.php/index/index/goodsInfo/id/" + gid + "/type/" + type);
                tv_tab_b.setTextColor(getResources().getColor(R.color.app_color));
                tv_tab_a.setTextColor(getResources().getColor(R.color.color_53));
                tv_tab_c.setTextColor(getResources().getColor(R.color.color_53));
                break;
            case R.id.tv_tab_c:
                type = "3";
                wb.loadUrl("http://www.app.example/index.php/index/index/goodsInfo/id/" + gid + "/type/" + type);
                tv_tab_c.setTextColor(getResources().getColor(R.color.app_color));
                tv_tab_b.setTextColor(getResources().getColor(R.color.color_53));
                tv_tab_a.setTextColor(getResources().getColor(R.color.color_53));
                break;

            default:
                break;
        }
    }
}
