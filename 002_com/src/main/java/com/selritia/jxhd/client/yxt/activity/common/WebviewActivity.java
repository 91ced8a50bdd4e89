package com.selritia.jxhd.client.yxt.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * Plain web page screen for H5 functions, registration, password recovery and the circle page.
 * Extras: url, and optionally appKey / appKeyName / isSSORequest (the url gets a token, see
 * WebViewUtils.initData), isHideTopbar, menu (a paid function to open after payment),
 * addAndroidInterface (the page may call the "android_interface" bridge), pushUpOut (closes with
 * a push-down animation, as it was pushed up on opening).
 */
public class WebviewActivity extends BaseActivity {

	private WebView mWebView;
	private WebViewUtils mWebViewUtils;
	private boolean pushUpOut = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Links open in this screen, not in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		Tools.addProgressChangedListener(mWebView, (ProgressBar) findViewById(R.id.progressbar));

		mWebViewUtils = new WebViewUtils(this, mWebView);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			pushUpOut = mBundle.getBoolean("pushUpOut", false);
			if (!mBundle.getBoolean("addAndroidInterface", false)) {
				mWebView.removeJavascriptInterface("android_interface");
			}
		}
		if (savedInstanceState != null) {
			mWebViewUtils.restoreInstanceState(savedInstanceState);
		} else {
			mWebViewUtils.initData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mWebViewUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebViewUtils.saveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebViewUtils.onResume();
	}

	@Override
	public void onPause() {
		mWebViewUtils.onPause();
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		if (pushUpOut) {
			overridePendingTransition(0, R.anim.push_up_out);
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
