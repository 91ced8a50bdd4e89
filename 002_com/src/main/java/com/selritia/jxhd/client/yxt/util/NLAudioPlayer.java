/*
 * Plays voice-message audio for a chat list with one shared MediaPlayer, and keeps each
 * MessageDialog's playingStat in step so list rows can show a spinner, an animation or a static
 * icon. downloadAudio fetches a remote file on a worker thread and marks the item as downloading.
 * Once the cached copy exists, it calls playAudio on the UI thread. playAudio stops whatever is
 * playing, and tapping the same item again turns it off; every state change goes through
 * changePlayState, which asks the list helper to redraw. stopPlayer releases the player, which the
 * object creates only once.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.FileInputStream;

public class NLAudioPlayer {

	private ListViewHelper lvh;
	private MediaPlayer player = new MediaPlayer();
	/**
	 * The item the player was last started for; playAudio and isCurrentMsgPlaying compare it by
	 * reference.
	 */
	private MessageDialog playingMessage;
	private Activity activity;

	public NLAudioPlayer(Activity activity, ListViewHelper lvh) {
		this.activity = activity;
		this.lvh = lvh;
	}

	// playingStat: 0 停止, 1 播放中, 2 下载中
	public void setAnimationDrawable(MessageDialog item, View viewGone, ProgressBar progressBar, ImageView ivPlaying) {
		// State 2 shows only the progress bar, and every other state hides it and shows viewGone.
		// Any state other than 1 or 2 throws, so control reaches the catch block, which puts the
		// static icon matching item.position (1, 2 or 3) on ivPlaying.
		try {
			if (item.playingStat == 2) {
				progressBar.setVisibility(View.VISIBLE);
				viewGone.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				viewGone.setVisibility(View.VISIBLE);

				if (item.playingStat == 1) {
					AnimationDrawable animationDrawable = null;
					// An AnimationDrawable already on the view means this is a redraw of a playing
					// row, so it is left running instead of restarted.
					if (!(ivPlaying.getBackground() instanceof AnimationDrawable)) {
						if (item.position == 1) {
							animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.chatfrom_voice_playing_list);
						} else if (item.position == 2) {
							animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.chatto_voice_playing_list);
						} else if (item.position == 3) {
							animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.msg_voice_playing_list);
						}
						if (animationDrawable != null) {
							ivPlaying.setBackgroundDrawable(animationDrawable);
							animationDrawable.start();
						}
					}
				} else {
					throw new UnCatchException();
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
			try {
				if (item.position == 1) {
					ivPlaying.setBackgroundResource(R.drawable.chatfrom_voice_playing);
				} else if (item.position == 2) {
					ivPlaying.setBackgroundResource(R.drawable.chatto_voice_playing);
				} else if (item.position == 3) {
					ivPlaying.setBackgroundResource(R.drawable.msg_voice_playing);
				}
			} catch (Exception e1) {
				Tools.printStackTrace(activity, e);
			}
		}
	}

	private void changePlayState(MessageDialog item, int state) {
		try {
			// The list is redrawn only when the state really changes, so repeated calls with the
			// same state do nothing.
			if (item.playingStat != state) {
				item.playingStat = state;
				if (lvh != null) {
					lvh.refreshList(false);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	public void playAudio(final MessageDialog item, final Runnable onSuccess, final Runnable onError) {
		try {

			// A second tap on the playing item stops it, clears playingMessage and reports through
			// onError instead of restarting.
			if (player != null && player.isPlaying()) {
				player.stop();
				changePlayState(playingMessage, 0);

				if (playingMessage == item) {
					playingMessage = null;
					if (onError != null) {
						onError.run();
					}
					return;
				}
			}

			playingMessage = item;
			player.reset();
			File file;
			// Remote addresses play from the local path Utils.getpath gives for the URL, which
			// downloadAudio fills; other addresses are used directly as file paths.
			if (Tools.isHttpUrl(item.fileAddress)) {
				file = new File(Utils.getpath(item.fileAddress));
			} else {
				file = new File(item.fileAddress);
			}
			FileInputStream input = new FileInputStream(file);
			// The stream is closed in finally whether prepare succeeds or throws.
			try {
				player.setDataSource(input.getFD());
				player.prepare();
			} finally {
				input.close();
			}

			player.start();
			changePlayState(item, 1);

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					changePlayState(item, 0);

					if (onSuccess != null) {
						onSuccess.run();
					}
				}
			});

			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (onError != null) {
						onError.run();
					}
					// Returning false makes MediaPlayer also call the completion listener, so
					// after an error both onError and onSuccess may run.
					return false;
				}
			});
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
			if (onError != null) {
				onError.run();
			}
		}
	}

	public void playAudio(final MessageDialog item) {
		playAudio(item, null, null);
	}

	public boolean isRecordFileExist(MessageDialog item) {
		// True for new messages, for local paths, and for remote ones whose cached file exists;
		// downloadAudio checks it after downloading.
		return item.isNewMsg || !Tools.isHttpUrl(item.fileAddress) || new File(Utils.getpath(item.fileAddress)).exists();
	}

	public void downloadAudio(final MessageDialog message) {
		changePlayState(message, 2);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnectionDownloader.download(message.fileAddress);

					if (isRecordFileExist(message)) {
						Utils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Resets the item from 2 to 0 first, and playAudio then moves it
								// to 1.
								changePlayState(message, 0);
								playAudio(message);
							}
						});
					} else {
						// The download finished but left no cached file, so the user gets a toast
						// and the row leaves the downloading state.
						ApplicationUtils.toastMakeTextLong(R.string.downlaod_fail);
						resetStateOnUiThread(message);
					}
				} catch (Exception e) {
					Tools.printStackTrace(activity, e);
					resetStateOnUiThread(message);
				}
			}
		}).start();
	}

	private void resetStateOnUiThread(final MessageDialog message) {
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				changePlayState(message, 0);
			}
		});
	}

	/*
	 * 释放播放器
	 */
	public void stopPlayer() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			}
		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
	}

	/*
	 * 播放器是否正在播放
	 */
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/*
	 * 当前消息是否正在播放
	 */
	public boolean isCurrentMsgPlaying(MessageDialog message) {
		return (message == playingMessage) && player != null && player.isPlaying();
	}
}
