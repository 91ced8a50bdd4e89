/*
 * Decides from a mobile address-book response whether syncing is done. run checks whether the
 * response has no contacts and no groups. If so it sets finish, and when the version is also empty
 * it records the mobile sync flag Y for the user through UserDao. The response is then disposed,
 * and its ok and code are copied into the Bundle before a PabSyncCheckResult is committed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import logic.extenal.android.bean.User;
import logic.util.Util;

/**
 * 检查通讯录是否需要同步
 */
public final class PabSyncCheckTask extends Task {

	private Bundle args;
	private PabMobileGetCommand pabInfo;
	private UserDao userStore;

	public static final int TASK_SERIAL = -65541;

	public PabSyncCheckTask(Context context, Bundle args, PabMobileGetCommand info) {
		super(0);
		this.args = args;
		this.pabInfo = info;
		userStore = new UserDao(context);
	}
	
	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		String user_id = args.getString("account");
		
		AppLog.logDebug("dddd","user_id="+user_id+" PABMOBILE version="+pabInfo.version+" mPabGroupInfoList = "+pabInfo.contacts.size()+" mPabContactInfoList = "+pabInfo.groupList.size());
		pabInfo.contacts.size();
		pabInfo.groupList.size();
		  // A response with any contacts or groups leaves finish unset.
		  if(pabInfo.contacts.size()==0&&pabInfo.groupList.size()==0){
		      if (Util.isEmpty(pabInfo.version)){
		      User user=new User();
		      user.syn_mobile=YesNo.Y.getValue();
		      userStore.updateSynFlags(user_id, user);
		      }
		     args.putBoolean("finish", true);
		     
		    }
		// 释放PABMOBILE
		pabInfo.dispose();
		
		args.putBoolean("ok", pabInfo.ok);
		args.putString("code", pabInfo.code);
		commitResult(new PabSyncCheckResult(this, args), CommitAction.WAKE_UP);
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
