/*
 * Shows a dynamic's detail page in a WebView, using the "id" extra appended to a fixed mobile web
 * address. JavaScript and DOM storage are enabled, and a bridge object is exposed to page script
 * as "ttouch" so the page can close this screen or open login. Links to the same host stay in the
 * WebView, and other links go to an external app through ACTION_VIEW. The loading dialog follows
 * each page start and finish.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;

/**
 * Description:动态详情
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_dynamic_details)
public class DynamicDetailsActivity extends BaseActivity {

    @InjectView
    WebView wb;

    private String log_id = "";
    private String url = "";

    @Override
    public void initView() {
        setTitle("动态");
        // When the intent has no "id" extra, log_id becomes null and the URL ends in the text
        // "null".
        log_id = getIntent().getStringExtra("id");
        setTitleGone();
        wb.getSettings().setDefaultTextEncodingName("utf-8");
        wb.getSettings().setJavaScriptEnabled(true);
        wb.setWebChromeClient(new WebChromeClient());
        wb.addJavascriptInterface(new WebAppInterface(mContext), "ttouch");
        wb.getSettings().setDomStorageEnabled(true);
        url = "http://m.teamhub.example/#/home/dynamic/" + log_id;
        wb.loadUrl(url);

        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("m.teamhub.example".equals(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Together with onPageStarted below, each navigation opens the loading dialog at
                // its start and closes it here when the page finishes.
                ac_mHandler.sendEmptyMessage(CLOSE_DIALOG);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ac_mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        });
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void appGoHistory(String json) {
            finish();
        }

        @JavascriptInterface
        public void appShowLogin(String json) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginOptionsActivity.class);
            startActivity(intent);
        }

    }
}
