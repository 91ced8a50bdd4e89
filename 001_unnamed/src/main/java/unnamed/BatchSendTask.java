/*
 * Task that starts at most one batch lookup per run for the logged-in account through
 * batchService.startBatchQuery. run tries three sources in order: unchecked phone contacts,
 * call-log names, then stored phone data. It stops at the first non-empty one and tags the bundle
 * with batch_id 1, 2 or 3. Without an account, or when all three sources are empty, nothing is
 * started.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.util.Util;

public final class BatchSendTask extends Task {
	
	private ContactSync smsStore;
	
	private CallLogEcpStore imStore;
	
	private KernelService kernelService;
	
	private Bundle params;

	public BatchSendTask(KernelService kernelService, Bundle params) {
		super(-65573);
		this.kernelService = kernelService;
		this.params = params;
		this.smsStore = new ContactSync(this.kernelService);
		this.imStore = new CallLogEcpStore(this.kernelService);
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		String account = null;
		if (AppSession.getUserBundle() != null) {
			account = AppSession.getUserBundle().getString("account");
		}
		if (Util.isNotEmpty(account)) {
			// Up to 50 entries keyed by number; each value goes into the list stored under "name".
			HashMap smses = smsStore.queryUncheckedPhoneContactIds(50);
			if (smses.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("batch_id", 1);
				bundle.putString("ecpnumber", account);
				bundle.putString("etag", "0");
				bundle.putString("type", "0");
				
				ArrayList numbers = new ArrayList();
				ArrayList names = new ArrayList();
				// Both lists are filled in one pass, so index i in numbers and names describes the
				// same entry.
				Iterator it = smses.keySet().iterator();
				while (it.hasNext()) {
					String number = (String) it.next();
					numbers.add(number);
					names.add(smses.get(number));
				}
				bundle.putStringArrayList("number", numbers);
				bundle.putIntegerArrayList("name", names);
				kernelService.batchService.startBatchQuery(bundle, 5);
				// The map is emptied once its entries have been copied into the lists.
				smses.clear();
				// Returning here means the later sources are not queried during this run.
				return;
			} 
			Map imMsgs = imStore.queryCallLogNames(0);
			if (imMsgs.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("batch_id", 2);
				bundle.putString("ecpnumber", account);
				bundle.putString("etag", "0");
				bundle.putString("type", "0");
				
				ArrayList numbers = new ArrayList();
				ArrayList names = new ArrayList();
				// Only keys are collected, so the "name" list for batch 2 is sent empty.
				Iterator it = imMsgs.keySet().iterator();
				while (it.hasNext()) {
					String number = (String) it.next();
					numbers.add(number);
				}
				bundle.putStringArrayList("number", numbers);
				bundle.putIntegerArrayList("name", names);
				kernelService.batchService.startBatchQuery(bundle, 5);
				imMsgs.clear();
				return;
			} 
			// Here keys are Integer ids and values are numbers, the reverse of batch 1's map.
			HashMap phones = imStore.queryPhoneData(account, 50);
			if (phones.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("batch_id", 3);
				bundle.putString("ecpnumber", account);
				bundle.putString("etag", "0");
				bundle.putString("type", "0");
				
				ArrayList numbers = new ArrayList();
				ArrayList names = new ArrayList();
				Iterator it = phones.keySet().iterator();
				while (it.hasNext()) {
					int nameId = ((Integer) it.next()).intValue();
					// phones.get(nameId) boxes the int back to an Integer to find the number
					// stored for that key.
					numbers.add(phones.get(nameId));
					names.add(nameId);
				}
				bundle.putStringArrayList("number", numbers);
				bundle.putIntegerArrayList("name", names);
				kernelService.batchService.startBatchQuery(bundle, 5);
				phones.clear();
				return;
			} 
		}
	}
	
	public final int getSerialNum() {
		return serialNumber;
	}

	public static final int serialNumber = -65573;
}
