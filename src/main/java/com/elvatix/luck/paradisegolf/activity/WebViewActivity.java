/*
 * Shows one web page inside a WebView, taking the address and an optional fixed title from the
 * launching intent. initView reads both extras, sets up the WebView and installs two clients. One
 * keeps every link navigation inside the view; the other copies each page's title into the screen
 * title unless a fixed title was given. The fixedTitle flag is the state shared between initView
 * and that title callback. Both the base back action and the hardware back key first step back
 * through the WebView history, and only leave the screen when there is no history.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.Tools;

/**
 * 打开一个网页（extra "url"），标题为 extra "title"；没有传标题时显示网页自己的标题。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @InjectView
    WebView wb;

    /**
     * Set once in initView. When it is true, page titles reported later by the WebChromeClient are
     * ignored.
     */
    private boolean fixedTitle = false;

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        fixedTitle = !Tools.isNull(title);
        setTitle(fixedTitle ? title : "");

        WebSettings settings = wb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (!fixedTitle && !Tools.isNull(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });
        if (!Tools.isNull(url)) {
            wb.loadUrl(url);
        }
    }

    @Override
    public void backClick() {
        if (wb.canGoBack()) {
            wb.goBack();
        } else {
            super.backClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) {
            wb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs, so its resources go
        // away with the screen.
        wb.destroy();
        super.onDestroy();
    }
}
