/*
 * Builds the address book upload request with serial number 35 by passing an empty string to
 * packRequest; parseResponse is empty, so replies are ignored.
 */
package unnamed;

/**
 * ECP通讯录上传
 */
public final class AddrsUploadCommand extends EcpCommand {
    public static final int SERIAL_NUM = 35;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void parseResponse(String text_xml) {
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_ADDRSUPLOAD.getCode();
        cmdName = EcpCommand2.ECP_CMD_ADDRSUPLOAD.getCommand();

        String body = packRequest("");
        return body;
    }
}
