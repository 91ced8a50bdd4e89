/*
 * Writes one user's message-receiving settings and reports the outcome. run copies the account and
 * both modes into a UserSettings and saves it through SystemSettingDao.updateSetting. It then
 * commits a RecvModeResult holding that boolean, using the WAKE_UP action. The task's serial is
 * the negative of the result's serial.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

final class RecvModeTask extends Task {
	public static final int TASK_SERIAL_NUM = -131090;
	String reciveMode;
	String reciveEcpMode;
	String account;
	SystemSettingDao recvModeDao;


	@Override
	public final void initTask() {
		// isBloker is set before the base initTask runs.
		isBloker = true;
		super.initTask();
	}

	public RecvModeTask(String account, String reciveMode, String reciveEcpMode, SystemSettingDao recvModeDao) {
		super(0);
		this.reciveMode = reciveMode;
		this.account = account;
		this.reciveEcpMode = reciveEcpMode;
		this.recvModeDao = recvModeDao;
	}

	@Override
	public final void run() {
		AppLog.logTagTwo("Service更改退出后是否接收ECP消息UpdateTask start() user_id=" + account + "  recive_ecp_mode="
				+ reciveMode);
		RecvModeResult result = new RecvModeResult();
		UserSettings userSettings = new UserSettings();
		userSettings.userId = account;
		userSettings.receiverLocalMsg = reciveMode;
		userSettings.receiverEcpMsg = reciveEcpMode;
		// The outcome is only the DAO's boolean, so a failed write still commits a result, with
		// success false.
		result.success = recvModeDao.updateSetting(userSettings);
		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

	@Override
	public final int getSerialNum() {
		return TASK_SERIAL_NUM;
	}
}
