/*
 * Lists the comments left on one homework, whose id arrives as the "workId" extra, and lets the
 * user post a new one. ListViewHelper loads pages through the inner Listener, whose getPageData
 * also stores workId for wordSend. wordSend posts on a worker thread and signals updateHandler,
 * which reloads the list and clears the input on success or shows an error. For user type 40 the
 * input area is hidden and the send button gets no listener.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkLeaveWord;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class WorkLeaveActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_word_content;
	private Button btn_send;
	private WorkService service = new WorkService();
	private ListViewHelper listViewHelper;
	/**
	 * Set in Listener.getPageData from the intent. wordSend sends whatever value it holds at that
	 * moment, which is 0 if no page has loaded.
	 */
	private long workId;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initLeaveList();
	}

	/**
	 * 初始化视图编辑界面
	 */
	private void initView() {
		setContentView(R.layout.blogs_leaveword);
		TopBar topbar = new TopBar(this);
		topbar.bindData(getString(R.string.deliver_comment));
	}

	private void initWidget() {
		et_word_content = (EditText) findViewById(R.id.et_word_content);
		Tools.addClearToEditText(null, et_word_content);
		if(UserInfoService.currentUserInfo.getUserType() == 40)
		{
			findViewById(R.id.leavework_layout).setVisibility(View.GONE);
		} else {
			btn_send = (Button) findViewById(R.id.btn_send);
			btn_send.setOnClickListener(this);
		}
	}

	/**
	 * 绑定留言数据项显示信息
	 */
	private void initLeaveList() {
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(this, R.layout.blog_view,
				(ListView) this.findViewById(R.id.lv_blog_leaveword), listener);
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData();
	}

	private void wordSend() throws Exception {
		// An empty field only produces a toast; nothing is sent and no dialog opens.
		if (Tools.isEmpty(et_word_content)) {
			MyApp.toastMakeTextLong(R.string.text_is_empty);
		} else {
			// The text is read on the UI thread before the worker starts, so later edits do not
			// change what is sent.
			final String content = et_word_content.getText().toString();
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.connect_server);
			
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean added = false;
					try {
						WorkLeaveWord item = new WorkLeaveWord();
						item.setWorkId(workId);
						item.setContent(content);
						item.setUserId(UserInfoService.currentUserInfo.getUserId());
						added = service.addLeave(item);
						if (added) {
							// The success toast goes through updateHandler.post, so it is shown on
							// the UI thread.
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									Utils.showToast(WorkLeaveActivity.this,R.string.msg_logs_leaveword_finish);
								}
							});
						}
					} catch (Exception e) {
						Log.e("BlogLeaveWordActivity", e.getMessage(),e);
					}
					// Runs after success, failure or an exception alike: the dialog closes.
					// Message 0 reloads the list and clears the input; message 1 reports a failure.
					Utils.dismissProgressDialog();
					updateHandler.sendEmptyMessage(added ? 0 : 1);
				}
			});
			thread.start();
		}
	}
	
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (listViewHelper != null){
					// Reloads the list through ListViewHelper, then clears the input.
					listViewHelper.refreshData();
					et_word_content.setText("");
				}
				break;
			case 1:
				MyApp.toastMakeTextLong(R.string.SUBMIT_ERROR);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_send:
				try {
					// wordSend declares Exception. Anything it throws before the worker starts is
					// printed, and the click is dropped.
					wordSend();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	class Listener implements ListViewListener {
		@Override
		public void setItemView(View view, int position) {
			// Each row takes the adder's name, date and content from the item at this position in
			// the helper's current page data.
			WorkLeaveWord item = (WorkLeaveWord) listViewHelper
					.getPageData().getList().get(position);
			TextView tvAdder = (TextView) view.findViewById(R.id.tv_word_adder);
			TextView tvDate = (TextView) view.findViewById(R.id.tv_word_date);
			TextView tvContent = (TextView) view.findViewById(R.id.tv_word_content);

			tvAdder.setText(item.getUserName());
			tvDate.setText(item.getAddTime());
			tvContent.setText(item.getContent());
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			Bundle bundle = getIntent().getExtras();
			// Read on every page load, which keeps workId set for wordSend.
			workId = bundle.getLong("workId");
			
			PageData pageData = service.getLeaveList(pageSize, pageNum, workId);
			return pageData;
		}
	}
}
