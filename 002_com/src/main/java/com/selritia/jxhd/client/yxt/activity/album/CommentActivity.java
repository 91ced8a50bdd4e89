/*
 * Shows the comments on one photo and lets the user post a new one. On create it reads the photo
 * id and an optional preloaded comment list from the launching intent, and a ListViewHelper fills
 * the list through the inner Listener. Sending calls AlbumService.updateComment on a worker
 * thread, which posts code 1 or 2 to updateHandler. On success the handler drops the preloaded
 * list so that the refresh reloads comments from the service.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.content;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class CommentActivity extends BaseActivity {

	private ListViewHelper listViewHelper;
	private EditText et_word_content; // 内容
	private Button btn_send; // 发送按钮
	private AlbumService service = new AlbumService();
	private long photoid;// 照片ID
	/**
	 * Preloaded comments from the intent; while non-null they are shown instead of a service
	 * fetch, and after a successful post it is set to null.
	 */
	private ArrayList commentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initCommentList();

	}

	private void initView() {
		setContentView(R.layout.blogs_leaveword);
		TopBar topbar = new TopBar(this);
		topbar.bindData(this.getString(R.string.deliver_comment));

		et_word_content = (EditText) this.findViewById(R.id.et_word_content);
		btn_send = (Button) this.findViewById(R.id.btn_send);

		Tools.addClearToEditText(null, et_word_content);
		btn_send.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// An empty box only shows a toast; no dialog is opened and no request is made.
				if (Tools.isEmpty(et_word_content)) {
					MyApp.toastMakeTextLong(R.string.text_is_empty);
				} else {
					Utils.showProgressDialog(CommentActivity.this);
					// The service call runs off the UI thread, and its result reaches the UI only
					// through updateHandler messages.
					new Thread(new Runnable() {
						public void run() {
							try {
								Hashtable<String, Object> hashtable = service
										.updateComment(0, photoid, 0,
												Tools
														.getText(et_word_content));
								// Message 1 means the service reported success and 2 means
								// failure; an exception skips both, so no toast is shown.
								boolean b = (Boolean) hashtable.get("res");
								if (b) {
									updateHandler.sendEmptyMessage(1);

								} else {
									updateHandler.sendEmptyMessage(2);

								}
							} catch (Exception e) {
								Tools.printStackTrace(CommentActivity.this, e);
							} finally {
								// Runs on every path, including exceptions, so the progress dialog
								// opened before the thread always closes.
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}
			}

		});

	}

	private void initCommentList() {
		// Falls back to 0 when the launching intent carries no "photoid".
		photoid = this.getIntent().getLongExtra("photoid", 0);
		commentList = (ArrayList) this.getIntent().getSerializableExtra(
				"commentList");
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(this,
				R.layout.album_show_content_item, (ListView) findViewById(R.id.lv_blog_leaveword),
				listener);
		// Paging is off and the no-data view is hidden, so the whole list comes from a single
		// getPageData call.
		listViewHelper.setIsloadmore(false);
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData();

	}

	/**
	 * 内部类
	 * 
	 */
	class Listener implements ListViewListener {

		/**
		 * Ignores pageSize and currPageIndex; a service fetch always asks for page 1 with 12
		 * items.
		 */
		public PageData getPageData(int pageSize, int currPageIndex) {
			PageData pageData=null;
			if(commentList != null){
				pageData = new PageData();
				pageData.setList(commentList);
			}else{
			pageData = service.getCommentList(12, 1, photoid);
			}
			return pageData;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

		public void setItemView(View v, int position) {
			// Each row reads from the helper's current page list, whose elements are cast to
			// content.
			content item = (content) listViewHelper.getPageData().getList()
					.get(
							position);
			TextView album_user_content = (TextView) v
					.findViewById(R.id.album_user_content);
			album_user_content.setText(item.getContext());
			TextView album_user_name = (TextView) v
					.findViewById(R.id.album_user_name);
			album_user_name.setText(item.getCommentname());
			TextView album_content_time = (TextView) v
					.findViewById(R.id.album_content_time);

			album_content_time.setText(Tools.formatTimeStampString(item
					.getCommenttime()));
			ImageView album_image_head = (ImageView) v
					.findViewById(R.id.album_image_head);
			AsyncImageLoader.getInstance().load(
					album_image_head, item.getUrl(), 300, false);
		}

	}

	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.showToast(CommentActivity.this, R.string.yxt_sucess);
				// Tells the calling activity that a comment was added.
				setResult(Activity.RESULT_OK);
				// Without this, refreshData would show the stale preloaded list again instead of
				// fetching the new comment.
				commentList=null;
				listViewHelper.refreshData();
				et_word_content.setText("");
			}
			if (msg.what == 2) {
				Utils.showToast(CommentActivity.this, R.string.yxt_bad);
			}
		}
	};

}
