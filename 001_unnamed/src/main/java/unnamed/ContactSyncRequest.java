/*
 * Fetches address-book sync data for a given client version. buildRequest uses the caller's
 * message ID as the request ID and sends only a version element. handleResponse reads the result
 * and id; on "ok" it records the server version and parses the reply into pabData, and otherwise
 * it stores the error code. dispose drops pabData before the parent cleanup, so read the parsed
 * data before disposing.
 */
package unnamed;

import logic.util.Util;

// 联系人同步获取请求类
public final class ContactSyncRequest extends EcpCommand {

    /** Serial number */
    public static final int SERIAL_NUM = 16;

    /** Address book data */
    public RelationSyncParser pabData = new RelationSyncParser();

    /** Message ID */
    private String msgId;

    /**
     * Sync ID
     */
    public String syncId = null;
    /**
     * Version number
     */
    private String clientVersion;
    /**
     * Version number
     */
    public String serverVersion = "";

    /**
     * Constructor.
     */
    public ContactSyncRequest() {

    }


    /**
     * Constructor.
     * <p/>
     * Parameter
     *
     * @param msgId         Message ID
     * @param clientVersion Version number
     */
    public ContactSyncRequest(String msgId, String clientVersion) {
        this.msgId = msgId;
        this.clientVersion = clientVersion;

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        AppLog.logTagOne("ECP_PabSynGet:decodec===" + response);
        String field = XmlUtil.getValue(response, "result");
        // syncId is read before the result check, so failure replies set it too.
        syncId = XmlUtil.getValue(response, "id");

        if (field.equals("ok")) {
            if (!Util.isEmpty(response)) {
                this.success = true;
                this.serverVersion = XmlUtil.getField(response, "version");
                XmlUtil.parseInto(pabData, response);
            }
        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }
    }

    @Override
    public final String buildRequest() {

        xmlBuffer.setLength(0);
        // The request ID comes from the msgId passed to the constructor rather than a fixed code;
        // with the no-argument constructor it stays null.
        this.requestId = msgId;
        this.command = EcpCommand2.ECP_CMD_PABSYNCGET.getCommand();

        // clientVersion is inserted without escaping; a null version becomes the text "null"
        // through string concatenation.
        xmlBuffer.append("<version>" + this.clientVersion + "</version>");
        return wrapRequest(xmlBuffer.toString());
    }

    @Override
    public final void dispose() {
        this.pabData = null;
        super.dispose();
    }
}
