/*
 * Applies a logo sync response. run saves the received logo cases through LogoStore and schedules
 * a download for each returned id and URL. It records the sync time under the GETLOGO key and sets
 * status 0 on logos whose end time has passed. Then it deletes the files and rows returned by
 * getLogoFiles(0). A LogoSyncResult is committed at the end, and dispose clears the received
 * cases.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import logic.util.CommonUtil;
import logic.util.Util;

public final class LogoSyncTask extends Task {

	private boolean logoEnabled;
	private String defaultCode;
	private CaseHandler logoList;
	
	final KernelService kernelService;
	final LogoStore logoStore;
	final CommonInfoDao cacheStore;
	public static final int TASK_SERIAL = -65598;
	
	public LogoSyncTask(KernelService kernelService, LogoRequest info) {
		super(-65598);
		this.kernelService = kernelService;
		this.logoEnabled = info.ok;
		this.defaultCode = info.code;
		this.logoList = info.logo;
		logoStore = new LogoStore(kernelService);
		cacheStore = new CommonInfoDao(kernelService);
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		AppLog.logTagOne("logo size="+logoList.cases);
		Bundle bundle;
		if (logoEnabled) {	
			if (!logoList.cases.isEmpty()) {
				Map<String, String> results = logoStore.saveLogos(logoList.cases);
				if (!results.isEmpty()){
					// index starts at -1 and is raised before use, so downloads get positions 0,
					// 1, 2 in map iteration order.
					int index = -1;
					Set<Map.Entry<String, String>> set = results.entrySet();
					Iterator<Map.Entry<String, String>> iterator = set.iterator();
					while (iterator.hasNext()){
						index++;
						Map.Entry<String, String> entry = iterator.next();
						bundle = new Bundle();
						bundle.putString("id", entry.getKey());
						bundle.putString("url", entry.getValue());
						kernelService.logoDownloader.scheduleLogoDownload(bundle,index);
					}
				}
			}
		}

		// The sync time is written whenever logos were enabled, or when disabled with a code equal
		// to W0000 ignoring case; any other disabled response leaves the stored time unchanged.
		if (logoEnabled ||
				(!logoEnabled && Util.NullToString(defaultCode).equalsIgnoreCase("W0000"))){
			cacheStore.setValue(SyncKey.GETLOGO, null, String.valueOf(System.currentTimeMillis()));
		}
		
		
		//过期的logo状态置为0
		try {
			ContentValues values = new ContentValues();
			values.put("status", 0);
			String where = "endtime < ? ";
			String[] whereArgs = {String.valueOf(new Date().getTime())};
			logoStore.update(LogoStore.logoUri, values, where, whereArgs);
		} catch (Exception e) {
			LogoStore.logError(e);
		}
        
        //delete logo
		for (Map.Entry entry : logoStore.getLogoFiles(0).entrySet()) {
			// Entries are skipped when no SD card is present or the id or path is empty; otherwise
			// the row is deleted in finally even if removing the file throws.
			if (CommonUtil.isSDcardExist() && Util.isNotEmpty((String) entry.getKey())
					&& Util.isNotEmpty((String) entry.getValue())) {
				try {
					File file = new File((String) entry.getValue());
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
				} finally {
					logoStore.deleteLogo((String) entry.getKey());
				}
			}
		}
		
		commitResult(new LogoSyncResult(this), CommitAction.WAKE_UP);
	}
	
	@Override
	public void dispose() {
		this.logoList.clear();
		super.dispose();
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
