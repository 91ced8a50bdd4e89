/*
 * Renames a group. buildRequest writes one group element with the gid and the escaped new name and
 * wraps it. parseResponse logs the reply and sets success on ok, or otherwise stores the error
 * code.
 */
package unnamed;

/**
 * 修改群名称请求<br>
 * 结构：<br>
 * 　　&lt;group gid="" name=""/&gt;<br>
 * 描述：<br>
 * <br>
 * 　　修改gid指定群名称为name<br>
 */
public final class ModGroupRequest extends EcpCommand {

    public static final int SERIAL_NUM = 50;

    public ModGroupRequest() {
    }

    public ModGroupRequest(final String gid, final String name) {

        this.gid = gid;

        this.name = name;
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    private String gid;
    private String name;

    @Override
    public final void parseResponse(final String xml) {
        AppLog.logTagOne("ECP_ModGroup:" + xml);
        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_MODGROUP.getCode();
        super.command = EcpCommand2.ECP_CMD_MODGROUP.getCommand();

        // Both attributes are always present, unlike the multi-field group request, which skips
        // null values.
        buffer.append("<group gid=\"").append(gid).append("\" name=\"").append(XmlUtil.escape(name)).append("\"/>");

        return wrapRequest(buffer.toString());
    }
}
