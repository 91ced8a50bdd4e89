/*
 * Connects to a server, asks it for a list of server addresses, and stores that list in AppSession
 * for later connections. A successful connection resets the retry delay, registers this task with
 * the kernel dispatcher under serial 1, and sends an AllocsCmd. The reply comes back through
 * ioHandle, which fills the server list, drops the connection and starts login if needed. Failed
 * connects advance a shared static Fibonacci delay before asking the kernel to reconnect.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.CSocketTask;
import base.tina.external.io.net.socket.SocketFeture;

import com.quavivex.android.ecp.KernelService;

import java.util.List;

import logic.shared.local.data.DefaultConsts;
import logic.shared.local.data.NoFormateConsts;
import logic.util.CommonUtil;

/**Socket task that requests the allocated server addresses and retries connecting with a Fibonacci backoff.*/  
public final class SocketConnectTask extends SocketFeture {
	private KernelService kernel;

	public SocketConnectTask(KernelService kernel,String server) {
		super(server,kernel.ioService);
		this.kernel=kernel;
		
		next();
	}
	public static final String allocKey="ALLOC";

	/**
	 * These counters are static, so every instance shares one backoff sequence. Each constructor
	 * call and each failed connect advances it.
	 */
	private static int DelayPre=0;
	private static int DelayTime=1;
	private static int NextTime=DelayPre+DelayTime;
	public static void resetBackoff() {
		DelayPre=0;
		DelayTime=1;
		NextTime=DelayPre+DelayTime;
	}
	public final int getNextDelay() {
		return NextTime;
	}
	/**
	 * Starting from 0 and 1, repeated calls give 1, 2, 3, 5, 8 and so on. After a call returns
	 * 987, the next call sets 901, and each later call keeps it at 901 until resetBackoff runs.
	 */
	private static void next() {//fibonacci
		if(NextTime>900)//cap the backoff and restart the sequence
		{
			DelayPre=1;
			DelayTime=2;
			NextTime=901;
		}else{
			NextTime=DelayPre+DelayTime;
			DelayPre=DelayTime;
			DelayTime=NextTime;
		}
	}
	
	@Override
    public final boolean exceptionCaught(ITaskResult result,TaskService coder) {
		if (super.exceptionCaught(result, coder)) {
            return true;
        }
        switch (result.getSerialNum()){
			default:
				break;
		}
        return false;
    }
	
	/**
	 * 重新设置服务器地址
	 * @param kernal the kernel service used to read the APN type
	 * @return the next server address for the current APN type
	 */
	public static final String newSvrAddr(KernelService kernal) {
		String server;
		byte apnType=NetworkUtil.getApnType(kernal);
		// Types 10, 12 and 11 each pick their own address list, and any other type uses the
		// default list. All lists share one index, so the index wraps to 0 once it reaches the
		// list length. For example, an index of 2 with a length of 2 returns element 0 and leaves
		// the index at 1.
		if(apnType==10) {
			if (tarAddrIndex >= DefaultConsts.tarAddrs.length) {
				tarAddrIndex = 0;
			}
			server=NoFormateConsts.tarAddrs[tarAddrIndex++];
		}else if(apnType==12){
			if (tarAddrIndex >= DefaultConsts.tarAddrs_CMCC.length) {
				tarAddrIndex = 0;
			}
			server=NoFormateConsts.tarAddrs_CMCC[tarAddrIndex++];
		}else if(apnType==11){
			if (tarAddrIndex >= DefaultConsts.tarAddrs_CUC.length) {
				tarAddrIndex = 0;
			}
			server=NoFormateConsts.tarAddrs_CUC[tarAddrIndex++];
		}
		else {
			if (tarAddrIndex >= DefaultConsts.tarAddrs.length) {
				tarAddrIndex = 0;
			}
			server=NoFormateConsts.tarAddrs[tarAddrIndex++];
		}
		return server;
	}
	private static int tarAddrIndex=0;
	
	@Override
    public final boolean ioHandle(ITaskResult result,TaskService coder) {
		if (super.ioHandle(result, coder)) {
            return true;
        }
		switch (result.getSerialNum()){//do not need break, when case *.returns* true will return. 
			case 1:
				//接受到分配某个服务器 请求重新链接
				AllocsCmd cmd=(AllocsCmd) result;
				if(cmd.succeeded){
					List<String> servers=cmd.servers;
					if (servers.size() > 0) {
						AppSession.serverUrls = new String[servers.size()];
						int i = 0;
						for (String svr : servers) {
							String url = "socket://" + svr + "/";
							AppSession.serverUrls[i++] = url;
						}
						AppSession.serverIndex=0;
						String cacheHost=CommonUtil.getSocketAddress(kernel);
						// A cached host is used unless it equals the first default address. In
						// that case the first allocated URL is used instead.
						if (cacheHost != null && !cacheHost.equals(NoFormateConsts.tarAddrs[0])) {//在缓存中获取host
							AppSession.serverAddress=cacheHost;
						}else{
							AppSession.serverAddress=AppSession.serverUrls[AppSession.serverIndex];
						}
						AppSession.allocated=true;
					}
				}
				// The connection closes whether or not allocation succeeded, so the next connect
				// can use the new address.
				disconnect();
				if(!AppSession.loggedIn)//如果没有登录过 在进行登录   
				{
					LoginTask.applyLoginArgs(null,kernel);
				} 
				return true;
		}
        return false;
    }

	public final boolean single() {
		return AppSession.allocated;
	}
	@Override
	public final void onConnected(IoSession session) {
		resetBackoff();
		// Registration must happen before the request, so the AllocsCmd reply (serial 1) reaches
		// ioHandle.
		kernel.dispatcher.register(1, this);//add this task to the dispatcher 
		
		AllocsCmd cmd=new AllocsCmd("","2.0");
		kernel.ioService.requestService(session,kernel.ioFilter, 
				cmd,false,10, kernel.ioCallback);
	}
	
	@Override
	public final void onConnnectFaild(CSocketTask socket) {
		// The delay advances before the reconnect, so the next attempt can read the longer value
		// through getNextDelay.
		next();
		kernel.reconnect();
		kernel.notifyNetworkState(ConnectState.SoftConnectFaild);
	}

	@Override
	public final void onConnectionReset(IoSession session) {
		// Once addresses are allocated, a reset does not trigger a reconnect from here.
		if(!AppSession.allocated)//no allocated address yet, reconnect to request one
			kernel.reconnect();
	}
}
