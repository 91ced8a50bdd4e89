package com.selritia.jxhd.client.yxt.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 页面顶部的标题栏（布局中 id 为 topbar）：返回、标题、右侧的提交/更多按钮、进度、选中数、
 * 两三个页签，以及加载失败后的重新加载。
 */
public class NLTopbar extends LinearLayout implements View.OnClickListener {

	/** 右侧按钮被点击 */
	public interface OnSubmitListener {
		void TbSubmit();
	}

	/** 加载失败后点击重新加载 */
	public interface OnReloadListener {
		void errorReload();
	}

	/** 返回前是否需要确认（有未保存的输入） */
	public interface OnFinishConfiremListener {
		boolean isFinishConfirem();
	}

	/** 标题由启动参数 MODULE_NAME 固定后，setTitle 不再改变它 */
	public boolean isFixedTitle = false;

	private final Activity activity;
	private ViewPagerAdapter vpa;
	private ArrayList<RadioButton> radioButtons;
	private PopupWindow popupWindow;
	private View errorView;

	public NLTopbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.nl_topbar, this, true);
		findViewById(R.id.iv_topbar_back).setOnClickListener(this);
	}

	/** 透明状态栏时，标题栏让出状态栏的高度 */
	public void initStatusBarbackground() {
		boolean translucent = (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		setPadding(0, translucent ? Tools.getInternalDimensionSize() : 0, 0, 0);
	}

	public void removeStatusBar() {
		setPadding(0, 0, 0, 0);
	}

	public void setTitle(String title) {
		if (!isFixedTitle) {
			((TextView) findViewById(R.id.tv_pathName)).setText(title);
		}
	}

	public void setTopbarVisibility(int visibility) {
		findViewById(R.id.rl_topbar).setVisibility(visibility);
	}

	public void setProgressBarVisibility(boolean visible) {
		findViewById(R.id.pb_topbar).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 标题旁显示已选数目，0 时隐藏 */
	public void showSelectedNumber(int number) {
		TextView tv = (TextView) findViewById(R.id.topbar_num);
		tv.setText("(" + number + ")");
		findViewById(R.id.topbar_index).setVisibility(number > 0 ? View.VISIBLE : View.GONE);
	}

	/** 右侧的图标按钮 */
	public void setSubmitListener(OnSubmitListener listener) {
		setSubmitListener(findViewById(R.id.iv_topbar_write), listener);
	}

	public void setSubmitListener(int drawableId, OnSubmitListener listener) {
		ImageView view = (ImageView) findViewById(R.id.iv_topbar_write);
		view.setImageResource(drawableId);
		setSubmitListener(view, listener);
	}

	/** 右侧的文字按钮 */
	public void setSubmitListener(String text, OnSubmitListener listener) {
		Button btn = (Button) findViewById(R.id.iv_topbar_submit);
		btn.setText(text);
		setSubmitListener(btn, listener);
	}

	private void setSubmitListener(View view, final OnSubmitListener listener) {
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.5 秒内的重复点击只提交一次
				if (listener != null && !Tools.isFastDoubleClick(1500)) {
					Tools.hideSoftInput(activity);
					listener.TbSubmit();
				}
			}
		});
	}

	/** “更多”按钮：点击弹出 layoutId 的菜单，弹出前执行 runnable */
	public void showMoreBtn(int layoutId, Runnable runnable) {
		showPopup(findViewById(R.id.iv_topbar_more), layoutId, runnable);
	}

	public void showWriteBtn(int layoutId, Runnable runnable) {
		showPopup(findViewById(R.id.iv_topbar_write), layoutId, runnable);
	}

	private void showPopup(View view, final int layoutId, final Runnable runnable) {
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow == null || !Integer.valueOf(layoutId).equals(popupWindow.getContentView().getTag())) {
					View content = activity.getLayoutInflater().inflate(layoutId, null);
					content.setTag(layoutId);
					popupWindow = new PopupWindow(content,
							ApplicationUtils.getScreenWidth() >> 1, LayoutParams.WRAP_CONTENT, true);
					popupWindow.setAnimationStyle(R.style.PopupAnimation2);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					// 菜单 ll_pop_main 中可点击的项交给页面处理
					View main = popupWindow.getContentView().findViewById(R.id.ll_pop_main);
					if (main instanceof ViewGroup && activity instanceof View.OnClickListener) {
						ViewGroup group = (ViewGroup) main;
						for (int i = 0; i < group.getChildCount(); i++) {
							View item = group.getChildAt(i);
							if (item.isClickable() && item instanceof RelativeLayout)
								item.setOnClickListener((View.OnClickListener) activity);
						}
					}
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								Utils.runOnUiThread(new Runnable() {
									public void run() {
										popupWindow.dismiss();
									}
								}, 150);
							}
							return false;
						}
					});
				}
				if (runnable != null) runnable.run();
				if (popupWindow.isShowing()) popupWindow.dismiss();
				else popupWindow.showAsDropDown(v, popupWindow.getWidth() / 2, 0);
			}
		});
	}

	/** 标题处换成两三个页签，点击翻到 vpa 的对应页；只有一个名称时不显示 */
	public void showRadioButton(ViewPagerAdapter vpa, String... names) {
		this.vpa = vpa;
		LinearLayout pathName = (LinearLayout) findViewById(R.id.ll_pathName);
		if (names == null || names.length <= 1) return;
		findViewById(R.id.tv_pathName).setVisibility(View.GONE);
		pathName.addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_radiobuton, pathName, false));
		radioButtons = new ArrayList<RadioButton>();
		addRadioButton(R.id.radioButton0, names[0]);
		if (names.length >= 3) {
			addRadioButton(R.id.radioButton1, names[1]);
			addRadioButton(R.id.radioButton2, names[2]);
		} else {
			findViewById(R.id.radioButton1).setVisibility(View.GONE);
			addRadioButton(R.id.radioButton2, names[1]);
		}
		setCheckRadioButton(0);
	}

	private void addRadioButton(int id, String name) {
		RadioButton rb = (RadioButton) findViewById(id);
		rb.setText(name);
		rb.setOnClickListener(this);
		radioButtons.add(rb);
	}

	/** position 为页签的顺序号 */
	public void setCheckRadioButton(int position) {
		if (radioButtons != null && position >= 0 && position < radioButtons.size()) {
			radioButtons.get(position).setChecked(true);
		}
	}

	public void doErrorReload(Exception e) {
		Log.e("NLTopbar", String.valueOf(e.getMessage()), e);
		doErrorReload();
	}

	/** 内容区显示加载失败；页面实现 OnReloadListener 时点击即重新加载 */
	public void doErrorReload() {
		setProgressBarVisibility(false);
		Utils.dismissProgressDialog();
		if (errorView != null) return;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		errorView = LayoutInflater.from(getContext()).inflate(R.layout.nl_topbar_error, content, false);
		errorView.setPadding(0, getHeight(), 0, 0);
		content.addView(errorView);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) errorView.getParent()).removeView(errorView);
				errorView = null;
				if (activity instanceof OnReloadListener) ((OnReloadListener) activity).errorReload();
			}
		});
	}

	/** 返回：页面要求确认时先询问 */
	public void finish() {
		if (activity instanceof OnFinishConfiremListener && ((OnFinishConfiremListener) activity).isFinishConfirem()) {
			Utils.showDialog(activity, "内容尚未保存，确定要离开吗?", activity.getString(R.string.prompt), true,
					new Runnable() {
						public void run() {
							activity.finish();
						}
					}, new Runnable() {
						public void run() {
						}
					});
		} else {
			activity.finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_topbar_back) {
			Tools.hideSoftInput(activity);
			finish();
		} else if (vpa != null && radioButtons != null) {
			vpa.setViewPagesetCurrentItem(radioButtons.indexOf(v));
		}
	}
}
