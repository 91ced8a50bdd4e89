/*
 * Changes the user's password. buildRequest writes a user element identified by login and ECP
 * number, with a passwd child that holds the new password. parseResponse sets success on an ok
 * result, or otherwise stores the error code.
 */
package unnamed;

/**
 * 修改用户密码请求<br>
 * <br>
 * 结构：<br>
 * <br>
 * 　　&lt;user login="" ecpnumber=""&gt;<br>
 * 　　　　&lt;passwd oldvalue=""&gt;&lt;/passwd&gt;<br>
 * 　　&lt;/user&gt;<br>
 */
public final class ModifyPasswordRequest extends EcpCommand {

    public static final int SERIAL_NUM = 37;

    public ModifyPasswordRequest() {
    }

    /**
     * The parameters come in the order login, ECP number, then the new password; the no-argument
     * form leaves all three null.
     */
    public ModifyPasswordRequest(final String login, final String ecpnumber, final String password) {

        this.login = login;

        this.ecpNumber = ecpnumber;

        this.password = password;
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    @Override
    public final void parseResponse(final String xml) {

        if (XmlUtil.getValue(xml, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    private String login;
    private String ecpNumber;
    private String password;

    @Override
    public final String buildRequest() {

        // The shared buffer is cleared first because the whole body is appended into it; without
        // this, a second build would repeat the previous user element.
        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_MODIFY_PASSWD.getCode();
        super.command = EcpCommand2.ECP_CMD_MODIFY_PASSWD.getCommand();
        // login and ecpnumber go into the attributes XML-escaped.
        buffer.append("<user login=\"").append(escapeXml(login)).append("\" ecpnumber=\"").append(escapeXml(ecpNumber)).append("\">");

        // oldvalue is always sent empty; only the new password is sent, as escaped element text.
        buffer.append("<passwd oldvalue=\"\">");
        buffer.append(escapeXml(password));
        buffer.append("</passwd>");

        buffer.append("</user>");

        wrapRequest(buffer.toString());

        return buffer.toString();
    }

    private String buildBody() {

        buffer.append("<user login=\"").append(login).append("\" ecpnumber=\"").append(ecpNumber).append("\">");

        buffer.append("<passwd oldvalue=\"\">");
        buffer.append(password);
        buffer.append("</passwd>");

        buffer.append("</user>");

        return wrapRequest(buffer.toString());
    }
}
