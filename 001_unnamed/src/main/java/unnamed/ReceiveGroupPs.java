/*
 * Handles a server notice that a group changed. On an "ok" result handleResponse copies the
 * changer ID, content and terminal text into public fields for callers to read. Otherwise it keeps
 * the error code and leaves those fields null. buildRequest only sets the fixed IDs and returns
 * null, as nothing is sent.
 */
package unnamed;

/**
 * 收到组更新通知
 */
public final class ReceiveGroupPs extends EcpCommand {

    /** The serial number. */
    public static final int SERIAL_NUM = 81;


    /** Group change person. */
    public String changerId;

    /** Group change details. */
    public String content;

    /** End information. */
    public String terminal;


    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        AppLog.logTagOne("ECP_RecvGroupps:" + response);
        String field = XmlUtil.getValue(response, "result");

        if (field.equals("ok")) {
            this.success = true;
            this.changerId = XmlUtil.getValue(response, "changerid");
            this.content = XmlUtil.getValue(response, "content");
            this.terminal = XmlUtil.getValue(response, "terminal");
        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }
    }

    @Override
    public final String buildRequest() {
        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_EVENT_TYPE_RECVGROUPPS.getCode();
        this.command = EcpCommand2.ECP_EVENT_TYPE_RECVGROUPPS.getCommand();
        return null;
    }
}
