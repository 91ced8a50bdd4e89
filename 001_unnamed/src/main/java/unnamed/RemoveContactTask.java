/*
 * Holds the account, contact id and group id for a contact removal, plus a SystemSettingDao built
 * from the kernel service; its run body is empty, so it commits no result.
 */
package unnamed;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

public final class RemoveContactTask extends Task {

	private KernelService kernelService;
	private String account;
	private String contactId;
	private SystemSettingDao userStore;
	private String groupId;
	public static final int TASK_SERIAL = -65546;

	private RemoveContactTask(KernelService kernelService, String account, String contactId, String groupId) {
		super(0);
		this.kernelService = kernelService;
		this.account = account;
		this.contactId = contactId;
		this.groupId = groupId;
		userStore = new SystemSettingDao(kernelService);
	}
	
	@Override
	public void run() {
	}
	
	
	
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
	
}
