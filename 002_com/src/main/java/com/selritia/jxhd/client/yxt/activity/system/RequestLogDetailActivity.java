/*
 * Shows one recorded request log passed in the launching intent and lets the user copy its content
 * or save it as an image. initData reads the RequestLog, fills the name, time, request and
 * response views, and wires long-press copy dialogs. TbSubmit is the topbar's submit callback: it
 * captures the scroll view as a bitmap, writes it to an image file on a worker thread, and opens
 * TouchImageActivity on that file. Capture failures, including OutOfMemoryError on long content,
 * fall back to ScreenshotUtils.screenshot.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.RequestLog;
import com.selritia.jxhd.client.yxt.transport.RequestLogUtils;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ScreenshotUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;

public class RequestLogDetailActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.request_log_detail);
		mNLTopbar.setSubmitListener("截屏", this);
	}

	private void initData() {
		// The caller must put a RequestLog under the "data" extra, because every getter below uses
		// it without a null check.
		final RequestLog log = (RequestLog) this.getIntent()
				.getSerializableExtra("data");
		((TextView) findViewById(R.id.tv_name)).setText(RequestLogUtils
				.getSimpleCMDName(log.getCmd()));
		((TextView) findViewById(R.id.tv_time)).setText(Tools
				.formatSmsDateTime(
						Tools.yyyyMMddHHmmss.format(log.getAddTime()), true));
		((TextView) findViewById(R.id.tv_request)).setText(RequestLogUtils
				.formatJsonNoQuotes(log.getRequest()));
		((TextView) findViewById(R.id.tv_response)).setText(RequestLogUtils
				.formatJsonNoQuotes(log.getResponse()));
		// The icon is shown only for failed requests; INVISIBLE rather than GONE keeps its layout
		// space in both cases.
		if (log.isSuccessful()) {
			findViewById(R.id.iv_icon).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.tv_request).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The copy dialog receives formatJson output, not the formatJsonNoQuotes
						// text shown on screen; the response handler below does the same.
						Utils.showCopyDialog(RequestLogDetailActivity.this,
								RequestLogUtils.formatJson(log.getRequest()));
						return true;
					}
				});
		findViewById(R.id.tv_response).setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Utils.showCopyDialog(RequestLogDetailActivity.this,
								RequestLogUtils.formatJson(log.getResponse()));
						return true;
					}
				});

	}

	@Override
	public void TbSubmit() {
		try {
			// Renders the whole content of the ScrollView with id main, not just its visible part;
			// a null bitmap ends the action without any message.
			Bitmap bitmap = ScreenshotUtils.getScrollViewBitmap(
					RequestLogDetailActivity.this,
					(ScrollView) findViewById(R.id.main));
			if (bitmap != null) {
				// A final copy lets the anonymous Runnable capture the bitmap; the progress dialog
				// is shown on the UI thread before the worker starts.
				final Bitmap bp = bitmap;
				Utils.showProgressDialog(RequestLogDetailActivity.this);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Writes the bitmap to a new blank image file, then passes that file's
							// absolute path as imageUrl to TouchImageActivity; the finally block
							// recycles the bitmap after the attempt.
							File file = Tools.getBlankImageFile();
							String filePath = file.getAbsolutePath();
							Utils.saveBitmapToLocal(filePath, bp);
							Utils.dismissProgressDialog();
							if (!TextUtils.isEmpty(filePath)) {
								Bundle bundle = new Bundle();
								bundle.putString("imageUrl", filePath);
								Utils.startActivity(RequestLogDetailActivity.this,TouchImageActivity.class,bundle);
							}
						} catch (Exception e) {
							Tools.printStackTrace(RequestLogDetailActivity.this, e);
							Utils.dismissProgressDialog();
							ApplicationUtils.toastMakeTextLong("截屏失败");
						} catch (OutOfMemoryError e) {
							// On OutOfMemoryError while saving, it falls back to
							// ScreenshotUtils.screenshot and shows a toast suggesting text copy
							// instead.
							Utils.catchOutOfMemoryError(e);
							ScreenshotUtils.screenshot(RequestLogDetailActivity.this);
							ApplicationUtils.toastMakeTextLong("内容过长，截屏失败[OutOfMemoryError]\n建议采用文本复制");
						} finally {
							//释放Bitmap 
							Utils.imageRecycled(bp);
						}

					}
				}).start();
			}

		} catch (Exception e) {
			// The outer handlers cover failures during capture on the UI thread; both fall back to
			// ScreenshotUtils.screenshot, and only the OutOfMemoryError path shows a toast.
			Tools.printStackTrace(this, e);
			ScreenshotUtils.screenshot(this);
		} catch (OutOfMemoryError e) {
			Utils.catchOutOfMemoryError(e);
			ScreenshotUtils.screenshot(this);
			ApplicationUtils.toastMakeTextLong("内容过长，截屏失败[OutOfMemoryError]\n建议采用文本复制");
		}

	}

}
