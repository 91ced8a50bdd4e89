/*
 * Mutable record that ties a contactId to a groupId and a label, with more public group fields for
 * callers to fill. The constants give fixed ids for the default and ungrouped cases, a display
 * name for ungrouped contacts, and a delete marker.
 */
package unnamed;

import java.util.Date;

public final class ContactGroup {
    public static final String DEFAULT_ID = "0";
    public static final String UNGROUPED_ID = "-1";
    public static final String UNGROUPED_NAME = "未分组联系人";
    public static final String DELETE = "Delete";
    public int status;
    public String name;
    public String groupName;
    public String groupParent;
    public String userId;
    public String contactId;
    public String groupId;
    public String groupLabel;
    public double relationOrder;
    public Date updateTime;
    public int version;
    public String creator;
    public String note;
    public String type;
    public String contactType;
    public String ownerId;
    public String ownerName;
    public String extra;
    public int memberCount;
    public double sortOrder;

    public ContactGroup() {
    }

    /**
     * Sets only the link fields. status stays 0 and every other field keeps its null or zero
     * default.
     */
    public ContactGroup(String contactId, String groupId, String groupLabel) {
        this.contactId = contactId;
        this.groupId = groupId;
        this.groupLabel = groupLabel;
    }

    /**
     * Same as the three-argument form, except that it also sets status.
     */
    public ContactGroup(int status, String contactId, String groupId, String groupLabel) {
        this.status = status;
        this.contactId = contactId;
        this.groupId = groupId;
        this.groupLabel = groupLabel;
    }
}
