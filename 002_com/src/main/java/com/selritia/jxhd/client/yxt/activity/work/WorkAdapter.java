/*
 * Lists homework attachments (WorkAccessory): type 2 shows an image thumbnail that opens
 * TouchImageActivity, and type 1 shows a voice row played through one shared MediaPlayer. In
 * adding mode, audio plays straight from the local getFileAddress path and each row shows a delete
 * icon that asks for confirmation. Otherwise, the first tap downloads the file into saveHomePath
 * on a worker thread, then plays it on the UI thread. nowLayout, nowImage and nowWorkAccessory
 * track the row that is playing, so starting another row stops the previous one and resets its
 * icon. showEditCourse provides a second, dialog-based delete that acts on deletePosition.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 家庭作业发布音频适配器
 *
 */
@SuppressWarnings("deprecation")
public class WorkAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	//当前选择播放录音位置的布局对象
	private LinearLayout nowLayout;
	//当前选择播放录音位置的图片
	private ImageView nowImage;
	//当前作业内容(当前正在播放录音的对象)
	private WorkAccessory nowWorkAccessory;
	//音频播放器
	public MediaPlayer player = new MediaPlayer();
	//录音文件的保存目录路径
	private String saveHomePath = "yxt/homework/";
	//适配器的数据源
	private ArrayList<WorkAccessory> workList;
	//适配器holderView存放列表
	private ArrayList<HolderView> holderList = new ArrayList<HolderView>();
	//缓存文件名称
	private String caschFileName = "";
	//是否为添加作业模式
	private boolean isAdding = false;
	/**
	 * Created lazily on the first showEditCourse call and reused afterwards.
	 */
	private Dialog editDialog;
	/**
	 * Index of the item waiting for delete confirmation; -1 means none is pending.
	 */
	private int deletePosition = -1;
	/**
	 * 构造函数
	 * @param activity 当前父页面
	 * @param workList 作业内容集合
	 * @param workId 作业id
	 */
	public WorkAdapter(Activity activity,ArrayList<WorkAccessory> workList,long workId) {
		this.activity = activity;
		this.workList = workList;
		inflater = activity.getLayoutInflater();
		if(!Tools.isExistSDCard()){
			// Without an SD card, recordings go to an absolute path under the app's files
			// directory instead of the relative default.
			saveHomePath = activity.getFilesDir()+"/"+"yxt"+ "/"+ MyApp.getInstance().getString(R.string.homework) + "/";
		}
		if (workId == 0) {
			// A workId of 0 is treated as a new homework, which enables adding mode with local
			// files and delete icons.
			isAdding = true;
		}
	}
	
	/**
	 * 构造函数
	 * @param activity 当前父页面
	 * @param workList 作业内容集合
	 * @param isAdding 是否添加作业
	 */
	public WorkAdapter(Activity activity,ArrayList<WorkAccessory> workList,boolean isAdding) {
		this.activity = activity;
		this.workList = workList;
		this.isAdding = isAdding;
		inflater = activity.getLayoutInflater();
		if(!Tools.isExistSDCard()){
			saveHomePath = activity.getFilesDir()+"/"+"yxt"+ "/"+ MyApp.getInstance().getString(R.string.homework) + "/";
		}
	}

	@Override
	public int getCount() {
		return workList.size();
	}

	@Override
	public Object getItem(int position) {
		return workList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView= null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.homework_view_item, null);
			holderView = new HolderView();
			
			holderView.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			//录音布局
			holderView.llRecordPlay = (LinearLayout) convertView.findViewById(R.id.ll_record_play);
			//语音播放图片
			holderView.ivRecord = (ImageView) convertView.findViewById(R.id.iv_record);
			holderView.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holderView.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			//录音时间
			holderView.tvRecordTime = (TextView) convertView.findViewById(R.id.tv_work_record_time);
			//语音播放状态(未播放)
			holderView.playState = false;
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}

		// Every branch below sets visibility and listeners explicitly, because a recycled view
		// still carries the state of the row it last showed.
		final WorkAccessory work = workList.get(position);
		//录制时间
		if (work.recordTime > 0) {
			// For example, a recordTime of 12 shows 12"; zero or negative values show nothing.
			holderView.tvRecordTime.setText(new StringBuilder().append(work.recordTime).append("\"").toString());
		} else {
			holderView.tvRecordTime.setText("");
		}
		//图片
		if (work.getFileType() == 2) {
			// An image row hides the duration text, which audio rows turn back on.
			holderView.ivImage.setVisibility(View.VISIBLE);
			holderView.tvRecordTime.setVisibility(View.GONE);
			AsyncImageLoader.loadDrawable(holderView.ivImage, work.getFileAddress(),150);
			//图片点击查看大图
			holderView.ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putString("imageUrl", work.getFileAddress());
					Utils.startActivity(activity, TouchImageActivity.class,bundle);
				}
			});
		}else{
			holderView.ivImage.setVisibility(View.GONE);
		}
		//录音
		if (work.getFileType() == 1) {
			holderView.llRecordPlay.setVisibility(View.VISIBLE);
			holderView.tvRecordTime.setVisibility(View.VISIBLE);
			// The final copy lets the click listener hand this row's holder to the download and
			// play code.
			final HolderView playHolder = holderView;
			//录音点击
			holderView.llRecordPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断录音是否已下载？播放：下载，播放
					if (!isAdding && !URLConnectionDownloader.isFileExist(saveHomePath+work.getFileName())){
						// Only downloaded attachments need a cache check; in adding mode every
						// file is already local.
						downloadAudio(work,playHolder);
					}else {
							playAudio(work,playHolder);
					}
				}
			});
		}else{
			holderView.llRecordPlay.setVisibility(View.GONE);
		}
		
		//是否设置删除图标
		if (isAdding) {
			holderView.ivDelete.setVisibility(View.VISIBLE);
			//删除点击
			holderView.ivDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The bound position is kept in a field so the confirmation callback removes
					// the index that was tapped.
					deletePosition = position;
					Tools.deleteConfiremDialog(activity, new Runnable() {
						public void run() {
							if (deletePosition != -1) {
								// Playback stops only when the item being removed is the one
								// currently playing; any other recording keeps playing.
								if (player.isPlaying() && nowWorkAccessory != null && workList.indexOf(nowWorkAccessory) == deletePosition) {
									player.stop();
								}
								workList.remove(deletePosition);
								// Rebinding refreshes positions, since every item after the
								// removed one shifts down by one.
								WorkAdapter.this.notifyDataSetChanged();
								deletePosition = -1;
							}
						}
					}, null);
				}
			});
		}else{
			holderView.ivDelete.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 播放音频
	 */
	private void playAudio(final WorkAccessory work, final HolderView holderView) {
		// A tap on the row already playing toggles it off: the player stops, the matching
		// accessory keeps that holder's playState true, and the else branch below resets the icon.
		// A tap on a different row stops the old one, clears playState on the holders in
		// holderList, restores the old icon, and then starts the new recording.
		final AnimationDrawable animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.chatto_voice_playing_list);
		//初始化所有录音状态
		if(nowLayout != null && nowImage != null){
			if (player!=null && player.isPlaying()) {
				player.stop();
			}
			// Skipping this reset for the same accessory is what lets the toggle-off branch below
			// see playState as true.
			if (nowWorkAccessory != work) {
				for (int i = 0;i< holderList.size();i++) {
					HolderView holder = holderList.get(i);
					holder.playState = false;
				}
			}
			holderList.clear();
			nowImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatto_voice_playing));
		}
		
		nowLayout = holderView.llRecordPlay;
		nowImage = holderView.ivRecord;
		nowWorkAccessory = work;
		//语音播放状态
		if (!holderView.playState) {
			try {
				// reset() returns the shared player to its idle state so a new data source can be
				// set. The input stream is closed in finally even if setDataSource throws.
				player.reset();
				if (isAdding) {
					File file = new File(work.getFileAddress());
					FileInputStream fis = new FileInputStream(file);
					try {
						player.setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
				}else{
					File file = new File(URLConnectionDownloader.SDPATH+saveHomePath+work.getFileName());
					FileInputStream fis = new FileInputStream(file);
					try {
						player.setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
				}
				
				player.prepare();
				player.start();
				holderView.ivRecord.setBackgroundDrawable(animationDrawable);
				animationDrawable.start();
				holderView.playState = true;
				holderList.add(holderView);
				// Each start replaces the completion listener. The playState check leaves a row
				// that was already stopped by hand untouched.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放结束监听
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (holderView.playState) {
							animationDrawable.stop();
							holderView.ivRecord.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatto_voice_playing));
							holderView.playState = false;
						}
					}
				});
			} catch (Exception e) {
				// Any failure, such as a missing file or a prepare error, is only logged; the row
				// stays marked as not playing.
				Tools.printStackTrace(activity, e);
			}
		}else {
			// The holder is marked playing, so this tap stops the recording and restores the
			// static icon.
			if (player.isPlaying()) {
				player.stop();
			}
			animationDrawable.stop();
			holderView.ivRecord.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatto_voice_playing));
			holderView.playState = false;
		}
	}
	
	/**
	 * 下载音频
	 */
	private void downloadAudio(final WorkAccessory work, final HolderView holderView) {
		// The spinner replaces the voice icon while the worker thread downloads. Both success and
		// failure paths restore them on the UI thread.
		holderView.progressBar.setVisibility(View.VISIBLE);
		holderView.ivRecord.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!Tools.isExistSDCard()) {
						// SDPATH is static, so this change affects every later path that
						// URLConnectionDownloader builds.
						URLConnectionDownloader.SDPATH = MyApp.getInstance().getFilesDir().getPath()+File.separator;
					}
					URLConnectionDownloader loader = new URLConnectionDownloader();
					int code =  loader.downFile(work.getFileAddress(), saveHomePath, work.getFileName());
					// Playback starts only when downFile did not return -1 and the file is
					// actually present afterwards; otherwise the icon is restored and a failure
					// toast is shown.
					if (code != -1 && URLConnectionDownloader.isFileExist(saveHomePath + work.getFileName())) {
						Utils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holderView.progressBar.setVisibility(View.GONE);
								holderView.ivRecord.setVisibility(View.VISIBLE);
								playAudio(work,holderView);						}
						});
						
					}else{
						showPlayIcon(holderView);
						MyApp.toastMakeTextLong(R.string.downlaod_fail);
					}
				} catch (Exception e) {
					showPlayIcon(holderView);
					Tools.printStackTrace(activity, e);
				}
			}
		}).start();
	}

	private void showPlayIcon(final HolderView holderView) {
		// Called from the download thread, so the view changes are posted to the UI thread.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				holderView.progressBar.setVisibility(View.GONE);
				holderView.ivRecord.setVisibility(View.VISIBLE);
			}
		});
	}

	
	/**
	 * 删除弹出框
	 */
	public void showEditCourse(String title){
		// Listeners are attached only once, when the dialog is first created; later calls just
		// update the title and toggle visibility.
		if (editDialog == null) {
			editDialog = new Dialog(activity, R.style.pop_dialog_choose);
			editDialog.setContentView(R.layout.homework_media_delete_pop);
			editDialog.setCanceledOnTouchOutside(true);
			
			editDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editDialog.dismiss();
				}
			});
			
			editDialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
							editDialog.dismiss();
							// Depends on deletePosition having been set before the dialog opened.
							// Unlike the confirmation path in getView, this stops any playing
							// recording, even one belonging to a different item.
							if (deletePosition != -1) {
								if (player.isPlaying() && nowWorkAccessory != null) {
									player.stop();
								}
								workList.remove(deletePosition);
								WorkAdapter.this.notifyDataSetChanged();
								deletePosition = -1;
						} 
					} catch (Exception e) {
						Tools.printStackTrace(activity, e);
					}
				}
			});
		}
		
		if (editDialog != null) {
			TextView tv = (TextView) editDialog.findViewById(R.id.tv_title);
			tv.setText("是否删除" + title);
		}
		
		// Calling this while the dialog is showing dismisses it; otherwise it opens.
		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		}else {
			editDialog.show();
		}
	}
	
	
	/**
	 * playState records whether this holder's recording is playing, and it drives the play-or-stop
	 * toggle in playAudio.
	 */
	private static class HolderView{
		ImageView ivImage;
		LinearLayout llRecordPlay;
		ImageView ivRecord;
		ImageView ivDelete;
		boolean playState;
		TextView tvRecordTime;
		ProgressBar progressBar;
	}
}
