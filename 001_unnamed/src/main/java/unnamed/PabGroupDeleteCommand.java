/*
 * Sends a request to delete a private group. The body is a GroupInfo element wrapping GroupID,
 * packed with code 203. parseResponse does nothing, so the reply never sets succeeded or an error
 * code.
 */
package unnamed;

/**
 * 【ECP_PABGROUPDELETE】 删除私有群组
 * <p/>
 * <b>request:</b><br>
 * <String>群组ID</String><br>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabGroupDeleteCommand extends EcpCommand {
    public static final int SERIAL_NUM = 28;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    // 群组ID
    private String groupId;

    public PabGroupDeleteCommand() {
    }

    public PabGroupDeleteCommand(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABGROUPDELETE.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABGROUPDELETE.getCommand();

        String body = packBody("203",
                XmlUtil.wrapTag("GroupInfo", XmlUtil.wrapTag("GroupID", groupId)));
        return body;
    }

    @Override
    public final void parseResponse(String text_xml) {
    }
}
