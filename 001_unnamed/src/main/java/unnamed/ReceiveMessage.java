/*
 * Holds a system notice pushed by the server. handleResponse reads the message id and sender, then
 * takes the notify text from inside the content field. It sets neither success nor errorCode, only
 * marks the object as not disposable. buildRequest returns null because nothing is sent.
 */
package unnamed;

/**
 * 系统通知消息
 */
public final class ReceiveMessage extends EcpCommand {


    /** Serial number. */
    public static final int SERIAL_NUM = 39;

    /** Message ID. */
    public String messageId = "";

    /** Notify the sender. */
    public String sender = "";

    /** Notice text. */
    public String notifyText = "";

    /**
     * Constructor.
     */
    public ReceiveMessage() {
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        this.disposable = false;
        this.messageId = XmlUtil.getValue(response, "id");
        this.sender = XmlUtil.getField(response, "sender");
        String content = XmlUtil.getField(response, "content");
        // The notice text sits one level down, so it is extracted from the already extracted
        // content field rather than from the whole reply.
        this.notifyText = XmlUtil.getField(content, "notify");
        AppLog.logTagOne("ECP_Recv:" + this.messageId + " " + this.sender + " " + this.notifyText);
    }

    @Override
    public final String buildRequest() {
        // There is no need to build one.
        return null;
    }
}
