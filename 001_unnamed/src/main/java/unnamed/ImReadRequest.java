/*
 * Tells the server which instant messages the client has read. buildRequest emits one im element
 * per id in the list and wraps them. parseResponse sets success on an ok result, or otherwise
 * keeps the error code.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 客户端消息已读取通知<br>
 * <br>
 * 结构：<br>
 * <br>
 * 　　&lt;im id=""/&gt;<br>
 * <br>
 * 描述：通知服务器，此消息已经读取到<br>
 */
public final class ImReadRequest extends EcpCommand {

    public static final int SERIAL_NUM = 142;

    public ImReadRequest() {
    }

    public ImReadRequest(final ArrayList<String> ids) {
        this.ids = ids;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    private ArrayList<String> ids;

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

        super.requestId = EcpCommandCode.ECP_CMD_IM_READ.getCode();
        super.command = EcpCommand2.ECP_CMD_IM_READ.getCommand();

        // Ids are written in list order, so ids a and b give two im elements in that order. An
        // empty list produces an empty body.
        for (String id : ids) {

            buffer.append("<im id=\"" + id + "\"/>");
        }

        return wrapRequest(buffer.toString());
    }
}
