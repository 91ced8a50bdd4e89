/*
 * Copies the roster holder's current user into a User bean and stores it through UserDao under the
 * Bundle's account and in AppSession. It echoes the main profile fields into the Bundle, then
 * commits it in a UserSyncResult. When the user has an ecp number but the account has no city code
 * yet, it asks the service's city-code requester for one. dispose clears the holder's current
 * user.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class UserSyncTask extends Task{
	private RecommendHolder holder;
	private Bundle args;
	private UserDao userDao;
	public static final int TASK_SERIAL = 	-65551;
	final KernelService kernelService;
	
	public UserSyncTask(KernelService kernelService,RosterInfo contact, Bundle args){
		super(0);
		this.kernelService = kernelService;
		this.holder = contact.rosterInfo;
		this.args = args;
		userDao = new UserDao(kernelService);
	}
	
	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		System.out.println("#####"+holder.currentUser.nickName+" b="+args);
		storeUser(holder.currentUser, this.args.getString("account"), this.args);
		this.commitResult(new UserSyncResult(this, this.args), CommitAction.WAKE_UP);
	}
	
	/**
	 * Fills bundle in place. ok is set true only at the end, so an exception raised earlier leaves
	 * it unset.
	 */
	private void storeUser(ContactInfo2 item, String account, Bundle bundle) {
		// only a local file path is kept as the user's image
		String imgPath = null;
		if( item.photo != null && item.photo.path.startsWith("file") ) {
			imgPath = item.photo.path;
		}
		User user = new User();
		user.ecp_number = item.ecpNumber;
		user.mobile = item.mobile;
		user.second_mobile = item.secondMobile;
		user.remark = item.remark;
		user.realname = item.realName;
		user.nickname = item.nickName;
		user.sex = item.sex;
		user.img_path = imgPath;
		user.email = item.email;
		this.userDao.updateUser2(account, user, true);
		AppSession.saveFromUser(user);
		bundle.putString("ecpnumber", item.ecpNumber);
		bundle.putString("realName", item.realName);
		bundle.putString("nickName", item.nickName);
		bundle.putString("sex", item.sex);
		bundle.putString("remark", item.remark);
		
		// Skipped when UserDao already has a city code for the account, so the lookup is requested
		// only while the code is missing.
		if( Util.isNotEmpty(item.ecpNumber)
		 && Util.isEmpty(this.userDao.getCityCode(account)) ) {
			Bundle b = new Bundle();
			// The request carries the account and ecp number in a separate Bundle, leaving the
			// result Bundle untouched.
			b.putString("account", bundle.getString("account"));
			b.putString("ecpnumber", item.ecpNumber);
			this.kernelService.cityCodeRequester.onResult(b);
		}
		
		bundle.putBoolean("ok", true);
	}
	
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
	
	@Override
	public void dispose() {
		holder.clearCurrentUser();
		super.dispose();
	}
}
