/*
 * Sends the issue command with a fixed im element whose content, type, helper and id attributes
 * are all empty. Parsing reads the reply's result to set success or keep the error code. The class
 * holds no request state, so every build produces the same body.
 */
package unnamed;

/**
 * CMD_ISSUE 请求<br>
 * <br>
 * 结构：<br>
 * <br>
 * 　　&lt;im content="" type="" helper="" id=""/&gt;<br>
 */
public final class IssueRequest extends EcpCommand {

    public static final int SERIAL_NUM = 138;

    public IssueRequest() {
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    @Override
    public final void parseResponse(final String xml) {

        if (XmlUtil.getValue(xml, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_ISSUE.getCode();
        super.command = EcpCommand2.ECP_CMD_ISSUE.getCommand();

        buffer.append("<im content=\"\"" + " type=\"\"" + " helper=\"\"" + " id=\"\"/>");

        return wrapRequest(buffer.toString());
    }
}
