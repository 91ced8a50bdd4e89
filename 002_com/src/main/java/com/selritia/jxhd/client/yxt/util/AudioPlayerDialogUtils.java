/*
 * Shows a bottom-anchored dialog that plays an audio file, downloading it first when it is not yet
 * on disk. showPlayDialog builds the dialog once and reuses it. When the file is missing, it shows
 * the loading row and calls downloadAudio, whose background thread calls createAudioPlayer once
 * the file exists. The dismiss listener destroys the player, so a cancel tap, the end of playback
 * and a failed download all end in the same cleanup.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt2.activity.R;

public class AudioPlayerDialogUtils implements View.OnClickListener,MediaPlayer.OnCompletionListener{
	private Dialog mRecordDialog ;
	private Activity activity;
	private View btnKeyboard;
	/**
	 * The last posted player-creation task, kept so a newer request can remove it before it runs.
	 */
	private Runnable mRunnable;
	private NLAudioPlayer2 mNLAudioPlayer2;
	public AudioPlayerDialogUtils(Activity activity) {
		this.activity = activity;
	}
	public void showPlayDialog(final String mediaId ){
			// Setup runs only on the first call; later calls show the same dialog for a new
			// mediaId.
			if (mRecordDialog == null ) {
				mRecordDialog = new Dialog(activity, R.style.panelMenuDialog);
				mRecordDialog.setContentView(R.layout.pop_webview_audio_player);
				mRecordDialog.setCanceledOnTouchOutside(true);
				mRecordDialog.getWindow().setGravity(Gravity.BOTTOM);
				mRecordDialog.getWindow().setWindowAnimations(R.style.panelMenuDialogAnimation);
				btnKeyboard = findViewById(R.id.btn_cancle);
				btnKeyboard.setOnClickListener(this);
				LinearLayout llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
				llBottom.setLayoutParams(new LinearLayout.LayoutParams(ApplicationUtils.getScreenWidth(), Tools.dip2px(46.0F)));
				llBottom.setFocusableInTouchMode(true);
				mRecordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Releasing the player here covers every way the dialog closes, and
						// clearing the field lets the next play create a fresh player.
						if (mNLAudioPlayer2 != null) {
							mNLAudioPlayer2.onDestroy();
						}
						mNLAudioPlayer2 = null;
					}
				});
			}
				mRecordDialog.show();
				if (Tools.isFileExist(mediaId)) {
					createAudioPlayer(mediaId);
				}
				else {
					Tools.setVisible(findViewById(R.id.ll_loading));
					Tools.setGone(findViewById(R.id.ll_seekbar));
					downloadAudio(mediaId);
				}
	}
	private void createAudioPlayer(final String mediaId){
		// Removing any pending task means only the latest mediaId gets a player.
		if (mRunnable != null) {
			btnKeyboard.removeCallbacks(mRunnable);
		}
		// If the dialog was dismissed during the download, no player is created.
		if (mRecordDialog != null && mRecordDialog.isShowing()){
 		    mRunnable = new Runnable() {
				
				@Override
				public void run() {
					Tools.setGone(findViewById(R.id.ll_loading));
					Tools.setVisible(findViewById(R.id.ll_seekbar));
					mNLAudioPlayer2 = new NLAudioPlayer2(mRecordDialog.getWindow().getDecorView() ,mediaId ,AudioPlayerDialogUtils.this);
				}
			};
			// Posting to a view moves the layout changes and player creation onto the UI thread,
			// even when this is called from the download thread.
			btnKeyboard.post(mRunnable);
		}
	}
	@Override
	public void onClick(View v) {
		mRecordDialog.dismiss();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mRecordDialog.dismiss();
	}
	public View findViewById(int id) {
		// Returns null until the dialog is first built.
		return mRecordDialog!=null?mRecordDialog.findViewById(id):null;
	}
	public void downloadAudio(final String mediaId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnectionDownloader.download(mediaId);
					if (Tools.isFileExist(mediaId)) {
						createAudioPlayer(mediaId);
					}
					else {
						ApplicationUtils.toastMakeTextLong(R.string.downlaod_fail);
					}
					
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
					ApplicationUtils.toastMakeTextLong(R.string.downlaod_fail);
					// Cancelling closes the dialog and so fires the dismiss listener.
					btnKeyboard.post(new Runnable() {
						
						@Override
						public void run() {
							mRecordDialog.cancel();
						} 
					});
				}
				
			}
		}).start();
		
	}
}
