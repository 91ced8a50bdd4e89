/*
 * Deletes one address book contact by id. The request is a PabContactInfo element holding
 * ContactID, packed with code 103. The response sets succeeded or the error code and overwrites
 * actionCode.
 */
package unnamed;

import android.util.Log;

import logic.util.Util;

/**
 * 【ECP_PABDEL】 删除通讯录存根
 * <p/>
 * <b>request:</b><br>
 * <String>存根ID</String><br>
 * <p/>
 * <b>response:</b>
 * No body
 */
public final class PabDelCommand extends EcpCommand {
    public static final int SERIAL_NUM = 22;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    private String contactId;
    private String actionCode;

    public PabDelCommand() {
        // actionCode starts as the tag name ActionCode. parseResponse looks up that tag and then
        // stores its text in the same field.
        actionCode = "ActionCode";
    }

    public PabDelCommand(String contactId) {
        actionCode = "ActionCode";

        this.contactId = contactId;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABDEL.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABDELETE.getCommand();

        return packBody("103", XmlUtil.wrapTag("PabContactInfo", XmlUtil.wrapTag("ContactID", contactId)));
    }

    @Override
    public final void parseResponse(String text_xml) {
        // The raw response is logged at error level before any parsing.
        Log.e("test",text_xml);
        String result = XmlUtil.getValue(text_xml, "result");

        actionCode = XmlUtil.getText(text_xml, actionCode);
        if (result.equals("ok")) {
            if (!Util.isEmpty(text_xml)) {
                succeeded = true;
            }

        } else {
            // 应答错误时的错误码
            errorCode = XmlUtil.getText(text_xml, "code");
        }
    }
}
