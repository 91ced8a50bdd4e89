/*
 * Inbound-only command with serial number 147. Parsing copies the gid and uid values from the
 * server XML into the public fields. buildRequest returns null because nothing is sent.
 */
package unnamed;

/**
 * 获取群内uid<br>
 * <br>
 * 解析的属性：gid、uid<br>
 */
public final class GroupUidResponse extends EcpCommand {
    public static final int SERIAL_NUM = 147;

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    public String groupId;
    public String userId;

    @Override
    public final void parseResponse(final String xml) {
        groupId = XmlUtil.getValue(xml, "gid");
        userId = XmlUtil.getValue(xml, "uid");
    }

    @Override
    public final String buildRequest() {
        return null;
    }
}
