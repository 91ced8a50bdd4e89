/*
 * Sync variant of the phone address book fetch. It sends its own command code with an empty body,
 * and on an ok, non-empty response it stores the version text and parses the reply into the
 * inherited pabData.
 */
package unnamed;

import logic.util.Util;

public final class PabMobileSyncGetCommand extends PabMobileGetCommand {
    /**
     * getSerialNum returns this value, 17, while the inherited SERIAL_NUM is 15.
     */
    public static final int SERIAL_NUM4 = 17;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM4;
    }

    @Override
    public final void parseResponse(String text_xml) {
        AppLog.logTagOne("ECP_PabMobileSynGet:decodec===" + text_xml);
        String result = XmlUtil.getValue(text_xml, "result");
        if (result.equals("ok")) {
            if (!Util.isEmpty(text_xml)) {
                succeeded = true;

                version = XmlUtil.getText(text_xml, "version");
                XmlUtil.parseInto(pabData, text_xml);
            }

        } else {
            // 应答错误时的错误码
            errorCode = XmlUtil.getText(text_xml, "code");
        }
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILESYNCGET.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILESYNCGET.getCommand();

        return packRequest(buffer.toString());
    }
}
