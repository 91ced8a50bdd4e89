/*
 * Saves the signed-in user's own profile from a parsed response. run copies the response fields
 * into a User and writes it through UserDao and AppSession. It puts the number and names into the
 * Bundle and notifies the kernel's ecpResultNotifier when a number is present. Then it commits a
 * UserInfoSyncResult and disposes the response.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class UserInfoSyncTask extends Task {

	private KernelService kernelService;
	private GroupDao accountStore;
	private Bundle args;
	private MyInfoCommand contactInfo;
	final UserDao userStore;
	final GroupDao2 rosterStore;

	public static final int TASK_SERIAL = -65559;
	public UserInfoSyncTask(KernelService kernelService, Bundle args, MyInfoCommand info) {
		super(0);
		this.kernelService = kernelService;
		userStore = new UserDao(kernelService);
		rosterStore = new GroupDao2(kernelService);
		accountStore = new GroupDao(kernelService);
		this.contactInfo = info;
		this.args = args;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		// The user id comes from the response, while the notifier below uses the Bundle's account.
		String user_id = contactInfo.account;
		User user=new User();
		user.ecp_number = contactInfo.ecpNumber;
		// The second mobile number fills the user's mobile field, and the response index fills
		// img_path.
		user.mobile = contactInfo.secondMobileTel;
		user.remark = contactInfo.remark;
		user.realname = contactInfo.name;
		user.nickname = contactInfo.nick;
		user.sex = contactInfo.sex;
		user.img_path = contactInfo.index;
		user.email = contactInfo.email;

		userStore.updateUser2(user_id, user, true);
		
		args.putString("ecpnumber", contactInfo.ecpNumber);
		
		args.putString("realName", contactInfo.name);
		
		args.putString("nickName", contactInfo.nick);
		
		
		AppSession.saveFromUser(user);
		
		
		if(Util.isNotEmpty(contactInfo.ecpNumber)){
			Bundle bundle = new Bundle();
			bundle.putString("account", args.getString("account"));
			bundle.putString("ecpnumber",  contactInfo.ecpNumber);
			kernelService.ecpResultNotifier.onResult(bundle);
		}
		
		args.putBoolean("ok", contactInfo.ok);
		args.putString("code", contactInfo.code);
		
		commitResult(new UserInfoSyncResult(this, args), CommitAction.WAKE_UP);
		// 释放
		contactInfo.dispose();
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
