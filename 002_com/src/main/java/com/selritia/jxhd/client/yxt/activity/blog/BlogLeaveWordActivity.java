/*
 * Shows the comments on one blog article and lets the user add one. The article id comes from the
 * intent extras under "id", as BlogDetailActivity puts it. ListViewHelper pulls pages through
 * Listener.getPageData and draws each row with setItemView. submit sends a BlogLeaveWord on a
 * worker thread and reports the outcome to updateHandler, which reloads the list on success.
 */
package com.selritia.jxhd.client.yxt.activity.blog;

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
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogLeaveWord;
import com.selritia.jxhd.client.yxt.service.BlogService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class BlogLeaveWordActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	BlogService service = new BlogService();
	private EditText et_word_content;
	private Button btn_send;
	private ListViewHelper listViewHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.blogs_leaveword);
	}

	private void initWidget() {
		et_word_content = (EditText) findViewById(R.id.et_word_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(this, R.layout.blog_view,(ListView) findViewById(R.id.lv_blog_leaveword), listener);
		// Set before bindData so that it already applies to the first load.
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData();
	}

	class Listener implements ListViewListener {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
		}

		@Override
		public void setItemView(View view, int position) {
			// position indexes the list of the helper's current page data.
			BlogLeaveWord item = (BlogLeaveWord) listViewHelper.getPageData()
					.getList().get(position);
			TextView adder = (TextView) view.findViewById(R.id.tv_word_adder);
			TextView date = (TextView) view.findViewById(R.id.tv_word_date);
			TextView content = (TextView) view
					.findViewById(R.id.tv_word_content);
			adder.setText(item.getAdderName());
			date.setText(item.getAddTime());
			content.setText(item.getContent());
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			long blogId = getIntent().getExtras().getLong("id");
			PageData pageData = service.getCommentList(pageSize, pageNum,
					blogId);
			return pageData;
		}
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is sent after a successful submit, so the list reloads and the input
			// clears. Message 1 reports a failed submit and keeps the typed text.
			case 0:
				// Guards against a message that arrives before initWidget has created the helper.
				if (listViewHelper != null) {
					listViewHelper.refreshData();
					et_word_content.setText("");
				}
				break;
			case 1:
				ApplicationUtils.toastMakeTextLong(R.string.SUBMIT_ERROR);
				break;
			}
		}
	};

	private void submit() throws Exception {
		// Empty input sends nothing and only shows a toast.
		if (Tools.isEmpty(et_word_content)) {
			ApplicationUtils.toastMakeTextLong(R.string.text_is_empty);
		} else {
			// The text and id are read on the UI thread before the worker starts, so the worker
			// touches no views for them.
			final String content = et_word_content.getText().toString().trim();
			final long blogId = getIntent().getExtras().getLong("id");

			Tools.hideSoftInput(this);
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.connect_server);

			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					boolean ok = false;
					try {
						BlogLeaveWord item = new BlogLeaveWord();
						item.setRelationId(blogId);
						item.setContent(content);
						// A null UserInfoService.currentUserInfo makes this line throw. The catch
						// leaves ok false, so message 1 reports the error.
						item.setAdderId(UserInfoService.currentUserInfo.getUserId());
						item.setAdderName(UserInfoService.currentUserInfo
								.getUsername());
						boolean rs = service.add(item);
						ok = rs;

						// The success toast is posted through the handler so it runs on the UI
						// thread. A false result is reported by message 1.
						if (rs) {
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									Utils.showToast(BlogLeaveWordActivity.this,
											R.string.msg_logs_leaveword_finish);
								}
							});
						}
					} catch (Exception e) {
						Log.e("BlogLeaveWordActivity", e.getMessage(), e);
					}
					// Runs whether or not the add threw, because the catch above swallows the
					// exception.
					Utils.dismissProgressDialog();
					updateHandler.sendEmptyMessage(ok ? 0 : 1);
				}
			});
			thread.start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			try {
				// submit declares Exception; anything thrown before the worker starts is only
				// printed.
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
