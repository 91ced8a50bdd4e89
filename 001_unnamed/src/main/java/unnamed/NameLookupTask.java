/*
 * Task that runs two SMS parsers over a number and its text, and commits exactly one result per
 * run tagged with the request ID; initTask sets isBloker before the base setup.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class NameLookupTask extends Task
{
	public static final int TASK_SERIAL = -65554;

	private int requestId;

	private String number;

	private String name;

	protected KernelService service;

	public NameLookupTask(int requestId, String number, String name, long sendtime)
	{
		super(0);

		this.requestId = requestId;

		this.number = number;
		this.name = name;
	}

	@Override
	public final void initTask()
	{
		super.isBloker = true;

		super.initTask();
	}

	@Override
	public final void run()
	{
		// The local name shadows the field, so this.name is the input text and name is the parser
		// output. The registration-code parser runs first. The reset-password parser runs only
		// when the first result is empty, and if both are empty the result carries null.
		String name = SmsCodeParser.parseRegisterCode(number, this.name);
		if (!Util.isEmpty(name))
		{
			commitResult(new NameLookupResult(this, requestId, name), ITaskRun.CommitAction.WAKE_UP);
			return;
		}

		name = SmsCodeParser.parseResetPassword(number, this.name);
		if (!Util.isEmpty(name))
		{
			commitResult(new NameLookupResult(this, requestId, name), ITaskRun.CommitAction.WAKE_UP);
			return;
		}

		commitResult(new NameLookupResult(this, requestId, null), ITaskRun.CommitAction.WAKE_UP);
	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}
}
