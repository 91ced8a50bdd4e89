/*
 * Fetches chat records for one group. buildRequest uses the group ID itself as the request ID and
 * sends an im element carrying it. handleResponse records the reply id; on "ok" it marks success
 * and parses the reply into imData, and otherwise it stores the error code. dispose nulls imData
 * first, so callers must read the messages before disposing.
 */
package unnamed;

import android.text.TextUtils;

// 获取组聊天记录
public final class QueryGroupImRequest extends EcpCommand {

    /** Serial number */
    public static final int SERIAL_NUM = 82;

    /** Received message id */
    public String responseId = null;

    /** Retrieve the group ID */
    private String groupId;

    /** Group chat message */
    public MessageListParser imData = new MessageListParser();


    /**
     * Constructor
     */
    public QueryGroupImRequest() {

    }

    /**
     * Constructor
     * <p/>
     * Parameter
     *
     * @param strGroupId Group ID
     */
    public QueryGroupImRequest(String strGroupId) {
        this.groupId = strGroupId;

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        AppLog.logTagOne("ECP_QueryGmIm:" + response);
        String field = XmlUtil.getValue(response, "result");
        // responseId is read before the result check, so failure replies set it too.
        this.responseId = XmlUtil.getValue(response, "id");

        if (field.equals("ok")) {
            this.success = true;
            String strInfo = XmlUtil.getField(response, "rsp");
            if (!TextUtils.isEmpty(strInfo)) {
                // The whole response is parsed here; the rsp field only decides whether parsing
                // happens, and an empty rsp leaves imData unfilled while success is still true.
                XmlUtil.parseInto(this.imData, response);
            }
        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }
    }

    /**
     * Build request
     * <p/>
     * Parameter
     *
     * @return 请求字符串
     */
    @Override
    public final String buildRequest() {

        xmlBuffer.setLength(0);
        // No fixed code is used; a null groupId gives a null request ID and the text "null" in the
        // groupid attribute.
        this.requestId = this.groupId;
        this.command = EcpCommand2.ECP_CMD_QUERYGMIM.getCommand();

        return wrapRequest("<im groupid=\"" + this.groupId + "\"" + "/>");
    }

    @Override
    public final void dispose() {
        this.imData = null;
        super.dispose();
    }
}
