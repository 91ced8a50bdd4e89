/*
 * Builds a request that sets the caller's display name inside a group, written as a single group
 * element whose attributes come from the three public fields. The reply only sets succeeded or the
 * error code.
 */
package unnamed;

/**
 * 【ECP_NAME_INGROUP】 设置个人群组中显示名
 * <p/>
 * <b>request:</b><br>
 * <group gid groupgid gowner dispname/><br>
 * <p/>
 * <b>response:</b>
 * No body<br>
 */
public final class NameInGroupCommand extends EcpCommand {
    public static final int SERIAL_NUM = 148;

    public NameInGroupCommand() {
    }

    public NameInGroupCommand(String groupId, String owner, String displayName) {
        this.groupId = groupId;
        this.owner = owner;
        this.displayName = displayName;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * 群帐号
     */
    public String groupId;

    /**
     * 群所有者
     */
    public String owner;

    /**
     * 群中显示名称
     */
    public String displayName;

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_NAME_IN_GROUP.getCode();
        cmdName = EcpCommand2.ECP_CMD_NAME_IN_GROUP.getCommand();

        // gid is always written, and when groupId is null StringBuilder appends the text null. The
        // same escaped id is written again as groupgid, while gowner and dispname appear only when
        // non-null. Example: groupId g1, owner u1 and displayName A give <group gid="g1"
        // groupgid="g1" gowner="u1" dispname="A"></group>.
        buffer.append("<group gid=\"").append(groupId != null ? XmlUtil.escapeXml(groupId) : null).append("\"");
        if (groupId != null) {
            buffer.append(" groupgid=\"").append(XmlUtil.escapeXml(groupId)).append("\"");
        }
        if (owner != null) {
            buffer.append(" gowner=\"").append(XmlUtil.escapeXml(owner)).append("\"");
        }
        if (displayName != null) {
            buffer.append(" dispname=\"").append(XmlUtil.escapeXml(displayName)).append("\"");
        }
        buffer.append("></group>");
        return packRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String text_xml) {
        AppLog.logTagOne("ECP_Name_in_group:" + text_xml);
        if (XmlUtil.getValue(text_xml, "result").equals("ok")) {
            succeeded = true;
        } else {
            // 应答错误时的错误码
            errorCode = XmlUtil.getText(text_xml, "code");
        }
    }
}
