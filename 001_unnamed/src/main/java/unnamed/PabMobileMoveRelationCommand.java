/*
 * Moves a contact from one group to another. ContactID, preGroupID and GroupID are wrapped in a
 * RelationInfo element and packed with code 301, the same code PabMobileRelationCommand uses. The
 * reply is ignored.
 */
package unnamed;

/**
 * 【ECP_PABMOBILEMOVRELATION】 将联系人从原联系组移到新的联系组
 * <p/>
 * <b>request:</b><br>
 * <String>联系人ID</String><br>
 * <String>联系人旧所属组ID</String><br>
 * <String>联系人新所属组ID</String><br>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabMobileMoveRelationCommand extends EcpCommand {
    public static final int SERIAL_NUM = 33;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    public String contactId;
    public String preGroupId;
    public String groupId;

    public PabMobileMoveRelationCommand() {
    }

    public PabMobileMoveRelationCommand(String contactId, String preGroupId, String groupId) {
        this.contactId = contactId;
        this.preGroupId = preGroupId;
        this.groupId = groupId;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEMOVRELATION.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEMOVRELATION.getCommand();

        // The three tags are written in this fixed order into the shared buffer emptied above.
        buffer.append(XmlUtil.wrapTag("ContactID", contactId));
        buffer.append(XmlUtil.wrapTag("preGroupID", preGroupId));
        buffer.append(XmlUtil.wrapTag("GroupID", groupId));

        return packBody("301", XmlUtil.wrapTag("RelationInfo", buffer.toString()));
    }

    @Override
    public final void parseResponse(String text_xml) {
    }
}
