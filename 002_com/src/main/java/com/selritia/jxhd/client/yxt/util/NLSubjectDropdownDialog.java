package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 标题栏上的科目选择：点标题弹出所教/所学科目，选中后标题显示该科目并回调。
 * isShowAll 时第一项为“全部科目”（id 为 0）。
 */
public class NLSubjectDropdownDialog {

	public interface OnResultListener {
		void doResult();
	}

	private final NLChoiceDialog choiceDialog;
	private OnResultListener listener;

	public NLSubjectDropdownDialog(Activity activity, boolean isShowAll) {
		TextView title = (TextView) activity.findViewById(R.id.tv_pathName);
		choiceDialog = new NLChoiceDialog(activity, title, NLChoiceDialog.SUBJECT);
		if (isShowAll) {
			choiceDialog.addItem(0, "全部科目", "0");
			choiceDialog.setInitId("0");
		}
		choiceDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
			@Override
			public void doResult() {
				if (listener != null) listener.doResult();
			}
		});
		if (title != null) {
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choiceDialog.show();
				}
			});
		}
	}

	public void setOnResultListener(OnResultListener listener) {
		this.listener = listener;
	}

	/** 所选科目的 id（“全部科目”为 0） */
	public String getId() {
		return choiceDialog.getId();
	}
}
