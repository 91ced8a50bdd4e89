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
 * Reads and writes the cloud group table, where rows are keyed by user_id, type and group_uid.
 */
public final class GroupStore extends EcpDao
{
	  private static Uri groupUri;

	  /**
	   * The static group URI is assigned on each construction and is null before the first one.
	   */
	  public GroupStore(Context paramContext)
	  {
	    super(paramContext);
	    groupUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_groups");
	  }

	  /**
	   * Sets syn to 0 for every group of one user and type under the given parent. Afterwards,
	   * deleteUnsyncedGroups removes the rows that no sync pass set back to 1.
	   */
	  public final void markGroupsUnsynced(String paramString1, ContactGroup3 paramContactGroup3, String paramString2, int paramInt)
	  {
	    try
	    {
	      ContentValues localContentValues = new ContentValues();
	      localContentValues.put("syn", Integer.valueOf(0));
	      String str1 = "user_id = ? and ";
	      String str2 = str1 + "type = ? and ";
	      String str3 = str2 + "group_parent = ? ";
	      String[] arrayOfString = { paramString1, paramContactGroup3.getLabel(), paramString2 };
	      update(groupUri, localContentValues, str3, arrayOfString);
	    }
	    catch (Exception localException)
	    {
	      logError(localException);
	    }
	  }

	  /**
	   * Writes the given groups in one batch and returns false if anything throws. It changes the
	   * caller's list and its elements: each element gets the user id, the parent label and
	   * paramString3 written into it. For ADDRESS, a fixed ungrouped entry is appended first, so
	   * it is written along with the rest.
	   */
	  public final boolean syncGroups(String paramString1, ContactGroup3 paramContactGroup3, String paramString2, String paramString3, ArrayList paramArrayList)
	  {
	    boolean bool = true;
	    try
	    {
	      if (paramContactGroup3.getLabel().equals(ContactGroup3.ADDRESS.getLabel()))
	      {
	        ContactGroup localContactGroup1 = new ContactGroup("-1", "未分组联系人", "0");
	        localContactGroup1.groupName = paramString1;
	        localContactGroup1.contactType = paramContactGroup3.getLabel();
	        paramArrayList.add(localContactGroup1);
	      }
	      ArrayList localArrayList = new ArrayList();
	      // Existing rows are indexed as parent label to uid to name, and that index decides
	      // between update and insert. It is read once before the loop, so two list entries with
	      // the same new uid both become inserts.
	      HashMap localHashMap = queryGroupNameMap(paramString1, paramContactGroup3, paramString2);
	      String str1 = "user_id = ? and ";
	      String str2 = str1 + "type = ? and ";
	      String str3 = str2 + "group_uid = ? ";
	      Iterator localIterator = paramArrayList.iterator();
	      while (localIterator.hasNext())
	      {
	        ContactGroup localContactGroup2 = (ContactGroup)localIterator.next();
	        // These must be set before the branches, because the selections and inserted values
	        // read groupName as user_id and groupLabel as the parent.
	        localContactGroup2.groupName = paramString1;
	        localContactGroup2.groupLabel = paramString2;
	        localContactGroup2.ownerName = paramString3;
	        HashMap localHashMap2;
	        String[] arrayOfString2;
	        ContentProviderOperation.Builder localContentProviderOperation;
	        // groups marked "Delete" are removed, known ones updated, the rest inserted
	        if (Util.NullToString(localContactGroup2.extra).equalsIgnoreCase("Delete"))
	        {
	          // The delete matches on user, type and the group's uid only, whatever its parent.
	          String[] arrayOfString3 = { localContactGroup2.groupName, paramContactGroup3.getLabel(), localContactGroup2.contactId };
	          localContentProviderOperation = ContentProviderOperation.newDelete(groupUri).withSelection(str3, arrayOfString3);
	        }
	        else if (((localHashMap2 = (HashMap)localHashMap.get(localContactGroup2.groupLabel)) != null) && (localHashMap2.get(localContactGroup2.contactId) != null))
	        {
	          arrayOfString2 = new String[]{ localContactGroup2.groupName, paramContactGroup3.getLabel(), localContactGroup2.contactId };
	          // Setting syn to 1 keeps the row out of a following deleteUnsyncedGroups.
	          localContentProviderOperation = ContentProviderOperation.newUpdate(groupUri).withSelection(str3, arrayOfString2).withValue("group_name", localContactGroup2.groupId).withValue("group_parent", localContactGroup2.groupLabel).withValue("group_order", localContactGroup2.sortOrder).withValue("syn", Integer.valueOf(1));
	        }
	        else
	        {
	          // Inserts also set syn to 1. Empty ownerName and ownerId are stored as null.
	          localContentProviderOperation = ContentProviderOperation.newInsert(groupUri).withValue("user_id", localContactGroup2.groupName).withValue("type", paramContactGroup3.getLabel()).withValue("group_type", Util.EmptyToNUll(localContactGroup2.ownerName)).withValue("group_orgtype", Util.EmptyToNUll(localContactGroup2.ownerId)).withValue("group_uid", localContactGroup2.contactId).withValue("group_name", localContactGroup2.groupId).withValue("group_parent", localContactGroup2.groupLabel).withValue("group_order", localContactGroup2.sortOrder).withValue("syn", Integer.valueOf(1));
        }
        localArrayList.add(localContentProviderOperation.build());
      }
      // All deletes, updates and inserts go to the provider in a single applyBatch call.
      applyBatch(localArrayList);
      localArrayList.clear();
      localHashMap.clear();
    }
    catch (Exception localException)
    {
      logError(localException);
      bool = false;
    }
      return bool;
  }

