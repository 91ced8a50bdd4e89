/*
 * Deletes a group by sending a self-closing group element with its gid and escaped name, then
 * records success or the error code from the logged reply. After the group element, buildRequest
 * appends one member element per string in members, but that loop runs only when members is
 * non-null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteGroup extends EcpCommand {

    /**
     * ECP通信协议序列号
     */
    public static final int serialNum = 51;

    private String gid;

    private String name;

    /**
     * Tag name passed to XmlUtil.buildElement for each member entry.
     */
    private final String MEMBER_TAG = "member";

    /**
     * Items are cast to String in buildRequest.
     */
    private ArrayList members;

    public DeleteGroup() {

    }

    public DeleteGroup(String gid, String name, ArrayList members) {
        this.gid = gid;
        this.name = name;
        // 传入的成员列表不使用
        this.members = null;
    }

    @Override
    public final int getSerialNum() {
        return serialNum;
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logTagOne("ECP_DelGroup:" + xml);
        if (XmlUtil.getElementText(xml, "result").equals("ok")) {
            this.success = true;
        } else {
            this.errorCode = XmlUtil.getElementContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        this.commandCode = EcpCommandCode.ECP_CMD_DELGROUP.getCode();
        this.commandName = EcpCommand2.ECP_CMD_DELGROUP.getCommand();

        buffer.append("<group").append(" gid=\"").append(this.gid).append("\"").append(
                " name=\"").append(XmlUtil.escapeXml(this.name)).append("\"").append("/>");

        if (members != null) {
            for (Iterator it = members.iterator(); it.hasNext();) {
                String memberDid = (String) it.next();
                buffer.append(XmlUtil.buildElement(MEMBER_TAG, memberDid));
            }
        }

        return wrapRequest(buffer.toString());
    }
}
