/*
 * Handles an incoming login notice. It builds no request, and parseResponse only copies the
 * reply's code into errorCode and logs it with the raw message; it never sets success.
 */
package unnamed;

/**
 * 登陆通知
 */
public final class EventLoginNotice extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 122;

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        AppLog.logDefault(errorCode  + " ECP_EventLogin:" + xmlMsg);
    }

    @Override
    public String buildRequest() {
        return null;
    }
}
