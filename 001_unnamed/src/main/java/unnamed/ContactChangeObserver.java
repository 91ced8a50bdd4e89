/*
 * Handles ContentObserver change callbacks. If the session bundle holds a non-empty account, it
 * passes that account in a new Bundle to kernelService.contactSync.onResult. Otherwise it writes
 * "1" under SyncKey.LOCALCONTACTCHANGE through commonInfoDao.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 *	联系人变更观察者
 */
public final class ContactChangeObserver extends ContentObserver {

	final KernelService kernelService;
	public ContactChangeObserver(KernelService kernelService,Handler handler) {
		super(handler);
		this.kernelService = kernelService;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public void onChange(boolean selfChange) {
		AppLog.logTagOne("-------联系人变更！-------");
		boolean localContactChangeSuc = false;
		String account;
        // The assignment inside the condition runs only after the null check passes, so account is
        // read only from an existing bundle.
        if( AppSession.getUserBundle() != null && Util.isNotEmpty( account = AppSession.getUserBundle().getString( "account" ) ) ){
        	Bundle b = new Bundle();
            b.putString("account", account );
        	kernelService.contactSync.onResult( b );
        	localContactChangeSuc = true;
        }
        
        //未能同步通讯录时，请求处理本地通讯录变更
        if( !localContactChangeSuc ){
        	kernelService.commonInfoDao.setAllValues(SyncKey.LOCALCONTACTCHANGE, "1");	
        }
	}

}
