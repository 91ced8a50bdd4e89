package com.selritia.jxhd.client.yxt.activity.grade;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 家长成绩分析: the child's exams with the grade, class average and order per subject
 * (GradeParentListViewListener); the top bar opens the grade trend of a subject.
 */
public class GradeParentListActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private ListViewHelper mListViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade_parent_list_analyse);
		mNLTopbar.setSubmitListener("成绩走势", this);
		GradeParentListViewListener listener = new GradeParentListViewListener(this);
		mListViewHelper = new ListViewHelper(this, R.layout.grade_sticky_item_parent,
				(ListView) findViewById(R.id.listview), listener);
		listener.lvh = mListViewHelper;
		mListViewHelper.setDivider(false);
		mListViewHelper.bindData();
	}

	@Override
	public void TbSubmit() {
		Utils.startActivity(this, GradeAnalyseParentActivity.class);
	}
}
