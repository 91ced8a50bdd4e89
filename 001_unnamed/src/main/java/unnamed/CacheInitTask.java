package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

/**
 * Starts account sync, retries login and loads the account's DaoCache, in that order, then commits
 * a CacheInitResult.
 */
public final class CacheInitTask extends Task {
	public static final int SERIAL_NUM = -65601;

	final KernelService kernelService;
	final CommonInfoDao dbHelper;
	
	final String accountType;
	final String accountName;

	@SuppressWarnings("unused")
	final boolean isEnabled;

	public CacheInitTask(KernelService kernelService, String accountName, String accountType, String isEnabled) {
		super(SERIAL_NUM);
		this.accountName = accountName;
		this.accountType = accountType;
		// True only when the string is exactly "1".
		this.isEnabled = Util.NullToString(isEnabled).equals("1");
		this.kernelService = kernelService;
		this.dbHelper = kernelService.commonInfoDao;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public void run() {

		RosterSyncHelper.startAccountSync(true, kernelService, dbHelper, accountName, accountType);

		kernelService.retryLoginTask();
		
		DaoCache.getInstance(kernelService, accountName);

		// Reached only after all three steps return; an exception in any of them skips the commit.
		commitResult(new CacheInitResult(this), CommitAction.WAKE_UP);
	}
}
