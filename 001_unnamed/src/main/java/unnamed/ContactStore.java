/*
 * Reads cloud contacts from the content provider and passes group writes on to the inherited
 * groupCache. queryContactsByGroup builds one ContactDetail per contact-view row matching a user,
 * type and group uid. queryContact builds a single ContactDetail from three sources: its contact
 * row, the group ids from a GroupContactStore created on first use, and its typed rows in the data
 * table. Each group method is a single call to groupCache with the same arguments. Reads log any
 * exception and return what they had built so far.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.Util;

/**
 * Extends ContactSyncDao, which supplies query, closeCursor, logError, contactUri, dataUri,
 * groupCache and the mimetype and label constants compared below.
 */
public final class ContactStore extends ContactSyncDao
{
	  /**
	   * Static, so every instance shares it; each constructor call parses and stores the same
	   * contact-view URI again.
	   */
	  private static Uri contactViewUri;
	  /**
	   * Null until queryContact first needs it, then kept and reused for later calls on this
	   * instance.
	   */
	  private GroupContactStore groupContactStore;

	  public ContactStore(Context context)
	  {
	    super(context);
	    contactViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact_view");
	  }

	  /**
	   * Returns an empty list, never null, when there is no cursor or no row, and lists rows in
	   * relation_order ascending. If a row throws, for example on a null type column or a type
	   * string that names no ContactGroup3 constant after upper-casing, the contacts read before
	   * it are returned and the rest are dropped.
	   */
	  private ArrayList queryContactsByGroup(String userId, ContactGroup3 type, String groupUid)
	  {
	    ArrayList contacts = new ArrayList();
	    Cursor cursor = null;
	    try
	    {
	      String selection = "user_id = ? and type = ? and group_uid = ? ";
	      String[] selectionArgs = { userId, type.getLabel(), groupUid };
	      String sortOrder = "relation_order asc ";
	      if ((cursor = query(contactViewUri, null, selection, selectionArgs, sortOrder)) != null)
	      {
	        // Column positions are resolved once before the loop rather than for each row.
	        int idIndex = cursor.getColumnIndex("_id");
	        int contactIdIndex = cursor.getColumnIndex("net_contact_id");
	        int accountIndex = cursor.getColumnIndex("ecp_account");
	        int numberIndex = cursor.getColumnIndex("ecp_number");
	        int nameIndex = cursor.getColumnIndex("showname");
	        int groupUidIndex = cursor.getColumnIndex("group_uid");
	        int groupNameIndex = cursor.getColumnIndex("group_name");
	        int parentIndex = cursor.getColumnIndex("group_parent");
	        int typeIndex = cursor.getColumnIndex("type");
	        while (cursor.moveToNext())
	        {
	          ContactDetail contact = new ContactDetail();
	          contact.cloudContactId = cursor.getInt(idIndex);
	          // userId comes from the argument, not the row; the selection already limits rows to
	          // that user.
	          contact.userId = userId;
	          contact.contactId = cursor.getString(contactIdIndex);
	          contact.ecpAccount = cursor.getString(accountIndex);
	          contact.ecpNumber = cursor.getString(numberIndex);
	          contact.name = cursor.getString(nameIndex);
	          contact.groupId = cursor.getString(groupUidIndex);
	          contact.groupName = cursor.getString(groupNameIndex);
	          contact.groupParent = cursor.getString(parentIndex);
	          // The stored type is upper-cased so it matches an enum constant name; a column value
	          // of "address" becomes ADDRESS.
	          contact.syncInfo = ContactGroup3.valueOf(cursor.getString(typeIndex).toUpperCase());
	          contacts.add(contact);
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      logError(e);
	      return contacts;
	    }
	    finally
	    {
	      closeCursor(cursor);
	    }
	    return contacts;
	  }

	  /**
	   * Loads one contact by its row _id, together with its data rows. It returns null when no row
	   * matches and returns the partly filled object if an exception is thrown. userId is
	   * only passed on to getGroupIds and getGroupIdsString.
	   */
	  private ContactDetail queryContact(int id, String userId)
	  {
	    ContactDetail contact = null;
	    Cursor contactCursor = null;
	    Cursor dataCursor = null;
	    try
	    {
	      String[] projection = { "user_id", "type", "net_contact_id", "ecp_account", "ecp_number", "showname" };
	      String selection = "_id = ? ";
	      String[] selectionArgs = { String.valueOf(id) };
	      // Only the first matching row is read; with no cursor or no row, contact stays null and
	      // neither the group lookup nor the data table is queried.
	      if ((contactCursor = query(contactUri, projection, selection, selectionArgs, null)) != null)
	      	if(contactCursor.getCount()>0){
	        contact = new ContactDetail();
	        HashMap map = null ;
	        if (contactCursor.moveToNext())
	        {
	          String contactUserId = contactCursor.getString(contactCursor.getColumnIndex("user_id"));
	          contact.cloudContactId = id;
	          contact.userId = contactUserId;
	          contact.contactId = contactCursor.getString(contactCursor.getColumnIndex("net_contact_id"));
	          contact.ecpAccount = contactCursor.getString(contactCursor.getColumnIndex("ecp_account"));
	          contact.ecpNumber = contactCursor.getString(contactCursor.getColumnIndex("ecp_number"));
	          contact.name = contactCursor.getString(contactCursor.getColumnIndex("showname"));
	          contact.syncInfo = ContactGroup3.valueOf(contactCursor.getString(contactCursor.getColumnIndex("type")).toUpperCase());
	          // The group map is fetched once per contact for the row's own user and type and is
	          // consulted below only for group-type data rows; it stays null if no row could be
	          // read.
	          map = groupCache.queryGroupsById(contactUserId, contact.syncInfo);
	        }
	        if (this.groupContactStore == null)
	          this.groupContactStore = new GroupContactStore(this.context);
	        // Group ids are looked up by the contact's net_contact_id; sortKeyOwner is filled only
	        // when that lookup gives a non-null result.
	        contact.extraFields = this.groupContactStore.getGroupIds(contact.contactId, userId);
	        if (contact.extraFields != null)
	          contact.sortKeyOwner = this.groupContactStore.getGroupIdsString(userId, contact.extraFields);
	        // Reuses selectionArgs, which still holds the contact's _id as a string, to select its
	        // rows in the data table by cloud_contact_id.
	        if ((dataCursor = query(dataUri, null, "cloud_contact_id = ? ", selectionArgs, null)) != null)
	        {
	          // Each data row is dispatched on its integer mimetype; a type matching none of the
	          // constants below reaches the final continue and is skipped.
	          int mimetypeIndex = dataCursor.getColumnIndex("mimetype");
	          while (dataCursor.moveToNext())
	          {
	            int mimetype = dataCursor.getInt(mimetypeIndex);
	            if (mimetype == ContactStore.this.phoneType)
	            {
	              // For phone, address, email and organization rows, only those with data1 equal
	              // to 0 are read; data2 holds the label and data0 the value.
	              int k = dataCursor.getInt(dataCursor.getColumnIndex("data1"));
	              if (k == 0)
	              {
	                String label = dataCursor.getString(dataCursor.getColumnIndex("data2"));
	                String phone = dataCursor.getString(dataCursor.getColumnIndex("data0"));
	                // Each label constant selects one contact field, and a label matching none
	                // leaves the phone unused. A null data2 throws here, which ends the scan and
	                // returns the contact as filled so far.
	                if (label.equals(ContactStore.this.workPhoneLabel))
	                  contact.mobile = phone;
	                else if (label.equals(ContactStore.this.homePhoneLabel))
	                  contact.mobile2 = phone;
	                else if (label.equals(ContactStore.this.otherPhoneLabel))
	                  contact.homePhone = phone;
	                else if (label.equals(ContactStore.this.faxLabel))
	                  contact.officePhone = phone;
	                else if (label.equals(ContactStore.this.mobileShortLabel))
	                  contact.mobileVpn = phone;
	                else if (label.equals(ContactStore.this.workShortLabel))
	                  contact.officeVpn = phone;	                
	              }
	            }
	            else if (mimetype == ContactStore.this.sexType)
	            {
	              contact.sex = dataCursor.getString(dataCursor.getColumnIndex("data0"));
	            }
	            else if (mimetype == ContactStore.this.addressType)
	            {
	              int k = dataCursor.getInt(dataCursor.getColumnIndex("data1"));
	              String address = dataCursor.getString(dataCursor.getColumnIndex("data0"));
	              if (k == 0)
	              {
	                String label = dataCursor.getString(dataCursor.getColumnIndex("data2"));
	                if (label.equals(ContactStore.this.homeAddressLabel))
	                  contact.officeAddr = address;
	                else if (label.equals(ContactStore.this.familyAddressLabel))
	                  contact.homeAddr = address;
	              }
	            }
	            else if (mimetype == ContactStore.this.emailType)
	            {
	              int k = dataCursor.getInt(dataCursor.getColumnIndex("data1"));
	              String email = dataCursor.getString(dataCursor.getColumnIndex("data0"));
	              // An email is kept only when data2 equals emailLabel; as with every field here,
	              // a later matching row overwrites an earlier one.
	              if ((k == 0) && (dataCursor.getString(dataCursor.getColumnIndex("data2")).equals(ContactStore.this.emailLabel)))
	                contact.email = email;
	            }
	            else if (mimetype == ContactStore.this.organizationType)
	            {
	              int k = dataCursor.getInt(dataCursor.getColumnIndex("data1"));
	              String company = dataCursor.getString(dataCursor.getColumnIndex("data0"));
	              if (k == 0)
	              {
	                String label = dataCursor.getString(dataCursor.getColumnIndex("data2"));
	                String position = dataCursor.getString(dataCursor.getColumnIndex("data4"));
	                String department = dataCursor.getString(dataCursor.getColumnIndex("data6"));
	                // company is set only for organizationLabel, but position and department are
	                // taken from every organization row whose data1 is 0.
	                if (label.equals(ContactStore.this.organizationLabel))
	                  contact.company = company;
	                contact.position = Util.EmptyToNUll(position);
	                contact.department = Util.EmptyToNUll(department);
	              }
	            }
	            else if (mimetype == ContactStore.this.noteType)
	            {
	              contact.note = dataCursor.getString(dataCursor.getColumnIndex("data0"));
	            }
	            else if (mimetype == ContactStore.this.birthdayType)
	            {
	              contact.birthday = dataCursor.getString(dataCursor.getColumnIndex("data0"));
	            }
	            else 
	            {
	              if (mimetype != ContactStore.this.groupType)
	                continue;
	              // The int from data0 is boxed into the key looked up in map; a key with no entry
	              // skips the row, and with several resolving group rows the last one wins.
	              int k = dataCursor.getInt(dataCursor.getColumnIndex("data0"));
	              ContactGroup group = (ContactGroup)map.get(k);
	              if (group == null)
	                continue;
	              contact.groupId = group.contactId;
	              contact.groupName = group.groupId;
	              contact.groupParent = group.groupLabel;
	            }
	          }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      logError(e);
	      return contact;
	    }
	    finally
	    {
	      // Both cursors are closed on normal return and after the catch; dataCursor is still null
	      // when no contact row was found.
	      closeCursor(contactCursor);
	      closeCursor(dataCursor);
	    }
	    return contact;
	  }

	  /** 同步云端分组（GroupStore） */
	  public final boolean syncGroups(String userId, ContactGroup3 type, String parentId, String groupType, ArrayList groups)
	  {
	    // Returns groupCache's result unchanged.
	    return groupCache.syncGroups(userId, type, parentId, groupType, groups);
	  }

	  /**
	   * Makes the same call as syncGroups, so saving and syncing write identically.
	   */
	  public final boolean saveGroups(String userId, ContactGroup3 type, String parentId, String groupType, ArrayList groups)
	  {
	    return syncGroups(userId, type, parentId, groupType, groups);
	  }

	  /**
	   * Removes each listed group uid for this user and type through groupCache.
	   */
	  public final void deleteGroups(String userId, ContactGroup3 type, ArrayList groupUids)
	  {
	    groupCache.deleteGroupsByUid(userId, type, groupUids);
	  }

	  /**
	   * Stores etag on the group row identified by user, type and uid.
	   */
	  public final void updateGroupEtag(String userId, ContactGroup3 type, String groupUid, String etag)
	  {
	    groupCache.updateGroupEtag(userId, type, groupUid, etag);
	  }

	  /** Sets syn of the groups under parentId back to unsynced. */
	  public final void updateSyncVersion(String userId, ContactGroup3 type, String parentId, int version)
	  {
	    // parentId is passed on as the parent label, and version is passed on unchanged.
	    groupCache.markGroupsUnsynced(userId, type, parentId, version);
	  }
}
