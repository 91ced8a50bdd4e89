/*
 * Previews a recorded video file and uploads it with a title, a description, sharing targets and a
 * destination album. onCreate binds the views, reads the intent extras and prepares the VideoView;
 * once the video is prepared, a Timer posts message 1 every 100 ms to mHandler. mHandler then
 * updates the time label, the seek bar and the play-button state on the main thread. Full screen
 * is either toggled in place or handed to a separate player, whose result restores the playback
 * position. TbSubmit builds a parameter map from the two lazily created share dialogs and the
 * form, then runs a FileUploadProgressAsyncTask; on success it clears the album cache and finishes
 * with RESULT_OK. mPositionWhenPaused carries the playback position across pause/resume and the
 * external player.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.activity.video.VideoPlayerActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoView;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLShareDialog;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.FileUploadProgressAsyncTask;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself to BaseActivity.onCreate as the SaveInstance handler, so the form and dialog
 * selections go through saveInstanceState and restoreInstanceState.
 */
@SuppressLint("NewApi")
public class AlbumVideoAddActivity extends BaseActivity implements
        NLTopbar.OnSubmitListener, View.OnClickListener, NLTopbar.OnFinishConfiremListener,
        BaseActivity.SaveInstance {
    private NLEditText etTitle;
    private NLEditText etContent;
    private NLEditText etPermission;
    private NLEditText etPosition;
    private VideoView mVideo;// 视频控件
    private TextView mPlayTime;// 播放时间
    private TextView mDurationTime;// 视频总时长
    private ImageView mPlay;// 播放/暂停按钮
    private ImageView mImagePlayer;
    private ImageView mImageFullScreen;// 播放器全屏按钮
    private SeekBar mSeekBar;// 视频进度条
    private View llInput;// 编辑根布局

    /**
     * Defaults to 7 when the extra is absent; 7 selects in-place full screen, and any other value
     * opens the separate player instead.
     */
    private int mRequestCode;
    /**
     * Sharing-target dialog. It is null until the permission field is first tapped or a saved
     * selection is restored, so submit and save both check for null.
     */
    private NLShareDialog mNLShareDialog;
    /**
     * Destination-album dialog, created lazily like mNLShareDialog; when it is still null, submit
     * falls back to the passed albumId.
     */
    private NLShareDialog mNLShareDialogPosition;
    /**
     * Used both as the playback path and as the File that is measured and uploaded.
     */
    private String videoUrl;// 视频地址
    /**
     * 3 means a destination album was passed in (albumId/albumName), and 5 means a share target
     * was passed in (activityId/shareName). The value is -1 when the extra is absent.
     */
    private int type;
    /**
     * Stays -1 when no extra was given; submit only sends it when it is not -1.
     */
    private long activityId;
    private String shareName;
    private long albumId;
    private String albumName;
    /**
     * -1 means there is no pending seek. It starts at 0, so the first onResume seeks to the start.
     */
    private int mPositionWhenPaused;
    private TextView mTvVideoSize;

    /**
     * Upper bound in milliseconds for formatTime, so labels never show more than 01:00.
     */
    private int MAX_LONG = 60 * 1000;
    // 是否为全屏播放
    private boolean isVideoFullScreen = false;

    /**
     * Ensures the hide-and-reshow of the VideoView runs only on the first switch to full screen.
     */
    private boolean isFirstVideoFullScreen = true;

    /**
     * Recreated on every prepare and cancelled before recreation and in onDestroy.
     */
    private Timer mTimer;// 进度更新定时器

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Progress is a 0–100 percentage. Only user drags seek the video; the handler's own
        // setProgress calls arrive with fromUser false, so they cause no feedback seek.
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            if (fromUser) {
                // Example: duration 45000 ms and progress 40 gives 45000*40/100 = 18000 ms.
                int seekvalue = mVideo.getDuration() * progress / 100;
                mVideo.seekTo(seekvalue);
            }
        }
    };

    /**
     * 更新进度条，播放时间，同步进度条
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The timer thread cannot touch views, so it only sends message 1; this code runs on the
        // main thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:// 进度条
                if (mVideo.getCurrentPosition() > 0) {
                    mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
                    // Same percentage scale as the seek bar: 18000*100/45000 = 40.
                    int position = mVideo.getCurrentPosition() * 100
                            / mVideo.getDuration();
                    mSeekBar.setProgress(position);
                    // Within the last 100 ms, one timer tick, playback is treated as finished and
                    // the display resets to the start.
                    if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    switchPlayerState();
                } else {
                    mPlayTime.setText("00:00");
                    mSeekBar.setProgress(0);
                    switchPlayerState();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this);
        setContentView(R.layout.album_video_add);
        // Keeps the screen on while the preview is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mNLTopbar.setSubmitListener("提交", this);

        // Order matters: initWidget finds the views the later steps use, and initData sets
        // videoUrl before initVideo reads it.
        initWidget();
        initWidgetEvent();
        initData();
        initVideo();
    }

    /**
     * 初始化控件<br>
     */
    private void initWidget() {
        etTitle = (NLEditText) findViewById(R.id.etTitle);
        etContent = (NLEditText) findViewById(R.id.etContent);
        etPermission = (NLEditText) findViewById(R.id.etPermission);
        etPosition = (NLEditText) findViewById(R.id.etPosition);
        mTvVideoSize = (TextView) findViewById(R.id.tv_size);
        llInput = findViewById(R.id.ll_input);
        mVideo = (VideoView) findViewById(R.id.videoview);
        mPlayTime = (TextView) findViewById(R.id.play_time);
        mDurationTime = (TextView) findViewById(R.id.total_time);
        mPlay = (ImageView) findViewById(R.id.play_btn);
        mImagePlayer = (ImageView) findViewById(R.id.iv_player);
        mImageFullScreen = (ImageView) findViewById(R.id.iv_full_screen);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
    }

    /**
     * 初始化控件事件<br>
     */
    private void initWidgetEvent() {
        etPermission.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first tap creates the dialog. On later taps, a cleared field also clears the
                // dialog's stored selection, so an old choice is not sent again.
                if (mNLShareDialog == null)
                    initNLShareDialog();
                else if (Tools.isEmpty(etPermission))
                    mNLShareDialog.setInitId("");// 清除上次选择的id,防止重复选择
                mNLShareDialog.show();
            }
        });
        etPosition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is created on first tap and reused afterwards, keeping its selection.
                if (null == mNLShareDialogPosition)
                    initNLShareDialogPosition();
                mNLShareDialogPosition.show();
            }
        });
        mPlay.setOnClickListener(this);
        mImagePlayer.setOnClickListener(this);
        mImageFullScreen.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // 设置视频播放View的高度
        View mMainView = (View) findViewById(R.id.fl_video_main);
        ViewGroup.LayoutParams mLayoutParams = mMainView.getLayoutParams();
        // The video area takes one third of the screen height; playFullScreen restores this value
        // when leaving full screen.
        mLayoutParams.height = ApplicationUtils.getScreenHeight() / 3;
        mMainView.setLayoutParams(mLayoutParams);
    }

    /**
     * 初始化数据<br>
     */
    private void initData() {
        // Assumes the intent carries extras; each value except the strings gets a default when its
        // key is missing.
        Bundle mBundle = getIntent().getExtras();
        videoUrl = mBundle.getString(AlbumVideoRecordActivity.FileNameArg);
        type = mBundle.getInt("type", -1);
        activityId = mBundle.getLong("activityId", -1);
        shareName = mBundle.getString("shareName");
        albumId = mBundle.getLong("albumId", 0);
        albumName = mBundle.getString("albumName");
        mRequestCode = mBundle.getInt("REQUEST_CODE", 7);
        // The title is prefilled with the local date, so the required-title check passes unless
        // the user clears it.
        etTitle.setText(Tools.getLocalDate()); // 获取本地时间

        etPosition.isShowClear = false;
        // Shows the passed album name for type 3, otherwise the phone album; restoreInstanceState
        // repeats the same logic.
        if (type == 3)
            etPosition.setText("存放在\"" + albumName + "\"");
        else
            etPosition.setText("存放在\"手机相册\"");
        if (type == 5 && !TextUtils.isEmpty(shareName))
            etPermission.setText("分享到\"" + shareName + "\"");
        // 获取视频大小
        long mVideoSize = Tools.getFileSize(videoUrl);
        if (mVideoSize > 0) {
            mTvVideoSize.setVisibility(View.VISIBLE);
            mTvVideoSize.setText(Tools.formatFileSize(mVideoSize));
        }
    }

    /**
     * 初始化分享控件
     */
    private void initNLShareDialog() {
        mNLShareDialog = new NLShareDialog(this, etPermission.getEditText(), 0,
                1);
        // Preselects the passed activityId so the incoming share target is already selected when
        // the dialog opens.
        if (type == 5) {
            mNLShareDialog.setInitId(String.valueOf(activityId));
        }
        mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {
            @Override
            public void doResult() {
                // The dialog writes the chosen names into the field; this wraps that text in the
                // share prefix and quotes.
                etPermission.setText("分享到“" + etPermission.getText() + "”");
            }
        });
    }

    private void initNLShareDialogPosition() {
        mNLShareDialogPosition = new NLShareDialog(this,
                etPosition.getEditText(), 0, 3);
        // Preselects the passed album; submit later reads the chosen album back with
        // getShareIdByType(5).
        if (type == 3)
            mNLShareDialogPosition.setInitId(String.valueOf(albumId));
        mNLShareDialogPosition.setOnResultListener(new NLShareDialog.OnResultListener() {
            @Override
            public void doResult() {
                etPosition.setText("存放在“" + etPosition.getText() + "”");
            }
        });
    }

    /**
     * 初始化视频控件<br/>
     */
    private void initVideo() {
        mVideo.setAutoClose(false);
        // Playback does not start on its own; the user must tap play or the large play image.
        mVideo.setAutoStart(false);
        mVideo.setVideoPath(videoUrl);
        mVideo.requestFocus();
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Rewinds to the start, shows the duration (capped at 01:00 by formatTime) and
                // starts the 100 ms ticker. Cancelling an earlier timer keeps a single ticker if
                // prepare fires more than once.
                mVideo.seekTo(0);
                mDurationTime.setText(formatTime(mVideo.getDuration()));
                if (mTimer != null)
                    mTimer.cancel();
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 100);// 定时更新进度条（时间）
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Resets the label, the bar and the icons on completion, matching the near-end
                // reset done by the handler.
                mPlay.setImageResource(R.drawable.video_btn_down);
                mPlayTime.setText("00:00");
                mSeekBar.setProgress(0);
                switchPlayerState();// 恢复播放按钮
            }
        });
    }

    private void startPlayer() {
        // Hands ItemClickListener.startNLPlayer a Runnable that opens VideoPlayerActivity at the
        // current position. Request code 1 is the one onActivityResult checks.
        ItemClickListener.startNLPlayer(this, videoUrl, "视频预览", new Runnable() {
            @Override
            public void run() {
                Bundle mBundle = new Bundle();
                mBundle.putString("URL", videoUrl);
                mBundle.putInt("START_POSITION",
                        mVideo.getCurrentPosition());
                mBundle.putBoolean("GO_SMALL_SCREEN", true);
                Utils.startActivityForResult(AlbumVideoAddActivity.this,
                        VideoPlayerActivity.class, mBundle, 1);
            }
        });
    }

    /**
     * 播放器全屏<br>
     */
    private void playFullScreen() {
        // Ignores a second tap within 500 ms, so one tap does not toggle twice.
        if (Tools.isFastDoubleClick(500))
            return;

        // Leaving full screen swaps the window flags back, restores the status bar and topbar,
        // shows the form and returns to one-third height.
        if (isVideoFullScreen) {
            isVideoFullScreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mNLTopbar.initStatusBarbackground();
            mVideo.setPlayeByVideoWH(true);
            llInput.setVisibility(View.VISIBLE);
            mNLTopbar.setVisibility(View.VISIBLE);
            mImageFullScreen
                    .setImageResource(R.drawable.album_video_full_screen_btn);

            // 设置视频播放View的高度
            View mMainView = (View) findViewById(R.id.fl_video_main);
            ViewGroup.LayoutParams mLayoutParams = mMainView.getLayoutParams();
            mLayoutParams.height = ApplicationUtils.getScreenHeight() / 3;
            mMainView.setLayoutParams(mLayoutParams);
        } else {
            // Entering full screen hides the form and topbar and gives the video area the whole
            // screen height.
            isVideoFullScreen = true;
            getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mNLTopbar.removeStatusBar();
            mVideo.setPlayeByVideoWH(false);
            llInput.setVisibility(View.GONE);
            mNLTopbar.setVisibility(View.GONE);
            mImageFullScreen
                    .setImageResource(R.drawable.album_video_small_screen_btn);

            // 设置视频播放View的高度
            View mMainView = (View) findViewById(R.id.fl_video_main);
            ViewGroup.LayoutParams mLayoutParams = mMainView.getLayoutParams();
            mLayoutParams.height = ApplicationUtils.getScreenHeight();
            mMainView.setLayoutParams(mLayoutParams);

            // 首次全屏时先隐藏视频控件再重新显示
            if (isFirstVideoFullScreen) {
                isFirstVideoFullScreen = false;

                mVideo.setVisibility(View.GONE);
                Tools.setVisible(mVideo);
            }
        }
    }

    /**
     * 根据当前视频 的状态 切换按钮状态<br>
     */
    private void switchPlayerState() {
        // Derives the icons from isPlaying alone. Because the timer tick calls this every 100 ms,
        // the icons follow playback changes that did not come from a button.
        if (mVideo.isPlaying()) {
            mPlay.setImageResource(R.drawable.video_btn_on);
            mImagePlayer.setVisibility(View.GONE);
        } else {
            mPlay.setImageResource(R.drawable.video_btn_down);
            mImagePlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将毫秒转换为 mm:ss 的格式
     * 
     * @param milliSecond
     *            毫秒
     * @return String 播放时间
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(int milliSecond) {
        // Formats milliseconds since the epoch as minutes:seconds after clamping. For example,
        // 75000 is clamped to 60000 and gives "01:00", and 18500 gives "00:18".
        milliSecond = Math.min(milliSecond, MAX_LONG);
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(new Date(milliSecond));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The small button toggles play and pause, while the large play image only starts playback
        // (it is hidden while playing).
        if (id == R.id.play_btn) {
            if (mVideo.isPlaying()) {
                mVideo.pause();
                switchPlayerState();
            } else {
                mVideo.start();
                switchPlayerState();
            }
        } else if (id == R.id.iv_player) {
            mVideo.start();
            switchPlayerState();
        } else if (id == R.id.iv_full_screen) {
            // Request code 7 toggles full screen in place; any other request code opens the
            // separate player.
            if (mRequestCode == 7)
                playFullScreen();
            else
                startPlayer();
        }
    }

    @Override
    public void TbSubmit() {
        // Validation order: the path must exist, the title must be filled, then the file must pass
        // the size check.
        if (TextUtils.isEmpty(videoUrl)) {
            ApplicationUtils.toastMakeTextLong("请添加视频文件");
            return;
        }

        File mVideoFile = new File(videoUrl);

        // Returns without uploading when the title is empty or ObtainPicturesCall.checkVideoSize
        // rejects the file.
        if (Tools.isEmptyShowHint(etTitle)
                || !ObtainPicturesCall.checkVideoSize(mVideoFile))
            return;

        // performClick runs the play button's own pause branch so the icons update, then the video
        // is rewound.
        if (mVideo.isPlaying()) {
            mPlay.performClick();
            mVideo.seekTo(0);
        }

        mNLTopbar.setProgressBarVisibility(true);
        HashSet<File> fileSet = new HashSet<File>();
        fileSet.add(mVideoFile);

        // Starts from the sharing dialog's values; getValue is called even when that dialog was
        // never created.
        HashMap<String, Object> map = NLShareDialog.getValue(mNLShareDialog);
        // 未打开分享对话框时，默认使用传入的activityId
        if (type == 5 && mNLShareDialog == null && activityId != -1)
            map.put("ActivityIds", String.valueOf(activityId));
        // The album comes from the position dialog if it exists, otherwise from the passed
        // albumId, which defaults to 0.
        if (null != mNLShareDialogPosition)
            map.put("AlbumId", mNLShareDialogPosition.getShareIdByType(5));
        else
            map.put("AlbumId", albumId);
        map.put("FileType", 2);
        map.put("CMD", "30405");
        map.put("PhotoId", 0);
        map.put("Name", etTitle.getText());
        map.put("Description", etContent.getText());
        // The upload sends a set holding only the one video file.
        map.put("Data", fileSet);
        map.put("FileType", 2);

        FileUploadProgressAsyncTask mFileUploadProgressAsyncTask = new FileUploadProgressAsyncTask(
                this) {
            @Override
            protected boolean onComplition(String result) {
                // Returns false unless BaseService.isAddSuccess accepts the result. Exceptions are
                // logged and also yield false, and finally hides the progress bar on every path.
                boolean complitionResult = false;
                try {
                    complitionResult = BaseService.isAddSuccess(result);
                    if (complitionResult) {
                        AlbumService.clearCacheData();
                        ApplicationUtils.toastMakeTextLong("操作成功！");
                        Intent mIntent = new Intent();
                        // Asks the caller to refresh class data only when the sharing dialog
                        // reports a class share.
                        if (null != mNLShareDialog && mNLShareDialog.isShareToClass())
                            mIntent.putExtra("refreshClass", true);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    } else {
                        ApplicationUtils.toastMakeTextLong(R.string.yxt_bad);
                    }
                } catch (Exception e) {
                    Tools.printStackTrace(AlbumVideoAddActivity.this, e);
                } finally {
                    mNLTopbar.setProgressBarVisibility(false);
                }
                return complitionResult;
            }
        };

        mFileUploadProgressAsyncTask.execute(map);
    }

    @Override
    public void onPause() {
        // The position is saved before stopPlayback so that onResume can seek back to it.
        mPositionWhenPaused = mVideo.getCurrentPosition();
        mVideo.stopPlayback();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Consumes the pending position once and resets it to -1.
        if (mPositionWhenPaused >= 0) {
            mVideo.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the external player started by startPlayer with request code 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {// 全屏播放
            if (null != data) {
                mPositionWhenPaused = data.getIntExtra(
                        "START_POSITION", 0);
                mVideo.seekTo(mPositionWhenPaused);
                // Playback only resumes when the player reports a position past the start;
                // otherwise the video stays paused at 0.
                if (mPositionWhenPaused > 0) {
                    mVideo.start();
                    switchPlayerState();
                }
                mPositionWhenPaused = -1;
            } else {
                // Without data, the video rewinds and stays paused.
                mPositionWhenPaused = -1;
                mVideo.seekTo(0);
                mVideo.pause();
                switchPlayerState();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker and drops queued messages so that no tick touches views after destroy.
        if (mTimer != null)
            mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("title", etTitle.getText());
        savedInstanceState.putString("content", etContent.getText());
        // Saves the dialog selections only for dialogs that exist: type -1 for all share ids, and
        // type 5 for the album id.
        if (null != mNLShareDialog)
            savedInstanceState.putString("allSharedIds",
                    mNLShareDialog.getShareIdByType(-1));
        if (null != mNLShareDialogPosition)
            savedInstanceState.putString("albumId",
                    mNLShareDialogPosition.getShareIdByType(5));
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        etTitle.setText(savedInstanceState.getString("title"));
        etContent.setText(savedInstanceState.getString("content"));
        // 恢复发布权限
        final String sharedIds = savedInstanceState.getString("allSharedIds");
        // Recreates the dialog and applies the saved ids 500 ms later through Utils.runOnUiThread.
        if (!TextUtils.isEmpty(sharedIds)) {
            initNLShareDialog();
            Utils.runOnUiThread(new Runnable() {
                public void run() {
                    mNLShareDialog.setInitId(sharedIds);
                }
            }, 500);
        }
        // 恢复存放相册
        final String albumId = savedInstanceState.getString("albumId");
        if (!TextUtils.isEmpty(albumId)) {
            initNLShareDialogPosition();
            Utils.runOnUiThread(new Runnable() {
                public void run() {
                    mNLShareDialogPosition.setInitId(albumId);

                }
            }, 500);
        } else {
            // With no saved album selection, the label is rebuilt from the extras just as in
            // initData.
            if (type == 3) {
                etPosition.isShowClear = false;
                etPosition.setText("存放在\"" + albumName + "\"");
            } else {
                etPosition.isShowClear = false;
                etPosition.setText("存放在\"手机相册\"");
            }
        }
    }

    @Override
    public boolean isFinishConfirem() {
        // Always asks for confirmation before finishing.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, Back leaves full screen through the button's click path instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && isVideoFullScreen) {
            mImageFullScreen.performClick();// 全屏情况下，手机的返回按钮相当于 退出全屏
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
