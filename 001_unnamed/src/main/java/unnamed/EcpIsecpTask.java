/*
 * Task that applies stored check data to the entered phone numbers. It takes whichever of three
 * session entries is present and passes it, with the entry list, to the contact provider or the
 * call-log store. It then clears the data it used. The three session keys are removed in the
 * finally block, even on an early return. The service's result notifier is called afterwards only
 * when run did not return early and a session bundle still exists. dispose clears the account
 * handler.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.Util;

/**
 * 联系人--判断ECP用户任务，同步联系人
 */
public final class EcpIsecpTask extends Task
{
	public static final int TASK_SERIAL = -65607;

	/** 入库的电话号码 */
	private AccountEntryHandler accountHandler;

	private CallLogEcpStore callLogStore;

	/** 同步联系人保存 */
	private EcpContactProvider contactProvider;

	final KernelService service;

	/**
	 * @param service
	 * @param request
	 *            入库用户信息
	 */
	public EcpIsecpTask(KernelService service, IsEcpRequest request)
	{
		super(TASK_SERIAL);
		this.service = service;
		this.accountHandler = request.userInfo;
		this.contactProvider = new EcpContactProvider(service);
		this.callLogStore = new CallLogEcpStore(service);
	}

	@Override
	public final void initTask()
	{
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void dispose()
	{
		this.accountHandler.clear();
		super.dispose();
	}

	@Override
	public final void run()
	{
		try
		{
			if (AppSession.getUserBundle() == null)
				return;
			String account = AppSession.getUserBundle().getString("account");
			if (Util.isEmpty(account))
				return;
			// 入库的号码
			List entryList = this.accountHandler.entries;
			HashMap phoneMap = null;
			ArrayList<String> remoteCheckResults = null;
			HashMap remoteAccounts = null;
			// Only one source is used per run, checked in the order ECP_ISECP, ECP_ISECP_2,
			// ECP_ISECP_3. Once an earlier key holds a value, later keys are not read, but they
			// are still removed in the finally block.
			Object obj = AppSession.sessionMap.get("ECP_ISECP");
			if (obj != null)
				phoneMap = (HashMap) obj;
			else
			{
				obj = AppSession.sessionMap.get("ECP_ISECP_2");
				if (obj != null)
					remoteCheckResults = ((Bundle) obj).getStringArrayList("number");
				else
				{
					obj = AppSession.sessionMap.get("ECP_ISECP_3");
					if (obj != null)
						remoteAccounts = (HashMap) obj;
				}
			}
			if (phoneMap != null)
			{
				if (entryList != null)
					contactProvider.syncLocalContacts(account, phoneMap, entryList);
				// Each source collection is cleared after use, even when the entry list is null
				// and nothing was synced.
				phoneMap.clear();
			}
			if (remoteCheckResults != null)
			{
				if (entryList != null)
				{
					callLogStore.applyCheckResults(remoteCheckResults, entryList);
				}
				remoteCheckResults.clear();
			}
			if (remoteAccounts != null)
			{
				if (entryList != null)
					callLogStore.updatePhoneData(remoteAccounts, entryList);
				remoteAccounts.clear();
			}
			if (entryList != null)
				entryList.clear();
		}
		catch (Exception e)
		{
			// Exceptions are logged and not rethrown, so the finally block and the notifier below
			// still run.
			AppLog.logTagOneThrowable("处理数据出错", e);
		}
		finally
		{
			// This also runs after the two early returns, so none of the three keys survives a
			// run.
			AppSession.sessionMap.remove("ECP_ISECP");
			AppSession.sessionMap.remove("ECP_ISECP_2");
			AppSession.sessionMap.remove("ECP_ISECP_3");
		}
		if (AppSession.getUserBundle() != null)
			service.ecpResultNotifier.onResult(null);
	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}
}
