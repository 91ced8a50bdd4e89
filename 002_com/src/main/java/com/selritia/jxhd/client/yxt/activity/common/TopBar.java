/*
 * Drives an activity's top bar: title, back button, item counter, up to three page-switch radio
 * buttons bound to a ViewPagerAdapter, submit buttons and a drop-down popup. Every view is looked
 * up through the activity, so the activity's content view must be set first, and several methods
 * return early when a view is absent. bindData wires the title and back button only while a
 * current user exists. Radio and back clicks come to this class's onClick. Popup rows go to the
 * activity when it is itself a click listener.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class TopBar implements View.OnClickListener {

	private ViewPagerAdapter vpa;
	private RelativeLayout rl_topbar;
	private TextView pathName;
	/**
	 * Created on the first click of a more or write button and reused after that, so once it
	 * exists a later layoutId has no effect.
	 */
	public PopupWindow popupWindow;
	private LinearLayout ll_pathName;
	/**
	 * Buttons in the order they are shown. Its size turns the radioButton1 and radioButton2 ids
	 * into page positions in onClick.
	 */
	private ArrayList<RadioButton> radioButttons;
	private Activity activity;
	
	public TopBar(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Binds at once, so the activity must already have its top bar layout.
	 */
	public TopBar(Activity activity, String pathName) {
		this.activity = activity;
		bindData(pathName);
	}
	private void initWidget() {
		rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
		// With no top bar, pathName stays null, which makes setPathName do nothing.
		if (rl_topbar == null)
			return;

		pathName = (TextView) findViewById(R.id.tv_pathName);
		findViewById(R.id.iv_topbar_back).setOnClickListener(this);
	}

	public void bindData() {
		if (UserInfoService.currentUserInfo == null)
			return;
		initWidget();
	}

	public void bindData(String pathName) {
		if (UserInfoService.currentUserInfo == null)
			return;
		initWidget();
		this.pathName.setText(pathName);
	}

	public void showItemListCount(int count) {
		// Counts below one leave the counter hidden. For example, 5 shows "/5" after the index.
		if (count < 1)
			return;

		findViewById(R.id.topbar_index).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.topbar_count)).setText("/" + count);
	}
	
	public void showRadioButton(ViewPagerAdapter vpa,String... names) {
		this.vpa = vpa;
		
		ll_pathName = (LinearLayout) findViewById(R.id.ll_pathName);
		if (ll_pathName == null)
			return;
		
		if (pathName != null)
			pathName.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The radio layout is added before the names are counted, so with one name it is added and
		// then the whole container is hidden.
		View layoutRadioButton = activity.getLayoutInflater().inflate(R.layout.layout_radiobuton, null);
		ll_pathName.addView(layoutRadioButton, params);
		
		if (names.length <= 1){
			ll_pathName.setVisibility(View.GONE);
			return;
		}
		
		addRadioButton(R.id.radioButton0,names[0]);
		// Three names fill all buttons. Two names hide the middle button and put the second name
		// on radioButton2, so the list holds indices 0 and 1.
		if (names.length == 3) {
			addRadioButton(R.id.radioButton1,names[1]);
			addRadioButton(R.id.radioButton2,names[2]);
		} else if (names.length == 2) {
			ll_pathName.findViewById(R.id.radioButton1).setVisibility(View.GONE);
			addRadioButton(R.id.radioButton2,names[1]);
		}
		setCheckRadioButton(0);
	}

	private void addRadioButton(int radioButtonId,String name) {
		if (radioButttons == null) {
			radioButttons = new ArrayList<RadioButton>();
		}
		RadioButton mRadioButton = (RadioButton) ll_pathName.findViewById(radioButtonId);
		mRadioButton.setOnClickListener(this);
		mRadioButton.setText(name);
		radioButttons.add(mRadioButton);
	}
	
	public void setCheckRadioButton(int position) {
		// Positions past the added buttons are ignored, for example position 2 when only two names
		// were given.
		if (ll_pathName == null 
				|| radioButttons == null || radioButttons.size() <= position)
			return;
		
		radioButttons.get(position).setChecked(true);
	}
	
	public void showItemListIndex(int position) {
		((TextView) findViewById(R.id.topbar_num)).setText("" + (position + 1));
	}

	public void setPathName(String name) {
		if (pathName == null)
			return;
		pathName.setText(name);
	}

	public void setPathNameMaxWidth() {
		// After 200 ms on the UI thread, the title's max width becomes the screen width minus the
		// back button's and the right area's current widths.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.tv_pathName))
						.setMaxWidth(MyApp.getInstance().getScreenWidth()
								- findViewById(R.id.iv_topbar_back).getWidth()
								- findViewById(R.id.zl_topright).getWidth());
			}
		}, 200);
	}

	public interface UpdateListener {
		public void update();
	}
	
	public interface SubmitListener {
		public void TbSubmit();	
	}
	
	public void setSubmitListener(String menuTextName, SubmitListener submitListener){
		Button btn = (Button)findViewById(R.id.iv_topbar_submit);
		btn.setText(menuTextName);
		
		setSubmitListener(btn, submitListener);
	}
	
	public void setSubmitListener(SubmitListener submitListener) {
		View view = findViewById(R.id.iv_topbar_write);
		setSubmitListener(view, submitListener);
	}
	public void setSubmitListener(int drawableId, SubmitListener submitListener) {
		View view = findViewById(R.id.iv_topbar_write);
		((ImageView) view).setImageResource(drawableId);
		
		setSubmitListener(view, submitListener);
	}
	
	/**
	 * Makes the view visible. A click within 1500 ms of the last is dropped. Otherwise the soft
	 * keyboard is hidden before TbSubmit runs.
	 */
	private void setSubmitListener(View view, final SubmitListener submitListener){
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Tools.isFastDoubleClick(1500)) {
					Tools.hideSoftInput(activity);
					submitListener.TbSubmit();
				}
			}
		});		
	}
	
	public void showMoreBtn(String btnName, final int layoutId) {
		View view = findViewById(R.id.iv_topbar_submit);
		((Button)view).setText(btnName);
		showMoreBtn(view, layoutId, null);
	}

	public void showMoreBtn(final int layoutId, final Runnable mRunnable) {
		View view = findViewById(R.id.iv_topbar_more);
		showMoreBtn(view, layoutId, mRunnable);
	}
	
	public void showWriteBtn(final int layoutId, final Runnable mRunnable) {
		View view = findViewById(R.id.iv_topbar_write);
		showMoreBtn(view, layoutId, mRunnable);
	}
	
	private void showMoreBtn(View view, final int layoutId, final Runnable mRunnable) {
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (popupWindow == null) {
					// The popup is half the screen width, for example 540 px on a 1080 px screen.
					popupWindow = new PopupWindow(activity.getLayoutInflater()
							.inflate(layoutId, null),
							(MyApp.getInstance().getScreenWidth() >> 1),
							LinearLayout.LayoutParams.WRAP_CONTENT, true	);
					popupWindow.setAnimationStyle(R.style.PopupAnimation2);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					
					LinearLayout popLinearLayout = (LinearLayout)(popupWindow.getContentView())
							.findViewById(R.id.ll_pop_main);
					// Only clickable RelativeLayout children of ll_pop_main get the activity as
					// their listener. Other rows keep whatever the layout gave them.
					if(popLinearLayout != null
							&& activity != null && activity instanceof View.OnClickListener){
						View.OnClickListener mOnClickListener = (View.OnClickListener)activity;						
						for(int i = 0, len = popLinearLayout.getChildCount();
								i < len; i++){
							View item = popLinearLayout.getChildAt(i);
							if(item.isClickable() && item instanceof RelativeLayout)
								item.setOnClickListener(mOnClickListener);
						}
					}
				}
				// Runs on every click, including the one that closes the popup.
				if (mRunnable != null)
					mRunnable.run();
				// A touch-down inside the popup schedules dismissal after 150 ms. It returns
				// false, so the touched row still gets its click.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Utils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									popupWindow.dismiss();
								}
							}, 150);
						}
						return false;
					}
				});
				// Each click toggles the popup. It opens shifted right by half its width, for
				// example 270 px for a 540 px popup.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(v, (popupWindow.getWidth() / 2), 0);
				}
			}
		});
	}
	
	private View findViewById(int id){
		return activity  == null ? null : activity.findViewById(id);
	}
	
	public View findViewByIdInPopWindow(int id){
		// Returns null until a more or write button has been clicked once.
		return (activity  == null || popupWindow == null ) ? null : popupWindow.getContentView().findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radioButton0:
			if(vpa != null)
				vpa.setViewPagesetCurrentItem(0);
			break;
		case R.id.radioButton1:
			// radioButton1 exists only with three buttons, so size 3 gives page 1. radioButton2
			// gives page 2 with three buttons and page 1 with two.
			if(vpa != null)
				vpa.setViewPagesetCurrentItem(radioButttons.size() - 2);
			break;
		case R.id.radioButton2:
			if(vpa != null)
				vpa.setViewPagesetCurrentItem(radioButttons.size() - 1);
			break;
		case R.id.iv_topbar_back:
			Tools.hideSoftInput(activity);
			activity.finish();
			break;

		default:
			break;
		}
	}
	
}
