/*
 * Rewrites the logged-in account's message-history rows so they carry data from the contact map
 * queried for that account. For each contact it builds two provider updates. One binds unbound
 * SMS/IM rows found by phone key; the other moves rows already bound to the contact's id but
 * stored under another number. Updates are applied in batches, and a ContactSyncResult3 is
 * committed only when a user bundle exists.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

public final class ContactSyncTask5 extends Task {
	final KernelService service;
	final MessageDataProvider contactDao ;
	public static final int TASK_SERIAL = -65613;
	
	public ContactSyncTask5(KernelService service) {
		super(TASK_SERIAL);
		this.service = service;
		this.contactDao = new MessageDataProvider(service);
	}

	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		if (AppSession.getUserBundle() == null) {
			return;
		}

		String account = AppSession.getUserBundle().getString("account");
		if(Util.isNotEmpty(account)) {
			HashMap<String, SortableContact> contactMap = this.contactDao.queryContactMap(account, false);
			if(!contactMap.isEmpty()) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				
				ContentProviderOperation operation;
				ContentValues values;
				String destNo, destId, destName, fuseKey, destKey; 
				String selection, userId;
				String[] selectionArgs;
				SortableContact contact;
				
				// Map keys are the contact numbers. The contact's name field is written as dest_id
				// and its email field as dest_name.
				for(Map.Entry<String, SortableContact> entry: contactMap.entrySet()) {
					destNo = entry.getKey();
					contact = entry.getValue();
					
					destId = contact.name;
					destName = contact.email;
					userId = account;
					
					// Finds SMS or IM rows by the phone key derived from the reversed number,
					// limited to rows with no dest_id yet. Rows that already have one are left to
					// the second update.
					selection = "user_id = ? and dest_key = ? and (type = ? or type = ? ) and dest_id is null ";
					selectionArgs = new String[]{ 
							userId,
							PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(destNo)),
							ChatChannel.sms.getValue(),
							ChatChannel.im.getValue()
					};
					
					values = new ContentValues();
					values.put("user_id", 		userId );
					values.put("dest_id", 		destId);
					values.put("dest_name", 	destName);
					operation = ContentProviderOperation.newUpdate(MessageDataProvider.messageHistoryUri).withSelection(selection, selectionArgs).withValues(values).build();
					operations.add(operation);
					
					// Second update: rows of the four chat channels already bound to this contact
					// id but stored under a different number are moved to this number, with
					// dest_key and fuse_key recomputed.
					selection = "user_id = ?  and (type = ? or type = ? or type = ? or type = ? ) and dest_id = ? and dest_no != ? ";
					selectionArgs = new String[]{
							userId,
							ChatChannel.sms.getValue(),
							ChatChannel.im.getValue(),
							ChatChannel.publicim.getValue(),
							ChatChannel.publicrichmedia.getValue(),
							destId,
							destNo
					};
					destKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(destNo));
					values = new ContentValues();
					values.put("user_id", 		userId);
					values.put("dest_no", 		destNo);
					values.put("dest_key", 	destKey);
					values.put("dest_name", 	destName);
					// fuse_key is the phone key, an '@', and the ecp user-type value.
					fuseKey = destKey + "@" + ChatUserType.ecpuser.getValue();
					values.put("fuse_key",		fuseKey);
					operation = ContentProviderOperation.newUpdate(MessageDataProvider.messageHistoryUri).withSelection(selection, selectionArgs).withValues(values).build();
					operations.add(operation);
					
					// Each contact adds two operations, so a flush happens once 300 are queued,
					// that is after every 150 contacts, which bounds the size of a single batch.
					if(operations.size() >= 300) {
						this.contactDao.applyBatch(operations);
						operations.clear();
					}
				}

				// Applies what is left after the last full batch.
				if(operations.size()>0){
					this.contactDao.applyBatch(operations);
					operations.clear();
				}
			}
		}
		
		this.commitResult(new ContactSyncResult3(this), CommitAction.WAKE_UP);
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
