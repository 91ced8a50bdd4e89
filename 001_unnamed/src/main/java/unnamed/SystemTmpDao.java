/*
 * Stores groups of generic ten-column rows in a temporary provider table, tying each group
 * together with a shared id. insertTmpList writes a whole list in one applyBatch call under a
 * fresh id and returns that id, which queryById and deleteById then use to read back or remove the
 * group; deleteAll clears the table. The static contentUri is set by the constructor and used by
 * every method.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import logic.extenal.android.bean.System_tmp;
import logic.util.Util;

/**
 * 系统设置临时表
 */
public final class SystemTmpDao extends EcpDao {
	/**
	 * Public and static, so it is visible to other classes and holds whatever the latest
	 * constructor call assigned.
	 */
	public static Uri contentUri;

	/**
	 * 构造函数
	 */
	public SystemTmpDao(Context _context) {
		super(_context);
		contentUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.system_tmp");
	}

	/**
	 * 以同一个随机 id 批量插入临时数据，成功时返回该 id
	 */
	private String insertTmpList(List _tmpList) {
		String id = null;
		try {
			// A random UUID with hyphens removed, giving a 32-character hex string; every row in
			// this batch gets the same value in the id column.
			id = UUID.randomUUID().toString().replaceAll("-", "");
			ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
			{
				for (Object _tmp : _tmpList) {
					// Each element must be a System_tmp; any other type throws ClassCastException,
					// which the catch turns into a null return.
					System_tmp tmp = (System_tmp) _tmp;
					ContentProviderOperation.Builder cpo = ContentProviderOperation.newInsert(contentUri).withValue("id", id);
					// Empty data fields are omitted from the insert rather than written.
					if (Util.isNotEmpty(tmp.data1)) {
						cpo = cpo.withValue("data1", tmp.data1);
					}
					if (Util.isNotEmpty(tmp.data2)) {
						cpo = cpo.withValue("data2", tmp.data2);
					}
					if (Util.isNotEmpty(tmp.data3)) {
						cpo = cpo.withValue("data3", tmp.data3);
					}
					if (Util.isNotEmpty(tmp.data4)) {
						cpo = cpo.withValue("data4", tmp.data4);
					}
					if (Util.isNotEmpty(tmp.data5)) {
						cpo = cpo.withValue("data5", tmp.data5);
					}
					if (Util.isNotEmpty(tmp.data6)) {
						cpo = cpo.withValue("data6", tmp.data6);
					}
					if (Util.isNotEmpty(tmp.data7)) {
						cpo = cpo.withValue("data7", tmp.data7);
					}
					if (Util.isNotEmpty(tmp.data8)) {
						cpo = cpo.withValue("data8", tmp.data8);
					}
					if (Util.isNotEmpty(tmp.data9)) {
						cpo = cpo.withValue("data9", tmp.data9);
					}
					if (Util.isNotEmpty(tmp.data10)) {
						cpo = cpo.withValue("data10", tmp.data10);
					}
					cpoList.add(cpo.build());
				}
			}
			// A null batch result is treated as failure, so the caller receives null instead of an
			// id for rows that may not exist.
			if (applyBatch(cpoList) == null) {
				id = null;
			}
		} catch (Exception e) {
			logError(e);
			id = null;
		}
		return id;
	}

	/**
	 * 按 id 查询临时数据
	 */
	private ArrayList queryById(String id) {
		// Returned empty rather than null when nothing matches or an error is caught, so callers
		// can iterate without a null check.
		ArrayList resultList = new ArrayList<System_tmp>();
		Cursor cursor = null;
		try {
			String selection = "id = ? ";
			String[] selectionArgs = new String[] { id };
			cursor = query(contentUri, null, selection, selectionArgs, null);
			if (cursor != null) {
				int cl_0 = cursor.getColumnIndex("data1");
				int cl_1 = cursor.getColumnIndex("data2");
				int cl_2 = cursor.getColumnIndex("data3");
				int cl_3 = cursor.getColumnIndex("data4");
				int cl_4 = cursor.getColumnIndex("data5");
				int cl_5 = cursor.getColumnIndex("data6");
				int cl_6 = cursor.getColumnIndex("data7");
				int cl_7 = cursor.getColumnIndex("data8");
				int cl_8 = cursor.getColumnIndex("data9");
				int cl_9 = cursor.getColumnIndex("data10");
				System_tmp tmp;
				// Starting before the first row, moveToNext visits every matching row in the order
				// the provider returns them.
				while (cursor.moveToNext()) {
					tmp = new System_tmp();
					tmp.data1 = cursor.getString(cl_0);
					tmp.data2 = cursor.getString(cl_1);
					tmp.data3 = cursor.getString(cl_2);
					tmp.data4 = cursor.getString(cl_3);
					tmp.data5 = cursor.getString(cl_4);
					tmp.data6 = cursor.getString(cl_5);
					tmp.data7 = cursor.getString(cl_6);
					tmp.data8 = cursor.getString(cl_7);
					tmp.data9 = cursor.getString(cl_8);
					tmp.data10 = cursor.getString(cl_9);
					resultList.add(tmp);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return resultList;
	}

	private void deleteById(String id) {
		String where = "id = ? ";
		String[] selectionArgs = new String[] { id };
		delete(contentUri, where, selectionArgs);
	}

	private void deleteAll() {
		// A null selection places no row filter on the delete.
		delete(contentUri, null, null);
	}
}
