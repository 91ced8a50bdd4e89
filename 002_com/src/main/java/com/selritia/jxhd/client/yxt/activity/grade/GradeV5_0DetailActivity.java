/*
 * Shows one exam's grades as a spreadsheet-like table fetched as rows of strings. The first row is
 * the header: its first cell labels the fixed name column, and the rest become column titles in
 * topTitle. After that header row is removed, each remaining row is split into a name cell in
 * rbName and grade cells in rbGrade. topTitle and rightData are each handed the other through
 * setScrollView. A search view filters rows by name and publishes the subset, which replaces datas
 * and rebuilds the table.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLExcelScrollView;
import com.selritia.jxhd.client.yxt.util.ui.NLSearchView;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.autofitTextView.AutofitTextView;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class GradeV5_0DetailActivity extends BaseActivity implements NLTopbar.OnReloadListener,NLSearchView.OnPublishResultsListener {
	private GradeService service = new GradeService();
	private TextView tvName;
	private NLExcelScrollView topTitle;
	private NLExcelScrollView rightData;
	private TableLayout rbName;
	private TableLayout rbGrade;
	private ArrayList<ArrayList<String>> datas;
	private NLSearchView mNLSearchView;
	private ArrayList<String> nameList;
	/**
	 * Minimum width of a grade column, converted from 56dp to pixels.
	 */
	private final int defaultGradeWidth = Tools.dip2px(56f);
	/**
	 * -1 marks the width as not yet computed; once set it is kept for the activity's lifetime,
	 * including reloads.
	 */
	private int gradeWidth = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.grade_v5_0_detail);
		tvName = (TextView) findViewById(R.id.tv_name);
		topTitle = (NLExcelScrollView) findViewById(R.id.top_title);
		rightData = (NLExcelScrollView) findViewById(R.id.right_data);
		rbName = (TableLayout) findViewById(R.id.tb_name);
		rbGrade = (TableLayout) findViewById(R.id.tb_grade);
		mNLSearchView= (NLSearchView) findViewById(R.id.search);	
		
		topTitle.setScrollView(rightData);
		rightData.setScrollView(topTitle);

	}

	private void initData() {
		// The fetch runs on a worker thread, and table building is posted back to the UI thread
		// because views may only be touched there.
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					datas = service.getItemDetailV5_0(getIntent().getStringExtra("examId"));
					if(datas==null){
						// A null result is turned into an exception so it takes the same
						// error-reload path as a failed request.
						throw new UnCatchException();
					}
					Utils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try{
								// initHead must run before the header row is removed, since it
								// reads row 0 and getGradeWidth first sizes the columns from it.
								initHead();
								datas.remove(0);
								showData();
								initSearchView();
							}catch (Exception e) {
								mNLTopbar.doErrorReload(e);
							}
						}
					});
				} catch (Exception e) {
					mNLTopbar.doErrorReload(e);
				} finally {
					// The dialog is dismissed when the worker finishes, which can be before the
					// posted UI work has run.
					Utils.dismissProgressDialog();
				}		
			}
		}).start();
	}

	
	public void showData() {
		rbName.removeAllViews();
		rbGrade.removeAllViews();
		for ( int i = 0; i < datas.size(); i++) {
			// Both tables get one row per entry in the same order, so name and grade rows line up
			// by index.
			rbName.addView(getIdRow(i));
			rbGrade.addView(getDataRow(i));
		}
	}
	@Override
	public void errorReload() {
		// Only the header views are cleared here; showData clears the two tables itself, while the
		// cached column width and name list survive the reload.
		topTitle.removeAllViews();
		initData();
	}

	public void initSearchView() {
		// The search widget is set up once, and only when at least two rows remain; it is given
		// datas itself as the list to filter.
		if(nameList==null&&datas.size()>=2){
			nameList = new ArrayList<String>();		
			for( int i = 0 ;i < datas.size() ; i ++) {
				ArrayList<String> temp = datas.get(i);
				nameList.add(temp.get(0));	
			}
			mNLSearchView.initSearchWidget(this, nameList, (ArrayList)datas);
		}	
	}

	
	
	@Override
	public void publishResultsAndRefresh(ArrayList<?> resultList) {	
		// The filtered list becomes datas, so later redraws work on it.
		datas = (ArrayList<ArrayList<String>>)resultList;	
		showData();
	}

	public void initHead() {
		ArrayList<String> columns = datas.get(0);
		LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Column 0 goes to the fixed name label; every other column becomes an auto-fitting title
		// cell of the shared grade width.
		for(int i=0;i<columns.size();i++){
			if(i==0){
				tvName.setText(columns.get(0));
			}else{
				TextView tv;
					tv = new AutofitTextView(this);
					tv.setWidth(getGradeWidth());
					tv.setBackgroundResource(R.drawable.subhead_bg);
					addRowColumn(mLinearLayout, tv, columns.get(i));
				}
		}
		topTitle.addView(mLinearLayout);
	}
	
	public TableRow getIdRow(int position){
		ArrayList<String> columns = datas.get(position);
		TableRow row = new TableRow(this);
		LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new AutofitTextView(this);;
		tv.setWidth(getResources().getDimensionPixelOffset(R.dimen.grade_v5_name));
		// The stripe depends on position parity, the same rule getDataRow uses, so both halves of
		// a row share a background.
		tv.setBackgroundResource(position%2==0?R.drawable.dual_line:R.drawable.white);
		addRowColumn(mLinearLayout, tv, columns.get(0));
		row.addView(mLinearLayout);	
		return row;
	}
	
	public TableRow getDataRow(int position){
		ArrayList<String> columns = datas.get(position);
		TableRow row = new TableRow(this);
		LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv;
		// Starts at 1 because column 0 is the name, already drawn by getIdRow; each row uses its
		// own column count.
		for(int i=1;i<columns.size();i++){

				tv = new AutofitTextView(this);
				tv.setWidth(getGradeWidth());
				addRowColumn(mLinearLayout, tv,columns.get(i));
			}
		row.addView(mLinearLayout);
		row.setBackgroundResource(position%2==0?R.drawable.dual_line:R.drawable.white);
		return row;
	}
	

	private void addRowColumn(LinearLayout mLinearLayout ,   TextView tv,String name) {
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 1-pixel left and bottom margins separate neighbouring cells.
		mLayoutParams.setMargins(1, 0, 0, 1);
		tv.setSingleLine();
		tv.setPadding(4, 8, 4, 8);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.panel_title));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setText(name);
		mLinearLayout.addView(tv, mLayoutParams);
	}
	private int getGradeWidth(){
		if(gradeWidth==-1){
			ArrayList<String> columns = datas.get(0);
			int count = (columns.size());
			// One pixel per column is taken off for the cell margins before the screen is split.
			// For example, a 1080px screen with 6 columns gives (1080 - 6) / 6 = 179px, and
			// Math.max never lets a column fall below the 56dp default.
			int width = (ApplicationUtils.getScreenWidth() - count) / columns.size();
			gradeWidth = Math.max(width, defaultGradeWidth);
		}
		return gradeWidth;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNLSearchView!=null){
			mNLSearchView.clear();
		}
	}	
}