  /**
   * Builds a map from parent label to an inner map of uid to name. Rows with the same parent share
   * one inner map. It returns the rows read so far on error.
   */
  private HashMap queryGroupNameMap(String paramString1, ContactGroup3 paramContactGroup3, String paramString2)
  {
    HashMap localHashMap = new HashMap();
    Cursor localCursor = null;
    try
    {
      String[] arrayOfString1 = { "group_uid", "group_name", "group_parent" };
      String str1 = "user_id = ? and ";
      String str2 = str1 + "type = ? ";
      String[] arrayOfString2 = { paramString1, paramContactGroup3.getLabel() };
      if ((localCursor = query(groupUri, arrayOfString1, str2, arrayOfString2, null)) != null)
      {
        int i = localCursor.getColumnIndex("group_uid");
        int j = localCursor.getColumnIndex("group_name");
        int k = localCursor.getColumnIndex("group_parent");
        while (localCursor.moveToNext())
        {
          String str3 = localCursor.getString(k);
          // The inner map is created the first time a parent is seen and is put back on every row.
          HashMap localHashMap2 = (HashMap)localHashMap.get(str3);
          if (localHashMap2 == null)
            localHashMap2 = new HashMap();
          localHashMap2.put(localCursor.getString(i), localCursor.getString(j));
          localHashMap.put(str3, localHashMap2);
        }
      }
    }
    catch (Exception localException)
    {
      logError(localException);
      return localHashMap;
    }
    finally
    {
      closeCursor(localCursor);
    }
    return localHashMap;
  }

  /**
   * Maps group_uid to its group. If two rows share a uid, the later one replaces the earlier.
   */
  public final HashMap queryGroupsByUid(String paramString, ContactGroup3 paramContactGroup3)
  {
    HashMap localHashMap = new HashMap();
    Cursor localCursor = null;
    try
    {
      String[] arrayOfString1 = { "_id", "group_uid", "group_name", "group_parent" };
      String str1 = "user_id = ? and ";
      String str2 = str1 + "type = ? ";
      String[] arrayOfString2 = { paramString, paramContactGroup3.getLabel() };
      if ((localCursor = query(groupUri, arrayOfString1, str2, arrayOfString2, null)) != null)
      {
        int i = localCursor.getColumnIndex("_id");
        int j = localCursor.getColumnIndex("group_uid");
        int k = localCursor.getColumnIndex("group_name");
        int m = localCursor.getColumnIndex("group_parent");
        while (localCursor.moveToNext())
        {
          String str3 = localCursor.getString(j);
          ContactGroup localContactGroup = new ContactGroup(localCursor.getInt(i), str3, localCursor.getString(k), localCursor.getString(m));
          localHashMap.put(str3, localContactGroup);
        }
      }
    }
    catch (Exception localException)
    {
      logError(localException);
      return localHashMap;
    }
    finally
    {
      closeCursor(localCursor);
    }
    return localHashMap;
  }

