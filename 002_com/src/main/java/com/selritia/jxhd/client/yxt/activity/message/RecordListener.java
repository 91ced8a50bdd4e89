/*
 * Runs a chat-style message screen: it supplies list data and row views to a ListViewHelper,
 * records voice clips while a button is held, and sends text, voice and picture messages through
 * the host's RecordOperate callbacks. A press starts an AudioRecorder and a background timer
 * thread that samples the amplitude every 200 ms and posts to recordHandler on the main thread;
 * release or the 120 s limit ends the take. Outgoing messages are appended to mPageData, which
 * only getPageData sets, then the list is refreshed and the message handed to
 * RecordOperate.sendMessage. Voice rows share one MediaPlayer; remote clips are first cached under
 * a name made from the MD5 of their URL, and playingStat 0, 1 or 2 selects the row's static icon,
 * animation or spinner.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.work.AudioRecorder;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Md5;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordListener implements ListViewListener, OnTouchListener, OnClickListener
{
	/**
	 * Host hooks: the list to display, the actual send of a message, and a new MessageDialog for
	 * each outgoing text, voice or picture message.
	 */
	public static interface RecordOperate
	{
		public PageData getList();

		public void sendMessage(MessageDialog message);

		public MessageDialog getMessageInstance();
	};

	public static final int LAYOUTITEMID = R.layout.sms_dialog_listview_item;

	/**
	 * What recordHandler does: SUCCEED redraws the volume image, and FAIL means the time limit was
	 * reached, not an error.
	 */
	private static final int SUCCEED = 1;
	private static final int FAIL = 0;

	/**
	 * Shortest take in seconds that is kept; endRecording drops anything shorter.
	 */
	private static final int MIX_TIME = 1;

	/**
	 * Longest take in seconds; once recordTime reaches it, the timer thread posts FAIL.
	 */
	private static final int MAX_TIME = 120;

	private Activity activity;
	private Dialog dialog;
	private ImageView dialog_img;
	private AudioRecorder ar;

	private final int RECORD_NO = 0;

	private final int RECORD_ING = 1;

	private final int RECORD_ED = 2;

	/**
	 * Written by the UI thread and read by the timer thread, whose loop runs only while this
	 * equals RECORD_ING.
	 */
	private int RECORD_STATE = 0;

	/**
	 * Timestamp name for the current take; it is given to AudioRecorder and reused by
	 * getRecordFilePath to locate the clip.
	 */
	private String path;
	/**
	 * Relative folder for downloaded voice clips, placed under URLConnectionDownloader.SDPATH,
	 * with each file named by the MD5 of its URL.
	 */
	private final String saveHomePath = MyApp.getInstance().getString(R.string.app_main) + "/短信/";

	/**
	 * Last amplitude sampled by the timer thread and read by recordHandler on the main thread; it
	 * is static, so all instances share it.
	 */
	private static double voiceValue = 0.0;

	/**
	 * Seconds recorded so far, advanced by 0.2 per 200 ms tick.
	 */
	private float recordTime = 0.0f;

	/**
	 * Stays null until getPageData runs; until then addMessageToList drops new messages without
	 * sending them.
	 */
	private PageData mPageData;

	/**
	 * Set from outside; it must be assigned before any refresh or row binding, since both go
	 * through it.
	 */
	public ListViewHelper listViewHelper;

	private RecordOperate mRecordOperate;

	private EditText etContent;

	private ViewSwitcher viewSwitcher;

	private UserInfo userInfo;

	/**
	 * Looks up et_content and view_switcher in the activity, so the activity's layout must already
	 * be set; the current user is captured once, here.
	 */
	public RecordListener(Activity activity, RecordOperate recordOperate)
	{
		this.activity = activity;
		mRecordOperate = recordOperate;
		etContent = (EditText) activity.findViewById(R.id.et_content);
		viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.view_switcher);

		userInfo = UserInfoService.currentUserInfo;
	}

	/**
	 * Adds the message locally first, then sends it. Only text messages (contentType 0) clear the
	 * input box. An exception before sendMessage leaves the message unsent and shows a toast.
	 */
	private void addMessageToList(MessageDialog message)
	{
		try
		{
			if (mPageData != null)
			{
				mPageData.getList().add(message);
				listViewHelper.refreshList();
				if (message.contentType == 0) etContent.setText("");
				sendMessage(message);
			}
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
			MyApp.toastMakeTextLong("加载失败，请返回后，重新操作！");
		}
	}

	/**
	 * The message is marked as sending, on resend as well.
	 */
	private void sendMessage(final MessageDialog message)
	{
		// setItemView reads this flag on new messages to show a spinner instead of the resend
		// button.
		message.isSendingMsg = true;
		mRecordOperate.sendMessage(message);
	}

	private void resendMessage(final MessageDialog message)
	{
		// The runnable re-sends the same object, so its existing row is reused and no new row is
		// appended.
		Dialog dialog = Tools.getDialog(activity, new Runnable()
		{
			@Override
			public void run()
			{
				sendMessage(message);
			}
		}, null);

		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		title.setText("重新发送");
		TextView content = (TextView) dialog.findViewById(R.id.tv_content);
		content.setVisibility(View.VISIBLE);
		content.setText("您确认重新发送！");
		dialog.show();
	}

	/**
	 * Uses the external storage root when Tools reports an SD card, otherwise the app's files
	 * directory, e.g. <root>/yxt/record/<path>.amr.
	 */
	private String getRecordFilePath()
	{
		String filepath = "/yxt/record/" + path + ".amr";
		if (Tools.isExistSDCard())
			return Environment.getExternalStorageDirectory().getAbsolutePath() + filepath;
		else
			return activity.getFilesDir() + filepath;
	}

	private void showVoiceDialog()
	{
		// The dialog is built once and reused; dialog_img is fetched again on every show.
		if (dialog == null)
		{
			dialog = new Dialog(activity, R.style.record_dialog_style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.record_dialog);
		}
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	/**
	 * Created with no looper argument, so it binds to the constructing thread's looper; the timer
	 * thread's messages are therefore handled on the UI thread.
	 */
	private Handler recordHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SUCCEED:
				Tools.setDialogImage(dialog_img, voiceValue);
				break;

			// Stops a recording that hit the time limit. Like release in onTouch, a long enough
			// take is added to the list.
			case FAIL:
				if (RECORD_STATE == RECORD_ING)
				{
					endRecording();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Background loop for one take. The FAIL branch does not sleep, so FAIL may be posted many
	 * times until the main thread changes the state; the handler's RECORD_ING check ignores the
	 * extras.
	 */
	private Runnable timeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			recordTime = 0.0f;
			while (RECORD_STATE == RECORD_ING)
			{
				// About 600 ticks of 0.2 s add up to the 120 s limit.
				if (recordTime >= MAX_TIME)
				{
					recordHandler.sendEmptyMessage(FAIL);
				}
				else
				{
					try
					{
						Thread.sleep(200);
						recordTime += 0.2;
						// Rechecked after the sleep so the amplitude is not read after
						// stopRecorder has stopped ar.
						if (RECORD_STATE == RECORD_ING)
						{
							voiceValue = ar.getAmplitude();
							recordHandler.sendEmptyMessage(SUCCEED);
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// While a clip is playing, every touch is consumed and recording cannot start.
		if (!player.isPlaying())
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if (RECORD_STATE != RECORD_ING)
				{
					// The state is set before ar.start so that the timer loop, started below, sees
					// RECORD_ING.
					RECORD_STATE = RECORD_ING;
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
					path = sdf.format(date);
					ar = new AudioRecorder(activity, path);
					showVoiceDialog();
					try
					{
						ar.start();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						RECORD_STATE = RECORD_NO;
						dialog.dismiss();
						break;
					}
					new Thread(timeRunnable).start();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (RECORD_STATE == RECORD_ING)
				{
					endRecording();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture stops the recorder and sends nothing.
				if (RECORD_STATE == RECORD_ING)
				{
					stopRecorder();
				}
				break;
			default:
				break;
			}

			// Returns false so the view's own touch handling still runs.
			return false;
		}
		return true;
	}

	/**
	 * Stops the recorder and closes its dialog.
	 */
	private void stopRecorder()
	{
		// Set first so the timer loop and its post-sleep check stop touching ar.
		RECORD_STATE = RECORD_ED;
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}
		try
		{
			ar.stop();
			voiceValue = 0.0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ends a recording on release or at the time limit. Under MIX_TIME (1 s) the take is dropped
	 * and the state goes back to RECORD_NO. Longer takes become a voice message (contentType 1)
	 * with the length truncated, e.g. 3.8 s becomes 3 and is shown as 3".
	 */
	private void endRecording()
	{
		stopRecorder();
		// After a long take the state stays RECORD_ED; ACTION_DOWN only rejects RECORD_ING, so a
		// new take can still begin.
		if (recordTime < MIX_TIME)
		{
			Utils.showToast("时间太短,录音失败");
			RECORD_STATE = RECORD_NO;
		}
		else
		{
			MessageDialog message = mRecordOperate.getMessageInstance();
			message.fileAddress = getRecordFilePath();
			message.recordTime = (int) recordTime;
			message.contentType = 1;
			addMessageToList(message);
		}
	}

	/**
	 * Created lazily on the first add-picture click.
	 */
	private ObtainPicturesCall obtainPicturesCall;

	/**
	 * The host must forward its results here. ObtainPicturesCall sees every result first; request
	 * code 2 with RESULT_OK then becomes a picture message (contentType 2) built from the file it
	 * chose.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (obtainPicturesCall != null)
		{
			obtainPicturesCall.handleActivityForResult(requestCode, resultCode, data);
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK)
		{
			MessageDialog message = mRecordOperate.getMessageInstance();
			message.fileAddress = obtainPicturesCall.mFilePictures.getAbsolutePath();
			message.contentType = 2;
			addMessageToList(message);
		}
	}

	@Override
	public void onClick(View v)
	{
		// btn_record advances the switcher, and btn_delete returns it to child 0 only when child 1
		// is showing. An empty text box makes btn_sure show a toast and send nothing.
		switch (v.getId())
		{
		case R.id.btn_delete:
			if (viewSwitcher.getDisplayedChild() == 1)
			{
				viewSwitcher.setDisplayedChild(0);
			}
			break;
		case R.id.btn_record:
			viewSwitcher.showNext();

			break;
		case R.id.btn_add_picture:
			if (obtainPicturesCall == null)
			{
				obtainPicturesCall = new ObtainPicturesCall(activity);
			}
			obtainPicturesCall.showAlertDialog();
			break;
		case R.id.btn_sure:
			if (Tools.isEmpty(etContent))
			{
				MyApp.toastMakeTextLong(R.string.text_is_empty);
				return;
			}
			MessageDialog message = mRecordOperate.getMessageInstance();
			message.setSmsContent(Tools.getText(etContent));
			message.contentType = 0;
			addMessageToList(message);
			break;
		}
	}

	/**
	 * One player for all voice rows; stopPlayer releases it.
	 */
	public MediaPlayer player = new MediaPlayer();

	/**
	 * Row currently playing, so its state can be reset when another row starts or the same row is
	 * tapped again.
	 */
	private MessageDialog playingMessage;

	/**
	 * playingStat 2 shows only the spinner, 1 shows the animation and any other value shows the
	 * static icon; isLeft picks between the chatfrom and chatto drawables.
	 */
	private void setAnimationDrawable(MessageDialog item, ViewHolder holder)
	{
		if (holder != null)
		{
			try
			{
				if (item.playingStat == 2)
				{
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.recordPlay.setVisibility(View.GONE);
					return;
				}
				ImageView iv = holder.record;
				AnimationDrawable animationDrawable;
				holder.progressBar.setVisibility(View.GONE);
				holder.recordPlay.setVisibility(View.VISIBLE);
				if (item.playingStat == 1)
				{
					// Installs a new animation only when none is set, so repeated list refreshes
					// do not restart it.
					if (!(iv.getBackground() instanceof AnimationDrawable))
					{
						if (item.isLeft)
						{
							animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.chatfrom_voice_playing_list);
						}
						else
						{
							animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.chatto_voice_playing_list);
						}
						iv.setBackgroundDrawable(animationDrawable);
						animationDrawable.start();
					}
				}
				else
				{
					if (item.isLeft)
					{
						iv.setBackgroundResource(R.drawable.chatfrom_voice_playing);
					}
					else
					{
						iv.setBackgroundResource(R.drawable.chatto_voice_playing);
					}
				}
			}
			catch (Resources.NotFoundException e)
			{
				Tools.printStackTrace(activity, e);
				ImageView iv = holder.record;
				try
				{
					if (item.isLeft)
					{
						iv.setBackgroundResource(R.drawable.chatfrom_voice_playing);
					}
					else
					{
						iv.setBackgroundResource(R.drawable.chatto_voice_playing);
					}
				}
				catch (Exception e2)
				{
					Tools.printStackTrace(activity, e);
				}
			}
		}
	}

	/**
	 * Refreshes only when the state actually changes; it touches the list, so it must run on the
	 * UI thread.
	 */
	private void changePlayState(MessageDialog item, int state)
	{
		try
		{
			if (item.playingStat != state)
			{
				item.playingStat = state;
				listViewHelper.refreshList(false);
			}
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
		}
	}

	private void playAudio(final MessageDialog item)
	{
		// Tapping the playing row stops it and returns; tapping another row stops the current clip
		// and goes on to play the new one.
		if (player != null && player.isPlaying())
		{
			player.stop();
			changePlayState(playingMessage, 0);
			if (playingMessage == item)
			{
				playingMessage = null;
				return;
			}
		}

		playingMessage = item;
		try
		{
			player.reset();
			File file = new File(item.fileAddress);
			if (file.exists())
			{
				// The stream can be closed right after setDataSource, because the player has
				// already received the descriptor.
				FileInputStream input = new FileInputStream(file);
				try
				{
					player.setDataSource(input.getFD());
				}
				finally
				{
					input.close();
				}
			}
			else
				player.setDataSource(URLConnectionDownloader.SDPATH + saveHomePath + Md5.toMd5(item.fileAddress));
			// prepare is synchronous. If it or any earlier step throws, the error is only logged
			// and the row keeps its state.
			player.prepare();
			player.start();
			changePlayState(item, 1);

			player.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					changePlayState(item, 0);
				}
			});
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * True for new local recordings, for non-HTTP addresses and for URLs that are already cached;
	 * only an uncached HTTP URL leads to a download.
	 */
	private boolean isRecordFileExist(MessageDialog item)
	{
		return item.isNewMsg || !Tools.isHttpUrl(item.fileAddress) ||
				URLConnectionDownloader.isFileExist(saveHomePath + Md5.toMd5(item.fileAddress));
	}

	private void downloadAudio(final MessageDialog message)
	{
		// State 2 shows the spinner while the clip downloads off the UI thread.
		changePlayState(message, 2);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URLConnectionDownloader downloader = new URLConnectionDownloader();
					int down = downloader.downFile(message.fileAddress, saveHomePath, Md5.toMd5(message.fileAddress));

					// downFile returns -1 on failure. On success the state is reset and the clip
					// played on the UI thread.
					if (down != -1)
					{
						Utils.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								changePlayState(message, 0);
								playAudio(message);
							}
						});
					}
					else
					{
						MyApp.toastMakeTextLong(R.string.downlaod_fail);
						resetPlayStateOnUi(message);
					}
				}
				catch (Exception e)
				{
					Tools.printStackTrace(activity, e);
					resetPlayStateOnUi(message);
				}
			}
		}).start();
	}

	/**
	 * Posts the state reset to the UI thread, because the failure paths run on the download
	 * thread.
	 */
	private void resetPlayStateOnUi(final MessageDialog message)
	{
		Utils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				changePlayState(message, 0);
			}
		});
	}

	/**
	 * The player is stopped if it is playing and then released. After release it cannot be used again.
	 */
	public void stopPlayer()
	{
		// Errors are logged, not thrown.
		try
		{
			if (player != null)
			{
				if (player.isPlaying())
				{
					player.stop();
				}
				player.release();
			}
		}
		catch (Exception e)
		{
			Tools.printStackTrace(activity, e);
		}
	}

	/**
	 * pageSize and pageNum are ignored; the host's whole list is returned and cached for
	 * addMessageToList.
	 */
	@Override
	public PageData getPageData(int pageSize, int pageNum)
	{
		mPageData = mRecordOperate.getList();
		return mPageData;
	}

	/**
	 * Rows react through the listeners attached in setItemView instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	/**
	 * Binds one row. A ViewHolder is made the first time a view is seen and stored as its tag.
	 * Listeners are reattached on each bind, because recycled views must capture the current item.
	 */
	@Override
	public void setItemView(View view, int position)
	{
		if (view.getTag() == null)
		{
			initViewHolder(view);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		final MessageDialog item = (MessageDialog) listViewHelper.getPageData().getList().get(position);
		setViewVisibility(holder, item);

		AsyncImageLoader.loadDrawable(holder.face, item.sendUserFace, 150);

		if (item.contentType == 0)
		{
			holder.content.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			holder.recordPlay.setVisibility(View.GONE);
			holder.content.setText(item.getSmsContent());
		}
		else if (item.contentType == 1)
		{
			holder.content.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.recordPlay.setVisibility(View.VISIBLE);
			setAnimationDrawable(item, holder);

			holder.recordPlay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isRecordFileExist(item))
					{
						playAudio(item);
					}
					else
					{
						downloadAudio(item);
					}
				}
			});
			// A length of zero or less leaves the label hidden, as setViewVisibility left it.
			if (item.recordTime > 0)
			{
				holder.recordTime.setText(item.recordTime + "\"");
				holder.recordTime.setVisibility(View.VISIBLE);
			}
		}
		else if (item.contentType == 2)
		{
			holder.content.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.recordPlay.setVisibility(View.GONE);
			AsyncImageLoader.loadDrawable(holder.image, item.fileAddress, 150);
			holder.image.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putString("imageUrl", item.fileAddress);
					Utils.startActivity(activity, TouchImageActivity.class, bundle);
				}
			});
		}

		// Unsent local messages show the current local time and a username tag; the content view
		// is hidden on voice and image rows, so the tag only appears on text rows.
		if (item.isNewMsg)
		{
			holder.content.setText(item.getSmsContent() + "[" + userInfo.getUsername() + "]");
			holder.addTime.setText(Tools.formatDateNotSecond(Tools.getLocalDateTime()));
			if (item.isSendingMsg)
			{
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.resend.setVisibility(View.VISIBLE);
				holder.resend.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						resendMessage(item);
					}
				});
			}
		}
		else
		{
			holder.addTime.setText(Tools.formatDateNotSecond(item.getSendTime()));
		}
	}

	/**
	 * Holds one widget set for each side. The unprefixed fields are aliases that setViewVisibility
	 * points at one side on every bind, while addTime and resend are shared by both sides.
	 */
	private class ViewHolder
	{
		public LinearLayout left;
		public ImageView leftFace;
		public TextView leftContent;
		public ImageView leftImage;
		public LinearLayout leftRecordPlay;
		public ImageView leftRecord;
		public TextView leftRecordTime;
		public ProgressBar leftProgressBar;

		public LinearLayout right;
		public ImageView rightFace;
		public TextView rightContent;
		public ImageView rightImage;
		public LinearLayout rightRecordPlay;
		public ImageView rightRecord;
		public TextView rightRecordTime;
		public ProgressBar rightProgressBar;

		public TextView addTime;

		public ImageView face;
		public TextView content;
		public ImageView image;
		public LinearLayout recordPlay;
		public ImageView record;
		public TextView recordTime;
		public ProgressBar progressBar;
		public ImageView resend;
	}

	/**
	 * Fills only the side-specific fields, addTime and resend; the aliases stay unset until
	 * setViewVisibility runs.
	 */
	private void initViewHolder(View view)
	{
		ViewHolder holder = new ViewHolder();
		holder.left = (LinearLayout) view.findViewById(R.id.ll_left);
		holder.leftFace = (ImageView) view.findViewById(R.id.iv_left_face);
		holder.leftContent = (TextView) view.findViewById(R.id.tv_left_content);
		holder.leftImage = (ImageView) view.findViewById(R.id.iv_left_image);
		holder.leftRecordPlay = (LinearLayout) view.findViewById(R.id.ll_left_record_play);
		holder.leftRecord = (ImageView) view.findViewById(R.id.iv_left_record);
		holder.leftRecordTime = (TextView) view.findViewById(R.id.tv_left_record_time);
		holder.leftProgressBar = (ProgressBar) view.findViewById(R.id.left_pb);

		holder.right = (LinearLayout) view.findViewById(R.id.ll_right);
		holder.rightFace = (ImageView) view.findViewById(R.id.iv_right_face);
		holder.rightContent = (TextView) view.findViewById(R.id.tv_right_content);
		holder.rightImage = (ImageView) view.findViewById(R.id.iv_right_image);
		holder.rightRecordPlay = (LinearLayout) view.findViewById(R.id.ll_right_record_play);
		holder.rightRecord = (ImageView) view.findViewById(R.id.iv_right_record);
		holder.rightRecordTime = (TextView) view.findViewById(R.id.tv_right_record_time);
		holder.rightProgressBar = (ProgressBar) view.findViewById(R.id.right_pb);

		holder.addTime = (TextView) view.findViewById(R.id.tv_addTime);
		holder.resend = (ImageView) view.findViewById(R.id.iv_resend);
		view.setTag(holder);
	}

	/**
	 * Shows one side and aims the aliases at it. It also hides resend, the record length and the
	 * spinner, so a recycled row carries none of them over; setItemView turns them back on as
	 * needed.
	 */
	private void setViewVisibility(ViewHolder holder, MessageDialog item)
	{
		if (item.isLeft)
		{
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.VISIBLE);
			holder.face = holder.leftFace;
			holder.content = holder.leftContent;
			holder.image = holder.leftImage;
			holder.recordPlay = holder.leftRecordPlay;
			holder.record = holder.leftRecord;
			holder.recordTime = holder.leftRecordTime;
			holder.progressBar = holder.leftProgressBar;
		}
		else
		{
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.VISIBLE);
			holder.face = holder.rightFace;
			holder.content = holder.rightContent;
			holder.image = holder.rightImage;
			holder.recordPlay = holder.rightRecordPlay;
			holder.record = holder.rightRecord;
			holder.recordTime = holder.rightRecordTime;
			holder.progressBar = holder.rightProgressBar;
		}
		holder.resend.setVisibility(View.GONE);
		holder.recordTime.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
	}
}
