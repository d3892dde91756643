/*
 * A WebView whose layout-inflation constructor applies a fixed set of settings through
 * initSettings, first clearing the cache when RemoteConfig asks for it. The programmatic
 * constructor only sets a background colour, so code that builds the view directly has to call
 * initSettings itself. Two clients are exposed as public fields, and the web client keeps link
 * navigation inside the same view.
 */
package com.velvabex.aiwyc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.login.RemoteConfig;

public class X5WebView extends WebView {
    ProgressBar progressBar ;
    TextView titleView;
    /**
     * Alerts fall through to the default WebChromeClient behaviour.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    };

    public WebViewClient webViewClient = new WebViewClient() {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * 拦截url，在当前WebView中加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Loads the requested URL in this same WebView and returns true, so the system does
            // not hand it to another app or browser.
            webView.loadUrl(s);
            return true;
        }


    };

    public X5WebView(Context context) {
        super(context);
        this.setBackgroundColor(85621); // 设置背景色
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings(){
        // Runs before the settings are applied; clearCache(true) also removes the disk cache
        // files.
        if(RemoteConfig.getInstance(BaseApplication.getInstance()).isClearWebView()) {
            this.clearCache(true);  //清除缓存
        }
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新窗口
        settings.setAllowFileAccess(false); // 禁止文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        settings.setSupportZoom(false);  //不支持缩放
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        // With multiple windows supported, window.open from script is routed to
        // WebChromeClient.onCreateWindow, whose default returns false, so no new window is
        // created.
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
    }

    /**
     * Only stores the reference for later use.
     */
    public void setProgressBar(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

}
