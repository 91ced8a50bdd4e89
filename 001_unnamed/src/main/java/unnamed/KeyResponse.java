/*
 * Inbound-only key reply. parseResponse copies desc, phone, passwd and new_reg via getValue, and
 * code and key via getContent, into public fields; these stay null until a reply is parsed.
 * buildRequest returns null since nothing is sent.
 */
package unnamed;

/**
 * Ecp密钥应答<br>
 * <br>
 * 解析的节点：desc、code、phone、passwd、new_reg、key<br>
 */
public final class KeyResponse extends EcpCommand {

    public static final int SERIAL_NUM = 128;
    public String description = null;
    public String code = null;
    public String phone = null;
    public String password = null;
    public String key = null;
    public String newReg = null;
    public KeyResponse() {
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void parseResponse(final String xml) {
        AppLog.logTagOne("ECP_Key decodec");
        description = XmlUtil.getValue(xml, "desc");
        code = XmlUtil.getContent(xml, "code");
        phone = XmlUtil.getValue(xml, "phone");
        password = XmlUtil.getValue(xml, "passwd");
        newReg = XmlUtil.getValue(xml, "new_reg");
        key = XmlUtil.getContent(xml, "key");
    }

    @Override
    public final String buildRequest() {

        return null;
    }
}
