/*
 * Asks to leave a group. buildRequest writes a group element with the group ID in gid and the
 * owner ID in gowner, both unescaped, and wraps it. handleResponse logs the raw reply, marks
 * success on an "ok" result, and otherwise keeps the error code. Nothing else is read from the
 * reply.
 */
package unnamed;

// Exit group request
public final class QuitGroupRequest extends EcpCommand {

    /** Serial number */
    public static final int SERIAL_NUM = 121;

    /** Group owner ID */
    private String groupOwner;

    /** Group ID */
    private String groupId;

    /**
     * Constructor.
     */
    public QuitGroupRequest() {
    }

    /**
     * Constructor.
     * <p/>
     * Parameter
     *
     * @param strOwnerId Group owner ID
     * @param strGroupId Group ID
     */
    public QuitGroupRequest(String strOwnerId, String strGroupId) {
        this.groupOwner = strOwnerId;
        this.groupId = strGroupId;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        AppLog.logTagOne("ECP_QuitGroup:" + response);
        String field = XmlUtil.getValue(response, "result");

        if (field.equals("ok")) {
            this.success = true;

        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }
    }

    @Override
    public final String buildRequest() {

        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_CMD_QUIT_GROUP.getCode();
        this.command = EcpCommand2.ECP_CMD_QUIT_GROUP.getCommand();

        // The element is closed with an explicit end tag rather than self-closing; a null ID
        // appears as the text "null".
        xmlBuffer.append("<group gid=\"" + this.groupId + "\""
                + " " + "gowner" + "=\"" + this.groupOwner + "\"" + ">" + "</group>");
        return wrapRequest(xmlBuffer.toString());
    }
}
