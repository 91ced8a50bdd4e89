/*
 * Submits a single contact with operation code 102, using a command code given to the constructor.
 * On reply it records the server's id and ActionCode values; succeeded is set only for an ok,
 * non-empty response.
 */
package unnamed;

import android.util.Log;

import logic.util.Util;

/**
 * 【ECP_PAB】 提交单个联系人信息（操作码102）
 * <p/>
 * <b>request:</b>
 * <xml>联系人信息</xml><p/>
 * <b>response:</b><br>
 * <xml>
 * <String>id</String><br>
 * <String>ActionCode</String><br>
 * </xml>
 */
public final class PabCommand extends EcpCommand {
    public static final int SERIAL_NUM = 20;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Hides the base cmdCode. buildRequest copies it to super.cmdCode, so it is null when the
     * no-argument constructor is used.
     */
    private String cmdCode;
    public String recordId = null;
    public String actionCode;
    public ContactDetail contact;

    public PabCommand() {
    }

    /**
     * 创建电话本命令
     */
    public PabCommand(String cmd, ContactDetail contact) {
        cmdCode = cmd;
        this.contact = contact;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        super.cmdCode = this.cmdCode;
        cmdName = EcpCommand2.ECP_CMD_PAB.getCommand();

        // The contact is serialized with code 102 and packed under the same code. The packed body
        // is also written to the debug log.
        String body = packBody("102", PabContactUtils.buildContactXml(this.contact, "102"));
        Log.d("MyLog",body);
        return body;
    }

    @Override
    public final void parseResponse(String text_xml) {
        String result = XmlUtil.getValue(text_xml, "result");
        // id and ActionCode are read before the result check, so they are updated on failure too.
        recordId = XmlUtil.getValue(text_xml, "id");
        actionCode = XmlUtil.getValue(text_xml,"ActionCode");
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
