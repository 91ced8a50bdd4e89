/*
 * Keeps the cloud_groups table for one user id and contact type in step with incoming group lists,
 * and reads it back in several shapes. Rows are identified by user_id, type and group_uid;
 * group_parent holds a parent label, and syn marks whether the latest sync wrote the row.
 * markGroupsUnsynced sets syn to 0 under a parent, and syncGroups writes syn 1 on each row it
 * inserts or updates. deleteUnsyncedGroups then removes rows under that parent still at 0, so
 * calling the three in that order drops groups absent from the synced list. Every method logs
 * exceptions instead of throwing, and queries return what they had collected.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import logic.util.Util;

/**
 * ContactGroup fields carry other columns here: contactId holds group_uid, groupId group_name,
 * groupLabel group_parent, groupName the user id, ownerName group_type, ownerId group_orgtype,
 * status _id, note etag and memberCount group_count.
 */
public final class GroupStore extends EcpDao
{
	  /**
	   * Static and shared by every instance; each constructor call sets it to the same
	   * cloud_groups URI.
	   */
	  private static Uri groupUri;

	  public GroupStore(Context context)
	  {
	    super(context);
	    groupUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_groups");
	  }

	  /**
	   * Sets syn to 0 on every row of this user and type whose group_parent equals parentLabel;
	   * version is used in neither the selection nor the values.
	   */
	  public final void markGroupsUnsynced(String userId, ContactGroup3 type, String parentLabel, int version)
	  {
	    try
	    {
	      ContentValues values = new ContentValues();
	      values.put("syn", 0);
	      String selection = "user_id = ? and type = ? and group_parent = ? ";
	      String[] selectionArgs = { userId, type.getLabel(), parentLabel };
	      update(groupUri, values, selection, selectionArgs);
	    }
	    catch (Exception e)
	    {
	      logError(e);
	    }
	  }

	  /**
	   * Writes the given groups in one batch and returns false if anything throws. It changes the
	   * caller's list and its elements: each element gets the user id, the parent label and
	   * groupType written into it. For ADDRESS, a fixed ungrouped entry is appended first, so
	   * it is written along with the rest.
	   */
	  public final boolean syncGroups(String userId, ContactGroup3 type, String parentLabel, String groupType, ArrayList groups)
	  {
	    boolean ok = true;
	    try
	    {
	      // Types are compared by label, so only ADDRESS gets the extra entry. With two ADDRESS
	      // groups passed in, the list grows to three and three operations are batched; each call
	      // appends another entry to the caller's list.
	      if (type.getLabel().equals(ContactGroup3.ADDRESS.getLabel()))
	      {
	        ContactGroup ungrouped = new ContactGroup("-1", "未分组联系人", "0");
	        ungrouped.groupName = userId;
	        ungrouped.contactType = type.getLabel();
	        groups.add(ungrouped);
	      }
	      ArrayList operations = new ArrayList();
	      // Existing rows for this user and type, arranged as parent label to (uid to name),
	      // decide between update and insert below.
	      HashMap namesByParent = queryGroupNameMap(userId, type, parentLabel);
	      String selection = "user_id = ? and type = ? and group_uid = ? ";
	      // Each element yields exactly one operation, so the batch is as long as the list after
	      // the optional append.
	      Iterator it = groups.iterator();
	      while (it.hasNext())
	      {
	        ContactGroup group = (ContactGroup)it.next();
	        group.groupName = userId;
	        // Since groupLabel is set to parentLabel here, the lookup below finds only uids
	        // already stored under this same parent; a uid stored only under another parent gets
	        // an insert instead.
	        group.groupLabel = parentLabel;
	        group.ownerName = groupType;
	        HashMap uidToName;
	        String[] selectionArgs;
	        ContentProviderOperation.Builder builder;
	        // groups marked "Delete" are removed, known ones updated, the rest inserted
	        if (Util.NullToString(group.extra).equalsIgnoreCase("Delete"))
	        {
	          // Deletes match on user, type and uid only, so the row is removed whatever its
	          // parent.
	          String[] deleteArgs = { group.groupName, type.getLabel(), group.contactId };
	          builder = ContentProviderOperation.newDelete(groupUri).withSelection(selection, deleteArgs);
	        }
	        else if (((uidToName = (HashMap)namesByParent.get(group.groupLabel)) != null) && (uidToName.get(group.contactId) != null))
	        {
	          // An update rewrites name, parent, order and syn, and leaves type, group_type,
	          // group_orgtype and etag as stored.
	          selectionArgs = new String[]{ group.groupName, type.getLabel(), group.contactId };
	          builder = ContentProviderOperation.newUpdate(groupUri).withSelection(selection, selectionArgs).withValue("group_name", group.groupId).withValue("group_parent", group.groupLabel).withValue("group_order", group.sortOrder).withValue("syn", 1);
	        }
	        else
	        {
	          // Inserts pass group_type and group_orgtype through EmptyToNUll and write uid and
	          // name as given; etag and group_count are not set here.
	          builder = ContentProviderOperation.newInsert(groupUri).withValue("user_id", group.groupName).withValue("type", type.getLabel()).withValue("group_type", Util.EmptyToNUll(group.ownerName)).withValue("group_orgtype", Util.EmptyToNUll(group.ownerId)).withValue("group_uid", group.contactId).withValue("group_name", group.groupId).withValue("group_parent", group.groupLabel).withValue("group_order", group.sortOrder).withValue("syn", 1);
        }
        operations.add(builder.build());
      }
      // All operations go to the provider in one applyBatch call after the loop, even when the
      // list is empty. Any exception from building or applying them makes the method return false.
      applyBatch(operations);
      operations.clear();
      // Clearing only empties the local collections; neither is returned or kept.
      namesByParent.clear();
    }
    catch (Exception e)
    {
      logError(e);
      ok = false;
    }
      return ok;
  }

