package unnamed;

import logic.extenal.android.bean.PabGroupInfo;

/**
 * 【ECP_PABMOBILEGROUPADD】 添加私有群组
 * <p/>
 * <b>request:</b><br>
 * <xml>PabGroupInfo</xml>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabMobileGroupAddCommand extends EcpCommand {
    public static final int SERIAL_NUM = 25;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    // 群组
    private PabGroupInfo groupInfo;

    public PabMobileGroupAddCommand() {
    }

    public PabMobileGroupAddCommand(PabGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEGROUPADD.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEGROUPADD.getCommand();

        // Action code 201, with groupInfo's toString as the body. groupInfo must be set, because
        // the no-arg constructor leaves it null and toString would throw.
        String body = packBody("201", groupInfo.toString());
        return body;
    }

    /**
     * Nothing is read from the reply.
     */
    @Override
    public final void parseResponse(String text_xml) {
    }
}
