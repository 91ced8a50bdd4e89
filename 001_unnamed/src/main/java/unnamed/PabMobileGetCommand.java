/*
 * Fetches the phone address book with an empty body and, on an ok, non-empty response, feeds the
 * whole reply into pabData. contacts, groupList and version are created here but not filled by
 * this class. PabMobileSyncGetCommand overrides parseResponse to also read version. dispose clears
 * and drops both lists but keeps pabData.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 【ECP_PABMOBILEGET】 获取手机通讯录
 * <p/>
 * <b>request:</b>
 * No body<p/>
 * <b>response:</b><br>
 * <xml>联系人信息</xml>
 */
public class PabMobileGetCommand extends EcpCommand {
    public static final int SERIAL_NUM = 15;

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    public ContactListParser2 pabData;
    public ArrayList contacts;
    public ArrayList groupList;
    public String version;

    public PabMobileGetCommand() {
        pabData = new ContactListParser2();
        contacts = new ArrayList();
        groupList = new ArrayList();
        version = "";
    }

    @Override
    public String buildRequest() {
        buffer.setLength(0);
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEGET.getCommand();
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEGET.getCode();

        // The buffer is empty here, so packRequest gets an empty string, not null.
        return packRequest(buffer.toString());
    }

    @Override
    public void parseResponse(String text_xml) {
        AppLog.logTagOne("ECP_PabMobileGet:decodec==" + text_xml);
        String result = XmlUtil.getValue(text_xml, "result");
        if (result.equals("ok")) {
            if (!Util.isEmpty(text_xml)) {
                succeeded = true;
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
    public void dispose() {
        contacts.clear();
        contacts = null;
        groupList.clear();
        groupList = null;

        super.dispose();
    }
}
