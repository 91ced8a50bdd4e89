/*
 * Builds the request that links a contact to a group. The constructor stores the two IDs, and
 * buildRequest writes ContactID then GroupID, wraps them in a RelationInfo element and passes that
 * to buildPacket with the code "301". handleResponse ignores the reply, so this class never sets
 * success itself.
 */
package unnamed;

// 添加关联关系请求
public final class AddRelationRequest extends EcpCommand {

    /** Serial number */
    public static final int SERIAL_NUM = 30;
    /** Contact Id */
    private String contactId;
    /** Group ID */
    private String groupId;

    /**
     * Constructor.
     */
    public AddRelationRequest() {

    }

    /**
     * Constructor.
     * <p/>
     * Parameter
     *
     * @param contactId Contact Id
     * @param groupId   Group ID
     */
    public AddRelationRequest(String contactId, String groupId) {
        this.contactId = contactId;
        this.groupId = groupId;

    }


    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {

    }

    @Override
    public final String buildRequest() {

        // The buffer is cleared first so text from an earlier build of the same object does not
        // leak into this packet.
        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_CMD_PABRELATION.getCode();
        this.command = EcpCommand2.ECP_CMD_PABRELATION.getCommand();

        xmlBuffer.append(XmlUtil.buildElement("ContactID", contactId));
        xmlBuffer.append(XmlUtil.buildElement("GroupID", groupId));

        return buildPacket("301", XmlUtil.buildElement("RelationInfo", xmlBuffer
                .toString()));
    }
}