  /**
   * Builds parent label to (group_uid to group_name) for every row of the user and type. Rows (a,
   * A, p) and (b, B, p) give {p: {a: A, b: B}}; a repeated uid under one parent keeps the later
   * name. On an exception the map built so far is returned.
   */
  private HashMap queryGroupNameMap(String userId, ContactGroup3 type, String parentLabel)
  {
    HashMap namesByParent = new HashMap();
    Cursor cursor = null;
    try
    {
      String[] projection = { "group_uid", "group_name", "group_parent" };
      String selection = "user_id = ? and type = ? ";
      String[] selectionArgs = { userId, type.getLabel() };
      if ((cursor = query(groupUri, projection, selection, selectionArgs, null)) != null)
      {
        int uidIndex = cursor.getColumnIndex("group_uid");
        int nameIndex = cursor.getColumnIndex("group_name");
        int parentIndex = cursor.getColumnIndex("group_parent");
        while (cursor.moveToNext())
        {
          String parent = cursor.getString(parentIndex);
          HashMap uidToName = (HashMap)namesByParent.get(parent);
          if (uidToName == null)
            uidToName = new HashMap();
          uidToName.put(cursor.getString(uidIndex), cursor.getString(nameIndex));
          // Putting the inner map back is needed only the first time a parent is seen and is
          // harmless afterwards.
          namesByParent.put(parent, uidToName);
        }
      }
    }
    catch (Exception e)
    {
      logError(e);
      return namesByParent;
    }
    finally
    {
      closeCursor(cursor);
    }
    return namesByParent;
  }

  /**
   * Keyed by the group_uid string across all parents; if one uid appears under two parents, the
   * row read last replaces the earlier one.
   */
  public final HashMap queryGroupsByUid(String userId, ContactGroup3 type)
  {
    HashMap groups = new HashMap();
    Cursor cursor = null;
    try
    {
      String[] projection = { "_id", "group_uid", "group_name", "group_parent" };
      String selection = "user_id = ? and type = ? ";
      String[] selectionArgs = { userId, type.getLabel() };
      if ((cursor = query(groupUri, projection, selection, selectionArgs, null)) != null)
      {
        int idIndex = cursor.getColumnIndex("_id");
        int uidIndex = cursor.getColumnIndex("group_uid");
        int nameIndex = cursor.getColumnIndex("group_name");
        int parentIndex = cursor.getColumnIndex("group_parent");
        while (cursor.moveToNext())
        {
          String uid = cursor.getString(uidIndex);
          ContactGroup group = new ContactGroup(cursor.getInt(idIndex), uid, cursor.getString(nameIndex), cursor.getString(parentIndex));
          groups.put(uid, group);
        }
      }
    }
    catch (Exception e)
    {
      logError(e);
      return groups;
    }
    finally
    {
      closeCursor(cursor);
    }
    return groups;
  }

