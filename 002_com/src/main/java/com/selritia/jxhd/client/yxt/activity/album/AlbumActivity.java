/*
 * Runs the album screen: a four-page ViewPager whose pages are the square list, an activity-album
 * list under the school button, a frame that switches between class and school albums, and
 * personal albums, kept in step with four bottom radio buttons by index. Only the square list is
 * built in onCreate; every other list or grid helper is created the first time its page is
 * selected or its top-bar button is clicked, so these fields stay null until then and every
 * refresh path checks for null. Picture and video uploads go through an ObtainPicturesCall that is
 * created on the first camera click or on state restore. Results from child screens return through
 * onActivityResult, which refreshes the helpers that exist and can jump to the personal page.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.system.Advertise;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLAdvertiseView;
import com.selritia.jxhd.client.yxt.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt.util.ui.quickreturn.enums.QuickReturnType;
import com.selritia.jxhd.client.yxt.util.ui.quickreturn.listeners.QuickReturnListViewOnScrollListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also passed to the base class as the SaveInstance target, so it can save and
 * restore the upload helper's state.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener,
		BaseActivity.SaveInstance {

	/* 相册源 */

	// 广场
	public static final int SQUARE = 0;
	// 本校
	public static final int GROUP = 1;
	// 本班
	public static final int CLASS = 2;
	// 个人
	public static final int PERSONAL = 3;
	// 学校
	public static final int SCHOOL = 4;
	// 活动
	public static final int ACTIVITY = 5;

	// 广场
	public static final int SQUARE_PAGE_SIZE = 24;
	/**
	 * Page size for the group, class and personal album lists; the square and school grids use
	 * SQUARE_PAGE_SIZE instead.
	 */
	public static final int PAGE_SIZE = 6;
	// 广场图片缩放最大长度
	public static final int SQUARE_MAX_LENGTH = 144;

	/* 请求码 */

	// 添加相册的请求码
	public static final int ADD_PHOTO_ALBUM = 1000;
	// 查看相册的请求码
	public static final int SEE_ALBUM = 1001;
	// 移动相片的请求码
	public static final int MOVE_PHOTO = 1002;
	// 移动相册的请求码
	public static final int MOVE_ALBUM = 1003;
	// 活动相册的请求码
	public static final int ADD_PHOTO_ACTIVITY = 1004;

	/* 布局 */

	private ArrayList<RadioButton> mRadioButttonList = new ArrayList<RadioButton>();
	/**
	 * Pages in ViewPager order. Index 0 is the square, 1 is the list shown for rb_school, 2 is the
	 * class/school frame and 3 is personal. Every page lookup by index in this class depends on
	 * this order.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter tabHostVpa; // 页面适配器
	private ViewPager tabHostViewPager; // 页面控件

	private LayoutInflater inflater;
	// 顶部RadioButton
	private RadioGroup topBarRadiogroup;

	/**
	 * Each helper below stays null until its page is first shown, so null means that list has not
	 * been built yet.
	 */
	private ListViewHelper personalLvh;
	// 个人相册管理 view
	private View personalTar;
	// 当前选中的底部RadioButton的id
	private int radioGroupCheckId;
	private ListViewHelper classLvh;
	private ListViewHelper squareLvh;
	private ListViewHelper groupLvh;
	private ListViewHelper activityLvh;

	private GridViewHelper squareHelper;
	private AlbumGridViewListener squareListener;

	private GridViewHelper schoolHelper;
	private AlbumGridViewListener schoolListener;

	// 广场列表监听
	private AlbumSquareListViewListener mAlbumSquareListViewListener;

	/**
	 * Created lazily, either by the first camera click or by restoreInstanceState, and then reused
	 * for every later upload.
	 */
	private ObtainPicturesCall mPicturesCall;
	// 上传图片按钮
	private View btnView; // 图片上传按钮

	// 广告view
	private NLAdvertiseView mNLAdvertiseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because it sets the layout and the inflater that initViewPager
		// uses. initViewPager must then fill listViews before the square list and the advertise
		// view look up page 0.
		super.onCreate(savedInstanceState, this);
		initView();
		initViewPager();
		initRadioButton();
		initSquareList(0);
		showAdvertice();
		tabHostVpa.setFirstViewPage(true);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Content is set before any findViewById call in this class, so the top bar and upload
		// button exist.
		setContentView(R.layout.album_main);
		inflater = LayoutInflater.from(this);
		mNLTopbar.setTitle("相册广场");
		mNLTopbar.showMoreBtn(R.layout.album_manage_pop, null);
		// Upload button, shown only while the personal page is selected (see initListByIndex).
		btnView = findViewById(R.id.iv_topbar_write);
	}

	/**
	 * RadioButton init
	 */
	private void initRadioButton() {
		// Built in the same order as listViews, so a button's position in this list is also its
		// page index.
		mRadioButttonList = new ArrayList<RadioButton>();
		mRadioButttonList.add((RadioButton) findViewById(R.id.rb_square));
		mRadioButttonList.add((RadioButton) findViewById(R.id.rb_school));
		mRadioButttonList.add((RadioButton) findViewById(R.id.rb_class));
		mRadioButttonList.add((RadioButton) findViewById(R.id.rb_personal));
		// 设置RadioButton监听
		for (RadioButton rb : mRadioButttonList) {
			rb.setOnClickListener(this);
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// 设置ViewPager
		tabHostViewPager = (ViewPager) findViewById(R.id.vPager);
		// 添加广场页
		listViews.add(inflater.inflate(R.layout.album_square_listview, null));
		// Page 1 is the list shown for the rb_school button, filled by initActivityList.
		listViews.add(inflater.inflate(R.layout.album_listview, null));
		// 添加Framelayout 可以选择班级/学校
		listViews.add(inflater.inflate(R.layout.album_framelayout, null));
		// Page 3, the personal page; onActivityResult reaches it as listViews.size() - 1.
		listViews.add(inflater.inflate(R.layout.album_listview, null));
		// 页面适配器
		tabHostVpa = new ViewPagerAdapter(listViews, tabHostViewPager);
		// 设置ViewPager滑动速度
		tabHostVpa.setViewPagerScrollSpeed();
		// 添加页卡改变监听
		tabHostViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 状态改变调用方法
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			// 滑动时调用方法
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 选择时调用方法
			@Override
			public void onPageSelected(int index) {

				// Folds any page position back onto the four pages; for example, a position of 5
				// maps to 5 % 4 = 1, the rb_school page.
				index = index % listViews.size();

				tabHostVpa.setCureentRadioButtontIndex(index);
				RadioButton selectRadioButton = mRadioButttonList.get(index);
				// moveTopSelect must run before initListByIndex, so that radioGroupCheckId already
				// holds the new button when the top bar is switched.
				selectRadioButton.setChecked(true);
				// 移动顶部文字
				moveTopSelect(selectRadioButton);
				// 初始化列表
				initListByIndex(selectRadioButton.getId(), index);

			}
		});
	}

	/**
	 * 获取活动列表并且显示活动列表
	 */
	private void showAdvertice() {
		mNLAdvertiseView = (NLAdvertiseView) listViews.get(0).findViewById(
				R.id.advertice);
		// The view exists only if the square layout contains R.id.advertice; otherwise, no
		// advertise banner is set up.
		if (mNLAdvertiseView != null) {
			//判断是否有相册活动。
			if(!UserInfoService.ishasPhotoActivity()){
				mNLAdvertiseView.setVisibility(View.GONE);
				return;
			}
			// 显示数据 参数：广告数据监听，下拉刷新
			mNLAdvertiseView.showAdvertises(new NLAdvertiseView.AdverticeAdapter() {

				@Override
				public void onClick(Advertise data) {
					// A clicked advertise is turned into an Album with only its id and name, which
					// the theme screen opens as an ACTIVITY-type album.
					Album album = new Album();
					album.setId(data.id);
					album.setName(data.name);

					Bundle b = new Bundle();
					b.putInt("type", ACTIVITY);
					b.putSerializable("album", album);
					Utils.startActivityForResult(AlbumActivity.this,
							AlbumThemeActivity.class, b, SEE_ALBUM);
				}

				@Override
				public ArrayList<Advertise> getData() {
					// Fetches a fresh activity list from the service each time the view asks for
					// data.
					return new AlbumService().getListActivity();
				}
			}, listViews.get(0).findViewById(R.id.gridview));
		}
	}

	private void initListByIndex(int id, int index) {

		// Shows the upload button only on the personal page and hides it on every other page.
		if (R.id.rb_personal == id) {
			Tools.setVisible(btnView);
		} else {
			Tools.setGone(btnView);
		}

		// Builds each page's list only on the page's first selection. The class page is the
		// exception: setClassRadioButton runs on every selection, because it also has to show the
		// top class/school toggle.
		if (id == R.id.rb_school) {
			if (activityLvh == null) {
				// 初始化活动列表
				initActivityList(index);
			}
		} else if (id == R.id.rb_class) {
			setClassRadioButton(index);
		} else if (id == R.id.rb_personal) {
			if (personalLvh == null) {
				// 初始化自定义相册
				initPersonalAlbumList(index);
			}
		}
	}

	/**
	 * 移动顶部选中文字
	 */
	private void moveTopSelect(RadioButton selectRadioButton) {

		// 保存当前选择
		radioGroupCheckId = selectRadioButton.getId();

		// 设置标题
		mNLTopbar.setTitle(String.valueOf(selectRadioButton.getTag()));

		// Runs after radioGroupCheckId is saved, because that method branches on it.
		switchRadioButton_PathName(selectRadioButton);
	}

	/**
	 * Builds a square-type grid on page 0 with 24 items per page. It sets the listener's back-link
	 * to the helper before the first bindData.
	 */
	private void initSquare() {

		squareListener = new AlbumGridViewListener(this, SQUARE, 0L);

		squareHelper = new GridViewHelper(this, R.layout.album_grid_item,
				(GridView) listViews.get(0).findViewById(R.id.gridview), squareListener);

		// The helper's constructor needs the listener, so the back-link can only be set
		// afterwards. It must be set before binding, because the listener reads data through it.
		squareListener.gridHelp = squareHelper;

		squareHelper.setPageSize(SQUARE_PAGE_SIZE);
		squareHelper.setShowNoData(true, (FrameLayout) listViews.get(0));
		squareHelper.setRefreshGridView(true, true);
		squareHelper.bindData(false);
	}

	// 初始化广场列表
	private void initSquareList(int position) {

		LinearLayout listviewLL = (LinearLayout) listViews.get(position);

		PullToRefreshListView mListView = (PullToRefreshListView) listviewLL
				.findViewById(R.id.listview);

		// 当不使用头部布局进行显示和隐藏的时候，使用PlaceHolderView可以悬浮在Header上方，避免Header进行显示或者隐藏的时候List进行跳动。
		int headerHeight = getResources().getDimensionPixelSize(
				R.dimen.album_sort_bar);

		View mHeaderView = listviewLL.findViewById(R.id.topbar_sort);
		QuickReturnListViewOnScrollListener mQuickReturnListViewOnScrollListener = new QuickReturnListViewOnScrollListener(
				QuickReturnType.HEADER, mHeaderView,
				 -headerHeight, null, 0);

		// 为了使List中项目不被Header覆盖，可以为List设置PaddingTop为FILL，此时PlaceHolderView选项将不可用
		mListView.setPaddingTopForPlaceHolder(headerHeight);

		mAlbumSquareListViewListener = new AlbumSquareListViewListener(this, SQUARE);
		
		squareLvh = new ListViewHelper(this, R.layout.album_square_listview_item, mListView, mAlbumSquareListViewListener);

		// The listener uses the helper to read the loaded rows, so this link must be set before
		// bindData.
		mAlbumSquareListViewListener.lvHelp = squareLvh;
		// Starts the square list in order mode 1. Later sort clicks change the order through
		// setOrderBy.
		mAlbumSquareListViewListener.orderBy = 1;
		mAlbumSquareListViewListener.progressBar = (LinearLayout) listviewLL
				.findViewById(R.id.progressbar);
		
		squareLvh.setOnScrollListener(mQuickReturnListViewOnScrollListener);
		
		squareLvh.bindData();
	}
	
	/*
	 * 初始化学校列表
	 */
	private void initSchoolAlbumList(int position) {

		// Toggles the frame before building the grid, so the school view becomes visible if the
		// class view was showing.
		this.switchAlbumClass_Schools(position);

		// The school grid and its no-data overlay both live inside the schoole_album child of page
		// 2.
		View schoolView = listViews.get(position).findViewById(
				R.id.schoole_album);

		schoolListener = new AlbumGridViewListener(this, SCHOOL, 0L);

		schoolHelper = new GridViewHelper(this, R.layout.album_grid_item,
				(GridView) schoolView.findViewById(R.id.gridview), schoolListener);

		schoolListener.gridHelp = schoolHelper;

		schoolHelper.setPageSize(SQUARE_PAGE_SIZE);
		schoolHelper.setShowNoData(true, (FrameLayout) schoolView);
		schoolHelper.setRefreshGridView(true, true);
		schoolHelper.bindData(false);
	}

	/*
	 * 初始化本校列表
	 */
	private void initGroupAlbumList(int position) {

		LinearLayout listviewLL = (LinearLayout) listViews.get(position);
		
		// Builds a GROUP-type list on the given page, with PAGE_SIZE rows per page, no empty-data
		// view and no dividers.
		AlbumListViewListener listHelper = new AlbumListViewListener(this, GROUP);
		
		groupLvh = new ListViewHelper(this, R.layout.album_list_item,
				(ListView) listviewLL.findViewById(R.id.listview), listHelper);

		listHelper.lvHelp = groupLvh;
		
		listHelper.progressBar = (LinearLayout) listviewLL.findViewById(R.id.progressbar);

		groupLvh.setPageSize(PAGE_SIZE);
		groupLvh.isShowNoData = false;
		groupLvh.setDivider(false);
		groupLvh.bindData(false);
	}

	/**
	 * 初始化班级列表
	 */
	private void initClassAlbumList(int position) {

		// Toggles the frame; see switchAlbumClass_Schools for how the visible child is chosen.
		switchAlbumClass_Schools(position);

		View classView = listViews.get(position).findViewById(R.id.class_album);

		AlbumListViewListener listHelper = new AlbumListViewListener(this, CLASS);
		
		classLvh = new ListViewHelper(this, R.layout.album_list_item,
				(ListView) classView.findViewById(R.id.listview), listHelper);
		listHelper.lvHelp = classLvh;

		listHelper.progressBar = (LinearLayout) classView.findViewById(R.id.progressbar);

		classLvh.setPageSize(PAGE_SIZE);
		classLvh.isShowNoData = false;
		classLvh.setDivider(false);
		classLvh.bindData(false);
	}

	/**
	 * 初始化个人列表
	 */
	private void initPersonalAlbumList(int position) {

		LinearLayout listviewLL = (LinearLayout) listViews.get(position);
		
		// Bar that holds the finish-editing control; it is shown only while personal albums are in
		// edit mode (see onClick).
		personalTar = listviewLL.findViewById(R.id.ll_tar);
		
		// A click on album_manage leaves edit mode, in onClick.
		listviewLL.findViewById(R.id.album_manage).setOnClickListener(this);

		AlbumListViewListener listHelper = new AlbumListViewListener(this, PERSONAL);
		
		personalLvh = new ListViewHelper(this, R.layout.album_list_item,
				(ListView) listviewLL.findViewById(R.id.listview), listHelper);

		listHelper.lvHelp = personalLvh;

		listHelper.progressBar = (LinearLayout) listviewLL.findViewById(R.id.progressbar);

		personalLvh.setPageSize(PAGE_SIZE);
		personalLvh.isShowNoData = false;
		personalLvh.setDivider(false);
		personalLvh.bindData(false);
	}

	/** 活动相册ListView */
	private void initActivityList(int position) {
		// Backs page 1 with the activity-album listener. No page size is set here, unlike the
		// other lists.
		LinearLayout listviewLL = (LinearLayout) listViews.get(position);

		AlbumActivityListViewListener listHelper = new AlbumActivityListViewListener(this);
		
		activityLvh = new ListViewHelper(this, R.layout.album_square_listview_item,
				(ListView) listviewLL.findViewById(R.id.listview), listHelper);
		listHelper.lvHelp = activityLvh;
		listHelper.progressBar = (LinearLayout) listviewLL.findViewById(R.id.progressbar);
		activityLvh.bindData(false);
	}

	/**
	 * 切换班级/学校相册
	 * 
	 * @param position
	 *            页卡索引
	 */
	private void switchAlbumClass_Schools(int position) {

		// Position must point at the FrameLayout page (index 2), or this cast fails.
		FrameLayout mFrameLayout = (FrameLayout) listViews.get(position);

		View classView = mFrameLayout.findViewById(R.id.class_album);
		View schoolsView = mFrameLayout.findViewById(R.id.schoole_album);

		// 是否可见班级
		if (classView.getVisibility() == View.VISIBLE) {
			classView.setVisibility(View.GONE);
			schoolsView.setVisibility(View.VISIBLE);
		} else {
			classView.setVisibility(View.VISIBLE);
			schoolsView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示班级RadioButton
	 * 
	 * @param position
	 */
	private void setClassRadioButton(int position) {
		// 判空
		if (topBarRadiogroup == null) {
			// The top radio group is created and wired only on the first call; later calls just
			// make it visible again.
			mNLTopbar.showRadioButton(null, "班级相册", "学校相册");

			// 当前选中RadioButton
			topBarRadiogroup = (RadioGroup) mNLTopbar
					.findViewById(R.id.rg_topbar);

			// 设置监听
			mNLTopbar.findViewById(R.id.radioButton0).setOnClickListener(this);
			mNLTopbar.findViewById(R.id.radioButton2).setOnClickListener(this);

			// 判空
			if (classLvh == null) {
				// 初始化班级
				initClassAlbumList(position);
			}
		}
		// 设置显示反显
		topBarRadiogroup.setVisibility(View.VISIBLE);
		// While the class page is showing, the class/school toggle takes the path-name text's
		// place.
		mNLTopbar.findViewById(R.id.tv_pathName).setVisibility(View.GONE);
	}

	/**
	 * 切换类型
	 * 
	 * @param selectRadioButton
	 */
	private void switchRadioButton_PathName(RadioButton selectRadioButton) {

		// 如果不等于班级的
		if (radioGroupCheckId != R.id.rb_class) {

			// 判空
			if (topBarRadiogroup != null) {
				topBarRadiogroup.setVisibility(View.GONE);
			}

			mNLTopbar.findViewById(R.id.tv_pathName).setVisibility(
					View.VISIBLE);

			mNLTopbar.setTitle(String.valueOf(selectRadioButton.getTag()));
		}
	}

	/**
	 * Handles the two top toggles on page 2. Each one builds its list on the first click, and on
	 * later clicks it toggles the frame only when its own view is hidden, so a repeat click on the
	 * visible side does nothing.
	 */
	private void setRadioButtonClick(View v) {

		// 班级相册
		if (v.getId() == R.id.radioButton0) {
			// 是否有本班列表
			if (classLvh == null) {
				// 初始化班级
				initClassAlbumList(2);
			} else if (listViews.get(2).findViewById(R.id.class_album).getVisibility() != View.VISIBLE) {
				this.switchAlbumClass_Schools(2);
			}
		}
		// 学校相册
		else if (v.getId() == R.id.radioButton2) {

			if (schoolHelper == null) {
				initSchoolAlbumList(2);
			} else if (listViews.get(2).findViewById(R.id.schoole_album).getVisibility() != View.VISIBLE) {
				this.switchAlbumClass_Schools(2);
			}
		}
	}

	/**
	 * 刷新GridView
	 */
	private void refreshGridView(Intent data) {

		// With no result intent, every helper that exists is refreshed through refreshGrid or
		// refreshList(false). With an intent, the helpers are refreshed through refresh or
		// refreshData, and only when the refreshGridView extra is true.
		if (data == null) {
			if (squareHelper != null) {
				squareHelper.refreshGrid();
			}
			if (schoolHelper != null) {
				schoolHelper.refreshGrid();
			}
			if (groupLvh != null) {
				groupLvh.refreshList(false);
			}
			if (classLvh != null) {
				classLvh.refreshList(false);
			}
			if (personalLvh != null) {
				personalLvh.refreshList(false);
			}
			if (squareLvh != null) {
				squareLvh.refreshList(false);
			}
		} else {
			if (data.getBooleanExtra("refreshGridView", false)) {
				if (squareHelper != null) {
					squareHelper.refresh();
				}
				if (schoolHelper != null) {
					schoolHelper.refresh();
				}
				if (groupLvh != null) {
					groupLvh.refreshData();
				}
				if (classLvh != null) {
					classLvh.refreshData();
				}
				if (personalLvh != null) {
					personalLvh.refreshData();
				}
				if (squareLvh != null) {
					squareLvh.refreshData();
				}
			}
		}
	}

	/**
	 * 初始化 ObtainPicturesCall 上传图片
	 */
	public void initObtainPicturesCall() {

		// The constructor arguments and type value are passed through unchanged; their meaning
		// lies with ObtainPicturesCall.
		mPicturesCall = new ObtainPicturesCall(this, 9);
		// 相册模块
		mPicturesCall.setType(102);

		// 设置拍摄，从相册返回值
		mPicturesCall
				.setOnOperateReturnListener(new ObtainPicturesCall.OnOperateReturnListener() {

					@Override
					public void doResult(int requestCode) {

						// 是否是视频（拍摄，本地视频）
						if (!((requestCode == 8 || requestCode == 7) && mPicturesCall.mFilePictures != null)) {

							// 判断选取图片数量
							if (mPicturesCall.imageSelected != null
									&& mPicturesCall.imageSelected.size() > 0) {

								Bundle b = new Bundle();
								// a copy: the selection is cleared below, before a host that
								// doesn't parcel the extras has handed them on
								b.putSerializable("imageSelected",
										new ArrayList<Object>(mPicturesCall.getImageSelectedSorted()));
								// 进入发表相册页面
								Utils.startActivityForResult(AlbumActivity.this,
										AlbumAddPhotoActivity.class, b,
										ADD_PHOTO_ALBUM);

								// 清空原来选择相册
								mPicturesCall.clear();
							}
						}
						else {
							// The video screen gets the request code and the file's absolute path.
							// The result comes back as ADD_PHOTO_ALBUM, the same code as images.
							Bundle b = new Bundle();
							b.putInt("REQUEST_CODE",requestCode);
							b.putString(AlbumVideoRecordActivity.FileNameArg,mPicturesCall.mFilePictures.getAbsolutePath());
							// 进入发表相册页面
							Utils.startActivityForResult(AlbumActivity.this,AlbumVideoAddActivity.class, b,ADD_PHOTO_ALBUM);
						}
					}
				});
	}

	/*
	 * 点击 (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// 是否是点击RadioButton切换ViewPager
		if (v.getId() == R.id.rb_square || v.getId() == R.id.rb_class
				|| v.getId() == R.id.rb_personal || v.getId() == R.id.rb_school) {
			// 设置ViewPaget显示
			tabHostVpa.setViewPagesetCurrentItem(mRadioButttonList.indexOf(v));
		} else if (v.getId() == R.id.camer) {
			// 点击右上角（允许上传图片）
			if (mPicturesCall == null) {
				// 初始化 ObtainPicturesCall 上传图片
				initObtainPicturesCall();
			}
			// 显示弹出框！！！
			mPicturesCall.showAlertDialog();
		} else if (v.getId() == R.id.rl_add) {// 个人->创建相册
			Utils.startActivityForResult(AlbumActivity.this,
					AlbumAddActivity.class, ADD_PHOTO_ALBUM);
		}
		else if (v.getId() == R.id.rl_manage) {// 个人->管理相册
			// Ignores the click if personal data has not loaded or edit mode is already on.
			if(personalLvh == null || personalLvh.getPageData() == null || ((AlbumListViewListener)personalLvh.getListener()).edit == true)
				return;
			List list = personalLvh.getPageData().getList();
			// An empty list, or one holding a single album with id 0, has nothing to manage. For
			// example, a list of [album id 0] shows the toast and stays out of edit mode.
			if(list.isEmpty() || (list.size() == 1 && ((Album) list.get(0)).getId() == 0)){
				Utils.showToast(this, "暂无可管理的自定义相册");
				return;
			}
			
			AlbumListViewListener albumLvh = ((AlbumListViewListener)personalLvh.getListener());
			
			albumLvh.edit = true;
			
			Tools.setVisible(personalTar);
			// Redraws the rows, so the listener's edit flag takes effect on screen.
			personalLvh.refreshData();
		} else if (v.getId() == R.id.album_manage) {// 个人->完成管理
			
			if(personalLvh == null || personalLvh.getPageData() == null)
				return;
			
			AlbumListViewListener albumLvh = ((AlbumListViewListener)personalLvh.getListener());
			
			albumLvh.edit = false;
			
			Tools.setGone(personalTar);
			personalLvh.refreshData();
		} else if (v.getId() == R.id.rb_album_new 
				|| v.getId() == R.id.rb_album_comment
				|| v.getId() == R.id.rb_album_praise) {
			
			// Sort buttons either build the square list if it is missing, or pass the clicked
			// button's id to the listener as the new order.
			if (mAlbumSquareListViewListener == null) {
				initSquareList(0);
			} else {
				mAlbumSquareListViewListener.setOrderBy(v.getId());
			}
		}

		// 点击顶部RadioButton切换班级/学校相册
		setRadioButtonClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// 上传图片调用
			if (mPicturesCall != null) {
				// The upload helper sees every result first, before the album-specific branches
				// below.
				mPicturesCall.handleActivityForResult(requestCode, resultCode,data);
			}

			// 添加相册返回
			if (requestCode == ADD_PHOTO_ALBUM && resultCode == RESULT_OK) {
				if (personalLvh != null) {
					// After an album or photo is added, the personal list and the class list (if
					// they exist) are refreshed, and the pager jumps to the last page, which is
					// personal.
					personalLvh.showPullToRefresh(false);
				}

				// The class list is refreshed only once it has been created.
				if (classLvh != null) {
					classLvh.showPullToRefresh(false);
				}

				// 跳到个人相册页面
				tabHostVpa.setViewPagesetCurrentItem(listViews.size() - 1);
			}

			// 查看相册返回 (删除，移动相册)
			else if (requestCode == SEE_ALBUM && resultCode == RESULT_OK) {
				// The viewer's own result intent decides how much to refresh; with no intent,
				// every helper is refreshed.
				this.refreshGridView(data);
			} else if (requestCode == MOVE_ALBUM && resultCode == RESULT_OK) {
				// After a move, a synthetic intent with refreshGridView set forces the
				// data-refresh path.
				Intent mIntent = new Intent();
				mIntent.putExtra("refreshGridView", true);
				this.refreshGridView(mIntent);
			}
		} catch (Exception e) {
			// Any failure while handling a result is printed and does not propagate out of this
			// callback.
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	public void saveInstanceState(Bundle b) {
		// There is nothing to save until an upload has started.
		if (mPicturesCall != null) {
			mPicturesCall.saveInstance(b);
		}
	}

	@Override
	public void restoreInstanceState(Bundle b) {
		// 防止数据丢失
		if (mPicturesCall == null) {
			// The helper must exist before restoreInstance can receive the saved state, so it is
			// created here if needed.
			initObtainPicturesCall();
		}

		mPicturesCall.restoreInstance(b);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mNLAdvertiseView != null) {
			// The advertise view pauses while the screen is in the background and restarts in
			// onResume.
			mNLAdvertiseView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNLAdvertiseView != null) {
			mNLAdvertiseView.restart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears AlbumPhotoRefreshUtils when this screen is destroyed.
		AlbumPhotoRefreshUtils.clear();
	}

}
