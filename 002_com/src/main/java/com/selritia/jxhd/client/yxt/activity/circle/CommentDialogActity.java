/*
 * A conversation screen for comments, addressed either to one user (userId) or to a group
 * (GroupKey). mRecordOperate is the callback handed to CommentDialogListener, which handles the
 * buttons, recording and picture picking and also serves as the list listener. mRecordOperate
 * loads the message list and sends messages. initWidget must run before iniMessageList, because
 * the list helper is built with mRecordListener. After a successful send, TbSubmit reloads the
 * list with mIsSendedRefresh set, which suppresses the "refresh success" notice. When a messageId
 * is passed, the first bind scrolls to that message and later binds go to the bottom.
 */
package com.selritia.jxhd.client.yxt.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.CircleService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class CommentDialogActity extends BaseActivity implements NLTopbar.OnSubmitListener, BaseActivity.SaveInstance,
		NLTopbar.OnFinishConfiremListener
{
	private CircleService service = new CircleService();
	
	/**
	 * 0 means no single user; the group given by groupKey is addressed instead.
	 */
	private long fromUserId;
	private ListView mListView;
	/**
	 * 组id，当fromUserId为0时，又单独有groupKey
	 */
	private String groupKey;
	private String messageType;

	private Button btnAddImage;
	private Button btnSure;
	private Button btnPressRecord;

	private ListViewHelper listViewHelper;

	/**
	 * Set by a successful send, then read and cleared by the next getList.
	 */
	private boolean mIsSendedRefresh = false;
	/**
	 * 录音事件监听器
	 */
	private CommentDialogListener mRecordListener;

	private String messageId;

	public CommentDialogListener.RecordOperate mRecordOperate = new CommentDialogListener.RecordOperate()
	{

		@Override
		public MessageDialog getMessageInstance()
		{
			// A blank message that the listener fills in; isNewMsg stays true until a send
			// succeeds.
			MessageDialog msg = new MessageDialog();
			msg.smsContent = "";
			msg.setSendTime("");
			msg.isNewMsg = true;
			return msg;
		}

		@Override
		public void sendMessage(final MessageDialog msg)
		{
			// The dialog is shown on the calling thread; the network send runs on a new thread.
			Utils.showSubmitProgressDialog(CommentDialogActity.this);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						boolean result = false;
						// 根据用户ID向用户回复
						if (fromUserId != 0)
						{
							result = service.addComment(String.valueOf(fromUserId), null, msg);
						}
						// 根据组ID向组成员回复
						else if (!TextUtils.isEmpty(groupKey))
						{
							result = service.addComment(null, groupKey, msg);
						}
						// A false result is turned into an exception so it takes the same path as
						// other errors: a list redraw, a toast and a logged stack trace.
						if (!result)
							throw new UnCatchException();
						msg.isNewMsg = false;
						msg.setSendTime(Tools.getLocalDateTime());
						if (msg.contentType == 0)
							msg.setSmsContent(msg.smsContent);
						Tools.hideSoftInput(CommentDialogActity.this);
						Utils.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// Set before TbSubmit so the reload it starts does not show the
								// refresh-success notice.
								mIsSendedRefresh = true;
								TbSubmit();
							}
						});
					}
					catch (Exception e)
					{
						Utils.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// Redraws the current rows without fetching again.
								listViewHelper.refreshList();
							}
						});
						ApplicationUtils.toastMakeTextLong("发送失败");
						Tools.printStackTrace(CommentDialogActity.this, e);
					}
					finally
					{
						// isSendingMsg is cleared and the dialog dismissed on both success and
						// failure.
						msg.isSendingMsg = false;
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}

		@Override
		public PageData getList()
		{
			// userId 0 is sent as null so the service looks up by groupKey.
			String mUserId = null;
			if (fromUserId != 0)
			{
				mUserId = String.valueOf(fromUserId);
			}
			// Runs on whatever thread the helper calls from; every view change is posted to the UI
			// thread.
			final PageData mPageData = service.getMsgListByUserId(mUserId, groupKey, messageType);
			Utils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mNLTopbar.setProgressBarVisibility(false);
					Tools.setGone(findViewById(R.id.progressbar));
					if (!mIsSendedRefresh) // 发送留言成功不提示刷新成功
					{
						// The notice appears only when the ListView already has an adapter with at
						// least one row.
						if (mListView != null && mPageData != null && mListView.getAdapter() != null
								&& mListView.getAdapter().getCount() > 0)
						{
							Utils.showAppMsg(CommentDialogActity.this, R.string.refresh_success_msg);
						}
					}
					mIsSendedRefresh = false;

					View mCommentEditview = findViewById(R.id.nl_comment_editview);
					// The input bar slides up only the first time a load finishes; later loads
					// leave it as it is.
					if (mCommentEditview.getVisibility() != View.VISIBLE)
					{
						mCommentEditview.setVisibility(View.VISIBLE);
						mCommentEditview.startAnimation(AnimationUtils.loadAnimation(CommentDialogActity.this,
								R.anim.slide_up_in));
					}

				}
			});
			return mPageData;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, this);
		initView();
		initWidget();
		iniMessageList();
	}

	private void initView()
	{
		setContentView(R.layout.circle_topic_dialog);

		// 获取Bundle对象
		Bundle bundle = getIntent().getExtras();

		// 获取用户的ID或者组的ID
		fromUserId = bundle.getLong("userId");
		groupKey = bundle.getString("GroupKey");

		if (bundle.containsKey("messageId"))
		{
			messageId = bundle.getString("messageId");
		}
		if (bundle.containsKey("messageType"))
		{
			messageType = bundle.getString("messageType");
		}
		else
		{
			// Defaults to "sms" when no type is passed.
			messageType = "sms";
		}
		mNLTopbar.setTitle(bundle.getString("userName"));
		mNLTopbar.setSubmitListener(R.drawable.btn_tb_refresh, this);
		mNLTopbar.setProgressBarVisibility(true);
	}

	private void initWidget()
	{
		btnAddImage = (Button) findViewById(R.id.btn_add_picture);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnPressRecord = (Button) findViewById(R.id.btn_press_record);
		mListView = (ListView) findViewById(R.id.listview);
		// 录音监听器
		mRecordListener = new CommentDialogListener(this, mRecordOperate);
		// 添加事件
		btnAddImage.setOnClickListener(mRecordListener);
		btnSure.setOnClickListener(mRecordListener);
		btnPressRecord.setOnTouchListener(mRecordListener);
		// Touches on the list also go to the listener, as do the record button's touches.
		mListView.setOnTouchListener(mRecordListener);

	}

	private void iniMessageList()
	{
		listViewHelper = new ListViewHelper(this, R.layout.sms_dialog_listview_item, mListView, mRecordListener);
		// The listener is given the helper before the first bind.
		mRecordListener.listViewHelper = listViewHelper;
		listViewHelper.setDivider(false);
		// Without a target message, every bind scrolls to the bottom.
		if (TextUtils.isEmpty(messageId))
		{
			listViewHelper.goBottom = true;
		}
		else
		{
			// One-shot listener: after the first bind it removes itself, and only then is goBottom
			// enabled for later binds.
			listViewHelper.setOnBindDataFinishedListener(new ListViewHelper.OnBindDataFinishedListener()
			{
				@SuppressWarnings("rawtypes")
				@Override
				public void onBindDataFinished()
				{
					PageData mPageData = listViewHelper.getPageData();
					if (mListView != null && mPageData != null && mPageData.getList() != null)
					{
						boolean isContain = false;
						ArrayList<SysMsg> mSysMsgList = mPageData.getList();
						int len = mSysMsgList.size();
						for (int i = 0; i < len; i++)
						{
							SysMsg item = mSysMsgList.get(i);
							// The first matching message is selected; for example, a match at
							// index 3 gives setSelection(3).
							if (messageId.equals(item.messageId))
							{
								mListView.setSelection(i);
								isContain = true;
								break;
							}
						}
						if (!isContain)
						{
							// When nothing matches, the last position is selected; getCount also
							// counts any header or footer views.
							mListView.setSelection(mListView.getCount() - 1);
						}
						listViewHelper.setOnBindDataFinishedListener(null);
						listViewHelper.goBottom = true;
					}
					else
					{
						// Also removed when there is no data, so later binds skip the search, but
						// goBottom stays false.
						listViewHelper.setOnBindDataFinishedListener(null);
					}
				}
			});
		}
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData(false);
	}

	@Override
	public void TbSubmit()
	{
		mNLTopbar.setProgressBarVisibility(true);
		// Also wired to the top-bar refresh button in initView.
		listViewHelper.pullToRefreshData(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (mRecordListener != null)
		{
			// 当从相册里面选择图片的时候，会进入到这个回调事件
			mRecordListener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mRecordListener.stopPlayer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Back closes an open image viewer with its zoom animation instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && (mRecordListener != null) && mRecordListener.isNLImageViewViewerVisible())
		{
			mRecordListener.closeNLImageViewViewerZoomAnim();
		    result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState)
	{
		// Only the listener's picture-selection state is saved and restored.
		mRecordListener.obtainPicturesCall.saveInstance(savedInstanceState);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState)
	{
		mRecordListener.obtainPicturesCall.restoreInstance(savedInstanceState);
	}

	@Override
	public boolean isFinishConfirem()
	{
		// Leaving asks for confirmation only when the listener reports unsent content; a null
		// listener gives false.
		return mRecordListener != null ? !mRecordListener.isContentEmpty() : false;
	}
}
