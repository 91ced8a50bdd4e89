/*
 * Makes sure a settings row exists for an account: run inserts a UserSettings with only the user
 * id set when querySetting finds none, and commits no result. A static helper stores a message and
 * marks its media uploaded.
 */
package unnamed;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.Message_History;

public final class SyncMessageTask extends Task {

	final KernelService kernelService;
	final SystemSettingDao groupStore;
	final MessageHistoryDao2 messageStore;

	final String account;
	
	public static final int TASK_SERIAL = -65615;

	public SyncMessageTask(KernelService kernelService, String account) {
		super(-65615);
		this.kernelService = kernelService;
		this.account = account;
		
		groupStore = new SystemSettingDao(kernelService);
		messageStore = new MessageHistoryDao2(kernelService);
	}
	
	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		UserSettings set = new UserSettings();
		set.userId = account;
		// Inserting only when the query returns null avoids a second insert when a row already
		// exists.
		if (groupStore.querySetting(account) == null)
			groupStore.insertSetting(set);

		String timestamp = account;
	}

	/**
	 * 修改一条消息记录为上传成功
	 */
	private static void markMediaUploaded(MessageHistoryDao2 dao, Message_History mh) {
		
		if (mh.media != null) {
			// Media already marked as a download keeps its direction; anything else is set to
			// upload before the insert.
			if (!TransferDirection.DOWNLOAD.getCode().equals(mh.media.transferDirection)) {
				mh.media.transferDirection = TransferDirection.UPLOAD.getCode();
			}
		}
		
		IndexedLabel indexedLabel = dao.insert(mh);
		
		// The HTTP status is set to MEDIA_OK only when the insert returned an index and media
		// exists.
		if (indexedLabel != null && mh.media != null) {
			dao.updateHttpStatus(indexedLabel.index, MediaStatus.MEDIA_OK);
		}
	}

	private static void ignore(String msg) {
		
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}

}