  /**
   * Keyed by the Integer row _id, which matches the group lookup done from contact data rows in
   * ContactStore.
   */
  public final HashMap queryGroupsById(String paramString, ContactGroup3 paramContactGroup3)
  {
    HashMap localHashMap = new HashMap();
    Cursor localCursor = null;
    try
    {
      String[] arrayOfString1 = { "_id", "group_uid", "group_name", "group_parent" };
      String str1 = "user_id = ? and ";
      String str2 = str1 + "type = ? ";
      String[] arrayOfString2 = { paramString, paramContactGroup3.getLabel() };
      if ((localCursor = query(groupUri, arrayOfString1, str2, arrayOfString2, null)) != null)
      {
        int i = localCursor.getColumnIndex("_id");
        int j = localCursor.getColumnIndex("group_uid");
        int k = localCursor.getColumnIndex("group_name");
        int m = localCursor.getColumnIndex("group_parent");
        while (localCursor.moveToNext())
        {
          int n = localCursor.getInt(i);
          ContactGroup localContactGroup = new ContactGroup(n, localCursor.getString(j), localCursor.getString(k), localCursor.getString(m));
          localHashMap.put(Integer.valueOf(n), localContactGroup);
        }
      }
    }
    catch (Exception localException)
    {
      logError(localException);
      return localHashMap;
    }
    finally
    {
      closeCursor(localCursor);
    }
    return localHashMap;
  }

  /**
   * Removes the groups under one parent that are still marked syn 0 after a sync pass, then logs
   * how many were deleted.
   */
  public final void deleteUnsyncedGroups(String paramString1, ContactGroup3 paramContactGroup3, String paramString2, int paramInt)
  {
    try
    {
      String str1 = "user_id = ? and ";
      String str2 = str1 + "type = ? and ";
      String str3 = str2 + "group_parent = ? and ";
      String str4 = str3 + "syn = ? ";
      // The syn value is bound as the string "0", matching the 0 written by markGroupsUnsynced.
      String[] arrayOfString = { paramString1, paramContactGroup3.getLabel(), paramString2, "0" };
      int i = delete(groupUri, str4, arrayOfString);
      AppLog.logTagSeven("group::delete == " + i);
    }
    catch (Exception localException)
    {
      logError(localException);
    }
  }

  /**
   * Builds one delete per uid and applies them in a single batch. An empty list applies an empty
   * batch.
   */
  public final void deleteGroupsByUid(String paramString, ContactGroup3 paramContactGroup3, ArrayList paramArrayList)
  {
    try
    {
      ArrayList localArrayList = new ArrayList();
      String str1 = "user_id = ? and ";
      String str2 = str1 + "type = ? and ";
      String str3 = str2 + "group_uid = ? ";
      Iterator localIterator = paramArrayList.iterator();
      while (localIterator.hasNext())
      {
        String uid = (String)localIterator.next();
        String[] arrayOfString = { paramString, paramContactGroup3.getLabel(), uid };
        localArrayList.add(ContentProviderOperation.newDelete(groupUri).withSelection(str3, arrayOfString).build());
      }
      applyBatch(localArrayList);
      localArrayList.clear();
    }
    catch (Exception localException)
    {
      logError(localException);
    }
  }

