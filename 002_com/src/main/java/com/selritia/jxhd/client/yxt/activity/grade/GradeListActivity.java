/*
 * Lists exam results filtered by search criteria from the intent extras, and opens
 * GradeSearchActivity from the top bar's search button. The Listener feeds ListViewHelper:
 * getPageData builds a GradeExam filter for GradeService, setItemView binds each row, and
 * onItemClick hands the position and the serialized page data to GradeDetailActivity. Before
 * binding, reSetData flags the first exam of each year-month so that row shows a month header.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeLevel;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 考试成绩列表
 */
public class GradeListActivity extends BaseActivity implements TopBar.SubmitListener {

	private ListViewHelper lvhGradeSearch;
	// 服务对象
	private GradeService service = new GradeService();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initView();// 初始化View
		this.initGradeList();// 初始化成绩列表
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.grades);
		TopBar mTopBar = new TopBar(this, "成绩信息");
		mTopBar.setSubmitListener(R.drawable.topbar_search_btn, this);
	}

	// 初始化数据
	void initGradeList() {
		Listener listener = new Listener();
		lvhGradeSearch = new ListViewHelper(this, R.layout.grade_item, (ListView) findViewById(R.id.gradeListView), listener);
		lvhGradeSearch.bindData();
	}

	@Override
	public void TbSubmit() {
		Utils.startActivity(this, GradeSearchActivity.class);
	}

	class Listener implements ListViewListener {

		private ArrayList<GradeExam> list = null;
		private boolean isSetData = false;

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			Bundle b = getIntent().getExtras();
			GradeExam item = new GradeExam();
			// Without extras the service gets a blank GradeExam; with extras, a missing examSub
			// becomes 0 and missing strings become null.
			if (b != null) {
				item.setExamName(b.getString("examName"));
				item.setSubjectId(b.getLong("examSub"));
				item.setType(b.getString("examType"));
				item.setExamDate(b.getString("examTimeFrom"));
				item.setExamDateEnd(b.getString("examTimeTo"));
			}
			PageData pageData = service.getList(pageSize, pageNum, item);
			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The search extras are reused so the detail screen gets the same criteria plus the
			// tapped position and page list; a new Bundle stands in when there were no extras.
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putInt("position", position);
			bundle.putSerializable("list", lvhGradeSearch.getPageDataSerializable());
			Utils.showProgressDialog(GradeListActivity.this, "请稍候", "数据加载中...");
			Utils.startActivity(GradeListActivity.this, GradeDetailActivity.class, bundle);
		}

		@Override
		public void setItemView(View view, int position) {
			// Grouping flags are recomputed while isSetData is false, before the row is read,
			// because the isTop check below depends on them.
			if (!isSetData) {
				reSetData();
			}

			ViewHolder viewHolder;
			// A view without a tag has not been bound yet; its child lookups are cached in a
			// ViewHolder on the tag so later binds of that view skip findViewById.
			if (view.getTag() == null) {
				viewHolder = new ViewHolder();
				viewHolder.date = (TextView) view.findViewById(R.id.tv_addTime);
				viewHolder.tv_grade_name = (TextView) view.findViewById(R.id.tv_grade_name);
				viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_grade_subject);
				viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_grade_date);
				viewHolder.layout = (LinearLayout) view.findViewById(R.id.ll_grade_item);
				viewHolder.tv_pingjun = (TextView) view.findViewById(R.id.tv_grade_pingjun);
				viewHolder.tv_classAve = (TextView) view.findViewById(R.id.tv_grade_classave);
				viewHolder.tv_level1 = (TextView) view.findViewById(R.id.tv_grade_level1);
				viewHolder.tv_level2 = (TextView) view.findViewById(R.id.tv_grade_level2);
				viewHolder.tv_level3 = (TextView) view.findViewById(R.id.tv_grade_level3);
				viewHolder.tv_level4 = (TextView) view.findViewById(R.id.tv_grade_level4);
				viewHolder.tv_levelName1 = (TextView) view.findViewById(R.id.tv_grade_level1_name);
				viewHolder.tv_levelName2 = (TextView) view.findViewById(R.id.tv_grade_level2_name);
				viewHolder.tv_levelName3 = (TextView) view.findViewById(R.id.tv_grade_level3_name);
				viewHolder.tv_levelName4 = (TextView) view.findViewById(R.id.tv_grade_level4_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The average label shows only on the first row; both branches set visibility so a
			// reused view does not keep the other state.
			if (position == 0) {
				viewHolder.tv_pingjun.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_pingjun.setVisibility(View.GONE);
			}
			
			// Stripes alternate: odd positions white, even ones (0, 2, 4) the list background
			// colour.
			if (position % 2 == 1) {
				viewHolder.layout.setBackgroundResource(R.color.white);
			} else {
				viewHolder.layout.setBackgroundResource(R.color.work_list_background);
			}
			
			GradeExam item = (GradeExam) lvhGradeSearch.getPageData().getList().get(position);

			// Only a month's first exam shows the header, its date rewritten from the yyyy-MM-dd
			// pattern to year and month.
			if (item.isTop) {
				viewHolder.date.setVisibility(View.VISIBLE);
				viewHolder.date.setText(Tools.formatDate(item.getExamDate(), "yyyy-MM-dd", "yyyy年M月"));
			} else {
				viewHolder.date.setVisibility(View.GONE);
			}

			// 设置班级平均分数颜色
			if (item.getClassAve() < 60D) {
				viewHolder.tv_classAve.setTextColor(MyApp.getInstance().getResources().getColorStateList(R.color.red));
			} else {
				viewHolder.tv_classAve.setTextColor(MyApp.getInstance().getResources().getColorStateList(R.color.grade_text_green));
			}

			viewHolder.tv_grade_name.setText(item.getExamName());
			viewHolder.tv_type.setText(item.getType());
			viewHolder.tv_date.setText(item.getExamDate());
			viewHolder.tv_classAve.setText(String.valueOf(item.getClassAve()));

			// Labels pair level names: band 1 runs from 0 to level 0, band 2 from 0 to 1, band 3
			// from 1 to 2, band 4 from 2 to 4, skipping level 3's name. item.getList() needs at
			// least five GradeLevel entries or get throws.
			String levelName1 = "0" + "-" + ((GradeLevel) item.getList().get(0)).getLevelName() + "分";
			String leveNamel2 = ((GradeLevel) item.getList().get(0)).getLevelName() + "-" + ((GradeLevel) item.getList().get(1)).getLevelName() + "分";
			String levelName3 = ((GradeLevel) item.getList().get(1)).getLevelName() + "-" + ((GradeLevel) item.getList().get(2)).getLevelName() + "分";
			String levelNamel4 = ((GradeLevel) item.getList().get(2)).getLevelName() + "-" + ((GradeLevel) item.getList().get(4)).getLevelName() + "分";

			viewHolder.tv_levelName1.setText(levelName1);
			viewHolder.tv_levelName2.setText(leveNamel2);
			viewHolder.tv_levelName3.setText(levelName3);
			viewHolder.tv_levelName4.setText(levelNamel4);
			
			viewHolder.tv_level1.setText(((GradeLevel) item.getList().get(0)).getCount()+"");
			viewHolder.tv_level2.setText(((GradeLevel) item.getList().get(1)).getCount()+"");
			viewHolder.tv_level3.setText(((GradeLevel) item.getList().get(2)).getCount()+"");
			// Band 4 merges levels 3 and 4; with numeric counts the sum is taken before
			// concatenation, so counts 8 and 3 show 11, not 83.
			viewHolder.tv_level4.setText(((GradeLevel) item.getList().get(3)).getCount() + ((GradeLevel) item.getList().get(4)).getCount() + "");

			// The selector goes on the row view itself, while the stripe colour stays on the inner
			// LinearLayout.
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_lv_item_bg));

		}

		// 重置数据
		private void reSetData() {
			// With no loaded rows there is nothing to group, and list keeps its previous value.
			if ((lvhGradeSearch.getPageData() == null) || lvhGradeSearch.getPageData().getList() == null || lvhGradeSearch.getPageData().getList().size() == 0) {
				return;
			}

			list = lvhGradeSearch.getPageData().getList();
			HashSet<String> dates = new HashSet<String>();
			GradeExam previous = null;

			// Keys are the date's first seven characters, the yyyy-MM prefix, so each date must be
			// at least that long. For months A, A, B: the first A gets isTop, the second A does
			// not and gets isBootom when B opens, and B gets isBootom after the loop. Seen months
			// stay in the set, so a month that reappears later gets no second header.
			for (GradeExam item : list) {
				if (dates.contains(item.getExamDate().substring(0, 7))) {
					item.isTop = false;
				} else {
					dates.add(item.getExamDate().substring(0, 7));
					item.isTop = true;
					if (previous != null) {
						previous.isBootom = true;
					}
				}
				previous = item;
			}
			if (previous != null) {
				previous.isBootom = true;
			}

		}

		public final class ViewHolder {
			public TextView date;
			public TextView tv_grade_name;
			public TextView tv_type;
			public TextView tv_date;
			public TextView tv_pingjun;
			public TextView tv_classAve;
			public TextView tv_levelName1;
			public TextView tv_levelName2;
			public TextView tv_levelName3;
			public TextView tv_levelName4;
			public TextView tv_level1;
			public TextView tv_level2;
			public TextView tv_level3;
			public TextView tv_level4;
			public LinearLayout layout;
		}
	}
}
