package unnamed;

import logic.extenal.android.bean.PabGroupInfo;

/**
 * 【ECP_PABMOBILEGROUPEDIT】 修改私有群名称
 * <p/>
 * <b>request:</b><br>
 * <xml>PabGroupInfo</xml>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabMobileGroupEditCommand extends EcpCommand {
    public static final int SERIAL_NUM = 27;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    private PabGroupInfo groupInfo = null;

    public PabMobileGroupEditCommand() {
    }

    public PabMobileGroupEditCommand(PabGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEGROUPEDIT.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEGROUPEDIT.getCommand();

        // Action code 202, with groupInfo's toString as the body. groupInfo must be set, because
        // the no-arg constructor leaves it null.
        String body = packBody("202", groupInfo.toString());
        return body;
    }

    /**
     * Nothing is read from the reply.
     */
    @Override
    public final void parseResponse(String text_xml) {
    }
}
