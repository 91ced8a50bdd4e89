/*
 * Downloads the cloud address book. The request carries an empty body and the command code given
 * to the constructor. On an ok, non-empty response the version text is stored and the full
 * response is parsed into pabData.
 */
package unnamed;

import logic.util.Util;

/**
 * 下载云端通讯录<br>
 * <p/>
 * <b>request:</b><br>
 * No body<p/>
 * <b>response:</b><br>
 * <xml>
 * <String>version</String><br>
 * <String>联系人信息</String>
 * </xml>
 */
public final class PabGetCommand extends EcpCommand {
    public static final int SERIAL_NUM = 14;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Hides the base cmdCode. buildRequest copies it into super.cmdCode, so the no-argument
     * constructor leaves it null.
     */
    private String cmdCode;
    public ContactListParser2 pabData;
    public String version;
    public boolean hasData;
    public String recordId = null;

    public PabGetCommand() {
        pabData = new ContactListParser2();
        version = "";
    }

    public PabGetCommand(String cmdCode) {
        pabData = new ContactListParser2();
        version = "";
        this.cmdCode = cmdCode;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        super.cmdCode = this.cmdCode;
        cmdName = EcpCommand2.ECP_CMD_PABGET.getCommand();

        // The buffer was just emptied, so packRequest receives an empty string rather than null.
        return packRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String text_xml) {
        AppLog.logTagTwo("云端下载ECP_Pabget:decodec==" + text_xml);
        String result = XmlUtil.getValue(text_xml, "result");
        // recordId is read before the result check and is set even for an error response.
        recordId = XmlUtil.getValue(text_xml, "id");
        if (result.equals("ok")) {
            if (!Util.isEmpty(text_xml)) {
                succeeded = true;
                version = XmlUtil.getText(text_xml, "version");
                parseData(text_xml);
            }

        } else {
            // 应答错误时的错误码
            errorCode = XmlUtil.getText(text_xml, "code");
        }
    }

    private void parseData(String text_xml) {
        XmlUtil.parseInto(this.pabData, text_xml);
    }

    @Override
    public final void dispose() {
        // Only pabData is released here; version and recordId keep their values.
        pabData = null;
        super.dispose();
    }
}
