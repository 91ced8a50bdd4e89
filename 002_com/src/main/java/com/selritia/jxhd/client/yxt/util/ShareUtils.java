/*
 * Shows a share chooser dialog and turns a tap on one of its entries into a share action. The
 * constructor's type decides both which entry views are made visible and how getIntent fills the
 * share intent, so the two switches must agree. For NOTICE, setNotice has to be called before an
 * entry is tapped, or building the intent fails and the failure toast appears. The intent is built
 * and started on a background thread behind a progress dialog.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt2.activity.R;

public class ShareUtils implements View.OnClickListener {

	public static final int NOTICE = 1;
	public static final int SETTING = 2;
	private Activity context;
	private Dialog editDialog;
	private int type;
	private Notice notice;
	private int[] items;

	public ShareUtils(Activity context, int type) {
		this.context = context;
		this.type = type;
	}

	public void showDialog() {
		// The dialog is built once and reused; later calls toggle it, dismissing it when it is
		// showing and showing it otherwise.
		if (editDialog == null) {
			editDialog = new Dialog(context, R.style.pop_dialog_choose);
			editDialog.setContentView(R.layout.panel_more_share_pop);
			editDialog.setCanceledOnTouchOutside(true);
			// initItems must run first, because initListener iterates items.
			initItems();
			initListener();
		}

		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		} else {
			editDialog.show();
		}
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	private void initListener() {
		// Ids missing from the layout are skipped; entries not listed keep their layout
		// visibility.
		for (int id : items) {
			View view = editDialog.findViewById(id);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(this);
			}
		}
	}

	private void initItems() {
		if (type == NOTICE) {
			items = new int[] { R.id.ll_mellerex_timeline, R.id.ll_mellerex_friend };
		} else if (type == SETTING) {
			items = new int[] { R.id.ll_msg, R.id.ll_mellerex_timeline, R.id.ll_mellerex_friend };
		} else {
			items = new int[] {};
		}
	}

	private Intent getIntent() throws Exception {
		Intent mIntent = ItemClickListener.getMellerexWeiboIntent();
		if (type == NOTICE) {
			StringBuffer mStringBuffer = new StringBuffer();
			// Content has the form 【title】summary, e.g. title A and summary B give 【A】B.
			mStringBuffer.append("【").append(notice.getTitle()).append("】").append(notice.summary);
			mIntent.putExtra("content", mStringBuffer.toString());
			mIntent.addCategory("share_notice");
		} else if (type == SETTING) {
			mIntent.putExtra("source_url", UpdateService.getApkDownloadUrl());
			mIntent.putExtra("app_name", "翼校通");
			mIntent.putExtra("content", new PanelService().getShareContent());
			mIntent.addCategory("share_apk");
			// 缩略图
			Bitmap yxtIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
			// Only the bytes go into the intent, so the bitmap is recycled as soon as it has been
			// converted.
			byte[] thumb_byte = Utils.Bitmap2Bytes(yxtIconBitmap);
			Utils.imageRecycled(yxtIconBitmap);
			mIntent.putExtra("thumb", thumb_byte);
		} else {
			// Any other type has no content. The throw reaches shareToMellerex's catch, which shows
			// the failure toast.
			throw new Exception();
		}
		return mIntent;
	}

	private void shareToMsg() {
		Utils.showProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Utils.dismissProgressDialog();
			}
		}).start();
	}

	private void shareToMellerex(final boolean isTimeline) {
		// When ItemClickListener reports the app missing, nothing happens, not even the progress
		// dialog.
		if (ItemClickListener.isInstalledMellerexApp(context)) {
			Utils.showProgressDialog(context);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Intent mIntent = getIntent();
						// true for the timeline entry, false for the friend entry.
						mIntent.putExtra("is_to_timeline", isTimeline);
						Tools.printBundle(mIntent.getExtras());
						context.startActivity(mIntent);
					} catch (Exception e) {
						Tools.printStackTrace(context, e);
						ApplicationUtils.toastMakeTextLong("分享失败。");
					} finally {
						// Runs on both success and failure, so the progress dialog never stays up.
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_msg) {
			shareToMsg();
		} else if (v.getId() == R.id.ll_mellerex_friend) {
			shareToMellerex(false);
		} else if (v.getId() == R.id.ll_mellerex_timeline) {
			shareToMellerex(true);
		}
		// The dialog closes after any click, whether or not an action ran.
		editDialog.dismiss();
	}

}
