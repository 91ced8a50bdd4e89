/*
 * Renames a roster contact. buildRequest writes one roster element with the contact's mid and the
 * new display name, escaping only the name, and wraps it. parseResponse logs the reply and sets
 * success on ok, or otherwise keeps the error code.
 */
package unnamed;

/**
 * 修改好友备注名请求<br>
 * <br>
 * 结构：<br>
 * <br>
 * 　　&lt;roster mid="" name="" /&gt;<br>
 * <br>
 * 描述：<br>
 * <br>
 * 　　修改mid联系人的显示名称为name<br>
 */
public final class ModDisnameRequest extends EcpCommand {

    private int typeOne = 1;
    private int typeTwo = 2;
    public static final int SERIAL_NUM = 47;

    /**
     * 修改好友备注名请求
     */
    public ModDisnameRequest() {
    }

    public ModDisnameRequest(final int line, final String mid, final String disname) {

        // 列表索引

        rosterIndex = line;

        this.mid = mid;

        this.disname = disname;
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    private int rosterIndex;
    private String mid;
    private String disname;

    @Override
    public final void parseResponse(final String xml) {
        AppLog.logTagOne("ECP_ModDisname:" + xml);
        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_MODDISNAME.getCode();
        super.command = EcpCommand2.ECP_CMD_MODDISNAME.getCommand();

        buffer.append("<roster mid=\"").append(mid).append("\" name=\"").append(XmlUtil.escape(disname)).append("\"/>");

        return wrapRequest(buffer.toString());
    }
}
