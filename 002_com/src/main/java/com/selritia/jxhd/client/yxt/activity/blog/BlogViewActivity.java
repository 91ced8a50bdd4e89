/*
 * Shows one blog article. onCreate sets the layout and top bar, finds the views and sets up a
 * zoomable WebView, then reads the "BlogID" long from the launching intent's extras and fetches
 * the article on a background thread. The worker stores the result in item and posts message 1 to
 * updateHandler, which fills in the title, date and HTML body. Tapping the leave-word text opens
 * BlogLeaveWordActivity with the same extras.
 */
package com.selritia.jxhd.client.yxt.activity.blog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yxt.service.BlogService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class BlogViewActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Written by the worker thread and read in updateHandler; if the service returns null, no view
	 * is filled.
	 */
	private BlogArticle item = null;
	private TextView tv_blog_title,tv_blog_date,tv_blog_leaveword;
	private WebView wvWeb;
	BlogService service = new BlogService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initWidget needs the layout set in initView, and initData's handler
		// writes to the views initWidget finds.
		this.initView();
		this.initWidget();
		this.initData();
	}
	/** 初始化头部栏对象 */
	private void initView() {
		this.setContentView(R.layout.blogs);
		TopBar topbar = new TopBar(this);
		topbar.bindData();
	}

	/** 初始化控件 */
	private void initWidget() {
		tv_blog_title = (TextView) this.findViewById(R.id.tv_blog_title);
		tv_blog_date = (TextView) this.findViewById(R.id.tv_blog_date);
		tv_blog_leaveword = (TextView) this.findViewById(R.id.tv_blog_leaveword);
		tv_blog_leaveword.setOnClickListener(this);
		wvWeb = (WebView) this.findViewById(R.id.blogwv_news_web);
		wvWeb.setBackgroundColor(this.getResources().getColor(R.color.webview_bg_color));
		WebSettings webSettings = wvWeb.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);	
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setTextSize(WebSettings.TextSize.LARGER);
	}

	/** 初始化数据绑定，通过此方法绑定界面显示数据 */
	private void initData() 
	{
		// getExtras() must not be null; if "BlogID" is missing, getLong returns 0.
		final long blogId = this.getIntent().getExtras().getLong("BlogID");
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BlogArticle article = new BlogArticle();
				article.setArticleId(blogId);
				item = service.get(article);
				// Code 1 is the only case handleMessage acts on.
				updateHandler.sendEmptyMessage(1);
				Utils.dismissProgressDialog();
			}
		}).start();
	}

	// 数据显示更新
	private Handler updateHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 1:	
					if(item != null)
					{
						tv_blog_title.setText(item.getTitle());
						tv_blog_date.setText(item.getAddTime());
						String mimeType = "text/html";
				        String encoding = "UTF-8";
				        // Using Global.WebServerPath as the base URL lets relative links and
				        // images in the article HTML resolve against that server.
				        wvWeb.loadDataWithBaseURL(Global.WebServerPath, item.getContent(), mimeType, encoding, "about:blank");
					}
					break;
			}
		}
	};
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.tv_blog_leaveword:
				Class<?> cls_blogwidget = BlogLeaveWordActivity.class;
				// Passes the whole extras bundle on, so the next screen also receives BlogID.
				Bundle bundle = getIntent().getExtras();
				Utils.startActivity(this, cls_blogwidget, bundle);
				break;
		}
	}
}
