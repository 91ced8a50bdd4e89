/*
 * Adapts an IBridge to a ServiceBridge. The constructor builds the underlying bridge, doBridge
 * starts binding with the remote boot action when the bridge is not already on, and sendCMD
 * forwards commands. The action and permission strings all come from ECP_SDK_R for the stored
 * context.
 */
package com.quavivex.android.ecp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.IBridge;

import unnamed.ServiceBridge;

public class Bridge implements IBridge{

	private Context context;
	private BaseBridge bridge;
	private Handler handler;

	public Bridge(Context context, Handler handler){
		this.context = context;
		// Assigned before bindBridge runs, because bindBridge hands this field to the new
		// ServiceBridge; in the other order it would receive null.
		this.handler = handler;
		bridge = bindBridge(context);
	}

	public void sendCMD(int cmd, Bundle bundle){
		bridge.sendCMD(cmd, bundle);
	}
	
	public void doBridge(){
		if(bridge != null && !bridge.isBridgeOn()){
			bridge.startBind(remoteBootAction());
		}
	}
	
	public boolean isServiceRemote() {
		return true;
	}

	public String remoteBootAction() {
		return ECP_SDK_R.remoteBootAction(context);
	}

	public String actionCPermission() {
		return ECP_SDK_R.actionCPermission(context);
	}

	public String actionSPermission() {
		return ECP_SDK_R.actionSPermission(context);
	}

	public BaseBridge bindBridge(Context context) {
		return new ServiceBridge(this, context, this, handler);
	}
	
	/** The caller's handler, which ServiceBridge posts every update to. */
	public static Handler getHandler(Bridge bridge) {
		return bridge.handler;
	}

	public void setBootAction(String bootAction) {
		
	}

}
