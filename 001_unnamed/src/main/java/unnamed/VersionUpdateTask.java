/*
 * Resets the saved update information to placeholder values in one blocking task, then commits a
 * result that carries only the task.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

/**
 * Desc: 版本更新
 */
public final class VersionUpdateTask extends Task
{	
	public static final int serialNum = -65619;
	/**
	 * Named service, but it holds the ConfigDao built from the kernel service.
	 */
	private ConfigDao service;
	
	public VersionUpdateTask(KernelService service) {
		super(0);
		this.service = new ConfigDao(service);
	}

	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}

	public void run()
	{
		VersionUpdateTaskResult result = new VersionUpdateTaskResult(this);
		Bundle updateInfo = new Bundle();
		// All seven keys get the string "0", not a number, and the whole bundle is saved in one
		// call.
		updateInfo.putString("update_version", "0");
		updateInfo.putString("download", "0");
		updateInfo.putString("update_version_notice", "0");
		updateInfo.putString("is_compel_update", "0");
		updateInfo.putString("download_type", "0");
		updateInfo.putString("packname", "0");
		updateInfo.putString("title", "0");
		service.saveUpdateInfo(updateInfo);
		commitResult(result, CommitAction.WAKE_UP);
	}

	public final int getSerialNum() {
		return VersionUpdateTask.serialNum;
	}
}
