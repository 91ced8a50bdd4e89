/*
 * Shows a teacher's grade results one exam per page in a swipeable pager. The exam list arrives
 * serialized in the "list" extra, and the activity registers itself with it so that loadMordData
 * can fetch more exams using the filters read from the other extras. Each page is a DetailFragment
 * that picks its exam by index. It then builds a ListViewHelper whose listener asks GradeService
 * for that exam's per-student grades and posts the class average back through the fragment's
 * handler. The pager adapter's refreshView sets the title and marks the shown exam read.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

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
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeItems;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.ViewPageFragmentStatePageAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 老师成绩显示Activity
 * 
 */
public class GradeDetailActivity extends BaseFragmentActivity implements PageDataSerializable.LoadMordDataListener {
	/**
	 * Used only by loadMordData to fetch more exams; each fragment keeps its own service instance.
	 */
	private GradeService service = new GradeService();
	private PageDataSerializable mPageData;
	private ViewPager viewPager;
	private TopBar mTopBar;
	/**
	 * Intent extras, kept so each loadMordData call rebuilds the same exam filter.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must run after initView, because it looks up the pager inside the layout that initView
		// sets.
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
		// Registers this activity as the loader that the page data calls back through
		// loadMordData.
		mPageData.setActivity(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
	}

	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {
		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity, ViewPager mViewPager, int mSize) {
			super(mBaseFragmentActivity, mViewPager, mPageData);

		}

		@Override
		public void refreshView() {
			// Builds the title from the current exam, e.g. exam "Midterm" in subject "Math" shows
			// "Midterm（Math）" with full-width brackets, then marks that exam read.
			int position = viewPager.getCurrentItem();
			GradeExam item = (GradeExam) mPageData.get(position);
			mTopBar.setPathName(item.getExamName() + "（" + item.getSubjectName() + "）");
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
			item.setSubjectId(bundle.getLong("examSub"));
			item.setType(bundle.getString("examType"));
			item.setExamDate(bundle.getString("examTimeFrom"));
			item.setExamDateEnd(bundle.getString("examTimeTo"));
		}
		return service.getList(pageSize, pageNum, item);
	}

	public static class DetailFragment extends Fragment {
		private GradeDetailActivity activity;
		// each page its own service: the service keeps the last answer's summary
		private GradeService service = new GradeService();
		private View frament;
		private GradeExam item = null;
		/**
		 * Written from the service after a non-empty list load and shown by message 1.
		 */
		private Double classAvgGrade;
		/** 公用listview 模板 */
		private ListViewHelper lvhItemHelper;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			frament = inflater.inflate(R.layout.grade_list_fragment, container, false);
			return frament;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			activity = (GradeDetailActivity) getActivity();
			Bundle bundle = getArguments();
			// Without arguments no exam index is known, so the page stays empty.
			if (bundle != null)
				initData();
		}

		private void initData() {
			final int position = getArguments().getInt("data");
			// An exam already in the loaded list is taken at once on the UI thread. A later index
			// is read on a worker thread, because reaching it may load more exams. In both cases
			// message 2 is sent only after item is set, since the list listener reads its ids.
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
		 * Created on the UI thread, so its messages run there even when sent from the worker
		 * thread: what 1 shows the class average, and what 2 binds the grade list for the chosen
		 * exam.
		 */
		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					((TextView) findViewById(R.id.tv_grade_avg)).setText(String.valueOf(classAvgGrade));
				} else if (msg.what == 2) {
					// 绑定公用列表模板
					ListViewListener listener = new Listener();
					lvhItemHelper = new ListViewHelper(activity, R.layout.grade_check_tch,
							(ListView) findViewById(R.id.gradeListLsView), listener);
					// Up to 100 students per request.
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
				mGradeItems.setSubjectId(item.getSubjectId());
				PageData pageData = service.getGradeListForTeacher(pageSize, pageNum, mGradeItems);
				if (pageData.getList() != null && pageData.getList().size() > 0) {
					classAvgGrade = service.classAvgGrade;
					updateHandler.sendEmptyMessage(1);
				}
				return pageData;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void setItemView(View view, int position) {
				// Caches the four TextViews in the row's tag, so recycled rows skip the lookups.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					holder.num = (TextView) view.findViewById(R.id.tv_gradeItem_num);
					holder.stuName = (TextView) view.findViewById(R.id.tv_gradeItem_stuName);
					holder.cj = (TextView) view.findViewById(R.id.tv_gradeItem_cj);
					holder.rank = (TextView) view.findViewById(R.id.tv_gradeItem_rank);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				GradeItems items = (GradeItems) lvhItemHelper.getPageData().getList().get(position);
				// Shows the order value from the data, not the row position.
				holder.num.setText(items.getGradeOrder() + "");
				holder.stuName.setText(items.getStudentName());
				holder.cj.setText(String.valueOf(items.getGrade()));
				holder.rank.setText(items.getGradeLevel());

				// Both branches set a background because rows are recycled: odd rows (1, 3, ...)
				// get the striped drawable and even rows get white.
				if (position % 2 != 0) {
					view.setBackgroundResource(R.drawable.dual_line);
				} else {
					view.setBackgroundResource(R.drawable.white);
				}
			}

			private final class ViewHolder {
				public TextView num;
				public TextView stuName;
				public TextView cj;
				public TextView rank;
			}
		}
	}
}
