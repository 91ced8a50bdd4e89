/*
 * Keeps a per-user, per-group list of cluster contacts in a content provider table and brings it
 * in line with lists coming from elsewhere. Called in the order markAllUnsynced, syncCluster,
 * deleteUnsynced, a full refresh works like this: every row is first set to sync 0, each incoming
 * contact is inserted or updated with sync 1, and any row still at 0 is deleted. syncCluster looks
 * up existing rows by account through getConIdMap to choose between insert and update. Reads turn
 * cursor rows into ClusterContactInfo objects, and narrower methods rename or delete single
 * contacts by account.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import logic.extenal.android.bean.ClusterContactInfo;
import logic.util.Util;

/**
 * Each method wraps its provider work in a try, logs any exception and reports failure as false,
 * null or a possibly partial list instead of throwing.
 */
final public class ClusterContactDao extends EcpDao
{
	// 我的集群列表
	private static Uri clusterUri;

	public ClusterContactDao(Context context)
	{
		super(context);
		clusterUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cluster");
	}

	/**
	 * 同步集群联系人列表
	 * @param userId
	 * @param groupId
	 * @param clusterList
	 * @return
	 */
	public boolean syncCluster(String userId, String groupId, ArrayList clusterList)
	{
		AppLog.logDebug("aa", "doClusterForAction()");
		try
		{
			ClusterContactInfo clusterInfo;
			// Existing rows for this user and group, keyed by ecp_account, so that each incoming
			// contact can be matched to a row it already has.
			Map<String, String> conMap = getConIdMap(userId, groupId);
			String conId;			
			ContentProviderResult[] result;
			ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
			for (int i = 0, j = clusterList.size(); i < j; i++)
			{
				clusterInfo = (ClusterContactInfo) clusterList.get(i);
				conId = null;
				try
				{
					conId = conMap.get(clusterInfo.ecpAccount);
				} catch (Exception e)
				{

				}
				// No row with this account gets a fresh con_id and an insert; a known account
				// updates its row by con_id. Example: map {a1→c7} with incoming a1 and a2 gives an
				// update of c7 and an insert for a2.
				if (Util.isEmpty(conId))
				{
					opList.add(ContentProviderOperation.newInsert(clusterUri)
							.withValue("con_id", CallIdGenerator.randomUuidCompact())
							.withValue("user_id", userId)
							.withValue("group_id", groupId)
							.withValue("name", clusterInfo.name)
							.withValue("ecp_account", clusterInfo.ecpAccount)
							.withValue("phone", clusterInfo.phone)
							.withValue("type", clusterInfo.type)
							.withValue("sex", clusterInfo.ecpNumber)
							.withValue("sort_key", clusterInfo.sex)
							.withValue("sync", 1).build());
				}else
				{
					opList.add(ContentProviderOperation.newUpdate(clusterUri)
							.withSelection("con_id = ? ", new String[]{conId})
							.withValue("user_id", userId)
							.withValue("group_id", groupId)
							.withValue("name", clusterInfo.name)
							.withValue("ecp_account", clusterInfo.ecpAccount)
							.withValue("phone", clusterInfo.phone)
							.withValue("type", clusterInfo.type)
							.withValue("sex", clusterInfo.ecpNumber)
							.withValue("sort_key", clusterInfo.sex)
							.withValue("sync", 1).build());
				}
			} // for
			// All inserts and updates go to the provider as a single applyBatch call rather than
			// one call per contact.
			result = applyBatch(opList);
			opList.clear();
			opList = null;
			conMap.clear();
			conMap = null;
			AppLog.logDebug("TTTT","result.length="+result.length);

			// Only a null result from applyBatch counts as failure; the per-operation results are
			// not inspected.
			if (result == null)
				return false;
			else
				return true;
		}
		catch (Exception e)
		{
			logError(e);
		}
		return false;
	}

