/*
 * Shows a parent's view of grades, one exam per pager page. The serialized exam list comes in the
 * "list" extra, and the activity registers itself so loadMordData can fetch more exams using the
 * name, type and date range from the extras. Each DetailFragment takes its exam by index, then a
 * ListViewHelper loads that exam's per-subject results from GradeService. When rows arrive, the
 * service's GradeStat summary is posted through the handler to fill the personal total, average,
 * class rank and class average. Rows colour grades below 60 differently.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeItems;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStat;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 家长成绩显示Activity
 * 
 */
public class GradeDetailParentActivity extends BaseFragmentActivity implements PageDataSerializable.LoadMordDataListener {
	/**
	 * Used only by loadMordData; each fragment has its own service.
	 */
	private GradeService service = new GradeService();
	private PageDataSerializable mPageData;
	private ViewPager viewPager;
	private TopBar mTopBar;
	/**
	 * Kept so that every loadMordData call rebuilds the same filter.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPageAdapter();
	}

	private void initView() {
		setContentView(R.layout.grade_list_detail);
		// 导航栏
		mTopBar = new TopBar(this, "查看成绩");
		mTopBar.setPathNameMaxWidth();
	}

	private void initViewPageAdapter() {
		bundle = getIntent().getExtras();
		mPageData = (PageDataSerializable) bundle.getSerializable("list");
		mPageData.setActivity(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Must follow initView, which sets the layout holding the pager.
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);

	}

	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {
		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity, ViewPager mViewPager, int mSize) {
			super(mBaseFragmentActivity, mViewPager, mPageData);

		}

		@Override
		public void refreshView() {
			// Runs for the shown page: the title becomes its exam's name, and the exam is marked read.
			int position = viewPager.getCurrentItem();
			GradeExam item = (GradeExam) mPageData.get(position);
			mTopBar.setPathName(item.getExamName());
			Tools.setRead(item.getExamId());
		}

		@Override
		public Fragment getFragment() {
			// Each page gets a new fragment, which reads its exam index from its "data" argument.
			return new DetailFragment();
		}
	};

	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		GradeExam item = new GradeExam();
		if (bundle != null) {
			item.setExamName(bundle.getString("examName"));
			item.setType(bundle.getString("examType"));
			item.setExamDate(bundle.getString("examTimeFrom"));
			item.setExamDateEnd(bundle.getString("examTimeTo"));
		}
		return service.getList(pageSize, pageNum, item);
	}

	public static class DetailFragment extends Fragment {
		private GradeDetailParentActivity activity;
		// each page its own service: the service keeps the last answer's summary
		private GradeService service = new GradeService();
		private View frament;
		private GradeExam item = null;
		/**
		 * Summary taken from service.getGradeStat after a non-empty load and displayed by message
		 * 1.
		 */
		private GradeStat gradeStat;
		/** 公用listview 模板 */
		private ListViewHelper lvhItemHelper;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			frament = inflater.inflate(R.layout.grade_list_fragment_parent, container, false);
			return frament;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			activity = (GradeDetailParentActivity) getActivity();
			Bundle bundle = getArguments();
			// No arguments means no exam index, so nothing loads.
			if (bundle != null)
				initData();
		}

		private void initData() {
			final int position = getArguments().getInt("data");
			// Exams already loaded are taken directly. A later index is read on a worker thread,
			// because reaching it may load more exams. Message 2 is sent only after item is set,
			// since the list listener reads its exam id.
			if (position < activity.mPageData.list.size()) {
				item = (GradeExam) activity.mPageData.get(position);
				updateHandler.sendEmptyMessage(2);
			} else {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						item = (GradeExam) activity.mPageData.get(position);
						updateHandler.sendEmptyMessage(2);
					}
				});
				thread.start();
			}

		}

		private View findViewById(int id) {
			return frament.findViewById(id);
		}

		/**
		 * Built on the UI thread, so updates run there even when sent from the worker thread: what
		 * 1 fills the four summary fields from gradeStat, and what 2 creates and binds the subject
		 * list.
		 */
		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					((TextView) findViewById(R.id.tv_grade_gr_zongfen)).setText(String.valueOf(gradeStat.getCountPoint())); // 个人总分
					((TextView) findViewById(R.id.tv_grade_gr_zongfen_avg)).setText(String.valueOf(gradeStat.getAvgPoint())); // 个人总分
																																// 平均分
					((TextView) findViewById(R.id.tv_grade_class_rank)).setText(String.valueOf(gradeStat.getSeq())); // 班级排名
					((TextView) findViewById(R.id.tv_grade_class_zongfen_avg)).setText(String.valueOf(gradeStat.getClassGvgPoint())); // 班级平均分
				} else if (msg.what == 2) {
					ListViewListener listener = new Listener();
					lvhItemHelper = new ListViewHelper(activity, R.layout.grade_list_parent_item,
							(ListView) findViewById(R.id.gradeListView), listener);
					lvhItemHelper.setPageSize(100);
					lvhItemHelper.bindData(false);
				}
			}
		};

		/**
		 * 重写公用列表ViewHolder接口实例
		 */
		final class Listener implements ListViewListener {
			@Override
			public PageData getPageData(int pageSize, int pageNum) {
				GradeItems mGradeItems = new GradeItems();
				mGradeItems.setExamId(item.getExamId());
				// Only the exam id is sent and the paging arguments are not passed, so the whole
				// result comes from one call.
				PageData pageData = service.getGradeListForParent(mGradeItems);

				if (pageData.getList() != null && pageData.getList().size() > 0) {
					gradeStat = service.getGradeStat();
					// The summary is shown only when the list is non-empty and the service
					// returned a stat.
					if (gradeStat != null) {
						updateHandler.sendEmptyMessage(1);
					}
				}
				return pageData;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void setItemView(View view, int position) {
				// Rows are GradeStatItem objects, one per subject, read from the helper's current
				// data by position.
				GradeStatItem item = (GradeStatItem) lvhItemHelper.getPageData().getList().get(position);

				TextView tv_grade_subj = (TextView) view.findViewById(R.id.tv_show_subj);
				TextView teacher = (TextView) view.findViewById(R.id.tv_grade_teacher);
				TextView grade = (TextView) view.findViewById(R.id.tv_grade_cj);
				TextView tv_grade_rank = (TextView) view.findViewById(R.id.tv_grade_rank);
				TextView avgscore = (TextView) view.findViewById(R.id.tv_class_avg_score);

				// 科目
				tv_grade_subj.setText(item.getSubjectName());
				// 老师
				teacher.setText(String.valueOf(item.getStuName()));
				// 个人成绩
				grade.setText(String.valueOf(item.getGrade()));
				// 班级排名
				tv_grade_rank.setText(String.valueOf(item.getSeq()));
				// 班级平均分
				avgscore.setText(String.valueOf(item.getClassAvgGrade()));

				// Odd rows (1, 3, ...) get the striped background.
				if (position % 2 != 0) {
					view.setBackgroundResource(R.drawable.dual_line);
				}

				// Subject ids below 10 make the subject, grade and rank red; all other ids make
				// them black.
				if (item.getSubjectId() < 10) {
					tv_grade_subj.setTextColor(Color.RED);
					grade.setTextColor(Color.RED);
					tv_grade_rank.setTextColor(Color.RED);

				} else {
					tv_grade_subj.setTextColor(Color.BLACK);
					grade.setTextColor(Color.BLACK);
					tv_grade_rank.setTextColor(Color.BLACK);
				}

				// 低于60分标记
				if (item.getGrade() < 60) {
					// A grade of 59, for example, gets grade_text_red, replacing the colour chosen
					// by subject id.
					grade.setTextColor(MyApp.getInstance().getResources().getColorStateList(R.color.grade_text_red));
				} else {
					// A grade of 60 or more uses the green list, so the red or black set above
					// remains only on the subject and rank.
					grade.setTextColor(MyApp.getInstance().getResources().getColorStateList(R.color.grade_text_green));
				}
			}
		}
	}
}
