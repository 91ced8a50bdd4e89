/*
 * When the recorder started by AudioRecordTask reports an error, stores the (0, 0) failure setting
 * for the current account.
 */
package unnamed;

import android.media.MediaRecorder;

final class RecorderErrorListener implements MediaRecorder.OnErrorListener {

	final AudioRecordTask task;

	RecorderErrorListener(AudioRecordTask task) {
		this.task = task;
	}

	@Override
	public final void onError(MediaRecorder mr, int what, int extra) {
		SettingsPrefs.getInstance(task.context,
				AppSession.getUserBundle().getString("account")).setAudioConfig(
				0, 0);
	}
}
