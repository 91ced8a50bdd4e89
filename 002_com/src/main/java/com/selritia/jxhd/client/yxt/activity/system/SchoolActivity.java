package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.calendar.CurriculumMainActivity;
import com.selritia.jxhd.client.yxt.activity.card.CardDailyActivity;
import com.selritia.jxhd.client.yxt.activity.work.HomeWorkParentItemActivity;
import com.selritia.jxhd.client.yxt.activity.work.HomeworkPublishActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.CalendarService;
import com.selritia.jxhd.client.yxt.service.CardService;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.SystemUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.AttendanceView;
import com.selritia.jxhd.client.yxt.util.ui.NLGrid;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolActivity extends BaseActivity  implements OnClickListener, OnItemLongClickListener{

	private SystemUtils systemUtils = new SystemUtils(this);
	private MenuService menuService = new MenuService(this);
	
	private NLGrid gridview;//功能菜单
	private List<Menun> menuList;
	private ArrayList<HashMap<String, Object>> menuListMap;
	private Dialog editDialog;
    private HashMap<String, Integer> functionNewMsgMap; //每个功能的新消息
    
    private LinearLayout mLinearLayout; //滑动面板
    private ImageView ivGoUpDown; //滑动按钮
    private RelativeLayout linearAdvanceSet; //个人信息区域
    private RelativeLayout.LayoutParams mParams;
    private boolean isOpen = true;
    private LayoutInflater inflater;
    private ImageView person_image;//头像
    
	/**教师的代码*/
	private ArrayList<LessonTime> lessonList; //课程信息
	private int[] cardStat;//考勤统计
	
	/**家长的代码*/
	private CardDaily mCardDaily; //刷卡记录
	private PageData mPageData ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initMenuMap();
		initGridView();	
		getNewMsg();
		systemUtils.choiceClass_Children();  
		showUserInfo();
		initSliding();
	}
	
	private void initView() {
		isOpen = SPUtil.getValue("ll_sliding", true);//默认滑动面板打开
		inflater = LayoutInflater.from(this);
		if(UserInfoService.currentUserInfo.getUserType() == 40) { //教师
			setContentView(R.layout.panel_teacher_school);
			getTeacherData();
		} else {
			setContentView(R.layout.panel_school);
			getParentData();
		}
		
	}
	
	private void initWidget() {
		gridview = (NLGrid) findViewById(R.id.gridview);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_sliding);
		ivGoUpDown = (ImageView) findViewById(R.id.iv_up_down);
		linearAdvanceSet = (RelativeLayout) findViewById(R.id.rl_personal_content);
		mParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
	}

	public void showUserInfo() {
		try {
				final UserInfo  userinfo=  ((MyApp)getApplication()).getInfo();
				TextView  className = (TextView)findViewById(R.id.tv_className); 
				if(UserInfoService.isTeacher()) {
					className.setText(UserInfoService.CurrentClass.getDepartmentName());
					((TextView)findViewById(R.id.tv_userName)).setText(userinfo.getUsername()+userinfo.userTitle); //用户名
				    TextView  tvSign = (TextView)findViewById(R.id.tv_sign);
				    if(TextUtils.isEmpty(userinfo.sign)){
				    	tvSign.setVisibility(View.GONE);
				    }else{
				    	tvSign.setText("签名：" + userinfo.sign);
				    }
					Utils.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							person_image.setImageDrawable(userinfo.getPhoto());
						}
					},200);
				} else {//家长
					className.setText(UserInfoService.CurrentClass.getDepartmentName()+"　"+userinfo.getUsername());	
					AsyncImageLoader.loadDrawableRoundCorner((ImageView) findViewById(R.id.iv_useface),
							UserInfoService.CurrentChildren.getImageUrl());	
				}
		} catch (Exception e) {
			Log.e("PanelActivity", e.getMessage(), e);
		}
	}
    
	//删除某个功能的新消息标志（进入某功能后，移除其消息标识）
    public void removeFunctionNewMsgMap(String key) {
        if (functionNewMsgMap != null) {
            functionNewMsgMap.remove(key);
        }
    }
    
	private void initMenuMap() {
		menuList = menuService.getMenuList();		
        menuListMap = new ArrayList < HashMap < String, Object >> ();
        for(int i = 0; i < menuList.size(); i++){
			try {
				Menun menun = menuList.get(i);
				if(!menun.isAdd){
					continue;
				}
				HashMap < String, Object > map = new HashMap < String, Object > ();
				map.put("ItemImage", menun.getIcon());			
				map.put("ItemText", menun.getName());
				map.put("msgKey", menun.appId);
				map.put("menu", menun);
	            menuListMap.add(map);
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
			}		
		} 
		addBtn();
	}
	
	private void addBtn() {
		try {			
			Menun menu = new Menun();
			HashMap < String, Object > map = new HashMap < String, Object > ();
			menu.setName("");
			menu.setIcon("panel_add_function");
			menu.setActivity("system.FunctionActivity");
			map.put("ItemImage", menu.getIcon());
			map.put("ItemText", menu.getName());
			map.put("menu", menu);
			menuListMap.add(map);
		} catch(Exception e) {
			Tools.printStackTrace(this, e);
		}
	}
	
	private void initGridView(){
		final Class draw = R.drawable.class;
		SimpleAdapter mAdapter = new SimpleAdapter(this, menuListMap, R.layout.panel_item, new String[] {"ItemImage", "ItemText"}, new int[] {R.id.ItemImage, R.id.ItemText});
		mAdapter.setViewBinder(new ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {  
                    String icon = String.valueOf(data);  
                    ImageView iv = (ImageView) view;  
                    if(Tools.isHttpUrl(icon)) {
                    	AsyncImageLoader.loadDrawableRoundCorner(iv, icon);
                    } else {
                    	 try {  
                    		 iv.setImageResource(draw.getDeclaredField(icon).getInt(icon));
     					} catch (Exception e) {
     						Tools.printStackTrace(SchoolActivity.this, e);
     					}  
                    }                   
                    return true;  
                } 
				return false;
			}
		});
		gridview.setAdapter(mAdapter);	
		gridview.setOnItemClickListener(new ItemClickListener(this, menuListMap));
		gridview.setOnItemLongClickListener(this);    
		Tools.doAnimationFade(gridview);
	}
	
	public void showEditCourse(final int position) {
		if(editDialog==null){
			editDialog = new Dialog(this,R.style.pop_dialog_choose);
			editDialog.setContentView(R.layout.panel_school_delete_pop);	
			editDialog.setCanceledOnTouchOutside(true);//外部点击取消
			 //取消            
			editDialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editDialog.dismiss();
				}
			});
			
			//编辑
	         editDialog.findViewById(R.id.tv_edit).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						editDialog.dismiss(); //关闭模式选择
						Utils.startActivityForResult(SchoolActivity.this, FunctionActivity.class,1);
					} catch(Exception e) {
						Tools.printStackTrace(SchoolActivity.this, e);
					}
				}
			});
		}
		
		if(editDialog!=null){		
			 final HashMap < String, Object > menuMap = menuListMap.get(position);
			 TextView  tv = (TextView)editDialog.findViewById(R.id.tv_delete);
			 tv.setText("删除“"+menuMap.get("ItemText")+"”");
			//删除
	         tv.setOnClickListener(new OnClickListener() {
	 				@Override
	 				public void onClick(View v) {
	 					editDialog.dismiss();
	 					menuService.optMenu((Menun)menuMap.get("menu"));
		 				 //刷新Gridview
		 				 menuListMap.remove(menuMap);	 				 
		 				 ((SimpleAdapter)gridview.getAdapter()).notifyDataSetChanged();
		 				 updateHandler.sendEmptyMessage(5);
	 				}
	 		});
		}
		 if (editDialog != null && editDialog.isShowing()) {
				editDialog.dismiss();
		} else {
				editDialog.show();
		}
	}
	
	// 后台获取有新消息的功能标识符，并显示消息（均为未读消息）
    private void getNewMsg() {
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					functionNewMsgMap = new PanelService().getFunctionMsgMap();
					updateHandler.sendEmptyMessage(5); //刷新新消息显示
				} catch(Exception e) {
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}
		}).start();       
    }
    
    //从某个功能下下载或获取消息后，刷新此功能的新消息（减一条）
    public void refreshNewMsg(String key) {
    	try {
    		Integer num = functionNewMsgMap.get(key);
    		if(num != null) {
    			num -= 1;
    			if(num>0){
    				functionNewMsgMap.put(key,num);
    			}else{
    				functionNewMsgMap.remove(key);
    			}
    			updateHandler.sendEmptyMessage(5);
    		}
    	} catch(Exception e) {
			Tools.printStackTrace(this, e);
		}
    }
	
    /**获取教师当前课程和签到数据*/
	private void getTeacherData() {
		person_image  = (ImageView)findViewById(R.id.iv_face);
		person_image.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.startActivityForResult(SchoolActivity.this, PersonImageActivity.class,2);
				return false;
			}
		});	
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					lessonList = new CalendarService().getLessonTimeList(Tools.getServerDate());
					updateHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					cardStat  = new CardService().statTodateCard();
					updateHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					Tools.printStackTrace(SchoolActivity.this, e);
				}
				
			}
		}).start();
	}
	
	/**获取刷卡和作业数据*/
	private void getParentData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{		
					mCardDaily=new CardService().getCureentDateCardParent();
					if(mCardDaily!=null){		
						updateHandler.sendEmptyMessage(3);
					}
				}catch(Exception e){
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}
		}).start();
		
		//开启线程获取数据
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					mPageData=new WorkService().getList(2, 1,null);	
					if(mPageData!=null){
						updateHandler.sendEmptyMessage(4);
					}
				}catch(Exception e){
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}
		}).start();
	}
	
	private void initLessonData() {
		int amSeq = 1;
		int pmSeq = 1;
		LinearLayout am = (LinearLayout) findViewById(R.id.ll_calendar_am_data);
		LinearLayout pm = (LinearLayout) findViewById(R.id.ll_calendar_pm_data);
		LinearLayout clendar = (LinearLayout) findViewById(R.id.ll_calendar);
		clendar.setOnClickListener(this);
		for(LessonTime lesson : lessonList) {
			if("上午".equals(lesson.lessonTimeType.trim())) {
				while(amSeq < lesson.getOrderBy()) {
					setCalendarData(am, null, amSeq++);
				}
				setCalendarData(am, lesson, amSeq++);
			} else if("下午".equals(lesson.lessonTimeType.trim())) {
				while(pmSeq < lesson.getOrderBy()) {
					setCalendarData(pm, null, pmSeq++);
				}
				setCalendarData(pm, lesson, pmSeq++);
			}
		}
		// 补齐空课程表
		while(amSeq < 5) {
			setCalendarData(am, null, amSeq++);
		}
		while(pmSeq < 3) {
			setCalendarData(pm, null, pmSeq++);
		}
		am.getChildAt(am.getChildCount() - 1).setBackgroundResource(R.drawable.transparent);
		pm.getChildAt(pm.getChildCount() - 1).setBackgroundResource(R.drawable.transparent);
		am.invalidate();
		pm.invalidate();
	}

	private void setCalendarData(LinearLayout parent, LessonTime lesson, int seq) {
		LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    mLayoutParams.weight = 1;
		View item = inflater.inflate(R.layout.panel_calendar_item,  null);
		((TextView) item.findViewById(R.id.tv_seq)).setText(seq + "");
		if(lesson != null) {
			((TextView) item.findViewById(R.id.tv_content)).setText(lesson.getName());
			((TextView) item.findViewById(R.id.tv_class)).setText(lesson.getClassName());
		}
		parent.addView(item, mLayoutParams);
	}
	
	/*
	 * 初始化滚动面板状态
	 */
	private void initSliding() {
		ivGoUpDown.setVisibility(View.GONE);
		isOpen = !isOpen;
		ivGoUpDown.performClick(); //执行面板开关操作
	}
 
	
  private Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				try{
					initLessonData();
				}catch(Exception e){
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}else if(msg.what==2){
				if(isOpen) {
					Tools.setVisible(linearAdvanceSet);
				}
				((TextView)findViewById(R.id.tv_absent)).setText("缺勤-"+cardStat[0]);
				((TextView)findViewById(R.id.tv_lateInSchool)).setText("迟到-"+cardStat[1]);
				((TextView)findViewById(R.id.tv_earlyOutSchool)).setText("早退-"+cardStat[2]);
				if(cardStat[3]>0){
				   ((TextView)findViewById(R.id.tv_date)).setText(cardStat[3]+"");
				}
			}else if(msg.what == 3) {
				AttendanceView  attendanceView = (AttendanceView)findViewById(R.id.av_attendanceView);
				attendanceView.setData(mCardDaily.swingCardRecords);
				View view = findViewById(R.id.rl_card);
				if(isOpen) {
					Tools.setVisible(linearAdvanceSet);
					Tools.setVisible(view);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				view.setOnClickListener(SchoolActivity.this);
			}else if(msg.what==4){		
				initParentHomework();
			}else if(msg.what==5) {
				//刷新功能新消息显示
		        int len = gridview.getChildCount();
		        for (int i = 0; i < len; i++) {
		            try {
		                TextView tv = (TextView) gridview.getChildAt(i).findViewById(R.id.tv_new_msg);
		                Integer num = (Integer) functionNewMsgMap.get(menuListMap.get(i).get("msgKey"));
		                if (num != null && num > 0) {
		                    Tools.setVisible(tv);
		                    tv.setText(num.toString());
		                } else {
		                    tv.setVisibility(View.GONE);
		                }
		            } catch(Exception e) {
		                Tools.printStackTrace(SchoolActivity.this, e);
		            }
		        }
			}
		};
   };
   
   
   private void initParentHomework() {
		LinearLayout ll_work = (LinearLayout) findViewById(R.id.ll_work);
		if(mPageData != null && mPageData.getList().size() > 0){
			int  nameTextColor =   MyApp.getInstance().getResources().getColor(R.color.app_text);
			int len = mPageData.getList().size();
			for(int i = 0; i< len && i<2; i++){
			try{
				View view = inflater.inflate(R.layout.panel_work_item, null);
				final  WorkData obj=(WorkData)mPageData.getList().get(i);
				SpannableString sp = new SpannableString(obj.getWorkName()+"-"+obj.getContent()); 
				sp.setSpan(new ForegroundColorSpan(nameTextColor), 0, obj.getWorkName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				((TextView)view.findViewById(R.id.tv_content)).setText(sp);
				((TextView)view.findViewById(R.id.tv_techer)).setText("任课老师:"+obj.teacherName); 
				if(i == 1) {
					view.findViewById(R.id.divider).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(obj.firstAudioAttach)) { // 语音作业
					view.findViewById(R.id.iv_sound).setVisibility(View.VISIBLE);
				}			
				ImageView imageView = (ImageView)view.findViewById(R.id.iv_work);
				imageView.setImageResource(obj.getSubIcon());
				final WorkData  item = obj;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("homework", item);
						Utils.startActivity(SchoolActivity.this, HomeWorkParentItemActivity.class,bundle);
					}
				});
				ll_work.addView(view);   
			}catch(Resources.NotFoundException ex){
				Tools.printStackTrace(this, ex);
			}		
	     }
	 }
	 if(ll_work==null || ll_work.getChildCount()==0){
		 ll_work.setVisibility(View.GONE);
	 }
   }

   //长按事件  长按删除功能
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(position != (menuListMap.size() - 1)) {
			showEditCourse(position);
			return true;
		}
		return false;
	}
	@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  if(requestCode==1 && resultCode==11){ //更新功能列表
			  initMenuMap();
			  initGridView();
			  updateHandler.sendEmptyMessage(5);
		  }else if(requestCode==2 && resultCode==12){ //更新个人头像
			 this.showUserInfo();
		  }
	    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_card:
			Utils.startActivity(this, CardDailyActivity.class);
			break;
		case R.id.iv_up_down:
			 if(ivGoUpDown.getVisibility()!=View.GONE)  {		     
	            if (isOpen) { //当前打开状态
					ivGoUpDown.setImageResource(R.drawable.panel_go_down);
					linearAdvanceSet.setVisibility(View.GONE);
					mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					isOpen = false;
				} else {
					linearAdvanceSet.setVisibility(View.VISIBLE);
					ivGoUpDown.setImageResource(R.drawable.panel_go_up);
					mParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;//清掉单个属性
					isOpen = true;
				}
	            SPUtil.setValue("ll_sliding", isOpen); //面板打开状态
	            Utils.startActivity(this, CurriculumMainActivity.class);
			}
			break;
		case R.id.iv_addwork:
			Utils.startActivity(this, HomeworkPublishActivity.class);
			break;
		case R.id.ll_calendar:
			Utils.startActivity(this, CurriculumMainActivity.class);
			break;
		}	 
	}

}
