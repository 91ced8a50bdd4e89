package com.selritia.jxhd.client.yxt.activity.work;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.File;
import java.io.IOException;

/**
 * 录音：按名字录成 /yxt/record/<name>.amr（有SD卡时在SD卡，否则在应用目录）
 */
public class AudioRecorder {
	private final MediaRecorder recorder = new MediaRecorder();
	private final String path;

	/** path: a whole file's path, as its callers take it from Tools.getBlankAudioFile */
	public AudioRecorder(String path) {
		this.path = path;
	}

	public AudioRecorder(Context context, String name) {
		String filepath = "/yxt/record/" + name + ".amr";
		if (context == null || Tools.isExistSDCard()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + filepath;
		} else {
			path = context.getFilesDir() + filepath;
		}
	}

	public void start() throws IOException {
		File directory = new File(path).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws IOException {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 未开始或过短的录音
		}
		recorder.release();
	}

	// 当前音量，0..1
	public double getAmplitude() {
		try {
			return recorder.getMaxAmplitude() / 32767.0;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
