/*
 * Sends the logout command with an optional type attribute and reads an ok result as success. No
 * error code is kept on failure.
 */
package unnamed;

/**
 * 退出请求<br>
 * <br>
 * 带一个 type 参数<br>
 */
public final class LogoutRequest extends EcpCommand {

    public static final int SERIAL_NUM = 102;
    private static final String TYPE_ATTR = "type";

    /**
     * 退出请求
     */
    public LogoutRequest() {
        // The no-argument form passes an empty type, and the int form converts its argument, so
        // LogoutRequest(2) carries type "2".
        this("");
    }

    public LogoutRequest(int type) {
        this(String.valueOf(type));
    }

    private LogoutRequest(final String type) {
        this.type = type;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    private String type;

    @Override
    public final void parseResponse(final String xml) {

        // Only an ok result changes state; any other reply leaves success as it was.
        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_LOGOUT.getCode();
        super.command = EcpCommand2.ECP_CMD_LOGOUT.getCommand();

        wrapRequestWith(TYPE_ATTR, type, buffer.toString());
        return buffer.toString();
    }

    private String buildBody() {

        return wrapRequestWith(TYPE_ATTR, type, buffer.toString());
    }
}
