/*
 * Shows members on three swipeable list pages for teachers, students and parents, with radio
 * buttons as tabs and one search box filtering the visible page. Each page's list is fetched
 * lazily by getMemberList on a background thread, keyed by member type 40, 50 or 60. The handler
 * then binds the result to that page's ListView through a new MemberAdapter. The three lists and
 * adapters are shared state: a null adapter means the page is not loaded, and clear() resets all
 * of them so that update() and later page selections fetch again.
 */
package com.selritia.jxhd.client.yxt.activity.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends BaseActivity implements TopBar.UpdateListener,View.OnClickListener {
	/**
	 * A null adapter marks a page whose list has not been loaded; onPageSelected and doFilter both
	 * test for it.
	 */
	private MemberAdapter teacherAdapter;
	private MemberAdapter studentAdapter;
	private MemberAdapter parentAdapter;
	
	/**
	 * Written by the loader thread and read by the handler, which finds the target page by
	 * comparing msg.obj with these fields by reference.
	 */
	private List<Member> teacherList;
	private List<Member> studentList;
	private List<Member> parentList;
	
	private ViewPager viewPager;																											//页卡内容
	/**
	 * Three ListViews: index 0 for teachers, 1 for students and 2 for parents, matching the
	 * RadioButtton indices and the pager positions.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();																				// viewPager装载的view
	/**
	 * The tab buttons in page order. initRadioButton checks index 0 at start and makes the
	 * activity their click listener.
	 */
	private ArrayList<RadioButton> RadioButtton = new ArrayList<RadioButton>();	
	private ViewPagerAdapter vpa;
	
	private EditText sercheContact;
	
	private MemberService service = new MemberService();
	private LayoutInflater inflater;

	/**
	 * initView must run first because initViewPager inflates the pages with the inflater it sets,
	 * and vpa exists only after initViewPager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initRadioButton();
		initViewPager();
		
		vpa.setFirstViewPage(true);
	}
	private void initView() {
		setContentView(R.layout.member);
		inflater = LayoutInflater.from(this);
		
		sercheContact = (EditText) findViewById(R.id.et_serchContact);
		// The Runnable handed to Tools.addClearToEditText is doFilter, which re-filters the
		// visible page with the box's text.
		Tools.addClearToEditText(new Runnable(){
    		public void run() {
    			doFilter();
            }
    	},sercheContact);
		
		// The focus listener is attached only when MyApp.SDK_INT is 16. It keeps
		// MainPanelActivity.isMellerex equal to the search box's focus state.
		if (MyApp.SDK_INT == 16) {
			sercheContact.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						MainPanelActivity.isMellerex = true;
					}
					else{
						MainPanelActivity.isMellerex = false;
					}
				}});
		}
	}
	
	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.vPager);	
		listViews.add(inflater.inflate(R.layout.layout_listview, null));
		listViews.add(inflater.inflate(R.layout.layout_listview, null));
		listViews.add(inflater.inflate(R.layout.layout_listview, null));
		vpa = new ViewPagerAdapter(listViews,viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// position % 3 maps a pager position to a list index, so position 4 gives 1, the
				// students page. A page whose adapter is null is fetched with its member type, and
				// a loaded page is re-filtered with the current search text.
				public void onPageSelected(int position) {
					int currentPage = position %listViews.size();
					vpa.setCureentRadioButtontIndex(currentPage);
						RadioButton curRadioButton = RadioButtton.get(currentPage);
					if(!curRadioButton.isChecked()){
						curRadioButton.setChecked(true);
					}
					if(currentPage==0 && teacherAdapter==null){
						getMemberList(40);						
					}else if (currentPage==1 && studentAdapter==null) {
						getMemberList(50);
					}else if (currentPage==2 && parentAdapter==null) {
						getMemberList(60);
						
					}else{
						doFilter();
					}
				}
				
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				public void onPageScrollStateChanged(int arg0) {
				}
			});
	}
	
	private void initRadioButton(){
		RadioButtton.add((RadioButton) findViewById(R.id.radioButton0));// 老师列表
		RadioButtton.add((RadioButton) findViewById(R.id.radioButton1));// 学生列表
		RadioButtton.add((RadioButton) findViewById(R.id.radioButton2));// 家长列表
		RadioButtton.get(0).setChecked(true);
		for (RadioButton radioButton : RadioButtton) {
			radioButton.setOnClickListener(this);
		}
	}
	
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.dismissProgressDialog();
				// The list arrives by reference, and matching it against the three fields picks
				// the ListView to bind. Search text typed while the page was loading is applied at
				// once, because doFilter skipped the page while its adapter was null.
				List<Member> list = (List<Member>) msg.obj;
				if(list==teacherList){
					teacherAdapter = new MemberAdapter(MemberActivity.this,list);
					((ListView)listViews.get(0)).setAdapter(teacherAdapter);
					((ListView)listViews.get(0)).setOnItemClickListener(teacherAdapter);
					if(!"".equals(sercheContact.getText().toString().trim())){
						teacherAdapter.doFilter(sercheContact.getText());
					}
				}else if(list==studentList){
					studentAdapter = new MemberAdapter(MemberActivity.this,list);
					((ListView)listViews.get(1)).setAdapter(studentAdapter);
					((ListView)listViews.get(1)).setOnItemClickListener(studentAdapter);
					if(!"".equals(sercheContact.getText().toString().trim())){
						studentAdapter.doFilter(sercheContact.getText());
					}
				}else if(list==parentList){
					parentAdapter = new MemberAdapter(MemberActivity.this,list);
					((ListView)listViews.get(2)).setAdapter(parentAdapter);
					((ListView)listViews.get(2)).setOnItemClickListener(parentAdapter);
					if(!"".equals(sercheContact.getText().toString().trim())){
						parentAdapter.doFilter(sercheContact.getText());
					}
				}
			}
		}
	};
	
	/**
	 * Requests page 1 with a page size of 1000 on a new thread. A user of type 40 asking for type
	 * 40 gets the school list, using the school id and the string "30,40". Every other case asks
	 * for the class list of that member type.
	 */
	public void getMemberList(final int memberType){
		Utils.showProgressDialog(MemberActivity.this, R.string.please_wait, R.string.loading_data);
		new Thread(new Runnable() {
			public void run() {
				try {
					PageData tplist = null;
					Message msg = updateHandler.obtainMessage(1);
					int userType = UserInfoService.currentUserInfo.getUserType();
					if(userType==40 && memberType==40){
						tplist= service.getSchoolList(1000, 1, UserInfoService.CurrentSchoolId, 30+","+memberType);
					}else{
						tplist= service.getList(1000, 1, UserInfoService.CurrentClassId, memberType);
					}
					// The field is set before the message is sent so that the handler's reference
					// match finds it. Any other member type returns without sending a message.
					if(memberType==40){
						teacherList = tplist.getList();
						msg.obj=teacherList;
					}else if(memberType==50){
						studentList = tplist.getList();
						msg.obj=studentList;
					}else if(memberType==60){
						parentList = tplist.getList();
						msg.obj=parentList;
					}else{
						return;
					}
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e("WorkCheckActivity", e.getMessage(), e);
					updateHandler.post(new Runnable() {
						public void run() {
							Utils.dismissProgressDialog();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Filters only the page at the current index, and does nothing while that page's adapter is
	 * null.
	 */
	private void doFilter(){
		int index = vpa.cureentRadioButtontIndex;
		if(index==0 && teacherAdapter!=null)
			teacherAdapter.doFilter(sercheContact.getText());
		else if(index==1 && studentAdapter!=null)
			studentAdapter.doFilter(sercheContact.getText());
		else if(index==2 && parentAdapter!=null)
			parentAdapter.doFilter(sercheContact.getText());
	}
	
	/**
	 * Adapters are detached from the ListViews before the lists and adapters are emptied and
	 * nulled. With the adapters null, every page reloads on its next selection.
	 */
	public void clear(){
		for (View listView : listViews) {
			((ListView) listView).setAdapter(null);
		}
		if(teacherList!=null){
			teacherList.clear();
			teacherList=null;
		}
		if(studentList!=null){
			studentList.clear();
			studentList=null;
		}
		if(parentList!=null){
			parentList.clear();
			parentList=null;
		}
		if(teacherAdapter!=null){
			teacherAdapter.clear();
			teacherAdapter=null;
		}
		if(studentAdapter!=null){
			studentAdapter.clear();
			studentAdapter=null;
		}
		if(parentAdapter!=null){
			parentAdapter.clear();
			parentAdapter=null;
		}
	}

	/**
	 * The TopBar.UpdateListener callback. After clear() only the current page is fetched again,
	 * and the other pages wait until they are selected.
	 */
	public void update() {
		clear();
		if(vpa.cureentRadioButtontIndex==0)
			getMemberList(40);						
		else if (vpa.cureentRadioButtontIndex==1){
			getMemberList(50);
		}else if (vpa.cureentRadioButtontIndex==2){
			getMemberList(60);
		}
	}
	/**
	 * Tabs only move the pager; loading and filtering then follow from the page change listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radioButton0:
			vpa.setViewPagesetCurrentItem(0);
			break;

		case R.id.radioButton1:
			vpa.setViewPagesetCurrentItem(1);
			break;

		case R.id.radioButton2:
			vpa.setViewPagesetCurrentItem(2);
			break;
		}
	}
	/**
	 * Empties and drops all list data and adapters before the superclass teardown runs.
	 */
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}
	public final class ViewHolder {
		public ImageView imgIcon;
		public TextView tvName, tvPosition;
		public ImageButton btnPhone;
		public ImageButton btnSms;
		public Button btnMail;
	}
}
