/*
 * Looks up information for one account. buildRequest sends a user element carrying the account,
 * and on an ok result the whole response is fed into the ContactVCardHandler held in info.
 */
package unnamed;

/**
 * 【ECP_PA_INFO】 按账号查询信息
 * <p/>
 * <b>request:</b><br>
 * <user account/>
 * <p/>
 * <b>response:</b><br>
 * 账号信息
 */
public final class PaInfoCommand extends EcpCommand {
    public static final int SERIAL_NUM = 139;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    public ContactVCardHandler info;
    /**
     * Hides the base class cmdCode. buildRequest copies it into super.cmdCode, so the command code
     * comes from the constructor and is null with the no-argument constructor.
     */
    private String cmdCode;
    private String account;
    public String recordId;

    public PaInfoCommand() {
        info = new ContactVCardHandler();
    }

    public PaInfoCommand(String cmdCode, String account) {
        info = new ContactVCardHandler();
        this.cmdCode = cmdCode;

        this.account = account;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        super.cmdCode = this.cmdCode;
        cmdName = EcpCommand2.ECP_CMD_PA_INFO.getCommand();

        // The account is concatenated as given, and a null account is written as the text null.
        buffer.append("<user account=\"" + account + "\" />");

        return packRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String text_xml) {
        String result = XmlUtil.getValue(text_xml, "result");

        // recordId is read before the result check, so it is set for failed responses too.
        recordId = XmlUtil.getValue(text_xml, "id");
        if (result.equals("ok")) {
            succeeded = true;
            parseData(text_xml);
        } else {
            // 应答错误时的错误码
            errorCode = XmlUtil.getText(text_xml, "code");
        }
    }

    private void parseData(String text_xml) {
        XmlUtil.parseInto(info, text_xml);
    }

    @Override
    public final void dispose() {
        info = null;

        super.dispose();
    }
}
