/*
 * Shows each student's receipt for one homework, passed in as the "homework" extra, and lets the
 * teacher change each submission state and grade in place. ListViewHelper asks the inner Listener
 * for data and row views. getPageData reloads the receipts from WorkService and rebuilds the name
 * index that the search box's filter uses. Tapping a row's state or grade field opens a choice
 * spinner, whose result listener updates the WorkToUser held in the row's ViewHolder and sends the
 * change on a background thread. The top bar's submit button opens WorkLeaveActivity for this
 * homework's comments.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.activity.share.LetterParser;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.util.NLChoiceSpinner;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkCheckActivity extends BaseActivity implements TopBar.SubmitListener {
	private Listener listener;
	private PageData mPageDate;
	private ListViewHelper lvhTaskCheck;
	private WorkService service = new WorkService();
	private TopBar mTopBar;
	private EditText sercheContact;
	private WorkData mWorkData;
	/**
	 * Counter read by updateHandler: each message 1 lowers it, and the progress dialog closes once
	 * it reaches zero or below.
	 */
	private int count = 0;
	private NLChoiceSpinner stateSpinner;// 提交状态
	private NLChoiceSpinner gradeSpinner;// 分数
	/**
	 * Trimmed text of the last search that ran; doFilter skips text equal to it.
	 */
	public String lastTextWatcher = "";// 最后一次匹配的字符串
	/**
	 * Holds the names in the same order as oldInfoList, so index i in one matches index i in the
	 * other during filtering.
	 */
	public List<String> nameList;// 用户名称的集合
	public ArrayList<WorkToUser> resultList;// 搜索的result集合
	private ArrayList<WorkToUser> oldInfoList;// mPageData中获取的原始list

	public LetterParser letterParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initSpinner();
	}

	private void initView() {
		setContentView(R.layout.work_list_check_ls);
		// The homework to score; getPageData fetches its students' receipts from the server.
		mWorkData = (WorkData) getIntent().getSerializableExtra("homework");
		
		mTopBar = new TopBar(this, "作业评分");
		mTopBar.setSubmitListener("评论", this);
		mTopBar.setPathName(mWorkData.getWorkName());
		mTopBar.setPathNameMaxWidth();
		
		sercheContact = (EditText) findViewById(R.id.et_serchContact);
		// Whenever Tools.addClearToEditText runs this callback, the list is filtered by the search
		// box's current text.
		Tools.addClearToEditText(new Runnable() {
			@Override
			public void run() {
				doFilter(sercheContact.getText());
			}
		}, sercheContact);
	}

	private void initData() {
		listener = new Listener();
		lvhTaskCheck = new ListViewHelper(this, R.layout.work_check_tch,
				(ListView) findViewById(R.id.taskListView), listener);
		lvhTaskCheck.bindData(false);
	}

	class Listener implements ListViewListener, Filterable {
		private Filter filter;

		/**
		 * Caches a row's views and the WorkToUser it shows. The state and grade fields carry the
		 * holder as their tag, which is how the spinner result listeners find the item.
		 */
		public final class ViewHolder {
			public TextView tv_work_stuName;// 学生姓名
			public EditText state;// 提交状态
			public EditText grade;// 成绩
			public ImageView ivParentCheck;
			public WorkToUser item;
		}

		@Override
		public void setItemView(final View view, int pos) {
			final ViewHolder item = (ViewHolder) view.getTag();
			final WorkToUser workToUser = (WorkToUser) lvhTaskCheck
					.getPageData().getList().get(pos);
			ViewHolder holder;
			// A row without a tag is new and gets a holder, while a recycled row reuses its own.
			// Texts and listeners are set again on every bind, so a recycled row acts on its
			// current item.
			if (item == null) {
				holder = new ViewHolder();
				view.setTag(holder);
				holder.tv_work_stuName = (TextView) view
						.findViewById(R.id.tv_work_stuName);
				holder.state = (EditText) view.findViewById(R.id.et_state);
				holder.grade = (EditText) view.findViewById(R.id.et_grade);
				holder.ivParentCheck = (ImageView) view
						.findViewById(R.id.iv_work_parent_check);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.item = workToUser;
			holder.state.setTag(holder);
			holder.state.setText(workToUser.getStateText());
			holder.state.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Passes the item's current value to the spinner as its initial id before
					// showing it on the tapped field.
					stateSpinner.setInitId(workToUser.getState() + "");
					stateSpinner.show((EditText) v);
				}
			});

			holder.grade.setTag(holder);
			holder.grade.setText(workToUser.getGradeText());
			holder.grade.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gradeSpinner.setInitId(workToUser.getGrade() + "");
					gradeSpinner.show((EditText) v);
				}
			});
			holder.tv_work_stuName.setText(workToUser.getUserName());
			// A true parent check shows the tick drawable; otherwise the acrros drawable is shown.
			if (workToUser.getParentCheck())
				holder.ivParentCheck.setImageResource(R.drawable.tick);
			else
				holder.ivParentCheck.setImageResource(R.drawable.acrros);

		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int arg2,
				long arg3) {
		}

		@Override
		public PageData getPageData(int pageSize, int pageIndex) {
			mPageDate = new PageData();
			// Every call fetches the homework's receipts and ignores pageSize and pageIndex.
			// oldInfoList keeps the unfiltered list, and nameList is rebuilt in the same order.
			mWorkData.workToUserList = service.getWorkData(String.valueOf(mWorkData.getWorkId()), null, false, false).workToUserList;
			mPageDate.setList(mWorkData.workToUserList);
			oldInfoList = mPageDate.getList();
			letterParser = new LetterParser();
			// Must run after oldInfoList is assigned, because initSomeList reads it.
			initSomeList();
			return mPageDate;
		}

		/**
		 * Maps state codes to an ordering value: 2 gives 1, 4 gives 2, 1 gives 3, and any other
		 * code, 0 included, gives 0.
		 */
		public int StateConvert(int code) {
			int value = 0;
			switch (code) {
			case 2:// 已完成
				value = 1;
				break;
			case 4:// 迟交
				value = 2;
				break;
			case 1:// 未交
				value = 3;
				break;
			}
			return value;
		}

		@Override
		public Filter getFilter() {
			// Built once and then reused, so every search goes through the same Filter.
			if (filter != null)
				return filter;
			filter = new Filter() {
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Android runs publishResults on the UI thread after performFiltering has
					// finished on a worker thread. Only a non-empty result replaces the shown
					// list; when nothing matches, the list keeps its data and the adapter is
					// invalidated instead.
					resultList = (ArrayList<WorkToUser>) results.values;
					if (results.count > 0) {
						mPageDate.setList(resultList);
						((ListViewHelper.ListViewAdapter) lvhTaskCheck.getListView()
								.getAdapter()).notifyDataSetChanged();
					} else {
						((ListViewHelper.ListViewAdapter) lvhTaskCheck.getListView()
								.getAdapter()).notifyDataSetInvalidated();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence s) {
					FilterResults results = new FilterResults();
					// Matching uses the lowercased text. Each hit in nameList adds the WorkToUser
					// at the same index of oldInfoList, so results keep the original order. Before
					// the first load oldInfoList is null and the result is empty.
					letterParser.setKeyword(s.toString().toLowerCase());
					ArrayList<WorkToUser> resultList = new ArrayList<WorkToUser>();
					if (oldInfoList != null && oldInfoList.size() != 0) {
						for (int i = 0; i < nameList.size(); i++) {
							if (letterParser.alphaMatch(nameList.get(i)))// 字母匹配
								resultList.add(oldInfoList.get(i));
						}
					}
					results.values = resultList;
					results.count = resultList.size();
					return results;
				}
			};
			return filter;
		}
	}

	public void doFilter(CharSequence constraint) {
		// Example: after "li", typing "li " trims to "li" and does nothing. Before a non-empty
		// list has loaded, nothing is filtered and lastTextWatcher stays unchanged, so the same
		// text runs once data exists. The filter receives the untrimmed text.
		if (!lastTextWatcher.equals(constraint.toString().trim())) {
			if (mPageDate == null || mPageDate.getList().size() == 0)
				return;
			lastTextWatcher = constraint.toString().trim();
			listener.getFilter().filter(constraint);
		}
	}

	private void initSomeList() {// 初始化用户名称集合
		nameList = new ArrayList<String>();
		for (WorkToUser workToUser : oldInfoList) {
			nameList.add(workToUser.getUserName());
		}
	}

	private void update(final WorkToUser wu) {
		Intent i = new Intent();
		i.putExtra("homework", mWorkData);
		// Result code 11 carries the edited WorkData back to the caller. It is set before the
		// server call starts, so leaving the screen meanwhile still hands it back.
		setResult(11, i);
		// The server call runs off the UI thread, and its return value is not read.
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.updateGrade(wu);
			}
		}).start();
	}

	/**
	 * Each item pairs a label with an id string, and id "0" is the blank choice. The result
	 * listeners parse the chosen id back to an int, so every id must be numeric.
	 */
	private void initSpinner() {
		stateSpinner = new NLChoiceSpinner(this);
		stateSpinner.addItem("", "0").addItem("按时完成", "2").addItem("迟交", "4")
				.addItem("未交", "1");
		stateSpinner.setOnResultListener(stateResultListener);
		gradeSpinner = new NLChoiceSpinner(this);
		gradeSpinner.addItem("", "0").addItem("待达标", "1").addItem("达标", "2")
				.addItem("中", "3").addItem("良", "4").addItem("优", "5");
		gradeSpinner.setOnResultListener(gradeResultListener);
	}

	private NLChoiceSpinner.OnResultListener stateResultListener = new NLChoiceSpinner.OnResultListener() {
		public void doResult(HashMap<String, String> result, View view) {
			Listener.ViewHolder holder = (Listener.ViewHolder) view.getTag();
			// Only a changed value is stored in the item and sent; choosing the current value
			// again does nothing.
			int Id = Integer.valueOf(result.get("id"));
			if (Id != holder.item.getState()) {
				holder.item.setState(Id);
				update(holder.item);
			}
		}
	};
	private NLChoiceSpinner.OnResultListener gradeResultListener = new NLChoiceSpinner.OnResultListener() {
		public void doResult(HashMap<String, String> result, View view) {
			Listener.ViewHolder holder = (Listener.ViewHolder) view.getTag();
			// Applies the state listener's rule to the grade.
			int Id = Integer.valueOf(result.get("id"));
			if (Id != holder.item.getGrade()) {
				holder.item.setGrade(Id);
				update(holder.item);
			}
		}
	};

	@Override
	public void TbSubmit() {
		// Passed on as "workId", the key WorkLeaveActivity reads.
		long wId = mWorkData.getWorkId();
		Bundle bundle = new Bundle();
		bundle.putLong("workId", wId);
		Utils.startActivity(this, WorkLeaveActivity.class, bundle);
	}

	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				count--;
				if (count <= 0) {
					Utils.dismissProgressDialog();
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (oldInfoList != null)
			oldInfoList.clear();
		if (resultList != null)
			resultList.clear();
		if (nameList != null)
			nameList.clear();
	}
}
