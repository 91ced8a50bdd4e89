/*
 * Background task that runs when its packname param equals one fixed package name. In that case it
 * overwrites the stored update info with placeholder values and sets the auto_update_propnum
 * config to "0". Whether or not that branch runs, it commits a ForceUpgradeResult with WAKE_UP, so
 * the owning handler gets serial 65584 back.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

final class ForceUpgradeTask extends Task {
	
	ConfigDao dbUpdater;
	Bundle params;
	
	/**
	 * The task's serial is the negative of its result's serial, so the two numbers differ.
	 */
	public static final int CANCEL_SERIAL_NUM = -65584;
	
	final ForceUpgradeHandler owner;
	public ForceUpgradeTask(ForceUpgradeHandler owner, Context context, Bundle params) {
		super(0);
		this.owner = owner;
		// The DAO is built in the constructor, so construction needs a usable Context even when
		// run writes nothing.
		this.dbUpdater = new ConfigDao(context);
		this.params = params;
	}

	@Override
	public final void run() {
		CommitAction commitAction = CommitAction.WAKE_UP;
		ForceUpgradeResult result = new ForceUpgradeResult(this.owner);
		// params must be non-null here, or run throws before any result is committed.
		if("com.quavivex.android.ecptest".equals(params.getString("packname"))){
			Bundle bundle = new Bundle();
			bundle.putString("title", "0");
			bundle.putString("download", "0");
			bundle.putString("update_version_notice", "0");
			bundle.putString("is_compel_update", "0");
			bundle.putString("download_type", "1");
			bundle.putString("packname", "0");				
			try {
				this.dbUpdater.saveUpdateInfo(bundle);
				this.dbUpdater.setConfig(PreferenceKey.auto_update_propnum,"0");
				AppLog.logTagFour("+++++++++++取消强制升级task++++++更新数据库++++++");
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		commitResult(result, commitAction);
	}

	@Override
	public final int getSerialNum() {
		return CANCEL_SERIAL_NUM;
	}
	
	
}
