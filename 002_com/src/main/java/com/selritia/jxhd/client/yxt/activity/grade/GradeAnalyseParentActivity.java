package com.selritia.jxhd.client.yxt.activity.grade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLSubjectDropdownDialog;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashMap;

/**
 * 家长成绩走势: for the chosen subject, the server's chart of the child's grades, its report and
 * the exams it is drawn from.
 */
public class GradeAnalyseParentActivity extends BaseActivity implements ListViewListener {
	private GradeService service = new GradeService();
	private NLSubjectDropdownDialog subjectDialog;
	private ListViewHelper lvh;
	private ImageView ivChart;
	private TextView tvReport;

	/** 图表高度: 屏幕高度的三分之一 */
	public static int getAnalyseImageHeight() {
		return ApplicationUtils.getScreenHeight() / 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade_analyse_parent);
		mNLTopbar.setTitle("成绩走势");
		ivChart = (ImageView) findViewById(R.id.iv_chart);
		tvReport = (TextView) findViewById(R.id.tv_report);
		subjectDialog = new NLSubjectDropdownDialog(this, false);
		subjectDialog.setOnResultListener(new NLSubjectDropdownDialog.OnResultListener() {
			@Override
			public void doResult() {
				lvh.refreshData();
			}
		});
		lvh = new ListViewHelper(this, R.layout.grade_analyse_parent_item,
				(ListView) findViewById(R.id.listview), this);
		lvh.bindData();
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		String subjectId = subjectDialog.getId();
		final HashMap<String, Object> result = service.analyseGradeForParent(
				subjectId == null || subjectId.length() == 0 ? 0 : Long.valueOf(subjectId));
		if (result == null) {
			return null;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvReport.setText((String) result.get("ExamReport"));
				AsyncImageLoader.loadDrawable(ivChart, (String) result.get("ImageUrl"));
			}
		});
		return (PageData) result.get("PageData");
	}

	@Override
	public void setItemView(View v, int position) {
		GradeStatItem item = (GradeStatItem) lvh.getPageData().getList().get(position);
		((TextView) v.findViewById(R.id.tv_grade_date)).setText(item.getExamDate());
		((TextView) v.findViewById(R.id.tv_grade_teacher)).setText(item.getStuName());
		((TextView) v.findViewById(R.id.tv_grade_cj)).setText(String.valueOf(item.getGrade()));
		((TextView) v.findViewById(R.id.tv_grade_rank)).setText(String.valueOf(item.getSeq()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
