/*
 * Sends caller-supplied XML as is and keeps the raw reply. parseResponse overwrites payload, so
 * building again afterwards would wrap the reply text.
 */
package unnamed;

public final class RawXmlRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 145;

    /**
     * 负载
     */
    public String payload;

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        payload = xmlMsg;
    }

    @Override
    public String buildRequest() {
        return wrapRequest(payload);
    }

}
