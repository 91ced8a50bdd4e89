/*
 * Shows one conversation with a single user and lets the current user send messages to them. The
 * user id, user name and messageType come from the intent extras. RecordListener handles the input
 * buttons and calls back into mRecordOperate, which builds outgoing messages, sends them and
 * supplies the conversation list. The ListViewHelper shows that list with RecordListener as its
 * item listener, and each holds a reference to the other. Activity results are passed on to
 * RecordListener, and its player is stopped when the screen is destroyed.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.TransportHttp;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 消息对话
 * 
 */
public class SmsDialogActity extends BaseActivity implements TopBar.SubmitListener {
	private Button btnRecord;
	private Button btnDelete;
	private Button btnSure;
	private Button btnAddImage;
	private Button btnPressRecord;
	private RecordListener mRecordListener;
	private long fromUserId;
	private int messageType;
	private UserInfo userInfo;
	private ListViewHelper listViewHelper;
	private MessageService service = new MessageService();
	public RecordListener.RecordOperate mRecordOperate = new RecordListener.RecordOperate() {
		// Template for a new outgoing message: addressed only to fromUserId, with empty content,
		// number list and time, signed with the current user's name, id and photo, and flagged as
		// new.
		public Message getMessageInstance() {
			Message message = new Message();
			message.setReceiverList(fromUserId + "");
			message.setNumberList("");
			message.setSmsContent("");
			message.setSendTime("");
			message.setSenderName(userInfo.getUsername());
			message.setSenderId(userInfo.getUserId());
			message.sendUserFace = userInfo.getPhotoUrl();
			message.setSendType("COMMON");
			message.setMessageType(messageType);
			message.signAddSenderName = true;
			message.signSenderName = "";
			message.isNewMsg = true;
			return message;
		}

		public void sendMessage(final MessageDialog message) {
			Utils.showSubmitProgressDialog(SmsDialogActity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					 try {
						// Runs off the UI thread because it calls the service. On success the
						// message stops being new, gets the sender's name appended in brackets
						// (content "hi" becomes "hi[name]") and the local time; on failure it
						// keeps its new flag.
						if (service.update((Message) message)) {
							message.isNewMsg = false;
							message.setSmsContent(message.getSmsContent()
									+ "[" + userInfo.getUsername() + "]");
							message.setSendTime(Tools.getLocalDateTime());
							MyApp.toastMakeTextLong("发送成功!");
						} else {
							MyApp.toastMakeTextLong("发送失败!");
						}
						// Cleared in both outcomes, then the list is redrawn on the UI thread; the
						// progress dialog is dismissed in finally even when the send throws.
						message.isSendingMsg = false;
						Tools.hideSoftInput(SmsDialogActity.this);
						Utils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (listViewHelper != null)
									listViewHelper.refreshList();
							}
						});
					 } catch (Exception e) {
						Tools.printStackTrace(SmsDialogActity.this, e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}

		@Override
		public PageData getList() {
			// A page size of Integer.MAX_VALUE with page 1 asks for the whole conversation in one
			// page.
			return service.getList(Integer.MAX_VALUE, 1, messageType,
					fromUserId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView sets the layout and the ids that getList uses, iniMessageList
		// creates mRecordListener and loads the list, and initWidget then attaches that listener
		// to the buttons; swapping the last two would attach null listeners.
		initView();
		iniMessageList();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.sms_dialog);
		TopBar mTopBar = new TopBar(this, getIntent().getExtras().getString(
				"userName"));
		mTopBar.setPathNameMaxWidth();
		mTopBar.setSubmitListener(R.drawable.topbar_refresh_btn, this);
		Bundle bundle = getIntent().getExtras();
		fromUserId = bundle.getLong("userId");
		messageType = bundle.getInt("messageType");
		userInfo = UserInfoService.currentUserInfo;
	}

	private void initWidget() {
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnAddImage = (Button) findViewById(R.id.btn_add_picture);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnPressRecord = (Button) findViewById(R.id.btn_press_record);

		btnRecord.setOnClickListener(mRecordListener);
		btnAddImage.setOnClickListener(mRecordListener);
		btnSure.setOnClickListener(mRecordListener);
		btnDelete.setOnClickListener(mRecordListener);
		btnPressRecord.setOnTouchListener(mRecordListener);
	}

	private void iniMessageList() {
		mRecordListener = new RecordListener(this, mRecordOperate);
		listViewHelper = new ListViewHelper(this,
				R.layout.sms_dialog_listview_item,
				(ListView) findViewById(R.id.listview), mRecordListener);
		// RecordListener gets the helper only after it is built, since the helper's constructor
		// needs the listener.
		mRecordListener.listViewHelper = listViewHelper;
		listViewHelper.setDivider(false);
		listViewHelper.goBottom = true;
		listViewHelper.bindData();
		listViewHelper.isShowNoData = false;
	}

	@Override
	public void TbSubmit() {
		// The top bar's refresh button reloads the conversation, calling
		// TransportHttp.setPullToRefresh first.
		TransportHttp.setPullToRefresh();
		listViewHelper.refreshData(true);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mRecordListener != null) {
			mRecordListener.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mRecordListener.stopPlayer();
	}
}
