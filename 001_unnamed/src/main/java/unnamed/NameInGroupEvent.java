/*
 * Holds a pushed change of a member's display name in a group. buildRequest returns null because
 * nothing is sent, and parseResponse copies the group id, display name and member account from the
 * gid, dispname and rosterid values.
 */
package unnamed;

/**
 * 【ECP_NAMEINGROUP】 【个人群组中显示名变更】变更事件
 * <p/>
 * <b>request:</b><br>
 * none
 * <p/>
 * <b>response:</b><br>
 * <String>群ID</String><br>
 * <String>显示名称（用于群内显示用）</String><br>
 * <String>成员账号</String><br>
 */
public final class NameInGroupEvent extends EcpCommand {
    public static final int SERIAL_NUM = 149;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * 群id 群帐号
     */
    public String groupId;

    /**
     * 群中显示名称
     */
    public String displayName;
    /**
     * 成员账号
     */
    public String rosterId;

    @Override
    public final String buildRequest() {
        return null;
    }

    @Override
    public final void parseResponse(String text_xml) {
        AppLog.logTagOne("ECP_Name_in_group_Event:" + text_xml);
        // succeeded is set without checking any result value, so every parsed event counts as
        // successful.
        succeeded = true;
        groupId = XmlUtil.getValue(text_xml, "gid");
        displayName = XmlUtil.getValue(text_xml, "dispname");
        rosterId = XmlUtil.getValue(text_xml, "rosterid");
    }
}
