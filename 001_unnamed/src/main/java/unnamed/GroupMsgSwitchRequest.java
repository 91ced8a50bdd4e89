/*
 * Sets whether messages of a group are received. buildRequest writes a group element with escaped
 * recv_msg and owner attributes, and uses groupContent as its body. parseResponse logs the raw
 * reply, then sets success on an ok result or records code in errorCode.
 */
package unnamed;

/**
 * 群消息推送开关设置
 */
public final class GroupMsgSwitchRequest extends EcpCommand {
    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 120;
    private String groupRecvMsg;
    private String owner;
    private String groupContent;


    public GroupMsgSwitchRequest() {

    }

    public GroupMsgSwitchRequest(String groupRecvMsg, String owner, String groupContent) {
        this.groupRecvMsg = groupRecvMsg;
        this.owner = owner;
        this.groupContent = groupContent;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        AppLog.logDefault("ECP_GMsgSwitch:" + xmlMsg);
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        if (resultStr.equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }

    }

    @Override
    public String buildRequest() {
        xmlBuilder.setLength(0);

        cmdId = EcpCommandCode.ECP_CMD_GROUP_MSG_SWITCH.getCode();
        cmdName = EcpCommand2.ECP_CMD_GROUP_MSG_SWITCH.getCommand();

        xmlBuilder.append("<group recv_msg=\"").append(escapeXml(groupRecvMsg)).append("\" owner=\"").append(escapeXml(owner)).append("\">");
        // groupContent is appended unescaped, so it is inserted as markup and must already be a
        // well-formed XML fragment. A null value is appended as the text null.
        xmlBuilder.append(groupContent).append("</group>");

        // This command returns the wrapped text directly rather than the builder's contents.
        return wrapRequest(xmlBuilder.toString());
    }

    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

}
