package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 文章详情：标题、作者、时间、发布单位，下面是正文网页。
 */
public class NLWebViewDetail extends LinearLayout {

	private final WebView webView;

	public NLWebViewDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.nl_webview_detail_view, this, true);
		webView = (WebView) findViewById(R.id.wvd_webview);
	}

	public WebView getWebView() {
		return webView;
	}

	private void setText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
		tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setTitle(String title) {
		setText(R.id.wvd_title, title);
	}

	public void setAuthor(String author) {
		setText(R.id.wvd_author, author);
	}

	public void setTime(String time) {
		setText(R.id.wvd_time, time);
	}

	public void setPublishOrg(String org) {
		setText(R.id.wvd_org, org);
	}

	/** 正文 HTML，其中的相对地址按平台地址解析 */
	public void loadDataWithBaseURL(String html) {
		webView.loadDataWithBaseURL(Global.WebServerPath, html, "text/html", "UTF-8", null);
	}
}
