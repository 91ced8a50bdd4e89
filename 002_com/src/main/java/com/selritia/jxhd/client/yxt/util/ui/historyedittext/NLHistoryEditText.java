package com.selritia.jxhd.client.yxt.util.ui.historyedittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.selritia.jxhd.client.yxt.datamodel.sqlite.EditTextHistory;

import java.util.ArrayList;

/**
 * 记住输入历史的输入框：获得焦点时列出本框（按 android:tag，无 tag 时按 id 名）最近的输入，
 * 失去焦点时把当前内容记入历史。
 */
public class NLHistoryEditText extends AutoCompleteTextView {

	private static final int HISTORY_COUNT = 5;

	public NLHistoryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setThreshold(1);
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					loadHistory();
					if (getAdapter() != null && getAdapter().getCount() > 0) showDropDown();
				} else {
					saveHistory();
				}
			}
		});
	}

	private String historyTag() {
		if (getTag() != null) return getTag().toString();
		return getId() == View.NO_ID ? getClass().getSimpleName() : getResources().getResourceEntryName(getId());
	}

	private void loadHistory() {
		ArrayList<EditTextHistory> list = EditTextHistoryDBUtils.query(historyTag(), HISTORY_COUNT);
		ArrayList<String> texts = new ArrayList<String>();
		if (list != null) {
			for (EditTextHistory h : list) texts.add(h.getText());
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, texts));
	}

	/** 当前内容记入历史 */
	public void saveHistory() {
		String text = getText().toString().trim();
		if (!TextUtils.isEmpty(text)) EditTextHistoryDBUtils.add(historyTag(), text);
	}
}