  /**
   * Keyed by the row _id boxed as an Integer, so lookups must use an int or Integer; a String key
   * never matches.
   */
  public final HashMap queryGroupsById(String userId, ContactGroup3 type)
  {
    HashMap groups = new HashMap();
    Cursor cursor = null;
    try
    {
      String[] projection = { "_id", "group_uid", "group_name", "group_parent" };
      String selection = "user_id = ? and type = ? ";
      String[] selectionArgs = { userId, type.getLabel() };
      if ((cursor = query(groupUri, projection, selection, selectionArgs, null)) != null)
      {
        int idIndex = cursor.getColumnIndex("_id");
        int uidIndex = cursor.getColumnIndex("group_uid");
        int nameIndex = cursor.getColumnIndex("group_name");
        int parentIndex = cursor.getColumnIndex("group_parent");
        while (cursor.moveToNext())
        {
          int id = cursor.getInt(idIndex);
          ContactGroup group = new ContactGroup(id, cursor.getString(uidIndex), cursor.getString(nameIndex), cursor.getString(parentIndex));
          groups.put(id, group);
        }
      }
    }
    catch (Exception e)
    {
      logError(e);
      return groups;
    }
    finally
    {
      closeCursor(cursor);
    }
    return groups;
  }

  /**
   * Removes the rows under parentLabel whose syn is still 0, those not rewritten by syncGroups
   * since markGroupsUnsynced; version is not used, and the deleted count is only logged.
   */
  public final void deleteUnsyncedGroups(String userId, ContactGroup3 type, String parentLabel, int version)
  {
    try
    {
      String selection = "user_id = ? and type = ? and group_parent = ? and syn = ? ";
      // syn is matched as the string "0" because selection arguments are bound as strings.
      String[] selectionArgs = { userId, type.getLabel(), parentLabel, "0" };
      int count = delete(groupUri, selection, selectionArgs);
      AppLog.logTagSeven("group::delete == " + count);
    }
    catch (Exception e)
    {
      logError(e);
    }
  }

  /**
   * Builds one delete per uid, matched on user, type and uid regardless of parent, and applies
   * them in a single batch; an empty list gives an empty batch.
   */
  public final void deleteGroupsByUid(String userId, ContactGroup3 type, ArrayList groupUids)
  {
    try
    {
      ArrayList operations = new ArrayList();
      String selection = "user_id = ? and type = ? and group_uid = ? ";
      Iterator it = groupUids.iterator();
      while (it.hasNext())
      {
        String uid = (String)it.next();
        String[] selectionArgs = { userId, type.getLabel(), uid };
        operations.add(ContentProviderOperation.newDelete(groupUri).withSelection(selection, selectionArgs).build());
      }
      applyBatch(operations);
      operations.clear();
    }
    catch (Exception e)
    {
      logError(e);
    }
  }

  /**
   * Lists the groups directly under parentLabel in ascending group_order, filling the fields in
   * the roles given on the class. An exception stops the scan and returns the groups read before
   * it.
   */
  private ArrayList queryGroupsByParent(String userId, ContactGroup3 type, String parentLabel)
  {
    ArrayList groups = new ArrayList();
    Cursor cursor = null;
    try
    {
      String selection = "user_id = ? and type = ? and group_parent = ? ";
      String[] selectionArgs = { userId, type.getLabel(), parentLabel };
      String sortOrder = "group_order asc ";
      if ((cursor = query(groupUri, null, selection, selectionArgs, sortOrder)) != null)
      {
        int idIndex = cursor.getColumnIndex("_id");
        int groupTypeIndex = cursor.getColumnIndex("group_type");
        int orgTypeIndex = cursor.getColumnIndex("group_orgtype");
        int uidIndex = cursor.getColumnIndex("group_uid");
        int nameIndex = cursor.getColumnIndex("group_name");
        int countIndex = cursor.getColumnIndex("group_count");
        int etagIndex = cursor.getColumnIndex("etag");
        while (cursor.moveToNext())
        {
          ContactGroup group = new ContactGroup();
          group.status = cursor.getInt(idIndex);
          // groupName and groupLabel come from the arguments, not from columns; the selection
          // already limits rows to those values.
          group.groupName = userId;
          group.contactType = type.getLabel();
          group.ownerName = cursor.getString(groupTypeIndex);
          group.ownerId = cursor.getString(orgTypeIndex);
          group.contactId = cursor.getString(uidIndex);
          group.groupId = cursor.getString(nameIndex);
          group.groupLabel = parentLabel;
          group.memberCount = cursor.getInt(countIndex);
          group.note = cursor.getString(etagIndex);
          AppLog.logTagSeven("====group name===" + group.groupId);
          groups.add(group);
        }
      }
    }
    catch (Exception e)
    {
      logError(e);
      return groups;
    }
    finally
    {
      closeCursor(cursor);
    }
    return groups;
  }

