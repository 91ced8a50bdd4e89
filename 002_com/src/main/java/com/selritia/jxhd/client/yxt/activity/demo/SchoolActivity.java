/*
 * Builds a home panel: a grid of menu tiles, a header with the user's name and photo, and a data
 * area that depends on the user type. For type 40 the panel loads today's lessons and attendance
 * counts. For other users it loads today's card records and homework. Worker threads store results
 * in fields and post message codes 1 to 4 to updateHandler, which writes them into the views.
 * Long-pressing a tile opens a dialog to delete the tile or open the function screen, and a result
 * of 11 from that screen rebuilds the grid. The expanded or collapsed state of the personal panel
 * is saved through SPUtil.
 */
package com.selritia.jxhd.client.yxt.activity.demo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.card.CardDailyActivity;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.activity.system.PersonImageActivity;
import com.selritia.jxhd.client.yxt.activity.work.HomeWorkParentItemActivity;
import com.selritia.jxhd.client.yxt.activity.work.HomeworkPublishActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yxt.service.CalendarService;
import com.selritia.jxhd.client.yxt.service.CardService;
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
import java.util.Map;

public class SchoolActivity extends AbsSubActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	private NLGrid gridview;
	private SystemUtils systemUtils = new SystemUtils(this);
	/**
	 * Every menu returned by MenuService, including those not added; only entries with isAdd
	 * become tiles.
	 */
	private List<Menun> menuList;
	private MenuService menuService = new MenuService(this);
	private boolean isOpen = true;
	/**
	 * Grid data, one map per tile with keys ItemImage (a drawable id or a Bitmap), ItemText, menu
	 * and optionally msgKey. Positions match grid positions, and addBtn appends the add tile as
	 * the last entry, which onItemLongClick relies on.
	 */
	private ArrayList<HashMap<String, Object>> menuListMap;
	/**
	 * Maps a tile's msgKey to that tile's new-message TextView; it is emptied whenever a new
	 * adapter is built and refilled by getView.
	 */
	private HashMap<String, TextView> newMsgMap;
	private Dialog editDialog;
	private CardDaily mCardDaily;
	private LayoutInflater inflater;
	private ArrayList<LessonTime> lessonList;
	private PageData mPageData;
	/**
	 * Three counts read by message 2 in this order: absent, late, early leave.
	 */
	private int[] cardStat;
	private LinearLayout mLinearLayout;
	private ImageView advancetSetIcon;
	private RelativeLayout linearAdvanceSet;
	private RelativeLayout.LayoutParams mParams;
	private TextView mTextView;
	private ImageView person_image;
	/**
	 * Fields are written on worker threads, and each message code then tells this handler which
	 * views to update: 1 builds the lesson rows, 2 sets the attendance counts, 3 fills the card
	 * view, and 4 builds the homework list.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				try {
					initLessonData();
				} catch (Exception e) {
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			} else if (msg.what == 2) {
				((TextView) findViewById(R.id.tv_absent)).setText("缺勤-"
						+ cardStat[0]);
				((TextView) findViewById(R.id.tv_lateInSchool)).setText("迟到-"
						+ cardStat[1]);
				((TextView) findViewById(R.id.tv_earlyOutSchool)).setText("早退-"
						+ cardStat[2]);
			} else if (msg.what == 3) {
				// The card area gets its click listener only here, after the records arrive, so
				// onClick is reached from rl_card only once data has loaded.
				AttendanceView attendanceView = ((AttendanceView) findViewById(R.id.av_attendanceView));
				attendanceView.setData(mCardDaily.swingCardRecords);
				findViewById(R.id.rl_card).setOnClickListener(SchoolActivity.this);
			} else if (msg.what == 4) {
				initParentHomework();
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the data threads start, because the message handlers inflate rows
		// through it.
		inflater = LayoutInflater.from(this);
		// user type 40 is a teacher
		if (UserInfoService.currentUserInfo.getUserType() == 40) {
			// The layout is chosen before any findViewById call, because the ids used later exist
			// in the chosen panel.
			setContentView(R.layout.panel_teacher_school);
			getTeacherData();
		} else {
			setContentView(R.layout.panel_school);
			getParentData();
		}
		gridview = (NLGrid) findViewById(R.id.gridview);
		initMenuMap();
		initGridView();
		// This must run before showUserInfo, which uses the person_image field that is assigned
		// here.
		initPersonalImgaeEvent();
		showUserInfo();
		initSliding();
	}

	private void initPersonalImgaeEvent() {
		person_image = (ImageView) findViewById(R.id.login_person_image_id);
		person_image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Uses request code 2, but onActivityResult acts only on code 1, so this screen's
				// result is not used here. Returning false leaves the touch unconsumed.
				Utils.startActivityForResult(SchoolActivity.this,
						PersonImageActivity.class,
						2);
				return false;
			}
		});
		systemUtils.choiceClass_Children();
	}

	private void showUserInfo() {
		// Reads the user from MyApp, while onCreate reads the user type from UserInfoService. A
		// teacher's name gets the 老师 suffix.
		UserInfo userinfo = ((MyApp) getApplication()).getInfo();
		TextView personName = (TextView) findViewById(R.id.login_person_name_id);
		if (userinfo.getUserType() == 40) {
			personName.setText(userinfo.getUsername() + "老师");
		} else {
			personName.setText(userinfo.getUsername());
		}
		personName.getPaint().setFakeBoldText(true);
		try {
			// If the photo cannot be set, the exception is logged and the image is hidden rather
			// than left empty.
			person_image.setImageDrawable(userinfo.getPhoto());
		} catch (Exception e) {
			Log.e("PanelActivity", e.getMessage(), e);
			person_image.setVisibility(View.GONE);
		}
	}

	/*------------------------------------------------菜单管理-------------------------------------------------------*/

	@SuppressWarnings("unchecked")
	private void initMenuMap() {
		// Icons are looked up by name as static fields of R.drawable through reflection. For
		// example, "panel_add_function" yields the id R.drawable.panel_add_function; getInt
		// ignores its argument for a static field.
		Class drawableClass = R.drawable.class;
		menuList = menuService.getMenuList();
		menuListMap = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuList.size(); i++) {
			try {
				Menun menun = menuList.get(i);
				// Menus not added are left off the grid. An exception on one menu drops only
				// that tile, and the add tile is still appended afterwards.
				if (menun.isAdd) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// URL icons are stored as cached Bitmaps, which the view binder in
					// initGridView draws.
					if (Tools.isHttpUrl(menun.getIcon())) {
						map.put("ItemImage", Utils.loadBitmapFromImageCache(menun.getIcon()));
					} else {
						map.put("ItemImage", drawableClass.getDeclaredField(menun.getIcon()).getInt(menun.getIcon()));
					}
					map.put("ItemText", menun.getName());
					map.put("msgKey", menun.appId);
					map.put("menu", menun);
					menuListMap.add(map);
				}
			} catch (Exception e) {
				Tools.printStackTrace(this, e);
			}
		}
		addBtn();
	}

	/**
	 * Appends a tile with an empty name that opens demo.FunctionActivity. It has no msgKey, so
	 * getView registers no badge for it.
	 */
	@SuppressWarnings("unchecked")
	private void addBtn() {
		try {
			Class drawableClass = R.drawable.class;
			Menun menu = new Menun();
			HashMap<String, Object> map = new HashMap<String, Object>();
			menu.setName("");
			menu.setIcon("panel_add_function");
			menu.setActivity("demo.FunctionActivity");
			map.put("ItemImage", drawableClass.getDeclaredField(menu.getIcon()).getInt(menu.getIcon()));
			map.put("ItemText", menu.getName());
			map.put("menu", menu);
			menuListMap.add(map);
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	private void initGridView() {
		ItemClickListener mItemClickListener = new ItemClickListener(this, menuListMap);
		// Each new adapter resets newMsgMap in its constructor. ItemClickListener gets the same
		// list as the adapter.
		SimpleAdapter mAdapter = new SimpleAdapterForClickChangeColor(this, menuListMap, R.layout.panel_item,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage,R.id.ItemText });

		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			// SimpleAdapter binds ImageViews only from resource ids or strings, so Bitmap icons
			// are set here. Returning false hands every other case back to the default binding.
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(mItemClickListener);
		gridview.setOnItemLongClickListener(this);
		Tools.doAnimationFade(gridview);
	}

	public void reFreshGridView() {
		// Setting the same adapter again makes the grid rebuild its item views, which reruns
		// getView and re-registers the badges.
		if(gridview!=null &&gridview.getAdapter()!=null)
			gridview.setAdapter(gridview.getAdapter());
	}

	/**
	 * 菜单编辑对话框
	 */
	public void showEditCourse(final int position) {

		// The dialog is built once and reused. The cancel and edit actions never change, so they
		// are wired only on creation.
		if (editDialog == null) {
			editDialog = new Dialog(this, R.style.pop_dialog_choose);
			editDialog.setContentView(R.layout.panel_school_delete_pop);
			editDialog.setCanceledOnTouchOutside(true);
			editDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editDialog.dismiss();
				}
			});
			editDialog.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						editDialog.dismiss();
						// Request code 1 lets onActivityResult rebuild the grid when
						// FunctionActivity returns result 11.
						Utils.startActivityForResult(SchoolActivity.this, Class.forName("com.selritia.jxhd.client.yxt.activity.demo.FunctionActivity"), 1);
					} catch (Exception e) {
						Tools.printStackTrace(SchoolActivity.this, e);
					}
				}
			});
		}

		if (editDialog != null) {
			// The delete action is rebound on every call because it captures the map of the tile
			// that was long-pressed.
			final HashMap<String, Object> menuMap = menuListMap.get(position);
			TextView tv = (TextView) editDialog.findViewById(R.id.tv_delete);
			tv.setText("删除“" + menuMap.get("ItemText") + "”");
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editDialog.dismiss();
					menuService.optMenu((Menun) menuMap.get("menu"));
					// The captured map is removed as an object, so the matching tile is dropped
					// even if its index has shifted.
					menuListMap.remove(menuMap);
					((SimpleAdapter) gridview.getAdapter()).notifyDataSetChanged();
				}
				
			});
		}

		// Calling this while the dialog is showing closes it instead of showing it again.
		if (editDialog != null && editDialog.isShowing())
			editDialog.dismiss();
		else
			editDialog.show();
	}

	/*------------------------------------------------菜单管理-------------------------------------------------------*/

	private void getTeacherData() {
		// The two fetches run on independent threads, so messages 1 and 2 can arrive in either
		// order. A failed fetch is only logged and sends no message, so its views keep their
		// layout defaults.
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
					cardStat = new CardService().statTodateCard();
					updateHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}
		}).start();

	}

	private void getParentData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mCardDaily = new CardService().getCureentDateCardParent();
					// Message 3 is sent only for a non-null result, so the card area stays
					// unclickable when there is no record.
					if (mCardDaily != null)
						updateHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}
		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mPageData = null;
					if (mPageData != null)
						updateHandler.sendEmptyMessage(4);
				} catch (Exception e) {
					Tools.printStackTrace(SchoolActivity.this, e);
				}
			}
		}).start();

		// Loads the current child's image into the face view without blocking this thread.
		ImageView ivUserFace = (ImageView) findViewById(R.id.iv_useface);
		AsyncImageLoader.loadDrawable(ivUserFace,
				UserInfoService.CurrentChildren.getImageUrl(), 150);
	}

	/**
	 * Lays out morning and afternoon lesson rows and fills gaps in orderBy with empty numbered
	 * rows. For example, morning lessons with orderBy 1 and 3 give row 1 (lesson), row 2 (empty)
	 * and row 3 (lesson). A lesson whose orderBy is not above the last row still takes the next
	 * number, so two lessons with orderBy 2 become rows 2 and 3. Types other than the two matched
	 * strings are skipped.
	 */
	private void initLessonData() {
		int amSeq = 1;
		int pmSeq = 1;
		LinearLayout am = (LinearLayout) findViewById(R.id.ll_calendar_am_data);
		LinearLayout pm = (LinearLayout) findViewById(R.id.ll_calendar_pm_data);

		Tools.debugLog(lessonList.toString());
		for (LessonTime lesson : lessonList) {
			if ("上午".equals(lesson.lessonTimeType.trim())) {
				while (amSeq < lesson.getOrderBy()) {
					setCalendarData(am, null, amSeq++);
				}
				setCalendarData(am, lesson, amSeq++);
			} else if ("下午".equals(lesson.lessonTimeType.trim())) {
				while (pmSeq < lesson.getOrderBy()) {
					setCalendarData(pm, null, pmSeq++);
				}
				setCalendarData(pm, lesson, pmSeq++);
			}
		}

		// With no morning lessons, four empty rows 1 to 4 are shown. With no afternoon lessons,
		// two empty rows are shown. No padding is added after the last real lesson.
		if (amSeq == 1) {
			while (amSeq < 5) {
				setCalendarData(am, null, amSeq++);
			}
		}

		if (pmSeq == 1) {
			while (pmSeq < 3) {
				setCalendarData(pm, null, pmSeq++);
			}
		}
		// Each column has at least one row by this point, so getChildAt does not return null here.
		// The bottom row's background is cleared.
		am.getChildAt(am.getChildCount() - 1).setBackgroundResource(
				R.drawable.transparent);
		pm.getChildAt(pm.getChildCount() - 1).setBackgroundResource(
				R.drawable.transparent);
		am.invalidate();
		pm.invalidate();
	}

	private void setCalendarData(LinearLayout parent, LessonTime lesson, int seq) {
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.weight = 1.0f;
		// The row is inflated with no parent, so its sizing comes only from mLayoutParams, with
		// weight 1.
		View item = inflater.inflate(R.layout.panel_calendar_item, null);
		((TextView) item.findViewById(R.id.tv_seq)).setText(seq + "");
		((TextView) item.findViewById(R.id.tv_seq)).setText(seq + "");
		if (lesson != null) {
			((TextView) item.findViewById(R.id.tv_content)).setText(lesson
					.getName());
			((TextView) item.findViewById(R.id.tv_class)).setText(lesson
					.getClassName());
		}
		parent.addView(item, mLayoutParams);
	}

	private void initSliding() {

		mLinearLayout = (LinearLayout) findViewById(R.id.ll_sliding);
		advancetSetIcon = (ImageView) findViewById(R.id.work_advanced_set_icon);
		linearAdvanceSet = (RelativeLayout) findViewById(R.id.rl_personal_content);
		mTextView = (TextView) findViewById(R.id.tv_stat);
		mParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
		// isOpen is set to the opposite of the saved state, which defaults to expanded. When the
		// click reaches onClick, it flips isOpen back to the saved state and applies it.
		isOpen = !SPUtil.getValue("ll_sliding", true);
		mLinearLayout.performClick();
	}

	private void initParentHomework() {
		LinearLayout ll_work = (LinearLayout) findViewById(R.id.ll_work);
		// Shows at most the first two homework entries. If none are added, ll_work is hidden
		// below.
		if (mPageData != null && mPageData.getList().size() > 0) {
			boolean isShowImage;
			boolean isShowSound;
			int len = mPageData.getList().size();

			for (int i = 0; i < len && i < 2; i++) {
				try {
					isShowImage = false;
					isShowSound = false;
					View view = inflater.inflate(R.layout.panel_work_item, null);
					final WorkToUser obj = (WorkToUser) mPageData.getList().get(i);
					int nameTextColor = MyApp.getInstance().getResources().getColor(R.color.app_text);
					// The content is joined to itself with a dash, and only the first copy is
					// colored. For example, content "abc" gives "abc-abc" with characters 0 to 2
					// colored.
					SpannableString sp = new SpannableString(obj.getWorkContent() + "-" + obj.getWorkContent());
					sp.setSpan(new ForegroundColorSpan(nameTextColor), 0, obj.getWorkContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					((TextView) view.findViewById(R.id.tv_content)).setText(sp);
					if (obj.workAccessorys != null) {
						// Each indicator is set up at most once per item. A file type of 1 shows
						// iv_sound, and a file type of 2 shows iv_work and loads the file address
						// into it.
						for (WorkAccessory wa : obj.workAccessorys) {
							if (!isShowImage && wa.getFileType() == 1) {
								isShowImage = true;
								view.findViewById(R.id.iv_sound).setVisibility(View.VISIBLE);
							}
							if (!isShowSound && wa.getFileType() == 2) {
								isShowSound = true;
								view.findViewById(R.id.iv_work).setVisibility(View.VISIBLE);
								AsyncImageLoader.loadDrawable((ImageView) view.findViewById(R.id.iv_work),
										wa.getFileAddress(), 150);
							}
						}
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("homework", obj);
							Utils.startActivity(SchoolActivity.this, HomeWorkParentItemActivity.class, bundle);
						}
					});
					ll_work.addView(view);
				} catch (Resources.NotFoundException e) {
					Tools.printStackTrace(this, e);
				}
			}
		}
		if (ll_work != null && ll_work.getChildCount() == 0) {
			ll_work.setVisibility(View.GONE);
		}
	}

	/**
	 * 格式：ItemImage (图片) ItemText (文本) ,
	 */
	class SimpleAdapterForClickChangeColor extends SimpleAdapter {

		public SimpleAdapterForClickChangeColor(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			// Badge views from the previous grid are dropped so they are not updated later.
			if (newMsgMap != null)
				newMsgMap.clear();
			else
				newMsgMap = new HashMap<String, TextView>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Because getView runs again for recycled or rebuilt views, the map keeps the latest
			// view for each key.
			View view = super.getView(position, convertView, parent);
			try {
				String msgKey = (String) menuListMap.get(position).get("msgKey");
				if (!TextUtils.isEmpty(msgKey)) {
					newMsgMap.put(msgKey, (TextView) view.findViewById(R.id.tv_new_msg));
					Tools.debugLog("newMsgMap.size=" + newMsgMap.size());
				}
			} catch (Exception e) {
				Tools.printStackTrace(SchoolActivity.this, e);
			}
			return view;
		}

	}

	/*--------------------------------------------------事件监听-------------------------------------------------*/

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long l) {
		// The last position is the add tile. Long-pressing it opens no dialog and returns false,
		// leaving the event unconsumed.
		if (position != menuListMap.size() - 1) {
			showEditCourse(position);
		}
		return position != menuListMap.size() - 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// initMenuMap re-reads the menus and builds a new list, and initGridView attaches a new
		// adapter and listeners to it.
		if (requestCode == 1 && resultCode == 11) {
			initMenuMap();
			initGridView();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_card:// 考勤
			Utils.startActivity(this, CardDailyActivity.class);
			break;
		case R.id.ll_sliding:// 功能列表展开、关闭
			// Collapsing hides the content and pins the bar to the parent's top. Expanding clears
			// that rule by setting its entry in the rules array to 0.
			if (isOpen) {
				mTextView.setText("展开");
				linearAdvanceSet.setVisibility(View.INVISIBLE);
				advancetSetIcon.setImageResource(R.drawable.work_set_down);
				linearAdvanceSet.setVisibility(View.GONE);
				mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				isOpen = false;
			} else {
				mTextView.setText("收缩");
				linearAdvanceSet.setVisibility(View.VISIBLE);
				advancetSetIcon.setImageResource(R.drawable.work_set_up);
				mParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
				isOpen = true;
			}
			// The new state is saved so initSliding restores it the next time the screen is
			// created.
			SPUtil.setValue("ll_sliding", isOpen);
			break;
		case R.id.iv_addwork:// 添加作业
			Utils.startActivity(this, HomeworkPublishActivity.class);
			break;
		}
	}

	/*--------------------------------------------------事件监听-------------------------------------------------*/

}
