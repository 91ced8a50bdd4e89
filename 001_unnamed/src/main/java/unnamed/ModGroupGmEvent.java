/*
 * Parses a server event about changes to group data, with the cmd attribute choosing the path.
 * When cmd is name_in_group, a new NameInGroupEvent parses the same XML into memberEvent. Any
 * other cmd fills gid, gname, bulletin and subject. buildRequest returns null because the event is
 * only received.
 */
package unnamed;

import logic.util.Util;

/**
 * 群资料变动事件<br>
 * <br>
 * 解析的属性：cmd、gid、gname、bulletin、subject<br>
 * <br>
 * 当 cmd 为 name_in_group 时，交给 {@link NameInGroupEvent} 解析<br>
 */
public final class ModGroupGmEvent extends EcpCommand {

    public static final int SERIAL_NUM = 126;

    public NameInGroupEvent memberEvent;

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    public String cmd;
    public String gid;
    public String gname;
    public String bulletin;
    public String subject;

    @Override
    public final void parseResponse(final String xml) {
        AppLog.logTagOne("ECP_ModGmEvent:" + xml);
        cmd = XmlUtil.getValue(xml, "cmd");
        if (Util.NullToString(cmd).equals("name_in_group")) {
            // In this branch the group fields stay null, and memberEvent is set only for
            // name_in_group events.
            memberEvent = new NameInGroupEvent();
            memberEvent.parseResponse(xml);
        } else {
            gid = XmlUtil.getValue(xml, "gid");
            gname = XmlUtil.getValue(xml, "gname");
            bulletin = XmlUtil.getValue(xml, "bulletin");
            subject = XmlUtil.getValue(xml, "subject");
        }
    }

    @Override
    public final String buildRequest() {

        return null;
    }
}
