/*
 * Lets the user write a blog post. The topbar submit button validates the title and content, then
 * a worker thread sends a BlogArticle through BlogService. On success the screen closes with
 * result code 11; on failure it stays open with a retry toast.
 */
package com.selritia.jxhd.client.yxt.activity.blog;

import android.os.Bundle;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yxt.service.BlogService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class BlogAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private NLEditText etTitle, etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.log_add);
		mNLTopbar.setSubmitListener("发送", this);
	}

	private void initWidget() {
		etTitle = (NLEditText) findViewById(R.id.etTitle);
		etContent = (NLEditText) findViewById(R.id.etContent);
	}

	private boolean checkValid() {
		// Valid only when Tools.isEmptyShowHint returns false for both fields.
		return !Tools.isEmptyShowHint(etTitle, etContent);
	}

	@Override
	public void TbSubmit() {
		if (checkValid()) {
			// The dialog is shown on the UI thread before the worker starts.
			Utils.showProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final BlogArticle blog = new BlogArticle();
						blog.setTitle(etTitle.getText());
						blog.setContent(etContent.getText());
						if (new BlogService().add(blog)) {
							ApplicationUtils.toastMakeTextLong("发表成功");
							setResult(11);
							finish();
						} else {
							ApplicationUtils.toastMakeTextLong("发表失败,请重试");
						}

					} catch (Exception e) {
						Tools.printStackTrace(BlogAddActivity.this, e);
					} finally {
						// Dismissed in finally, so the dialog goes away after success, a false
						// result or an exception.
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}
}
