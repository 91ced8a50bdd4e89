/*
 * Changes several group properties at once. buildRequest writes a group element with gid, then one
 * escaped attribute for each of gname, bulletin, subject and dispname that is not null, and wraps
 * it. parseResponse logs the reply and sets success on ok, or otherwise keeps the error code.
 */
package unnamed;

/**
 * 修改群信息请求<br>
 * <br>
 * 结构：<br>
 * <br>
 * 　　&lt;group gid="" gname="" bulletin="" subject="" dispname=""&gt;&lt;/group&gt;<br>
 * <br>
 * 描述：<br>
 * <br>
 * 　　gid 群组ID<br>
 * <br>
 * 　　gname 新组名称<br>
 * <br>
 * 　　参数为 null 时不发送对应属性<br>
 */
public final class ModGroupGmRequest extends EcpCommand {

    public static final int SERIAL_NUM = 87;

    public ModGroupGmRequest() {
    }

    public ModGroupGmRequest(final String gid, final String gname, final String bulletin, final String subject, final String dispname) {

        this.gid = gid;
        this.gname = gname;
        this.bulletin = bulletin;
        this.subject = subject;
        this.dispname = dispname;
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    private String gid;
    private String gname;
    private String bulletin;
    private String subject;
    private String dispname;

    @Override
    public final void parseResponse(final String xml) {
        AppLog.logTagOne("ECP_ModGm:" + xml);
        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_MODGM.getCode();
        super.command = EcpCommand2.ECP_CMD_MODGM.getCommand();

        // gid is always written first, so every request names its group even when no other
        // attribute is present.
        buffer.append("<group gid=\"").append(gid).append("\"");

        // A null value omits its attribute, while an empty string is still sent as an empty
        // attribute. For example, with only gname and subject set, the element carries just the
        // gid, gname and subject attributes.
        if (gname != null) {

            buffer.append(" gname=\"").append(XmlUtil.escape(gname)).append("\"");
        }

        if (bulletin != null) {

            buffer.append(" bulletin=\"").append(XmlUtil.escape(bulletin)).append("\"");
        }

        if (subject != null) {

            buffer.append(" subject=\"").append(XmlUtil.escape(subject)).append("\"");
        }

        if (dispname != null) {

            buffer.append(" dispname=\"").append(XmlUtil.escape(dispname)).append("\"");
        }

        buffer.append("></group>");

        return wrapRequest(buffer.toString());
    }
}
