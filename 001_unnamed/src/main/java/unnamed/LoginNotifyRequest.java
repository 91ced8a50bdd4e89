/*
 * Sends the login notification with serial number 7 and no body, passing null to wrapRequest. The
 * reply is only written to two log tags, so success and errorCode are never set here.
 */
package unnamed;

/**
 * 登录通知<br>
 */
public final class LoginNotifyRequest extends EcpCommand {

    public LoginNotifyRequest() {
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    public static final int SERIAL_NUM = 7;

    @Override
    public final void parseResponse(final String xml) {

        AppLog.logTagSix("ECP_LoginNotify:" + xml);
        AppLog.logTagOne("ECP_LoginNotify:" + xml);
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_LOGIN_NOTIFY.getCode();
        super.command = EcpCommand2.ECP_CMD_LOGIN_NOTIFY.getCommand();

        return wrapRequest(null);
    }
}
