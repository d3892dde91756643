/*
 * Hosts a web page, titled as a customer service screen, in a WebView and lets that page call back
 * into native code. Through the GroupHandler bridge, the page can open a group-join link via an
 * mqqopensdkapi URI or share an image on the WEIXIN platform through the share library. The URL
 * comes from the launching intent or falls back to the remote help URL. Web storage is wiped
 * before each load, and both back paths walk the WebView history before closing the activity.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.ProgressWheel;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class AddGroupActivity extends BaseActivity {

	private LinearLayout m_root_ll;
	private TextView m_title_tv;
	private View m_back_iv;
	private RelativeLayout loading_layout;
	private WebView webView1;
	private ProgressWheel progress_wheel;

	/**
	 * Puts the URL under the "url" extra that initView reads back; a failure to start the activity
	 * is printed rather than thrown to the caller.
	 */
	public static void startFromActivity(Activity activity, String url) {
		try {
			Intent intent = new Intent(activity, AddGroupActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the view fields from the decor view; only the back button gets a listener here.
	 */
	private void bindViews(View target) {
	    
	    m_root_ll = target.findViewById(R.id.m_root_ll);
	    m_title_tv = target.findViewById(R.id.m_title_tv);
	    loading_layout = target.findViewById(R.id.loading_layout);
	    webView1 = target.findViewById(R.id.webView1);
	    progress_wheel = target.findViewById(R.id.progress_wheel);
	    m_back_iv = target.findViewById(R.id.m_back_iv);
	    
	    m_back_iv.setOnClickListener(v -> onBackClick(v));
	}

	private void onBackClick(View v) {
		onViewClicked(v);
	}
	private void onViewClicked(View v) {
	    switch (v.getId()) {
	        // Steps back through the page history first and closes the screen only when there is
	        // no history left, the same as onBackPressed.
	        case R.id.m_back_iv: {// 返回
		        if (webView1.canGoBack()){
			        webView1.goBack();
		        }else {
			        finish();
		        }
                break;
            }
        }
    }

    /**
     * All four callbacks are empty, so the share outcome (success, error or cancel) is never
     * reported to the page or the user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * 分享成功的回调
         *
         * @param share_media 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

		/**
		 * 分享失败的回调
		 *
		 * @param share_media 平台类型
		 * @param throwable 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {

		}

		/**
		 * 分享取消的回调
		 *
		 * @param share_media 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}

	};

	/**
	 * An instance is exposed to page scripts under the name GroupHandler; only methods marked
	 * JavascriptInterface can be called from JavaScript.
	 */
	public class GroupJsBridge{

		@JavascriptInterface
		public void jointQQ(String groupCode, String uid ,String key){

			// The key, not the uid, becomes the value appended to the join link; a null key makes
			// the call a no-op.
			if (key !=null){
				openQQGroup(groupCode,key);
			}
		}
		@JavascriptInterface
		public void jointWX(String groupCode, String fileName){

			// A null file name makes the call a no-op; otherwise the name is forwarded as the
			// image source for the share.
			if (fileName !=null){
				shareToWeChat(groupCode,fileName);
			}
		}

	}


	/**
	 * Always returns true whatever the share does; share results reach only shareListener.
	 */
	public boolean shareToWeChat(String groupCode, String fileName){
		share2(fileName, SHARE_MEDIA.WEIXIN, groupCode + StringUtil.getCurrentTime());

		return true;
	}

	/**
	 * 分享图片到指定平台
	 */
	public void share2(String wxCode, SHARE_MEDIA platform, String sharedText) {

		UMImage image = null;
		// An empty source falls back to the local invite.jpg under the common image directory; any
		// other value is treated as a network image address.
		if (StringUtil.isEmpty(wxCode)) {
			String path = CommonConfig.getImagePath() + "invite.jpg";
			File file = new File(path);
			image = new UMImage(AddGroupActivity.this, file);
		} else {
			image = new UMImage(AddGroupActivity.this, wxCode);//网络图片
		}

		new ShareAction(this)
				.setPlatform(platform)//传入平台
				.withMedia(image)
				.setCallback(shareListener)//回调监听器
				.share();
	}

	/**
	 * The join URI is fixed apart from its trailing value, which is appended as given without
	 * encoding. If no app handles the URI, startActivity throws, a long toast says the app is
	 * missing or too old, and false is returned.
	 */
	public boolean openQQGroup(String groupCode, String uid){
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + uid));
		try {
			startActivity(intent);

			return true;

		} catch (Exception e) {
			Toast.makeText(AddGroupActivity.this, " 未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
			return false;
		}
	}


	@Override
	protected void initView() {
		bindViews(getWindow().getDecorView());
		// A missing or empty extra falls back to the remote help URL just below.
		targetUrl=getIntent().getStringExtra("url");
		m_title_tv = findViewById(R.id.m_title_tv);

		if(StringUtil.isEmpty(targetUrl)){
			targetUrl = RemoteConfig.getInstance(this).getHelpUrlZhHans();
		}

		m_title_tv.setText("智能客服");
		Utils.setStatusBar(this, m_root_ll);

		// Cache, form data, history and all WebStorage data are cleared before loading, so each
		// visit starts without earlier page state.
		webView1.clearCache(true);
		webView1.clearFormData();
		webView1.clearHistory();
		WebStorage.getInstance().deleteAllData();

		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView1.getSettings().setLoadWithOverviewMode(true);
		webView1.getSettings().setBuiltInZoomControls(true);
		webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView1.getSettings().setGeolocationEnabled(true);
		webView1.getSettings().setDomStorageEnabled(true);
		webView1.getSettings().setDatabaseEnabled(true);
		webView1.getSettings().setUseWideViewPort(true);
		webView1.getSettings().setAllowFileAccess(true);
		webView1.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Caching is also turned off, so every resource is fetched from the network.
		webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		progress_wheel.setBarWidth(Utils.dip2px(this,1.5f));

		// The loading overlay is hidden from the start and is never shown again by this class.
		loading_layout.setVisibility(View.GONE);


		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only links starting with http, which includes https, load in this WebView.
				// Returning true for every link means other schemes are dropped instead of being
				// handed to the system.
				if (url.startsWith("http")) {
					view.loadUrl(url);// 在当前WebView中加载http链接
				}
				// 返回true
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		// The bridge is registered before loadUrl, so the first page can already see GroupHandler.
		webView1.addJavascriptInterface(new GroupJsBridge(), "GroupHandler");
		webView1.loadUrl(targetUrl);
	}

	@Override
	public void onBackPressed() {
		if (webView1.canGoBack()) {
			webView1.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_help;
	}

	// 默认打开的目标地址
	String targetUrl;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//重写onPause（）和onResume（）方法，使其能够支持Webview 的onResume和onePause 的方法；
	@Override
	public void onPause() {
		super.onPause();
		// Pausing and resuming the WebView along with the activity stops page work from running
		// while the screen is hidden.
		webView1.onPause();
	}

	/**
	 * 接收权限申请结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,
				permissions,
				grantResults);
		// Request code 1 is treated as the storage request; if the permission is still not held
		// afterwards, the refusal is saved under refuse_sdcard.
		if (requestCode == 1 && !PermissionUtils.checkPermission(this,"android.permission.MANAGE_EXTERNAL_STORAGE") ){ //读写SDCard

			SPUtils.put("refuse_sdcard", true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		webView1.onResume();
	}
}
