/*
 * Runs the add-roster flow. onResult caches the client's Bundle under key 60 and sends an
 * AddRosterCmd; ioHandle receives its reply (serial 44) and either reports failure to the client
 * or starts a FriendGroupAddTask, whose result triggers a public-account info query and a final
 * update to client 60. init must run first so the dispatcher routes both serials here.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * Handles add-roster requests and the follow-up friend-group results.
 */
public final class RosterTaskHandler extends ServiceTaskListener {

	public RosterTaskHandler(KernelService kernelService) {
		super(kernelService);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean hasIoHandle = true;
		switch (result.getSerialNum()) {
		default:
			hasIoHandle = false;
			break;
		// add-roster command result
		case 44:
			AddRosterCmd cmd = (AddRosterCmd)result;
			// Reads the Bundle onResult stored under 60, so this case relies on onResult having
			// run first.
			Bundle reptBundle_a = (Bundle)AppSession.sparseCache.get(60);
			boolean isOK = cmd.ok;
			reptBundle_a.putBoolean("ok", isOK);
			if(isOK) {
				((KernelService)service).mAService.requestService(new FriendGroupAddTask((KernelService)service,reptBundle_a,cmd),getBindSerial());
			} else {
				String code = cmd.code;
				reptBundle_a.putString("code", code);
				((KernelService)service).updateClient(60, reptBundle_a);
			}
			break;
		// friend-group add task result
		case FriendGroupAddResult.serialNumber:
			FriendGroupAddResult addResult = (FriendGroupAddResult)result;
			Bundle rptBundle_b = addResult.bundle;
			// A non-null bundle with both accounts non-empty triggers an info query with etag "0";
			// accounts ending in the public-account suffix use queryInfoWithEtag, others
			// queryInfoDelayed with 0.
			if(rptBundle_b!=null)
			{
				String account_b = rptBundle_b.getString("account");
				String ecp_account_b = rptBundle_b.getString("ecp_account");
				boolean ok_friend = Util.isNotEmpty(account_b) && Util.isNotEmpty(ecp_account_b);
				if(ok_friend)
				{
					Bundle params_b = new Bundle();
					params_b.putString("account", account_b);
					params_b.putString("etag", "0");
					params_b.putString("ecp_account", ecp_account_b);
					if(ecp_account_b.endsWith("@public.ecplive.com")) {
						((KernelService)service).publicAccountManager.queryInfoWithEtag(params_b);
					} else {
						((KernelService)service).publicAccountManager.queryInfoDelayed(params_b, 0);
					}
				}
			}
			((KernelService)service).updateClient(60, rptBundle_b);
			break;
		}
		
		// True only for the two registered serials; any other serial returns false.
		return hasIoHandle;
	}

	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService)service).dispatcher.register(44, this);
		((KernelService)service).dispatcher.register(FriendGroupAddResult.serialNumber, this);
	}

	@Override
	public final void onResult(Object result)
	{
		// When logged out, the client hears through notifyApNotConnected on 60; a non-Bundle
		// result while logged in sends nothing.
		boolean isLogged = AppSession.loggedIn;
		if(isLogged)
		{
			if(result instanceof Bundle) {
				Bundle arguments = (Bundle)result;
				String roster_arid = arguments.getString("arid");
				String group_id = Util.NullToString(arguments.getString("group"));
				String group_name = Util.NullToString(arguments.getString("gpname"));
				String roster_index = Util.NullToString(arguments.getString("rosterIndexId"));
				int roster_type = arguments.getInt("rosterType");
				// Cached before sending so the serial-44 reply in ioHandle can read this same
				// Bundle and add ok or code to it.
				AppSession.sparseCache.put(60,arguments);
				arguments.getStringArrayList("groupIdAddArray");
				arguments.getStringArrayList("groupnames_array");
				((KernelService)service).ioService.requestService(((KernelService)service).ioSession,((KernelService)service).ioFilter,
						new AddRosterCmd(roster_arid,group_id,group_name,roster_index,roster_type),
						true,
						20,
						((KernelService)service).ioCallback);
				return;
			}
		} else {
			this.notifyApNotConnected(60,null);
		}
	}
}
