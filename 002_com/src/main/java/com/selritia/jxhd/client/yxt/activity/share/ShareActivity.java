/*
 * Runs a two-page swipe screen whose pages stay in step with radio buttons in a top bar. Page 0
 * holds a text box with submit and cancel buttons, and page 1 holds the contact and weibo share
 * buttons. Feedback submission and weibo posting each call the service on a background thread.
 * That thread then posts a result code to the handler, which shows toasts and resets the text box
 * on the main thread. Code 0 means the feedback failed, 1 means it succeeded, and 2 is a share
 * result whose toast string id travels in arg1.
 */
package com.selritia.jxhd.client.yxt.activity.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 反馈意见，分享
 */

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private LayoutInflater inflater; // 获得LayoutInflater服务
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private TopBar mTopBar;
	private ArrayList<View> listViews;

	private PanelService service = new PanelService(); // 业务逻辑服务类
	private String feedback_content;
	private Button btn_feedback_cancle;
	private Button btn_feedback_publish;
	private Button btn_share_contact;
	private Button btn_share_weibo;
	private EditText et_feedback_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApp.getInstance().saveLastActivity(ShareActivity.class);
		listViews = new ArrayList<View>();
		initTopView();
		initViewPager();
		initWidget();
		vpa.setFirstViewPage(true);
	}

	/**
	 * 初始化顶部实现
	 */
	private void initTopView() {
		// The layout must be set before initViewPager looks up R.id.vPager, otherwise findViewById
		// finds nothing.
		this.setContentView(R.layout.share_main);
		inflater = LayoutInflater.from(ShareActivity.this);// 获得LayoutInflater服务
		mTopBar = new TopBar(this, "反馈意见");
	}

	/**
	 * 初始化viewpager相关
	 */
	private void initViewPager() {
		// Insertion order fixes the page indexes that initWidget relies on: index 0 (share_share)
		// holds the text box and feedback buttons, index 1 (share_feedback) the share buttons.
		listViews.add(inflater.inflate(R.layout.share_share, null));
		listViews.add(inflater.inflate(R.layout.share_feedback, null));
		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		vpa = new ViewPagerAdapter(listViews, viewPager);
		mTopBar.showRadioButton(vpa, "反馈", "分享");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				// The modulo keeps the index inside the list, so with two pages index 3 maps to 1.
				// The same index goes to the adapter and the top bar, so the checked radio button
				// follows the swipe.
				int id = arg0 % listViews.size();
				vpa.setCureentRadioButtontIndex(id);
				mTopBar.setCheckRadioButton(id);
			}
		});
	}

	/**
	 * 初始化控件，初始化监听事件
	 */
	private void initWidget() {
		btn_feedback_cancle = (Button) listViews.get(0).findViewById(
				R.id.button_share_feedback);
		btn_feedback_publish = (Button) listViews.get(0).findViewById(
				R.id.button_share_share);
		et_feedback_content = (EditText) listViews.get(0).findViewById(
				R.id.share_editText1);

		btn_share_contact = (Button) listViews.get(1).findViewById(
				R.id.btn_share_tocontact);
		btn_share_weibo = (Button) listViews.get(1).findViewById(
				R.id.btn_share_toweibo);
		// The weibo button is hidden when weibo is off but still receives its listener below.
		if (!MyApp.isUsedWeibo) {
			btn_share_weibo.setVisibility(View.GONE);
		}
		btn_feedback_cancle.setOnClickListener(this);
		btn_feedback_publish.setOnClickListener(this);
		btn_share_contact.setOnClickListener(this);
		// The weibo button uses the separate share listener, which is why onClick has no case for
		// it.
		btn_share_weibo.setOnClickListener(share);
	}

	public void onClick(View v) {
		// The text is read on the main thread for every click, so the worker thread uses this
		// field instead of touching the EditText.
		feedback_content = et_feedback_content.getText().toString().trim();

		switch (v.getId()) {
		case R.id.btn_share_tocontact:
			Tools.sendMsgShowUI(this, "", service.getShareContent());
			break;
		case R.id.button_share_share:
			// Text of only spaces trims to "", so it is rejected with a toast and nothing is
			// submitted.
			if ("".equals(feedback_content)) {
				MyApp.toastMakeText("内容为空请填写内容");
				return;
			}
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.submit_data);
			new Thread(new Runnable() {
				private int successCode = 1;// 操作成功代码

				public void run() {
					// Starting at false means an exception still reports code 0, and the finally
					// block always sends a message, so the progress dialog is always closed by the
					// handler.
					Boolean success = false;
					try {
						success = service.submitContent(feedback_content);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						handler.sendEmptyMessage(success ? successCode : 0);
					}
				}
			}).start();
			break;
		case R.id.button_share_feedback:
			this.finish();
			break;
		}
	}

	/**
	 * 提交结果的回传handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.dismissProgressDialog();
				MyApp.toastMakeTextLong(R.string.SUBMIT_ERROR);
				break;
			case 1:
				Utils.dismissProgressDialog();// 关闭进度对话框
				MyApp.toastMakeText(R.string.post_weibo_success);
				// On success the box is emptied and shows a thank-you hint.
				et_feedback_content.setHint(R.string.thank_share);
				et_feedback_content.setText("");
				break;
			// Unlike cases 0 and 1, this case leaves the progress dialog alone because the share
			// thread already dismissed it.
			case 2:
				MyApp.toastMakeText(msg.arg1);

				break;
			}
		}
	};

	// 分享到微博
	public View.OnClickListener share = new View.OnClickListener() {

		// v is final so the worker thread can check which button started the share.
		public void onClick(final View v) {

			Utils.showProgressDialog(ShareActivity.this, R.string.please_wait,
					R.string.submit_data);// 显示进度
			new Thread(new Runnable() {
				private Boolean success = false; // 是否成功
				private int successCode = 1;// 操作成功代码

				public void run() {

					try {
						// Only share_button_yes or the weibo share button posts to weibo. Any
						// other view leaves success false, so share_fail is reported.
						if (v.getId() == R.id.share_button_yes
								|| v.getId() == R.id.btn_share_toweibo) {
							success = service.submitWeibo(); // 发微博
						}
					} catch (Exception e) {
						Log.i("ShareActivity", "ShareActivity", e);
					} finally {
						Utils.dismissProgressDialog();
						// A what value of 2 routes the message to the share case of the handler,
						// and arg1 carries the string resource to toast.
						Message msg = Message.obtain();
						msg.what = 2;
						if (success) {
							msg.arg1 = R.string.share_sucess;
						} else {
							msg.arg1 = R.string.share_fail;
						}
						handler.sendMessage(msg);// 通知主线程提示结果
					}
				}
			}).start();

		}
	};

}
