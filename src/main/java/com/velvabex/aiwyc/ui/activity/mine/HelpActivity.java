/*
 * Shows a title bar above a WebView that loads a URL passed in the launching Intent. The static
 * start methods put the title and URL in as extras, and initView reads them back. initView then
 * wipes cached pages, form data, history and web storage, enables JavaScript and DOM storage, and
 * loads the URL. A chrome client shows or hides a loading overlay from the page's progress. A view
 * client fills in the title from the page when none was passed and keeps http links inside this
 * view. The back icon and the system back key both step through the WebView history before closing
 * the screen.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.ProgressWheel;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

/**
 * 通用H5 界面
 */

public class HelpActivity extends BaseActivity {

    /**
     * These keys are shared by the start methods and initView; if they differ, the URL or title is
     * lost on the way in.
     */
    private static final String EXTRA_URL = "key_url";
    private static final String EXTRA_TITLE = "title";

    private LinearLayout rootLayout;
    private TextView titleView;
    private RelativeLayout loadingLayout;
    private View backView;
    private WebView webView;
    private ProgressWheel progressWheel;

    /**
     * Holds the last http URL loaded, and shouldOverrideUrlLoading updates it, so tapping a link
     * to the page already shown does not reload it.
     */
    String url;
    /**
     * Set to "" when no title is passed; onPageFinished then uses the page's own title instead.
     */
    String title;

    private class JsBridge {
        
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        loadingLayout = view.findViewById(R.id.loading_layout);
        webView = view.findViewById(R.id.webView1);
        progressWheel = view.findViewById(R.id.progress_wheel);
        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onViewClicked(v));
    }

    /**
     * Any launch exception is printed and swallowed, so the caller gets no sign that the screen
     * did not open.
     */
    public static void startFromActivity(Activity context, String title, String url) {
        try {
            Intent intent = new Intent(context, HelpActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_URL, url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts in the same extras as startFromActivity, but takes any Context instead of an Activity.
     */
    public static void start(Context context, String title, String url) {
        try {
            Intent intent = new Intent(context, HelpActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_URL, url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No title extra is set, so initView reads null, stores "" and the page title is shown once
     * loading ends.
     */
    public static void startWithUrl(Activity context, String url) {
        try {
            Intent intent = new Intent(context, HelpActivity.class);
            intent.putExtra(EXTRA_URL, url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes back the same way as onBackPressed: WebView history first, then finish.
     */
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        // Must run first, because every step below uses the bound views.
        bindViews(getWindow().getDecorView());
        Intent intent = getIntent();

        // The URL was stored as a String, which is Serializable, so the cast holds; if the extra
        // is missing, the cast gives null.
        url = (String) intent.getSerializableExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);

        if (StringUtil.isNotEmpty(title)) titleView.setText(title);
        else title = "";

        Utils.setStatusBar(this, rootLayout);

        // Clearing before setup means each open starts with no cached pages, form data or history.
        // WebStorage is a single shared instance, so deleteAllData clears web storage for every
        // WebView in the app.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "shareObj");
        progressWheel.setBarWidth(Utils.dip2px(this, 1.5f));

        //支持插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        //设置主要用来处理各种通知、请求事件的
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only 100 hides the overlay. Any lower value shows it again unless the activity
                // is finishing, so it comes back for each new navigation.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (!isFinishing())
                        loadingLayout.setVisibility(View.VISIBLE);
                }
            }

        });

        //设置主要用来处理各种通知、请求事件的
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // title is "" exactly when the launcher passed none, so a given title is never
                // overwritten.
                if (StringUtil.isEmpty(title)) {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String surl) {
                // The "http" prefix covers both http and https. Returning true tells the WebView
                // the app handled the link, so the code loads such links itself and only when they
                // differ from url.
                if (surl.startsWith("http")) {
                    if (!surl.equals(url)) {
                        url = surl;
                        view.loadUrl(surl);
                    }
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes pause to the WebView so it stops its page work while the screen is in the background;
     * onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

}
