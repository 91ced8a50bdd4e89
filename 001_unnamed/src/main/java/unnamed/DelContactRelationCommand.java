package unnamed;

/**
 * Removes a contact from a contact group (relation operation 303 of "pabrelation"; 301 adds).
 */
public final class DelContactRelationCommand extends EcpCommand {
    public static final int SERIAL_NUM = 30;

    private String contactId;
    private String groupId;

    public DelContactRelationCommand(String contactId, String groupId) {
        this.contactId = contactId;
        this.groupId = groupId;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABRELATION.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABRELATION.getCommand();

        buffer.append(XmlUtil.wrapTag("ContactID", contactId));
        buffer.append(XmlUtil.wrapTag("GroupID", groupId));

        return packBody("303", XmlUtil.wrapTag("RelationInfo", buffer.toString()));
    }

    @Override
    public final void parseResponse(String text_xml) {
    }
}
