/*
 * Stores which groups each cloud contact belongs to in one provider table. Rows are keyed by user
 * id, cloud contact id, group id and phone. Writes are collected as ContentProviderOperation lists
 * and applied in one applyBatch call. A member is refreshed by deleting its row and inserting the
 * same key with group_mask set from the group's updateTime. Group metadata comes from a GroupDao2
 * created on first need and kept in groupCache for later calls on the same instance.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import logic.util.Util;

public final class GroupContactStore extends EcpDao
{
	/**
	 * Public and static; each constructor call reassigns it, and it is null before the first one.
	 */
	public static Uri groupForCloudUri;
	
	/**
	 * Created lazily by the methods that need group data, then reused by that instance only.
	 */
	private GroupDao2 groupCache;
	
	public GroupContactStore(Context context)
	{
		super(context);		
		String uriHead = "content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/";
		groupForCloudUri = Uri.parse(uriHead + "ecp.ecp_group_for_cloud");	
	}
	
	/**
	 * 批量插入云端联系人的分组信息
	 * 
	 * @param ids 云端联系人id
	 * @param userIds
	 * @param groupIds
	 * @param phones
	 */
	private void insertGroupsBatch(final ArrayList<String> ids,final ArrayList<String> userIds,final ArrayList<String>  groupIds,final ArrayList<String>  phones)
	{
		ContentValues values;
		try
		{
			AppLog.logTagTwo("读取老数据库中的云端联系人的一级分组信息后，开始往自己的数据库中插入数据");
			
			// ids sets the loop count; userIds, groupIds and phones are read by the same index, so
			// they must be at least as long.
			int size  = ids.size();
			
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			
			for(int i=0;i<size;i++)
			{
				values = new ContentValues();
				values.put("net_contact_id", ids.get(i));
				values.put("user_id", userIds.get(i));
				values.put("group_id", groupIds.get(i));
				values.put("phone", phones.get(i));
				operations.add(ContentProviderOperation.newInsert(groupForCloudUri)
						.withValues(values).build());			
			}
			// All inserts go in one batch. On any exception the method returns silently, whatever
			// the provider has applied.
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
					operations);
			operations.clear();
		}
		catch(Exception e)
		{
			return;
		}
	}

	public final boolean updateGroupMask(String userId, String totalPacketId)
	{
		AppLog.logTagTwo("notifyTotalGroupMask......." + totalPacketId);
		boolean ret = false;
		if(groupCache == null)
		{
			groupCache = new GroupDao2(context);
		}
		Map<String, ContactGroup2> groupMap = groupCache.queryGroupsByUser(userId);
		// Returns false without querying unless the user's group map contains totalPacketId.
		if(groupMap != null && groupMap.get(totalPacketId) != null)
		{
			ContactGroup2 entity = groupMap.get(totalPacketId);
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { userId, totalPacketId };
			String[] projection = { "net_contact_id", "phone" };
			Cursor cursor = null;
			try
			{
				cursor = query(groupForCloudUri, projection, selection,
						selectionArgs, null);
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				if(cursor != null && cursor.getCount() > 0)
				{
					// Each existing member row gets a delete of that exact row and an insert of
					// the same key with the new group_mask. The delete is queued first, so the row
					// is replaced rather than duplicated.
					while (cursor.moveToNext())
					{
						String cloudId = cursor.getString(0);
						String phone = cursor.getString(1);
						selection = "user_id = ? and "
								+ "group_id = ? and "
								+ "net_contact_id"
								+ " = ? and " + "phone"
								+ " = ? ";
						selectionArgs = new String[] { userId, totalPacketId,
								cloudId, phone };
						ContentProviderOperation deleteOperation = ContentProviderOperation
								.newDelete(groupForCloudUri)
								.withSelection(selection, selectionArgs)
								.build();
						operations.add(deleteOperation);
						// 添加
						ContentValues values = new ContentValues();
						values.put("user_id", userId);
						values.put("net_contact_id", cloudId);
						values.put("phone", phone);
						values.put("group_id", totalPacketId);
						// group_mask takes the group's updateTime.
						values.put("group_mask", entity.updateTime);
						ContentProviderOperation insertOperation = ContentProviderOperation.newInsert(groupForCloudUri)
								.withValues(values).build();
						operations.add(insertOperation);
					}
					resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
							operations);
					operations.clear();
					cursor.close();
					// True only when at least one member row existed and the batch did not throw.
					ret = true;
				}
				else
				{
					if(cursor != null)
					{
						cursor.close(); 
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeCursor(cursor);
			}
		}
		return ret;
	}
	public final String[] getGroupIds(String cloudId, String userId)
	{
		// A TreeSet drops duplicate group ids and sorts them as strings. For example, rows "3",
		// "12" and "3" give ["12", "3"].
		TreeSet<String> ids = new TreeSet<String>();
		String[] result = null;
		Cursor cursor = null;
		try
		{
			String[] projection = { "group_id" };
			
			String selection = "net_contact_id = ? and  "
					+ "user_id = ? ";
			
			String[] selectionArgs = {cloudId, userId};
			
			cursor = query(groupForCloudUri, projection, selection,
					selectionArgs, null);
			if(cursor != null && cursor.getCount() > 0)
			{			
				while (cursor.moveToNext())
				{
					ids.add(cursor.getString(0));
				}
			}
			// Gives an empty array when nothing matches; result stays null only if an exception
			// happens before this point.
			result = new String[ids.size()];
			result = ids.toArray(result);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		
		return result;
	}
	public final String getGroupIdsString(String userId, String[] groupIds)
	{
		String result = "";
		try
		{
			// Returns "" for an empty user id or null id array.
			if(Util.isEmpty(userId) || groupIds == null)
			{
				return result;
			}
			if(groupCache == null)
			{
				groupCache = new GroupDao2(context);
			}
			Map<String, ContactGroup2> groupMap = groupCache.queryGroupsByUser(userId);
			for(String id : groupIds)
			{
				// Ids with no group in the map are skipped. Names are joined with commas, so ids
				// [a, b] with names X and Y give "X,Y".
				if(groupMap.get(id) != null)
				{
					result += groupMap.get(id).groupName + ",";
				}
			}
			if(Util.isNotEmpty(result))
			{
				// Removes the trailing comma; this is skipped when no name was appended.
				result = result.substring(0, result.length() - 1);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	public final boolean updateGroupMembers(String userId, Map<String, ArrayList<String>> contacts)
	{
		boolean ret = false;
		try
		{
			if(groupCache == null)
			{
				groupCache = new GroupDao2(context);
			}
			Map<String, ContactGroup2> groupMap = groupCache.queryGroupsByUser(userId);
			if(groupMap != null)
			{
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				// Each key is a group id looked up in groupMap, and its value lists the cloud
				// contact ids in that group.
				Set<String> ids = contacts.keySet();
				for(String id : ids)
				{
					ContactGroup2 entity = groupMap.get(id);
					ArrayList<String> groupValues = contacts.get(id);
					String selectionBefore = "user_id = ? and "
							+ "net_contact_id = ? and "
							+ "group_id = ? ";
					for(String v : groupValues)
					{
						// For each member, that exact row is deleted, then reinserted with the
						// group's updateTime as group_mask; the reinserted row gets no phone
						// value.
						String[] valuesBefore = { userId, v, id };
						ContentProviderOperation deleteOperation = ContentProviderOperation
								.newDelete(groupForCloudUri)
								.withSelection(selectionBefore, valuesBefore)
								.build();
						operations.add(deleteOperation);
						ContentValues values = new ContentValues();
						values.put("user_id", userId);
						values.put("net_contact_id", v);
						values.put("group_id", id);
						values.put("group_mask", entity.updateTime);
						ContentProviderOperation insertOperation = ContentProviderOperation.newInsert(groupForCloudUri)
								.withValues(values).build();
						operations.add(insertOperation);
					}
				}
				// One batch covers every group. true is returned once it completes, and any
				// exception gives false.
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
						operations);
				operations.clear();
				ret = true;
			}
			return ret;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
