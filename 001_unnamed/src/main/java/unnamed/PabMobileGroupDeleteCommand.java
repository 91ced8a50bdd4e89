package unnamed;

/**
 * 【ECP_PABMOBILEGROUPDELETE】 删除私有群组
 * <p/>
 * <b>request:</b><br>
 * <String>群组ID</String><br>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabMobileGroupDeleteCommand extends EcpCommand {
    public static final int SERIAL_NUM = 29;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    // 群组ID
    private String groupId;

    public PabMobileGroupDeleteCommand() {
    }

    private PabMobileGroupDeleteCommand(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEGROUPDELETE.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEGROUPDELETE.getCommand();

        // Action code 203, with the ID nested as GroupID inside GroupInfo.
        return packBody("203", XmlUtil.wrapTag("GroupInfo", XmlUtil.wrapTag("GroupID", groupId)));
    }

    /**
     * Nothing is read from the reply.
     */
    @Override
    public final void parseResponse(String text_xml) {
    }
}
