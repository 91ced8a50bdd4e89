package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.Util;

/**
 * Reads contacts and their detail rows from the cloud contact view and tables through the
 * provider.
 */
public final class ContactStore extends ContactSyncDao
{
	  private static Uri contactViewUri;
	  private GroupContactStore groupContactStore;

	  /**
	   * The view URI is static but only assigned here, so it stays null until the first instance
	   * is constructed.
	   */
	  public ContactStore(Context context)
	  {
	    super(context);
	    contactViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact_view");
	  }

	  /**
	   * Returns the contacts of one user, type and group, ordered by relation_order ascending. It
	   * never returns null: on any exception it logs and returns the rows collected so far.
	   */
	  private ArrayList queryContactsByGroup(String paramString1, ContactGroup3 paramContactGroup3, String paramString2)
	  {
	    ArrayList localArrayList = new ArrayList();
	    Cursor localCursor = null;
	    try
	    {
	      // The three conditions bind in order to the three selection arguments below, so both
	      // must change together.
	      String str1 = "" + "user_id = ? and ";
	      String str2 = str1 + "type = ? and ";
	      String str3 = str2 + "group_uid = ? ";
	      String[] arrayOfString = { paramString1, paramContactGroup3.getLabel(), paramString2 };
	      String str4 = "" + "relation_order asc ";
	      if ((localCursor = query(contactViewUri, null, str3, arrayOfString, str4)) != null)
	      {
	        // Column indexes are resolved once, before the row loop.
	        int i = localCursor.getColumnIndex("_id");
	        int j = localCursor.getColumnIndex("net_contact_id");
	        int k = localCursor.getColumnIndex("ecp_account");
	        int m = localCursor.getColumnIndex("ecp_number");
	        int n = localCursor.getColumnIndex("showname");
	        int i1 = localCursor.getColumnIndex("group_uid");
	        int i2 = localCursor.getColumnIndex("group_name");
	        int i3 = localCursor.getColumnIndex("group_parent");
	        int i4 = localCursor.getColumnIndex("type");
	        while (localCursor.moveToNext())
	        {
	          ContactDetail localContactDetail = new ContactDetail();
	          localContactDetail.cloudContactId = localCursor.getInt(i);
	          localContactDetail.userId = paramString1;
	          localContactDetail.contactId = localCursor.getString(j);
	          localContactDetail.ecpAccount = localCursor.getString(k);
	          localContactDetail.ecpNumber = localCursor.getString(m);
	          localContactDetail.name = localCursor.getString(n);
	          localContactDetail.groupId = localCursor.getString(i1);
	          localContactDetail.groupName = localCursor.getString(i2);
	          localContactDetail.groupParent = localCursor.getString(i3);
	          // The stored type text is upper-cased to match an enum constant name. A value with
	          // no matching constant throws, which ends the loop and returns the partial list.
	          localContactDetail.syncInfo = ContactGroup3.valueOf(localCursor.getString(i4).toUpperCase());
	          localArrayList.add(localContactDetail);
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
	      // Runs on the early return from the catch block too, so the cursor is always closed.
	      closeCursor(localCursor);
	    }
	    return localArrayList;
	  }

	  /**
	   * Loads one contact by its row _id, together with its data rows. It returns null when no row
	   * matches and returns the partly filled object if an exception is thrown. paramString is
	   * only passed on to getGroupIds and updateGroupMembers.
	   */
	  private ContactDetail queryContact(int paramInt, String paramString)
	  {
	    ContactDetail localContactDetail = null;
	    Cursor localCursor1 = null;
	    Cursor localCursor2 = null;
	    try
	    {
	      String[] arrayOfString1 = { "user_id", "type", "net_contact_id", "ecp_account", "ecp_number", "showname" };
	      String str1 = "_id = ? ";
	      String[] arrayOfString2 = { String.valueOf(paramInt) };
	      if ((localCursor1 = query(contactUri, arrayOfString1, str1, arrayOfString2, null)) != null)
	      	if(localCursor1.getCount()>0){
	        localContactDetail = new ContactDetail();
	        HashMap map = null ;
	        if (localCursor1.moveToNext())
	        {
	          String str2 = localCursor1.getString(localCursor1.getColumnIndex("user_id"));
	          localContactDetail.cloudContactId = paramInt;
	          localContactDetail.userId = str2;
	          localContactDetail.contactId = localCursor1.getString(localCursor1.getColumnIndex("net_contact_id"));
	          localContactDetail.ecpAccount = localCursor1.getString(localCursor1.getColumnIndex("ecp_account"));
	          localContactDetail.ecpNumber = localCursor1.getString(localCursor1.getColumnIndex("ecp_number"));
	          localContactDetail.name = localCursor1.getString(localCursor1.getColumnIndex("showname"));
	          localContactDetail.syncInfo = ContactGroup3.valueOf(localCursor1.getString(localCursor1.getColumnIndex("type")).toUpperCase());
	          // The user's groups of this type, keyed by integer row id, are used later to resolve
	          // group data rows.
	          map = groupCache.queryGroupsById(str2, localContactDetail.syncInfo);
	        }
	        // Created on first use and then reused by later calls.
	        if (this.groupContactStore == null)
	          this.groupContactStore = new GroupContactStore(this.context);
	        localContactDetail.extraFields = this.groupContactStore.getGroupIds(localContactDetail.contactId, paramString);
	        // sortKeyOwner is only set when group ids were found.
	        if (localContactDetail.extraFields != null)
	          localContactDetail.sortKeyOwner = this.groupContactStore.getGroupIdsString(paramString, localContactDetail.extraFields);
	        // The same _id argument is reused, matched here against cloud_contact_id.
	        if ((localCursor2 = query(dataUri, null, "cloud_contact_id = ? ", arrayOfString2, null)) != null)
	        {
	          int i = localCursor2.getColumnIndex("mimetype");
	          while (localCursor2.moveToNext())
	          {
	            // mimetype is stored as an int and compared with the type codes held on this
	            // class.
	            int j = localCursor2.getInt(i);
	            if (j == ContactStore.this.phoneType)
	            {
	              int k = localCursor2.getInt(localCursor2.getColumnIndex("data1"));
	              // Only rows with data1 equal to 0 are mapped. The data2 label picks one target
	              // field, and a later row with the same label overwrites an earlier one.
	              if (k == 0)
	              {
	                String label = localCursor2.getString(localCursor2.getColumnIndex("data2"));
	                String phone = localCursor2.getString(localCursor2.getColumnIndex("data0"));
	                if (label.equals(ContactStore.this.workPhoneLabel))
	                  localContactDetail.mobile = phone;
	                else if (label.equals(ContactStore.this.homePhoneLabel))
	                  localContactDetail.mobile2 = phone;
	                else if (label.equals(ContactStore.this.otherPhoneLabel))
	                  localContactDetail.homePhone = phone;
	                else if (label.equals(ContactStore.this.faxLabel))
	                  localContactDetail.officePhone = phone;
	                else if (label.equals(ContactStore.this.mobileShortLabel))
	                  localContactDetail.mobileVpn = phone;
	                else if (label.equals(ContactStore.this.workShortLabel))
	                  localContactDetail.officeVpn = phone;	                
	              }
	            }
	            else if (j == ContactStore.this.sexType)
	            {
	              localContactDetail.sex = localCursor2.getString(localCursor2.getColumnIndex("data0"));
	            }
	            else if (j == ContactStore.this.addressType)
	            {
	              int k = localCursor2.getInt(localCursor2.getColumnIndex("data1"));
	              String address = localCursor2.getString(localCursor2.getColumnIndex("data0"));
	              if (k == 0)
	              {
	                String label = localCursor2.getString(localCursor2.getColumnIndex("data2"));
	                if (label.equals(ContactStore.this.homeAddressLabel))
	                  localContactDetail.homeAddr = address;
	                else if (label.equals(ContactStore.this.familyAddressLabel))
	                  localContactDetail.officeAddr = address;
	              }
	            }
	            else if (j == ContactStore.this.emailType)
	            {
	              int k = localCursor2.getInt(localCursor2.getColumnIndex("data1"));
	              String email = localCursor2.getString(localCursor2.getColumnIndex("data0"));
	              if ((k == 0) && (localCursor2.getString(localCursor2.getColumnIndex("data2")).equals(ContactStore.this.emailLabel)))
	                localContactDetail.email = email;
	            }
	            else if (j == ContactStore.this.organizationType)
	            {
	              int k = localCursor2.getInt(localCursor2.getColumnIndex("data1"));
	              String company = localCursor2.getString(localCursor2.getColumnIndex("data0"));
	              if (k == 0)
	              {
	                String label = localCursor2.getString(localCursor2.getColumnIndex("data2"));
	                String position = localCursor2.getString(localCursor2.getColumnIndex("data4"));
	                String department = localCursor2.getString(localCursor2.getColumnIndex("data6"));
	                if (label.equals(ContactStore.this.organizationLabel))
	                  localContactDetail.company = company;
	                // Position and department are set whatever the label is. Empty strings become
	                // null.
	                localContactDetail.position = Util.EmptyToNUll(position);
	                localContactDetail.department = Util.EmptyToNUll(department);
	              }
	            }
	            else if (j == ContactStore.this.noteType)
	            {
	              localContactDetail.note = localCursor2.getString(localCursor2.getColumnIndex("data0"));
	            }
	            else if (j == ContactStore.this.birthdayType)
	            {
	              localContactDetail.birthday = localCursor2.getString(localCursor2.getColumnIndex("data0"));
	            }
	            else 
	            {
	              // Rows with any other mimetype are skipped.
	              if (j != ContactStore.this.groupType)
	                continue;
	              int k = localCursor2.getInt(localCursor2.getColumnIndex("data0"));
	              // data0 holds a group row id. Boxing k to Integer matches the Integer keys from
	              // queryGroupsById, and an unknown id skips the row.
	              ContactGroup localGroup = (ContactGroup)map.get(k);
	              if (localGroup == null)
	                continue;
	              localContactDetail.groupId = localGroup.contactId;
	              localContactDetail.groupName = localGroup.groupId;
	              localContactDetail.groupParent = localGroup.groupLabel;
	            }
	          }
	        }
	      }
	    }
	    catch (Exception localException)
	    {
	      logError(localException);
	      return localContactDetail;
	    }
	    finally
	    {
	      // Both cursors are closed on every path, including the early return.
	      closeCursor(localCursor1);
	      closeCursor(localCursor2);
	    }
	    return localContactDetail;
	  }

	  /** 同步云端分组（GroupStore） */
	  public final boolean syncGroups(String userId, ContactGroup3 type, String parentId, String version, ArrayList groups)
	  {
	    return groupCache.syncGroups(userId, type, parentId, version, groups);
	  }

	  public final boolean saveGroups(String userId, ContactGroup3 type, String parentId, String version, ArrayList groups)
	  {
	    return syncGroups(userId, type, parentId, version, groups);
	  }

	  public final void deleteGroups(String userId, ContactGroup3 type, ArrayList groupUids)
	  {
	    groupCache.deleteGroupsByUid(userId, type, groupUids);
	  }

	  public final void updateGroupEtag(String userId, ContactGroup3 type, String parentId, String etag)
	  {
	    groupCache.updateGroupEtag(userId, type, parentId, etag);
	  }

	  /** Sets syn of the groups under parentId back to unsynced. */
	  public final void updateSyncVersion(String userId, ContactGroup3 type, String parentId, int version)
	  {
	    groupCache.markGroupsUnsynced(userId, type, parentId, version);
	  }
}
