/*
 * Builds a group subscription command that carries one sb element for the stored group id, with a
 * fixed expiry of 7200. Parsing logs the reply and then either sets success or keeps the server's
 * error code. With the no-argument constructor, groupId stays null and StringBuilder writes it as
 * the text null.
 */
package unnamed;

/**
 * 群订阅请求<br>
 * <br>
 * 结构：<br>
 * <br>
 * 　　&lt;sb groupid="" expires="7200"/&gt;<br>
 */
public final class GroupSubscribeRequest extends EcpCommand {

    public static final int SERIAL_NUM = 80;

    public GroupSubscribeRequest() {
    }

    public GroupSubscribeRequest(final String groupId) {

        this.groupId = groupId;
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    private String groupId;

    @Override
    public final void parseResponse(final String xml) {

        AppLog.logTagOne("ECP_GroupSubScript:" + xml);

        // Any result other than ok stores the code element's text as errorCode and leaves success
        // untouched.
        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_GROUPSUBSCRIBE.getCode();
        super.command = EcpCommand2.ECP_CMD_GROUPSUBSCRIBE.getCommand();

        final StringBuilder gids = new StringBuilder();

        // 生成群订阅节点,&lt;sb groupid="" expires="7200"/&gt;

        gids.append("<sb groupid=\"").append(groupId).append("\" expires=\"7200\"/>");

        return wrapRequest(gids.toString());
    }
}
