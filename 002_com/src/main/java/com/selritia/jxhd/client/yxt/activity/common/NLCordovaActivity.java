package com.selritia.jxhd.client.yxt.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selritia.cordova.yxt.NLSystemWebViewClient;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova host for H5 functions whose address asks for it (ItemClickListener, SysMsgOpenUtils).
 * Plugins come from res/xml/config.xml (YxtPlugin); NLSystemWebViewClient serves the "injection"
 * addresses; WebViewUtils reads the same extras as in WebviewActivity and offers the
 * "android_interface" bridge.
 */
public class NLCordovaActivity extends CordovaActivity {

	public WebViewUtils mWebViewUtils;
	private ProgressBar mLoadingProgress;
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationUtils.activities.add(this);
		init();
		mWebViewUtils = new WebViewUtils(this, (WebView) appView.getView());
		mWebViewUtils.initData();
	}

	@Override
	protected CordovaWebViewEngine makeWebViewEngine() {
		SystemWebView webView = new SystemWebView(this);
		final SystemWebViewEngine engine = new SystemWebViewEngine(webView, preferences);
		webView.setWebViewClient(new NLSystemWebViewClient(engine));
		webView.setWebChromeClient(new SystemWebChromeClient(engine) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mLoadingProgress.setProgress(newProgress);
				mLoadingProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mWebViewUtils.openFileChooser(uploadMsg, acceptType);
			}
		});
		return engine;
	}

	@Override
	protected void createViews() {
		setContentView(R.layout.webview_cordova);
		mLoadingProgress = (ProgressBar) findViewById(R.id.cordova_loading_progress);
		mProgressBar = (ProgressBar) findViewById(R.id.cordova_progressbar);
		((ViewGroup) findViewById(R.id.cordova_webview)).addView(appView.getView(),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(R.id.btn_reload_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.cordova_reload).setVisibility(View.GONE);
				mWebViewUtils.initData();
			}
		});
		appView.getView().requestFocusFromTouch();
	}

	/**
	 * Upload progress in percent (YxtPlugin.upload); the bar hides at 100.
	 */
	public void showProgress(int progress) {
		mProgressBar.setProgress(progress);
		mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The page could not be opened (no address, or no token): shows the reload view. Any thread.
	 */
	public void doErrorReload() {
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				mLoadingProgress.setVisibility(View.GONE);
				findViewById(R.id.cordova_reload).setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		mWebViewUtils.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {
		ApplicationUtils.activities.remove(this);
		super.onDestroy();
	}
}
