/*
 * Mutable group record with type constants, avatar fields and a semicolon-separated toString for
 * logs. The constructor gives the text fields starting values: most become "", while groupStatus
 * and groupPush take SwitchState.OPEN's value.
 */
package unnamed;

import android.graphics.Bitmap;

public final class GroupInfo {
    public static final String TYPE_PERSON = "person";
    public static final String TYPE_BASIC = "basic";
    public static final String TYPE_ASSOCIATION = "association";
    public static final String TYPE_TEMPORARY = "temporary";
    public String groupId;
    public String groupName;
    public String owner;
    public String ownerName;
    public boolean selected;
    public String creator;
    public String groupStatus;
    public String groupPush;
    public String groupType;
    /** the member_type column (the server's group_type attribute) */
    public String accountId;
    /** the unread column */
    public int version;
    public String remark;
    public String userId;
    public String dispname;
    public String bulletin;
    public String subject;
    public String groupOrder;
    public String etag;
    public long createTime;
    /**
     * Count and size limits start at 0 until the caller sets them.
     */
    public int memberCount = 0;
    public String portraitUrl = "";
    public int maxMembers = 0;
    public String avatarUrl;
    public byte[] avatarBytes;
    public String avatarPath = "";
    public Bitmap avatar;
    public boolean avatarLoaded = false;

    /**
     * Every String starts as "", so toString and callers never meet null text. avatarBytes and
     * avatar stay null until loaded.
     */
    public GroupInfo() {
        groupId = "";
        groupName = "";
        owner = "";
        ownerName = "";
        creator = "";
        groupType = "";
        remark = "";
        userId = "";
        dispname = "";
        bulletin = "";
        subject = "";
        groupOrder = "";
        etag = "";
        createTime = 0L;
        // Status and push start at SwitchState.OPEN's value, not at "", so a new group never has
        // an empty status.
        groupStatus = SwitchState.OPEN.getValue();
        avatarUrl = "";
        avatarBytes = null;
        avatarPath = "";
        groupPush = SwitchState.OPEN.getValue();
    }

    @Override
    public final String toString() {
        // Prints each field as name=value, separated by semicolons, in a fixed order. Some fields
        // are left out: selected, accountId, version, remark, memberCount, portraitUrl, maxMembers
        // and every avatar field. A fresh instance prints groupID=;groupName=;owner= and so on,
        // ending with createTime=0.
        StringBuilder builder = new StringBuilder();
        builder.append("groupID=" + groupId).append(";groupName=" + groupName);
        builder.append(";owner=" + owner).append(";ownerName=" + ownerName);
        builder.append(";groupType=" + groupType).append(";userId=" + userId);
        builder.append(";dispname=" + dispname).append(";bulletin=" + bulletin);
        builder.append(";subject=" + subject).append(";groupOrder=" + groupOrder);
        builder.append(";creator=" + creator).append(";etag=" + etag);
        builder.append(";group_status=" + groupStatus).append(";group_push=" + groupPush);
        builder.append(";createTime=" + createTime);
        return builder.toString();
    }
}
