/*
 * Moves a set of contacts from one roster group to another. The constructor stores the current and
 * new group id, name and index id. buildRequest writes them as attributes of a roster element
 * around the caller-set body and wraps it. parseResponse logs the reply and sets success on ok, or
 * otherwise keeps the error code.
 */
package unnamed;

import logic.util.Util;

/**
 * 请求：<br>
 * 修改联系人分组资料<br>
 * 结构：<br>
 * 　　&lt;roster current_gid="" current_name="" current_indexid="" new_gid="" new_name="" new_indexid=""&gt;<br>
 * 　　　　body<br>
 * 　　&lt;/roster&gt;<br>
 * <br>
 * 描述：<br>
 * 　　把一组好友移入到另一个分组中<br>
 * 　　new_gid 为空时，new_indexid 不发送值<br>
 */
public final class MoveRosterRequest extends EcpCommand {

    public static final int SERIAL_NUM = 48;

    public MoveRosterRequest() {
    }

    public MoveRosterRequest(final String currentGid, final String currentName, final String currentIndexId, final String newGid,
                             final String newName, final String newIndexId) {

        this.currentGid = currentGid;

        this.currentName = currentName;

        this.currentIndexId = currentIndexId;

        this.newGid = newGid;

        this.newName = newName;

        // When the new group id is empty, the new index id is forced to an empty string, so
        // new_indexid is sent as an empty attribute whatever value was passed.
        if (Util.isEmpty(this.newGid)) {
            this.newIndexId = "";
        } else {
            this.newIndexId = newIndexId;
        }
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    public String currentGid;
    public String currentName;
    public String currentIndexId;
    public String newGid;
    public String newName;
    public String newIndexId;
    public String body;

    @Override
    public final void parseResponse(final String xml) {
        AppLog.logTagOne("ECP_MoveRoster:" + xml);
        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_MOVEROSTER.getCode();
        super.command = EcpCommand2.ECP_CMD_MOVEROSTER.getCommand();

        buffer.append("<roster current_gid=\"").append(currentGid).append("\" current_name=\"").append(XmlUtil.escape(currentName)).append("\" ")
                .append("current_indexid=\"").append(currentIndexId).append("\" new_gid=\"").append(newGid).append("\" ")
                .append("new_name=\"").append(XmlUtil.escape(newName)).append("\" new_indexid=\"").append(newIndexId).append("\"").append(">");

        // body has no constructor parameter and is a public field, so it is assigned directly
        // before building. StringBuilder writes a null body as the text null.
        buffer.append(body);

        buffer.append("</roster>");

        return wrapRequest(buffer.toString());
    }
}
