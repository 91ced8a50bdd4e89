/*
 * Keeps one process-wide map from record id to an int CRC, filled once from the message history
 * store for a user and later updated by addCRC and addCRCForMap. All state is static; the instance
 * from getInstance only triggers the first load. Writers take the shared lock, while findCRC reads
 * without it.
 */
package logic.extenal.android.dao.cache;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import logic.util.Util;

import unnamed.AppLog;
import unnamed.MessageHistoryDao2;

public class CrcUtil {
	
	private static CrcUtil instance;
	
	private static ReentrantLock lock = new ReentrantLock();

	private static Map crcMap = new HashMap();

	private CrcUtil() {
	}

	public static CrcUtil getInstance(KernelService aKernelService, String aUserId) {
		if (instance == null) {
			instance = new CrcUtil();
		}
		loadCrcMap(aKernelService, aUserId);
		
		return instance;
	}

	/**
	 * Loads only while the map is empty and the user id is non-empty, so later calls, even for
	 * another user, keep the existing entries until clear() runs.
	 */
	private static void loadCrcMap(KernelService aKernelService, String aUserId) {
		if (crcMap != null && crcMap.size() == 0 && Util.isNotEmpty(aUserId)) {
			MessageHistoryDao2 dao = new MessageHistoryDao2(aKernelService);
			
			lock.lock();
			try{
				crcMap.putAll(dao.getCrcIdMap(aUserId));
				AppLog.logDebug("CRC", "crc_map size = " + crcMap.size());
			}finally {
				lock.unlock();
			}
		}
	}
	
	public static void addCRC(String recordId, int crc) {
		lock.lock();
		try{
			crcMap.put(recordId, crc);
		}finally {
			lock.unlock();
		}
	}
	
	public static void addCRCForMap(HashMap map){
		if(map != null && !map.isEmpty()){
			lock.lock();
			try{
				crcMap.putAll(map);
			}finally {
				lock.unlock();
			}
		}
	}

	/**
	 * A missing id gives null, whose unboxing throws and is caught, so the result is -1, as for a
	 * null map.
	 */
	public static int findCRC(String recordId) {
		try {
			if (crcMap == null) {
				return -1;
			}
			return (Integer) crcMap.get(recordId);
		} catch (Exception e) {
			return -1;
		}
	}

	public static void clear() {
		lock.lock();
		try{
			if(crcMap != null)
				crcMap.clear();
		}finally {
			lock.unlock();
		}
	}
}
