/*
 * Requests user info for an ecp account when a logged-in caller passes a Bundle, sending a
 * UserInfoRequest through the kernel IO service. Replies with serial 4 are reported handled, with
 * no further processing.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 账号查询
 */

public final class EcpAccountTask extends ServiceTaskListener
{
	
	public EcpAccountTask(KernelService service)
	{
		super(service);
	}
	
	@Override
	public final boolean ioHandle(ITaskResult result, TaskService target)
	{
		boolean handled = true;
		
		switch (result.getSerialNum())
		{
			case 4 :
				
				break;
			default:
				handled = false;
				break;
		}
		
		return handled;
	}
	
	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService target)
	{
		return false;
	}
	
	@Override
	public final void init()
	{
		((KernelService)service).dispatcher.register(4, this);
	}
	
	@Override
	public final void onResult(Object arg)
	{
		
		// When logged out or when arg is not a Bundle, nothing is sent and no not-connected notice
		// is raised.
		if (AppSession.loggedIn && arg != null && arg instanceof Bundle)
		{
			Bundle bundle = (Bundle) arg;
			
			String account = bundle.getString("user");
			
			String ecpAccount = bundle.getString("ecp_account");
			
			((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter,
				new UserInfoRequest(ecpAccount));
			
		}
		
	}
	
}
