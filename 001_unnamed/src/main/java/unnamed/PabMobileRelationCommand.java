/*
 * Adds a contact to a group by sending ContactID and GroupID inside a RelationInfo element packed
 * with code 301. parseResponse does nothing, so succeeded is never set.
 */
package unnamed;

/**
 * 【ECP_PABMOBILERELATION】 添加联系人到指定群组下
 * <p/>
 * <b>request:</b><br>
 * <String>联系人ID</String><br>
 * <String>联系人所属组ID</String><br>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabMobileRelationCommand extends EcpCommand {
    public static final int SERIAL_NUM = 31;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    private String contactId;
    private String groupId;

    public PabMobileRelationCommand() {
    }

    public PabMobileRelationCommand(String contactId, String groupId) {
        this.contactId = contactId;
        this.groupId = groupId;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILERELATION.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILERELATION.getCommand();

        // The buffer was cleared above, so only these two tags end up inside RelationInfo.
        buffer.append(XmlUtil.wrapTag("ContactID", contactId));
        buffer.append(XmlUtil.wrapTag("GroupID", groupId));

        return packBody("301", XmlUtil.wrapTag("RelationInfo", buffer.toString()));
    }

    @Override
    public final void parseResponse(String text_xml) {
    }
}
