/*
 * Builds the request that moves a contact from one group to another. buildRequest clears the
 * shared buffer and sets the fixed request ID and command. It then writes ContactID, preGroupID
 * and GroupID in that order inside a RelationInfo element, and passes it to buildPacket with code
 * "301", the same code the add-relation request uses. The reply is ignored, so success is not set
 * here.
 */
package unnamed;

// 修改关联关系
public final class MoveContactRelationRequest extends EcpCommand {

    /** Serial number */
    public static final int SERIAL_NUM = 32;

    /** Contact Id */
    public String contactId;

    /** Start group ID */
    public String preGroupId;

    /** Destination group */
    public String groupId;

    /**
     * Constructor.
     */
    public MoveContactRelationRequest() {

    }


    /**
     * Constructor.
     * <p/>
     * Parameter
     *
     * @param ContactId   Contact Id
     * @param pre_groupId Start group ID
     * @param groupId     Destination group
     */
    public MoveContactRelationRequest(String ContactId, String pre_groupId, String groupId) {
        this.contactId = ContactId;
        this.preGroupId = pre_groupId;
        // These fields are public, so callers may change them after construction; buildRequest
        // reads whatever values they hold at that moment.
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

        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_CMD_PABMOVRELATION.getCode();
        this.command = EcpCommand2.ECP_CMD_PABMOVRELATION.getCommand();

        xmlBuffer.append(XmlUtil.buildElement("ContactID", contactId));
        xmlBuffer.append(XmlUtil.buildElement("preGroupID", preGroupId));
        xmlBuffer.append(XmlUtil.buildElement("GroupID", groupId));

        return buildPacket("301", XmlUtil.buildElement("RelationInfo", xmlBuffer
                .toString()));
    }
}