  /**
   * Lists the groups under one parent, ordered by group_order ascending. status receives the row
   * _id and note receives the etag.
   */
  private ArrayList queryGroupsByParent(String paramString1, ContactGroup3 paramContactGroup3, String paramString2)
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    try
    {
      String str1 = "" + "user_id = ? and ";
      String str2 = str1 + "type = ? and ";
      String str3 = str2 + "group_parent = ? ";
      String[] arrayOfString = { paramString1, paramContactGroup3.getLabel(), paramString2 };
      String str4 = "" + "group_order asc ";
      if ((localCursor = query(groupUri, null, str3, arrayOfString, str4)) != null)
      {
        int i = localCursor.getColumnIndex("_id");
        int j = localCursor.getColumnIndex("group_type");
        int k = localCursor.getColumnIndex("group_orgtype");
        int m = localCursor.getColumnIndex("group_uid");
        int n = localCursor.getColumnIndex("group_name");
        int i1 = localCursor.getColumnIndex("group_count");
        int i2 = localCursor.getColumnIndex("etag");
        while (localCursor.moveToNext())
        {
          ContactGroup localContactGroup1 = new ContactGroup();
          localContactGroup1.status = localCursor.getInt(i);
          localContactGroup1.groupName = paramString1;
          localContactGroup1.contactType = paramContactGroup3.getLabel();
          localContactGroup1.ownerName = localCursor.getString(j);
          localContactGroup1.ownerId = localCursor.getString(k);
          localContactGroup1.contactId = localCursor.getString(m);
          localContactGroup1.groupId = localCursor.getString(n);
          localContactGroup1.groupLabel = paramString2;
          localContactGroup1.memberCount = localCursor.getInt(i1);
          localContactGroup1.note = localCursor.getString(i2);
          AppLog.logTagSeven("====group name===" + localContactGroup1.groupId);
          localArrayList.add(localContactGroup1);
        }
      }
    }
    catch (Exception localException)
    {
      logError(localException);
      return localArrayList;
    }
    finally
    {
      closeCursor(localCursor);
    }
    return localArrayList;
  }

  /**
   * Same listing as queryGroupsByParent, but with the uid rewritten below.
   */
  private ArrayList queryGroupsByParentWithDefault(final String userId, ContactGroup3 type, final String parentLabel)
  {
	    ArrayList localArrayList = new ArrayList();
	    Cursor localCursor = null;
	    try
	    {
	      String str1 = "" + "user_id = ? and ";
	      String str2 = str1 + "type = ? and ";
	      String str3 = str2 + "group_parent = ? ";
	      String[] arrayOfString = { userId, type.getLabel(), parentLabel };
	      String str4 = "" + "group_order asc ";
	      if ((localCursor = query(groupUri, null, str3, arrayOfString, str4)) != null)
	      {
	        int i = localCursor.getColumnIndex("_id");
	        int j = localCursor.getColumnIndex("group_type");
	        int k = localCursor.getColumnIndex("group_orgtype");
	        int m = localCursor.getColumnIndex("group_uid");
	        int n = localCursor.getColumnIndex("group_name");
	        int i1 = localCursor.getColumnIndex("group_count");
	        int i2 = localCursor.getColumnIndex("etag");
	        while (localCursor.moveToNext())
	        {
	          ContactGroup localContactGroup1 = new ContactGroup();
	          localContactGroup1.status = localCursor.getInt(i);
	          localContactGroup1.groupName = userId;
	          localContactGroup1.contactType = type.getLabel();
	          localContactGroup1.ownerName = localCursor.getString(j);
	          localContactGroup1.ownerId = localCursor.getString(k);
	          localContactGroup1.contactId = localCursor.getString(m);
	          // the ungrouped uid "-1" is reported as "-2"
	          if(localContactGroup1.contactId.equals("-1")){
	        	  localContactGroup1.contactId = "-2";
	          }
	          localContactGroup1.groupId = localCursor.getString(n);
	          localContactGroup1.groupLabel = parentLabel;
	          localContactGroup1.memberCount = localCursor.getInt(i1);
	          localContactGroup1.note = localCursor.getString(i2);
	          AppLog.logTagSeven("====group name===" + localContactGroup1.groupId);
	          localArrayList.add(localContactGroup1);
	        }
	      }
	    }
	    catch (Exception localException)
	    {
	      logError(localException);
	      return localArrayList;
	    }
	    finally
	    {
	      closeCursor(localCursor);
	    }
	    return localArrayList;
  }

  /**
   * Returns the stored etag of one group, or "0" when no row matches or the query throws.
   */
  private String queryGroupEtag(String paramString1, ContactGroup3 paramContactGroup3, String paramString2)
  {
    String str1 = "0";
    Cursor localCursor = null;
    try
    {
      String[] arrayOfString1 = { "etag" };
      String str2 = "" + "user_id = ? and ";
      String str3 = str2 + "type = ? and ";
      String str4 = str3 + "group_uid = ? ";
      String[] arrayOfString2 = { paramString1, paramContactGroup3.getLabel(), paramString2 };
      if ((localCursor = query(groupUri, arrayOfString1, str4, arrayOfString2, null)) != null)
      {
    	  if (localCursor.moveToFirst()){
    		  str1 = localCursor.getString(localCursor.getColumnIndex("etag"));
    	  }
      }
    }
    catch (Exception localException)
    {
      logError(localException);
      return str1;
    }
    finally
    {
      closeCursor(localCursor);
    }
    return str1;
  }

  /**
   * Stores a new etag for one group. If no row matches, nothing changes.
   */
  public final void updateGroupEtag(String paramString1, ContactGroup3 paramContactGroup3, String paramString2, String paramString3)
  {
    try
    {
      String str1 = "user_id = ? and ";
      String str2 = str1 + "type = ? and ";
      String str3 = str2 + "group_uid = ? ";
      String[] arrayOfString = { paramString1, paramContactGroup3.getLabel(), paramString2 };
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("etag", paramString3);
      update(groupUri, localContentValues, str3, arrayOfString);
    }
    catch (Exception localException)
    {
      logError(localException);
    }
  }
}
