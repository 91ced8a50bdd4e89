package unnamed;

import java.util.ArrayList;

/**
 * 拉取群聊记录
 */
public final class QueryGroupMsgHistoryRequest extends EcpCommand {

    /** Serial number. */
    public static final int SERIAL_NUM = 100;
    /** Group message history messages. */
    private MessageHistoryParser history;

    /** Next group message id. */
    private String nextMsgId;

    /** Group message ID. */
    private String msgId;

    /** Pending messages. */
    private ArrayList pending;

    /** Group message content. */
    private ArrayList messages;

    /** The ID of the group pull */
    private String groupId;

    /**
     * Constructor.
     */
    public QueryGroupMsgHistoryRequest() {
        this.history = new MessageHistoryParser();
        this.pending = new ArrayList();
        this.messages = new ArrayList();
    }

    /**
     * Constructor.
     * <p/>
     * Parameter
     *
     * @param strGroupId The ID of the group pull
     * @param strMsgId   Group message ID
     */
    public QueryGroupMsgHistoryRequest(String strGroupId, String strMsgId) {
        this.history = new MessageHistoryParser();
        this.pending = new ArrayList();
        this.messages = new ArrayList();

        this.groupId = strGroupId;
        this.msgId = strMsgId;
      
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void dispose() {
        
        super.dispose();
    }

    @Override
    public final void handleResponse(String response) {
        AppLog.logTagOne("ECP_QueryGpMsgHistory:" + response);
        String strResult = XmlUtil.getValue(response, "result");
        if (strResult.equals("ok")) {
            this.success = true;
            XmlUtil.parseInto(this.history, response);
            this.nextMsgId = this.history.groupId;
            this.msgId = this.history.msgId;
            this.messages.clear();
            this.messages.addAll(this.history.messages);
        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }
    }

    /**
     * Get next group message id.
     *
     * Retrieve the value of 'nextMsgId' field.
     *
     * @return 'nextMsgId' field.
     */
    public final String getNextMsgId() {
        return this.nextMsgId;
    }

    /**
     * Get message contents.
     *
     * @return a list of messages.
     */
    public final ArrayList getMessages() {
        return this.messages;
    }

    /**
     * Get last received message ID.
     *
     * Retrieve the value of 'msgId' field.
     *
     * @return 'msgId' field.
     */
    public final String getLastMsgId() {
        return this.msgId;
    }

    /**
     * Get pending messages.
     *
     * @return a list of messages.
     */
    private ArrayList getPending() {
        return this.pending;
    }

    @Override
    public final String buildRequest() {
        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_CMD_QUERY_GROUP_MSG_HISTORY.getCode();
        this.command = EcpCommand2.ECP_CMD_QUERY_GROUP_MSG_HISTORY.getCommand();

        return wrapRequest("<group gid=\"" + this.groupId + "\""
                + " " + "msg_id" + "=\"" + this.msgId + "\"" + "/>");
    }
}
