/*
 * Handles password recovery with one request that carries the login account, a new password and an
 * SMS code. buildRequest writes a user element with the login as an attribute and passwd and
 * smscode as child elements. parseResponse marks success on an ok result and reads send_phone into
 * sendPhone; otherwise it stores code in errorCode.
 */
package unnamed;

/**
 * 找回密码获取验证码
 */
public final class FindPasswordRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 101;

    /**
     * 账户id.
     */
    private String login;

    /**
     * 密码.
     */
    private String passwd;

    /**
     * sms验证码.
     */
    public String smsCode;

    /**
     * Set only after an ok reply, from the send_phone element; it stays null otherwise.
     */
    public String sendPhone;


    /**
     * default constructor
     */
    public FindPasswordRequest() {

    }

    /**
     * constructor of class.
     *
     * @param login ecp login account
     */
    public FindPasswordRequest(String login) {
        // The one-argument form sends empty elements: <passwd></passwd><smscode></smscode>.
        this(login, "", "");
    }

    /**
     * constructor of class with arguments.
     *
     * @param login   ecp login account
     * @param passwd  ecp password
     * @param smsCode sms code used to resetting password
     */
    public FindPasswordRequest(String login, String passwd, String smsCode) {
        this.login = login;
        this.passwd = passwd;
        // smsCode is public, so it can be changed after construction and before buildRequest.
        this.smsCode = smsCode;

    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        if (resultStr.equals("ok")) {
            success = true;
            applySendPhone(xmlMsg);
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        xmlBuilder.setLength(0);

        cmdId = EcpCommandCode.ECP_CMD_FIND_PASSWD.getCode();
        cmdName = EcpCommand2.ECP_CMD_FIND_PASSWD.getCommand();

        // The login goes into an attribute, and escaping keeps that attribute intact; for example,
        // login a&b is sent as login="a&amp;b".
        xmlBuilder.append("<user login=\"").append(escapeXml(login)).append("\">");
        xmlBuilder.append("<passwd>").append(escapeXml(passwd)).append("</passwd>");
        xmlBuilder.append("<smscode>").append(escapeXml(smsCode)).append("</smscode>");
        xmlBuilder.append("</user>");

        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    /**
     * format command.
     *
     * @return command string
     */
    private String buildXml() {
        xmlBuilder.append("<user login=\"").append(escapeXml(login)).append("\">");
        xmlBuilder.append("<passwd>").append(escapeXml(passwd)).append("</passwd>");
        xmlBuilder.append("<smscode>").append(escapeXml(smsCode)).append("</smscode>");
        xmlBuilder.append("</user>");
        return wrapRequest(xmlBuilder.toString());

    }

    /**
     * A null argument, which the default constructor leaves in every field, is written as the text
     * null.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * assignment after parsing response.
     *
     * @param xmlMsg response xml
     */
    private void applySendPhone(String xmlMsg) {
        // Reads only the content of send_phone; the rest of the reply is not read here.
        sendPhone = XmlUtil.getElementContent(xmlMsg, "send_phone");
    }

}