	/**
	 * 得到集群联系人列表，禄出已自已账号添加的好友
	 * @param userId
	 * @param groupId
	 * @param isSyncCluster
	 * @return
	 */
	private ArrayList getOtherClusterList(String userId, String groupId, int isSyncCluster) {
		AppLog.logDebug("aa", "getClusterForList");
		final ArrayList<ClusterContactInfo> dataList = new ArrayList<ClusterContactInfo>();
		Cursor cursor = null;
		try {
			String[] projection = null;

			String tmpSelections = "user_id = ? and ";
			String tmpSelections1 = "group_id = ? and ";

			//集群
			tmpSelections1 = tmpSelections + tmpSelections1 + "ecp_account != ? ";

			String selection = tmpSelections1;
			String[] selectionArgs = new String[] { userId, groupId, userId };
			cursor = query(clusterUri, projection,
					selection, selectionArgs, null);

			if (cursor != null) {
				ClusterContactInfo clusterInfo;
				int conidCol = cursor
						.getColumnIndex("con_id");
				int userIdCol = cursor
						.getColumnIndex("user_id");
				int groupIdCol = cursor
						.getColumnIndex("group_id");
				int nameCol = cursor.getColumnIndex("name");
				int ecpAccountCol = cursor
						.getColumnIndex("ecp_account");
				int phoneCol = cursor.getColumnIndex("phone");
				int typeCol = cursor.getColumnIndex("type");
				// The img_path column is read into sortKey, while sort_key itself feeds the sex
				// field below.
				int sortkeyCol = cursor
						.getColumnIndex("img_path");
				int imgBlobCol = cursor
						.getColumnIndex("img_blob");

				int sexCol = cursor.getColumnIndex("sex");
				int sortKeyCol = cursor
						.getColumnIndex("sort_key");
				// If an exception is thrown partway through, the catch still lets the method
				// return the rows read so far, and the finally closes the cursor on both paths.
				while (cursor.moveToNext()) {
					clusterInfo = new ClusterContactInfo();
					clusterInfo.conId = cursor.getString(conidCol);
					clusterInfo.userId = cursor.getString(userIdCol);
					clusterInfo.groupId = cursor.getString(groupIdCol);
					clusterInfo.name = cursor.getString(nameCol);
					clusterInfo.ecpAccount = cursor.getString(ecpAccountCol);
					clusterInfo.phone = cursor.getString(phoneCol);
					clusterInfo.type = cursor.getString(typeCol);
					clusterInfo.sortKey = cursor.getString(sortkeyCol);
					clusterInfo.imgBlob = cursor.getBlob(imgBlobCol);
					// Reverses the crosswise storage from syncCluster: the sex column holds
					// ecpNumber and sort_key holds sex.
					clusterInfo.ecpNumber = cursor.getString(sexCol);
					clusterInfo.sex = cursor.getString(sortKeyCol);
					dataList.add(clusterInfo);
					clusterInfo = null;
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return dataList;
	}

	/**
	 * Same row mapping as getOtherClusterList, but it filters only on user and group, so the
	 * user's own account is included.
	 */
	private ArrayList loadClusterList(String userId, String groupId) {
		AppLog.logDebug("aa", "getClusterForList");
		final ArrayList<ClusterContactInfo> dataList = new ArrayList<ClusterContactInfo>();
		Cursor cursor = null;
		try {
			String[] projection = null;

			String tmpSelections = "user_id = ? and ";
			String tmpSelections1 = "group_id = ?  ";

			//集群
			String selection = tmpSelections + tmpSelections1;
			String[] selectionArgs = new String[] { userId, groupId };
			cursor = query(clusterUri, projection, selection, selectionArgs, null);

			if (cursor != null) {
				ClusterContactInfo clusterInfo;
				int conidCol = cursor.getColumnIndex("con_id");
				int userIdCol = cursor.getColumnIndex("user_id");
				int groupIdCol = cursor.getColumnIndex("group_id");
				int nameCol = cursor.getColumnIndex("name");
				int ecpAccountCol = cursor.getColumnIndex("ecp_account");
				int phoneCol = cursor.getColumnIndex("phone");
				int typeCol = cursor.getColumnIndex("type");
				int sortkeyCol = cursor.getColumnIndex("img_path");
				int imgBlobCol = cursor.getColumnIndex("img_blob");

				int sexCol = cursor.getColumnIndex("sex");
				int sortKeyCol = cursor.getColumnIndex("sort_key");
				while (cursor.moveToNext()) {
					clusterInfo = new ClusterContactInfo();
					clusterInfo.conId = cursor.getString(conidCol);
					clusterInfo.userId = cursor.getString(userIdCol);
					clusterInfo.groupId = cursor.getString(groupIdCol);
					clusterInfo.name = cursor.getString(nameCol);
					clusterInfo.ecpAccount = cursor.getString(ecpAccountCol);
					clusterInfo.phone = cursor.getString(phoneCol);
					clusterInfo.type = cursor.getString(typeCol);
					clusterInfo.sortKey = cursor.getString(sortkeyCol);
					clusterInfo.imgBlob = cursor.getBlob(imgBlobCol);
					clusterInfo.ecpNumber = cursor.getString(sexCol);
					clusterInfo.sex = cursor.getString(sortKeyCol);
					dataList.add(clusterInfo);
					clusterInfo = null;
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return dataList;
	}

	private ArrayList getClusterList(String userId, String groupId) {
		// Passes -1 as the sync flag; the result is the group's list without the user's own
		// account.
		return getOtherClusterList(userId, groupId, -1);
	}

	/**
	 * 删除未同步数据
	 * @param userId
	 * @param groupId
	 * @param isSyncCluster
	 * @return
	 */
	public boolean deleteUnsynced(String userId, String groupId,int isSyncCluster)
	{
		try
		{
			String selection;
			String[] selectionArgs;

			// The "0" argument matches rows that markAllUnsynced reset and syncCluster did not
			// touch afterward.
			selection = "user_id = ? and group_id = ? and sync = ? ";
			selectionArgs = new String[] { userId, groupId, "0" };
			// Returns true whenever delete does not throw, even when no row matched.
			delete(clusterUri, selection, selectionArgs);
			return true;
		}
		catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 删除集群联系人
	 * @param conidList2Del
	 * @return
	 */
	private boolean deleteClusters(Map conidList2Del)
	{
		AppLog.logDebug("aa", "delCluster()");
		// A null map returns false at once; an empty map gives an empty batch and returns true if
		// applyBatch does not return null.
		if (null == conidList2Del) {
			return false;
		}
		try
		{
			ContentProviderResult[] result;

			ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
			// 得到好友 ConId数组
			final Set<Map.Entry<String,String>> set = conidList2Del.entrySet();
			// Only the map values are used, as con_id keys, one delete operation each, which fits
			// the account→con_id map that getConIdMap builds.
			for(final Map.Entry entry:set){
				opList.add(ContentProviderOperation.newDelete(clusterUri)
						.withSelection("con_id = ? ", new String[]{(String) entry.getValue()})
						.build());
			}
			result = applyBatch(opList);
			opList.clear();
			opList = null;

			if (result == null)
				return false;
			else
				return true;
		}
		catch (Exception e)
		{
			logError(e);
		}
		return false;
	}

	/**
	 * 从集群联系人列表中删除一个好友
	 * @param userId
	 * @param groupId
	 * @param ecpAccount
	 * @return
	 */
	public boolean deleteByAccount(String userId, String groupId, String ecpAccount)
	{
		try
		{
			String selection;
			String[] selectionArgs;

			selection = "user_id = ? and group_id = ? and ecp_account = ? ";
			selectionArgs = new String[] { userId, groupId, ecpAccount };
			// Removes every row for that account in this user's group; true does not mean that a
			// row existed.
			delete(clusterUri, selection, selectionArgs);
			return true;
		}
		catch (Exception e) {
			logError(e);
		}
		return false;
	}


	/**
	 * 得到Conid、EcpAccount
	 * @param userId
	 * @param groupId
	 * @return
	 */
	private Map getConIdMap(String userId, String groupId)
	{
		Map conidList2Del = new HashMap<String, String>();

		Cursor cursor = null;
		try
		{
			String[] projection;
			String selection;
			String[] selectionArgs;

			// Projects only the two columns the map needs, instead of whole rows.
			projection = new String[] { "con_id", "ecp_account" };
			selection = "user_id = ? and group_id = ? ";
			selectionArgs = new String[] { userId, groupId };

			cursor = query(clusterUri, projection, selection,
					selectionArgs, null);
			if (cursor != null)
			{
				int conidCol = cursor.getColumnIndex("con_id");
				int ecpaccountCol = cursor.getColumnIndex("ecp_account");
				String ecpaccount;
				while (cursor.moveToNext())
				{
					ecpaccount = cursor.getString(ecpaccountCol);
					// Later rows overwrite earlier ones with the same account, so for duplicate
					// accounts the last con_id read wins.
					conidList2Del.put(ecpaccount, cursor.getString(conidCol));
				}
			}
		}
		catch (Exception e) {
			logError(e);
		}
		finally{
			closeCursor(cursor);
		}
		// On a query error the map may be empty or partial, and syncCluster will then insert new
		// rows for the accounts it lacks.
		return conidList2Del;
	}

	/**
	 * 得到好友同步时的昵称
	 * @param userId
	 * @param groupId
	 * @param ecpAccount
	 * @return
	 */
	public String getContactName(String userId, String groupId, String ecpAccount)
	{
		String name = null;
		Cursor cursor = null;
		try
		{
			String[] projection;
			String selection;
			String[] selectionArgs;

			projection = new String[] { "name" };
			selection = "user_id = ? and group_id = ? and ecp_account = ? ";
			selectionArgs = new String[] { userId, groupId, ecpAccount };

			cursor = query(clusterUri, projection, selection, selectionArgs, null);
			// Only the first matching row is read; null comes back when nothing matches or the
			// query fails.
			if ((null != cursor) && (cursor.moveToFirst()))
				name = cursor.getString(cursor.getColumnIndex("name"));
		}
		catch (Exception e) {
			logError(e);
		}
		finally{
			closeCursor(cursor);
		}
		return name;
	}
	/**
	 * 更新好友昵称
	 * @param userId
	 * @param groupId
	 * @param ecpAccount
	 * @param contactName
	 * @return
	 */
	public boolean updateContactName(String userId, String groupId, String ecpAccount, String contactName)
	{
		try
		{
			String selection;
			String[] selectionArgs;

			selection = "user_id = ? and group_id = ? and ecp_account = ? ";
			selectionArgs = new String[] { userId, groupId, ecpAccount };

			ContentValues values = new ContentValues();
			values.put("name", contactName);

			// The count of updated rows is not checked, so a missing account still returns true.
			update(clusterUri, values, selection, selectionArgs);
			return true;
		}
		catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 标志为未同步
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public boolean markAllUnsynced(String userId, String groupId, int stype)
	{
		try
		{
			ContentValues values = new ContentValues();
			// Clears sync on all of this user's rows in the group, so that only contacts the next
			// syncCluster writes again survive deleteUnsynced.
			values.put("sync", 0);

			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { userId, groupId };

			update(clusterUri, values, selection, selectionArgs);

			return true;
		}
		catch (Exception e) {
			logError(e);
		}
		return false;
	}
}
