/*
 * Sends a self-closing group element with a gid and an escaped name, logs the raw reply and
 * records success or the error code.
 */
package unnamed;

public final class CreateGroup extends EcpCommand {

    /**
     * ECP通信协议序列号
     */
    public static final int serialNum = 49;

    private String gid;

    private String name;

    public CreateGroup() {

    }

    public CreateGroup(String gid, String name) {
        this.gid = gid;
        this.name = name;
    }

    @Override
    public final int getSerialNum() {
        return serialNum;
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logTagOne("ECP_CreatGroup:" + xml);
        if (XmlUtil.getElementText(xml, "result").equals("ok")) {
            this.success = true;
        } else {
            this.errorCode = XmlUtil.getElementContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        this.commandCode = EcpCommandCode.ECP_CMD_CREATGROUP.getCode();
        this.commandName = EcpCommand2.ECP_CMD_CREATGROUP.getCommand();

        // gid is appended without escaping, so it must contain no quotes or angle brackets for the
        // attribute to stay well formed.
        buffer.append("<group").append(" gid=\"").append(this.gid).append("\"").append(
                " name=\"").append(XmlUtil.escapeXml(this.name)).append("\"").append("/>");

        return wrapRequest(buffer.toString());
    }
}
