/*
 * Checks whether the device can record audio by starting a MediaRecorder session into a throwaway
 * file, then stores the outcome in the current account's SettingsPrefs. The account is read from
 * AppSession.getUserBundle() each time a result is written, and RecorderErrorListener writes the
 * failure result if the recorder reports an error.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

import logic.util.CommonUtil;

public final class AudioRecordTask implements Runnable {
	final Context context;

	public AudioRecordTask(Context context) {
		this.context = context;
	}

	// Test recording: stores the outcome in the user's settings and discards the file.
	@Override
	public final void run() {
		String audioPath = CommonUtil.getAudioPath(context)
				+ CallIdGenerator.randomUuid() + ".mp4";
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(1);
			recorder.setOutputFormat(2);
			recorder.setAudioEncoder(3);
			recorder.setMaxDuration(60000);
			recorder.setOutputFile(audioPath);
			recorder
					.setOnErrorListener(new RecorderErrorListener(this));
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			// A failure while configuring, preparing or starting stores (0, 0); success stores (2,
			// 3), the same values passed to setOutputFormat and setAudioEncoder.
			SettingsPrefs.getInstance(
					context,
					AppSession.getUserBundle().getString("account"))
					.setAudioConfig(0, 0);
			// Remove the test file right away.
			new File(audioPath).delete();
			return;
		} catch (Throwable t) {
			// Only Errors reach here, since Exceptions are caught above; the (2, 3) setting is
			// stored and the file deleted before rethrowing.
			recorder.release();
			SettingsPrefs.getInstance(
					context,
					AppSession.getUserBundle().getString("account"))
					.setAudioConfig(2, 3);
			new File(audioPath).delete();
			throw t;
		}
		recorder.release();
		SettingsPrefs.getInstance(
				context,
				AppSession.getUserBundle().getString("account"))
				.setAudioConfig(2, 3);
		new File(audioPath).delete();
	}
}