  /**
   * Works like queryGroupsByParent except for the uid rewrite below. A NULL group_uid throws at
   * that check and ends the scan, returning the groups read so far.
   */
  private ArrayList queryGroupsByParentWithDefault(final String userId, ContactGroup3 type, final String parentLabel)
  {
	    ArrayList groups = new ArrayList();
	    Cursor cursor = null;
	    try
	    {
	      String selection = "user_id = ? and type = ? and group_parent = ? ";
	      String[] selectionArgs = { userId, type.getLabel(), parentLabel };
	      String sortOrder = "group_order asc ";
	      if ((cursor = query(groupUri, null, selection, selectionArgs, sortOrder)) != null)
	      {
	        int idIndex = cursor.getColumnIndex("_id");
	        int groupTypeIndex = cursor.getColumnIndex("group_type");
	        int orgTypeIndex = cursor.getColumnIndex("group_orgtype");
	        int uidIndex = cursor.getColumnIndex("group_uid");
	        int nameIndex = cursor.getColumnIndex("group_name");
	        int countIndex = cursor.getColumnIndex("group_count");
	        int etagIndex = cursor.getColumnIndex("etag");
	        while (cursor.moveToNext())
	        {
	          ContactGroup group = new ContactGroup();
	          group.status = cursor.getInt(idIndex);
	          group.groupName = userId;
	          group.contactType = type.getLabel();
	          group.ownerName = cursor.getString(groupTypeIndex);
	          group.ownerId = cursor.getString(orgTypeIndex);
	          group.contactId = cursor.getString(uidIndex);
	          // the ungrouped uid "-1" is reported as "-2"
	          if(group.contactId.equals("-1")){
	        	  // Only the returned object changes while the stored row keeps "-1", so a
	        	  // selection on group_uid using this returned value will not match that row.
	        	  group.contactId = "-2";
	          }
	          group.groupId = cursor.getString(nameIndex);
	          group.groupLabel = parentLabel;
	          group.memberCount = cursor.getInt(countIndex);
	          group.note = cursor.getString(etagIndex);
	          AppLog.logTagSeven("====group name===" + group.groupId);
	          groups.add(group);
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      logError(e);
	      return groups;
	    }
	    finally
	    {
	      closeCursor(cursor);
	    }
	    return groups;
  }

  /**
   * Returns the etag of the first row for the uid: "0" when there is no cursor, no row or an
   * exception, and null when the stored etag is NULL.
   */
  private String queryGroupEtag(String userId, ContactGroup3 type, String groupUid)
  {
    String etag = "0";
    Cursor cursor = null;
    try
    {
      String[] projection = { "etag" };
      String selection = "user_id = ? and type = ? and group_uid = ? ";
      String[] selectionArgs = { userId, type.getLabel(), groupUid };
      if ((cursor = query(groupUri, projection, selection, selectionArgs, null)) != null)
      {
    	  if (cursor.moveToFirst()){
    		  etag = cursor.getString(cursor.getColumnIndex("etag"));
    	  }
      }
    }
    catch (Exception e)
    {
      logError(e);
      return etag;
    }
    finally
    {
      closeCursor(cursor);
    }
    return etag;
  }

  /**
   * Writes etag to every row matching user, type and uid; with no matching row nothing changes and
   * nothing is reported.
   */
  public final void updateGroupEtag(String userId, ContactGroup3 type, String groupUid, String etag)
  {
    try
    {
      String selection = "user_id = ? and type = ? and group_uid = ? ";
      String[] selectionArgs = { userId, type.getLabel(), groupUid };
      ContentValues values = new ContentValues();
      values.put("etag", etag);
      update(groupUri, values, selection, selectionArgs);
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
}
