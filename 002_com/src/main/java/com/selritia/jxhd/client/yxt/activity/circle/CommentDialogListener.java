/*
 * Drives a chat-style message screen: it supplies the list rows through ListViewListener, sends
 * text, picture and hold-to-talk voice messages, and handles long-press remove, copy and share.
 * The host supplies the data and does the real sending through RecordOperate. A new message is
 * first appended to the list's PageData with isSendingMsg set, and only then handed to
 * RecordOperate.sendMessage. Voice recording is a small state machine in onTouch: ACTION_DOWN
 * starts an AudioRecorder and a timer thread, the thread posts FAIL or SUCCEED to recordHandler,
 * and ACTION_UP, ACTION_CANCEL or the time limit stops it. getPageData creates the shared audio
 * player, so it must run before any recording or voice row is used.
 */
package com.selritia.jxhd.client.yxt.activity.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.common.SysMsgOpenUtils;
import com.selritia.jxhd.client.yxt.activity.member.MemberDetailActivity;
import com.selritia.jxhd.client.yxt.activity.work.AudioRecorder;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLAudioPlayer;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLViewPageViewer;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CommentDialogListener implements ListViewListener, OnTouchListener, OnClickListener
{
    /**
     * Row layout the list is expected to inflate; setItemView looks up its left and right widgets
     * by id.
     */
    public static final int LAYOUTITEMID = R.layout.sms_dialog_listview_item;
    /**
     * What codes for recordHandler: FAIL means the time limit was reached, SUCCEED means a new
     * amplitude sample is ready.
     */
    private static final int FAIL = 0;
    private static final int SUCCEED = 1;
    /**
     * Both limits are in seconds, compared against recordTime. Recordings shorter than MIX_TIME
     * are discarded, and MAX_TIME ends a recording on its own.
     */
    private static final int MAX_TIME = 120;
    private static final int MIX_TIME = 1;
    /**
     * Used throughout without a null check, so it must be assigned before the list asks for pages
     * or rows.
     */
    public ListViewHelper listViewHelper;

    private RecordOperate mRecordOperate;
    // Recording states
    private final int RECORD_NO = 0;
    /**
     * Only RECORD_ING is ever tested. RECORD_ED and RECORD_NO behave the same in every check, so
     * either one lets a new ACTION_DOWN start a recording.
     */
    private final int RECORD_ING = 1;
    private final int RECORD_ED = 2;
    /**
     * Volatile because the timer thread reads it in its loop while the UI thread changes it.
     */
    private volatile int RECORD_STATE = RECORD_NO;

    /**
     * Seconds recorded so far, built from 0.2 s ticks on the timer thread and read on the UI
     * thread.
     */
    private volatile float recordTime = 0.0f;
    /**
     * Latest recorder amplitude, shown by the dialog's level image. Reset to zero whenever
     * recording stops.
     */
    private volatile double voiceValue = 0.0;
    /**
     * Raw Y of the touch that started recording, moved on each cancel/resume switch so the next
     * switch is measured from there.
     */
    private float yDown;
    /**
     * True while the finger is slid up into the cancel zone. A recording stopped in this state is
     * discarded rather than sent.
     */
    private volatile boolean isCancel = false;
    private ImageView dialog_img;
    private NLViewPageViewer mNLViewPageViewer;
    private EditText etContent;
    private NLAudioPlayer mAudioPlayer;
    private AudioRecorder ar;
    /**
     * File path of the current recording; it becomes the voice message's fileAddress.
     */
    private String path;
    /**
     * Recording overlay, created once on first use and reused for every later recording.
     */
    private Dialog dialog;
    private BaseActivity activity;
    private View mllSend, mllCancel;
    public ObtainPicturesCall obtainPicturesCall;
    /**
     * Twice the platform touch slop. ACTION_MOVE treats five times this value as the cancel
     * distance.
     */
    private int touchSlop;

    public CommentDialogListener(BaseActivity activity, RecordOperate mRecordOperate)
    {
        // The views are looked up in the activity, so its content view must already be set, or
        // these fields are null.
        this.activity = activity;
        this.mRecordOperate = mRecordOperate;
        obtainPicturesCall = new ObtainPicturesCall(activity);
        etContent = (EditText) activity.findViewById(R.id.et_content);
        mNLViewPageViewer = (NLViewPageViewer) activity.findViewById(R.id.imageViewViewer);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop() * 2;
    }

    /**
     * Sends the finished recording as a voice message. The cast truncates the length. Example:
     * 19 ticks give about 3.8 s, which is stored as 3.
     */
    private void sendRecording()
    {
        // The host builds the message instance; this method fills only the file, length and type
        // 1, which setItemView renders as voice.
        MessageDialog message = mRecordOperate.getMessageInstance();
        message.fileAddress = path;
        message.recordTime = (int) recordTime;
        message.contentType = 1;
        addMessageToList(message);
    }

    /**
     * Appends a built message to the visible list and starts sending it. If the list has no
     * PageData yet, the thrown UnCatchException lands in the catch below, which logs it and shows
     * a toast. Nothing is sent in that case.
     */
    private void addMessageToList(MessageDialog message)
    {
        try
        {
            PageData mPageData = listViewHelper.getPageData();
            if (mPageData == null) throw new UnCatchException();
            mPageData.getList().add(message);
            // Only text messages clear the input box, so picking a picture or recording voice
            // keeps any half-typed text.
            if (message.contentType == 0) etContent.setText("");
            sendMessage(message);
        } catch (Exception e)
        {
            Tools.printStackTrace(activity, e);
            ApplicationUtils.toastMakeTextLong("\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5");
        }
    }

    /**
     * Marking the message as sending before the refresh makes setItemView show the progress bar
     * and block long-press on it. The host's sendMessage is expected to clear the flag afterwards.
     */
    private void sendMessage(final MessageDialog message)
    {
        message.isSendingMsg = true;

        listViewHelper.refreshList();

        mRecordOperate.sendMessage(message);
    }

    /**
     * Resending reuses the same message object already in the list, so no second row is added. The
     * Runnable handed to Tools.getDialog just runs sendMessage again on it.
     */
    private void resendMessage(final MessageDialog message)
    {
        Dialog dialog = Tools.getDialog(activity, new Runnable()
        {
            @Override
            public void run()
            {
                sendMessage(message);
            }
        }, null);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("\u91cd\u65b0\u53d1\u9001");
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        content.setVisibility(View.VISIBLE);
        content.setText("\u60a8\u786e\u8ba4\u91cd\u65b0\u53d1\u9001\uff01");
        dialog.show();
    }

    /**
     * Builds the dialog and its dismiss listener only once. Later calls just show it again, so
     * mllSend and mllCancel keep pointing at the same views.
     */
    private void showVoiceDialog()
    {
        if (dialog == null)
        {
            dialog = new Dialog(activity, R.style.record_dialog_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// full screen, no title
            dialog.setContentView(R.layout.record_dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Every dismissal returns the overlay to the send state, so the next recording
                    // does not start in cancel mode.
                    setSendVisibility(View.VISIBLE);
                    isCancel = false;
                }
            });

            mllSend = dialog.findViewById(R.id.ll_voice_send);
            mllCancel = dialog.findViewById(R.id.ll_voice_cancel);
        }
        // Looked up on each call, though it always resolves in the one reused dialog.
        dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
        dialog.show();
    }

    public boolean isNLImageViewViewerVisible()
    {
        return mNLViewPageViewer != null && mNLViewPageViewer.getVisibility() == View.VISIBLE;
    }

    public void closeNLImageViewViewerZoomAnim()
    {
        if (mNLViewPageViewer != null) mNLViewPageViewer.closeZoomAnim();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Stays false on every path except the early return while audio plays, so the event also
        // reaches the view's own handling.
        boolean status = false;
        // The list only hides the keyboard on touch-down. Every other view routed here is treated
        // as the hold-to-talk button.
        if (v.getId() == R.id.listview)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                Tools.hideSoftInput(activity, etContent);
            }
        } else
        {
            // While a voice message plays, touches on the record button are swallowed, so
            // recording and playback never overlap.
            if (mAudioPlayer.isPlaying()) return true;

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // start recording
                    if (RECORD_STATE == RECORD_ING) break;
                    yDown = event.getRawY();
                    RECORD_STATE = RECORD_ING;
                    // Each press records into a new blank file from Tools.getBlankAudioFile.
                    path = Tools.getBlankAudioFile().getAbsolutePath();
                    ar = new AudioRecorder(path);
                    showVoiceDialog();
                    // The timer thread starts only after the recorder starts. If start throws, no
                    // timer runs, and isCancel makes the later ACTION_UP stop without sending.
                    try
                    {
                        ar.start();
                        new Thread(timeRunnable).start();
                    } catch (Exception e)
                    {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        isCancel = true;
                        Tools.printStackTrace(activity, e);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (RECORD_STATE != RECORD_ING) break;
                    // The dialog is created on ACTION_DOWN, so it is non-null whenever the state
                    // is RECORD_ING.
                    if (dialog.isShowing()) dialog.dismiss();
                    try
                    {
                        // With MIX_TIME of 1 and 0.2 s ticks, a release before about the fifth
                        // tick counts as too short. The file is stopped and not sent.
                        if (recordTime < MIX_TIME)
                        {
                            ar.stop();
                            voiceValue = 0.0;
                            RECORD_STATE = RECORD_NO;
                            Utils.showToast("\u65f6\u95f4\u592a\u77ed,\u5f55\u97f3\u5931\u8d25");
                        } else if (isCancel)
                        {
                            ar.stop();
                            voiceValue = 0.0;
                            RECORD_STATE = RECORD_NO;
                        } else
                        {
                            // The stop is handed to Utils.runOnUiThread with a delay from
                            // Tools.getStopRecordDelayTime(). Until it runs, RECORD_STATE stays
                            // RECORD_ING, so the timer keeps adding ticks and a new ACTION_DOWN is
                            // ignored.
                            Utils.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        ar.stop();
                                        voiceValue = 0.0;
                                        RECORD_STATE = RECORD_ED;
                                        sendRecording();
                                    } catch (Exception e)
                                    {
                                        Tools.printStackTrace("CommentDialogListener", e);
                                    }
                                }
                            }, Tools.getStopRecordDelayTime());
                        }
                    } catch (Exception e)
                    {
                        Tools.printStackTrace("CommentDialogListener", e);
                    }

                    break;
                // A system cancel stops the recorder and never sends, whatever the length.
                case MotionEvent.ACTION_CANCEL:
                    if (RECORD_STATE != RECORD_ING) break;
                    RECORD_STATE = RECORD_ED;
                    if (dialog.isShowing()) dialog.dismiss();
                    try
                    {
                        ar.stop();
                        voiceValue = 0.0;
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // sliding up far enough cancels, sliding back down resumes
                    int x = (int) (yDown - event.getRawY());
                    if (x > touchSlop * 5)
                    {
                        setSendVisibility(View.GONE);
                        yDown = event.getRawY();
                        isCancel = true;
                    } else if (x < 0 && Math.abs(x) > touchSlop)
                    {
                        setSendVisibility(View.VISIBLE);
                        yDown = event.getRawY();
                        isCancel = false;
                    }
                    break;
            }
        }
        return status;
    }

    /**
     * Picture results go to obtainPicturesCall first. For RESULT_OK with request code 5 or 2, the
     * picked file is sent as a type 2 image message.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (obtainPicturesCall != null) obtainPicturesCall.handleActivityForResult(requestCode, resultCode,
                data);
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 5 || requestCode == 2)
            {
                MessageDialog message = mRecordOperate.getMessageInstance();
                // The path is read before mFilePictures is nulled and the helper cleared, so the
                // message keeps the file while the helper is ready for the next pick.
                message.fileAddress = obtainPicturesCall.mFilePictures.getAbsolutePath();
                message.contentType = 2;
                obtainPicturesCall.mFilePictures = null;
                obtainPicturesCall.clear();

                addMessageToList(message);
            }
    }

    /**
     * The send and cancel hints are always shown opposite to each other. Before the dialog exists
     * both are null and nothing happens.
     */
    private void setSendVisibility(int visibility)
    {
        if (mllSend != null) mllSend.setVisibility(visibility);
        if (mllCancel != null) mllCancel.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // Tracks the recording time and amplitude while recording
    private Runnable timeRunnable = new Runnable()
    {
        // Ticks every 200 ms while recording. 600 ticks reach MAX_TIME of 120 s, and from then on
        // FAIL is posted until the handler leaves RECORD_ING.
        public void run()
        {
            recordTime = 0.0f;
            while (RECORD_STATE == RECORD_ING)
            {
                if (recordTime >= MAX_TIME)
                {
                    recordHandler.sendEmptyMessage(FAIL);
                } else
                {
                    try
                    {
                        Thread.sleep(200);
                        recordTime += 0.2;
                        // Rechecked after the sleep, since ACTION_UP or ACTION_CANCEL may have
                        // stopped the recorder during it.
                        if (RECORD_STATE == RECORD_ING)
                        {
                            voiceValue = ar.getAmplitude();
                            // Level updates are skipped in cancel mode, because SUCCEED would
                            // switch the overlay back to the send hint.
                            if (!isCancel)
                            {
                                recordHandler.sendEmptyMessage(SUCCEED);
                            }
                        }
                    } catch (Exception e)
                    {
                        Tools.printStackTrace("RecordListener", e);
                    }
                }
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * handleMessage runs there, not on the timer thread.
     */
    public Handler recordHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case FAIL:
                    // Several FAIL messages can be queued before the state changes; this check
                    // makes only the first one act.
                    if (RECORD_STATE == RECORD_ING)
                    {
                        // After FAIL the state is RECORD_ED, so a later ACTION_UP breaks out at
                        // once; a long enough recording that is not cancelled is sent here.
                        RECORD_STATE = RECORD_ED;
                        if (dialog.isShowing()) dialog.dismiss();
                        try
                        {
                            ar.stop();
                            voiceValue = 0.0;
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        if (recordTime < MIX_TIME)
                        {
                            Utils.showToast("\u65f6\u95f4\u592a\u77ed,\u5f55\u97f3\u5931\u8d25");
                            RECORD_STATE = RECORD_NO;
                        } else if (!isCancel)
                        {
                            sendRecording();
                        }
                    }
                    break;
                case SUCCEED:
                    // Keeps the send hint shown and redraws the level image from the latest
                    // amplitude.
                    setSendVisibility(View.VISIBLE);
                    Tools.setDialogImage(dialog_img, voiceValue);
                    break;
            }
        }
    };

    /**
     * The picture button opens the picture chooser. The send button builds a type 0 text message
     * from the input box, unless the box is empty, in which case it only shows a toast.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_add_picture)
        {
            obtainPicturesCall.showAlertDialog();
        } else if (v.getId() == R.id.btn_sure)
        {
            if (Tools.isEmpty(etContent))
                ApplicationUtils.toastMakeTextLong(R.string.text_is_empty);
            else
            {
                MessageDialog message = mRecordOperate.getMessageInstance();
                message.setSmsContent(Tools.getText(etContent));
                message.contentType = 0;

                addMessageToList(message);
            }
        }
    }

    /**
     * Requires mAudioPlayer, which getPageData creates.
     */
    public void stopPlayer()
    {
        mAudioPlayer.stopPlayer();
    }

    @Override
    public PageData getPageData(int pageSize, int pageNum)
    {
        // The audio player is created lazily here, once, and tied to listViewHelper. Later page
        // loads reuse it.
        if (mAudioPlayer == null) mAudioPlayer = new NLAudioPlayer(activity, listViewHelper);
        // The page arguments are ignored; the host's whole list is returned each time.
        PageData mPageData = mRecordOperate.getList();
        return mPageData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    /**
     * Rows are recycled, so every widget state set for one message type is reset for the others,
     * and listeners are replaced or cleared rather than added.
     */
    @Override
    public void setItemView(View view, int position)
    {
        if (view.getTag() == null) initViewHolder(view);
        ViewHolder holder = (ViewHolder) view.getTag();

        // setViewVisibility runs first so that the alias fields face, content, recordPlay and the
        // others point at the correct side before use.
        final MessageDialog item = (MessageDialog) listViewHelper.getPageDataItem(position);
        setViewVisibility(holder, item);
        if (item.contentType == 0)
        {
            holder.content.setVisibility(View.VISIBLE);
            holder.llImage.setVisibility(View.GONE);
            holder.recordPlay.setVisibility(View.GONE);
            holder.content.setText(item.smsContentFormat);
            // Zero width with weight 1 lets the text take the row's leftover width inside its
            // LinearLayout, instead of wrapping to its content.
            LayoutParams mLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            mLayoutParams.weight = 1;
            holder.content.setLayoutParams(mLayoutParams);
            Tools.addOnLongClickListenerCopy(holder.content);

            showUnitySendDetail(holder, item);
        } else if (item.contentType == 1)
        {
            holder.content.setVisibility(View.GONE);
            holder.llImage.setVisibility(View.GONE);
            holder.recordPlay.setVisibility(View.VISIBLE);
            mAudioPlayer.setAnimationDrawable(item, holder.recordPlay, holder.progressBar, holder.record);
            holder.recordPlay.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Taps play a local file if one exists; otherwise the audio is downloaded
                    // through the player.
                    if (mAudioPlayer.isRecordFileExist(item))
                    {
                        mAudioPlayer.playAudio(item);
                    } else
                    {
                        mAudioPlayer.downloadAudio(item);
                    }
                }
            });
            // The duration label stays hidden, as setViewVisibility left it, unless there is a
            // positive duration. It is shown with a trailing double-quote mark.
            if (item.getAmrDuration() > 0)
            {
                holder.recordTime.setText(item.getAmrDuration() + "\"");
                holder.recordTime.setVisibility(View.VISIBLE);
            }
        } else if (item.contentType == 2)
        {
            holder.content.setVisibility(View.GONE);
            holder.llImage.setVisibility(View.VISIBLE);
            holder.recordPlay.setVisibility(View.GONE);
            // The thumbnail is sized to one third of the screen width and 50 dp high.
            AsyncImageLoader.loadDrawable(holder.image, item.getSmallImageUrl(),
                    AsyncImageLoader.screenWidth / 3, Tools.dip2px(50.0f));
            holder.llImage.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Builds the viewer's list from every image message with a non-empty
                    // fileAddress, in list order. fromIndex is the tapped item's place in that
                    // filtered list. For text, image A, voice, image B, tapping B gives URLs A, B
                    // and fromIndex 1. The do/while(false) body runs exactly once.
                    do
                    {
                        Tools.hideSoftInput(activity);
                        Bundle bundle = new Bundle();
                        int mFromIndex = -1;
                        ArrayList<String> result = new ArrayList<String>();
                        ArrayList<MessageDialog> list = listViewHelper.getPageData().getList();
                        for (MessageDialog mItem : list)
                        {
                            if (mItem.contentType != 2) continue;
                            if (!TextUtils.isEmpty(mItem.fileAddress))
                            {
                                result.add(mItem.fileAddress);
                                ++mFromIndex;
                                if (mItem == item) bundle.putInt("fromIndex", mFromIndex);
                            }
                        }
                        if (result.size() > 0 && mFromIndex != -1)
                        {
                            bundle.putSerializable("listImageUrl", result);
                            mNLViewPageViewer.showZoomTutorial(bundle, activity.findViewById(R.id.viewRoot),
                                    v);
                        }
                    } while (false);
                }
            });
        }

        // New messages show a spinner while sending, or a resend icon once sending has ended.
        // Older messages without a messageId get the isNew marker instead.
        if (item.isNewMsg)
        {
            if (item.isSendingMsg)
            {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else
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
        } else if (TextUtils.isEmpty(item.messageId))
        {
            holder.isNew.setVisibility(View.VISIBLE);
        }
        // Position 1 rows show the sender's photo, and tapping it opens that member's detail page.
        // Other rows show the current user's photo with no tap action, which clears any listener
        // left by a recycled row.
        if (item.position == 1)
        {
            AsyncImageLoader.loadDrawableSuitableImage(holder.face, item.sendUserFace);
            holder.face.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Member mMember = new Member();
                    mMember.setId(Long.valueOf(item.sendUserId));
                    mMember.setUsername(item.sendUserName);
                    mMember.setImgUrl(item.sendUserFace);

                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("isNeedToGetUserInfo", true);
                    mBundle.putSerializable("member", mMember);
                    mBundle.putBoolean("isHideSendMsg", true);
                    Utils.startActivity(activity, MemberDetailActivity.class, mBundle);
                }
            });

        } else
        {
            holder.face.setOnClickListener(null);
            AsyncImageLoader.loadDrawableSuitableImage(holder.face, UserInfoService.currentUserInfo.getPhotoUrl());
        }

        // Timestamp and long-press handling are set after the content, since both read the
        // holder's alias fields.
        showAddTime(holder, item);

        setOnItemLongClickListener(view, item);
    }

    /**
     * A scheduled message hides the divider lines and shows its set time with the clock and isNew
     * icons. A new unsent message shows the current local time. Anything else shows its
     * preformatted time.
     */
    private void showAddTime(ViewHolder holder, final MessageDialog item)
    {
        if (item.isSetTime)
        {
            holder.leftLine.setVisibility(View.GONE);
            holder.rightLine.setVisibility(View.GONE);
            holder.addTime.setText(
                    activity.getString(R.string.message_set_time, Tools.formatDateNotSecond(item.setTime)));
            holder.setTime.setVisibility(View.VISIBLE);
            holder.isNew.setVisibility(View.VISIBLE);
        } else if (item.isNewMsg)
        {
            holder.addTime.setText(Tools.formatSmsDateTime(Tools.getLocalDateTime(), true));
        } else
        {
            holder.addTime.setText(item.timeFormat);
        }
    }

    /**
     * Runs after Tools.addOnLongClickListenerCopy in setItemView. If that helper sets a long-click
     * listener, the one set here replaces it for text rows that are not sending.
     */
    private void setOnItemLongClickListener(final View view, final MessageDialog item)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        // A message still being sent gets no delete or share menu on its image or voice view.
        if (item.isNewMsg && item.isSendingMsg)
        {
            holder.llImage.setOnLongClickListener(null);
            holder.recordPlay.setOnLongClickListener(null);
            return;
        }
        View mView = null;
        // Voice rows get a delete confirmation. Text and image rows get a remove, copy and share
        // menu, with copy hidden for images.
        if (item.contentType == 1)
        {
            holder.recordPlay.setOnLongClickListener(getOnLongClickDeleteListener(view, item));
        } else
        {
            if (item.contentType == 0) mView = holder.content;
            else if (item.contentType == 2) mView = holder.llImage;

            if (mView != null) mView.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    Dialog mDialog = Tools.getChooseDialog(activity, R.layout.pop_sms_remove_choice, new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                if (v.getId() == R.id.ll_remove) removeMsg(view, item);
                                else if (v.getId() == R.id.ll_copy) Tools.copyToClipboard(activity, item.smsContent);
                                else if (v.getId() == R.id.ll_share) shareMsg(item);
                            } catch (Exception e)
                            {
                                Tools.printStackTrace(activity, e);
                            }
                        }
                    });

                    if (item.contentType != 0)
                        mDialog.findViewById(R.id.ll_copy).setVisibility(View.GONE);

                    mDialog.show();

                    return true;
                }
            });
        }
    }

    /**
     * Builds the label shown in the delete confirmation: a placeholder for voice or image, or the
     * formatted text for text. The only call here is for voice rows.
     */
    private OnLongClickListener getOnLongClickDeleteListener(final View view, final MessageDialog item)
    {
        final String content;
        if (item.contentType == 1) content = "[\u8bed\u97f3]";
        else if (item.contentType == 2) content = "[\u56fe\u7247]";
        else content = item.smsContentFormat;

        return new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Tools.deleteConfiremDialog(activity, content, new Runnable()
                {
                    public void run()
                    {
                        removeMsg(view, item);
                    }
                }, null);
                return true;
            }
        };
    }

    /**
     * Deletion is allowed only for messages with a server messageId, or whose send failed, shown
     * by the visible resend icon. A message still waiting to send only gets a toast.
     */
    private void removeMsg(final View view, final MessageDialog item)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (!TextUtils.isEmpty(item.messageId) || holder.resend.getVisibility() == View.VISIBLE)
        {
            // Stops playback first if this voice message is the one playing, so the player does
            // not keep using a row that is being removed.
            if (item.contentType == 1) if (mAudioPlayer.isCurrentMsgPlaying(item))
                stopPlayer();
            Utils.showProgressDialog(activity, 5000L);
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("MessageId", String.valueOf(item.messageId));

            // The server call runs off the UI thread. Only on success is the row animated out on
            // the UI thread; on failure the progress dialog closes and the row stays.
            new Thread(new Runnable()
            {
                public void run()
                {
                    boolean result = new MessageService().removeMsg3Times(map);
                    Utils.dismissProgressDialog();
                    if (result)
                    {
                        Utils.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                animationForRemove(view, item);
                            }
                        });

                    }
                }
            }).start();
        } else
        {
            ApplicationUtils.toastMakeTextLong("\u6b63\u5728\u7b49\u5f85\u53d1\u9001\uff0c\u4e0d\u53ef\u5220\u9664");
        }
    }

    /**
     * Only text and image messages are shared; voice messages do nothing here. The share helper is
     * initialised on the activity before use.
     */
    private void shareMsg(MessageDialog item)
    {
        try
        {
            activity.initNLShareUtil();
            if (item.contentType == 0)
                activity.mNLShareUtil.openShare(item.smsContentFormat);
            else if (item.contentType == 2)
                activity.mNLShareUtil.openShareImage(item.fileAddress);
        } catch (Exception e)
        {
            Tools.printStackTrace(activity, e);
        }
    }

    /**
     * The row is removed from PageData only after the 300 ms hide animation ends, so the animation
     * runs on the still-bound view.
     */
    private void animationForRemove(final View view, final MessageDialog item)
    {
        try
        {
            Tools.animHideShowView(view, new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        listViewHelper.removePageDataItem(item);
                        listViewHelper.refreshList(false);
                    } catch (Exception e)
                    {
                        Tools.printStackTrace(activity, e);
                    }
                }
            }, 300);
        } catch (Exception e)
        {
            Tools.printStackTrace(activity, e);
        }
    }

    /**
     * Applies only to the current user's own messages (position other than 1). Rows get the
     * selectable background and a tap action only when the screen was opened with a GroupKey and
     * the message has a messageId.
     */
    private void showUnitySendDetail(ViewHolder holder, final MessageDialog item)
    {
        if (item.position == 1) return;
        Intent mIntent = activity.getIntent();
        // The activity must have been started with extras; the GroupKey value itself may be
        // missing or empty.
        String groupKey = mIntent.getExtras().getString("GroupKey");
        if (!TextUtils.isEmpty(groupKey) && !TextUtils.isEmpty(item.messageId))
        {
            holder.content.setBackgroundResource(R.drawable.chatto_bg_select);
            holder.content.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Messages that are not SysMsg instances get the selectable look but do
                    // nothing when tapped.
                    if (item instanceof SysMsg) SysMsgOpenUtils.openSendSmsDetail(activity, (SysMsg) item);
                }
            });
        } else
        {
            holder.content.setBackgroundResource(R.drawable.chatto_bg_normal);
            holder.content.setOnClickListener(null);
            holder.content.setClickable(false);
        }
    }

    /**
     * Finds both the left and right widget sets once per inflated row and stores them as the
     * view's tag, so recycled rows skip the lookups.
     */
    private void initViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.left = (LinearLayout) view.findViewById(R.id.ll_left);
        holder.leftFace = (ImageView) view.findViewById(R.id.iv_left_face);
        holder.leftContent = (TextView) view.findViewById(R.id.tv_left_content);
        holder.leftImage = (ImageView) view.findViewById(R.id.iv_left_image);
        holder.llLeftImage = (LinearLayout) view.findViewById(R.id.ll_left_image);
        holder.leftRecordPlay = (LinearLayout) view.findViewById(R.id.ll_left_record_play);
        holder.leftRecord = (ImageView) view.findViewById(R.id.iv_left_record);
        holder.leftRecordTime = (TextView) view.findViewById(R.id.tv_left_record_time);
        holder.leftProgressBar = (ProgressBar) view.findViewById(R.id.left_pb);

        holder.right = (LinearLayout) view.findViewById(R.id.ll_right);
        holder.rightFace = (ImageView) view.findViewById(R.id.iv_right_face);
        holder.rightContent = (TextView) view.findViewById(R.id.tv_right_content);
        holder.llRightImage = (LinearLayout) view.findViewById(R.id.ll_right_image);
        holder.rightImage = (ImageView) view.findViewById(R.id.iv_right_image);
        holder.rightRecordPlay = (LinearLayout) view.findViewById(R.id.ll_right_record_play);
        holder.rightRecord = (ImageView) view.findViewById(R.id.iv_right_record);
        holder.rightRecordTime = (TextView) view.findViewById(R.id.tv_right_record_time);
        holder.rightProgressBar = (ProgressBar) view.findViewById(R.id.right_pb);

        holder.addTime = (TextView) view.findViewById(R.id.tv_addTime);
        holder.setTime = (ImageView) view.findViewById(R.id.iv_setTime);
        holder.leftLine = (ImageView) view.findViewById(R.id.iv_leftLine);
        holder.rightLine = (ImageView) view.findViewById(R.id.iv_rightLine);
        holder.resend = (ImageView) view.findViewById(R.id.iv_resend);
        holder.isNew = (ImageView) view.findViewById(R.id.iv_new);
        view.setTag(holder);
    }

    // position 1 shows the message on the left, otherwise on the right
    private void setViewVisibility(ViewHolder holder, MessageDialog item)
    {
        // Points the alias fields at one side, so the rest of setItemView works without caring
        // about the side. The shared markers are then hidden and the divider lines shown, because
        // a recycled row may carry another message's state.
        if (item.position == 1)
        {
            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            holder.face = holder.leftFace;
            holder.content = holder.leftContent;
            holder.llImage = holder.llLeftImage;
            holder.image = holder.leftImage;
            holder.recordPlay = holder.leftRecordPlay;
            holder.record = holder.leftRecord;
            holder.recordTime = holder.leftRecordTime;
            holder.progressBar = holder.leftProgressBar;
        } else
        {
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.VISIBLE);
            holder.face = holder.rightFace;
            holder.content = holder.rightContent;
            holder.llImage = holder.llRightImage;
            holder.image = holder.rightImage;
            holder.recordPlay = holder.rightRecordPlay;
            holder.record = holder.rightRecord;
            holder.recordTime = holder.rightRecordTime;
            holder.progressBar = holder.rightProgressBar;
        }
        holder.resend.setVisibility(View.GONE);
        holder.setTime.setVisibility(View.GONE);
        holder.recordTime.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.isNew.setVisibility(View.GONE);

        holder.leftLine.setVisibility(View.VISIBLE);
        holder.rightLine.setVisibility(View.VISIBLE);
    }

    /**
     * True when the input box has no text, as judged by Tools.isEmpty.
     */
    public boolean isContentEmpty()
    {
        return Tools.isEmpty(etContent);
    }

    /**
     * Supplied by the host screen: it holds the message list, creates blank messages with its own
     * defaults, and performs the actual send.
     */
    public interface RecordOperate
    {
        public PageData getList();

        public MessageDialog getMessageInstance();

        public void sendMessage(MessageDialog message);
    }

    /**
     * Holds both sides' widgets for one row, plus alias fields that setViewVisibility repoints at
     * the active side on each bind.
     */
    private class ViewHolder
    {
        public ImageView resend;
        public ImageView isNew;

        public LinearLayout left;
        public ImageView leftFace;
        public TextView leftContent;
        public ImageView leftImage;
        public LinearLayout llLeftImage;
        public LinearLayout leftRecordPlay;
        public ImageView leftRecord;
        public TextView leftRecordTime;
        public ProgressBar leftProgressBar;

        public LinearLayout right;
        public ImageView rightFace;
        public TextView rightContent;
        public LinearLayout llRightImage;
        public ImageView rightImage;
        public LinearLayout rightRecordPlay;
        public ImageView rightRecord;
        public TextView rightRecordTime;
        public ProgressBar rightProgressBar;

        public TextView addTime;
        public ImageView setTime;
        public ImageView leftLine;
        public ImageView rightLine;

        public LinearLayout llImage;
        public TextView content;
        public ImageView face;
        public ImageView image;
        public ImageView record;
        public LinearLayout recordPlay;
        public TextView recordTime;
        public ProgressBar progressBar;
    }

}
