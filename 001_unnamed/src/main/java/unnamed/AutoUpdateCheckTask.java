/*
 * Task that compares the stored auto-update record with the version in the incoming parameters and
 * reports the outcome. run parses the stored property number, using 0 when it is empty or not
 * numeric. When the stored version differs from params' update_version, run resets the count to 0
 * and the stored version to "0". It then saves params through saveUpdateInfo and commits the
 * result with WAKE_UP.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import logic.util.Util;

/**
 * 功能：执行自动更新条件检查
 */
public final class AutoUpdateCheckTask extends Task {
	
	private ConfigDao settingsStore;
	
	private Bundle params;

	public AutoUpdateCheckTask(Context ctx, Bundle params) {
		super(0);
		this.params = params;
		this.settingsStore = new ConfigDao(ctx);
	}

	@Override
	public final void run() {
		AutoUpdateCheckResult result = new AutoUpdateCheckResult(this);
		result.params = params;
		String value = settingsStore.getConfig(PreferenceKey.auto_update_propnum);
		if (Util.isNotEmpty(value) && Util.isNumeric(value)) {
			result.propertyValue = Integer.parseInt(value);
		} else {
			result.propertyValue = 0;
		}
		// The result keeps the version read before any reset below, not the "0" written back.
		result.updateVersion = settingsStore.getConfig(PreferenceKey.auto_update_version);
		// For example, stored "2" against update_version "3" yields propertyValue 0, while
		// matching versions keep the parsed count.
		if (!Util.NullToString(result.updateVersion).equals(params.getString("update_version"))) {
			result.propertyValue = 0;
			settingsStore.setConfig(PreferenceKey.auto_update_version, "0");
		}
		AppLog.logTagFour("++++Task++++" + params.getString("update_version"));
		settingsStore.saveUpdateInfo(params);
		super.commitResult(result, CommitAction.WAKE_UP);
	}

	public final int getSerialNum() {
		return serialNumber;
	}

	public static final int serialNumber = -65583;
}
