/*
 * Deletes a mobile address book contact by id, taking from PabAddCommand only its fields. The body
 * is a PabContactInfo element wrapping ContactID, packed with code 103, and the reply is ignored.
 */
package unnamed;

/**
 * 【ECP_PABMOBILEDEL】 删除通讯录存根
 * <p/>
 * <b>request:</b><br>
 * <String>存根ID</String><br>
 * <p/>
 * <b>response:</b>
 * No body
 */
public final class PabMobileDelCommand extends PabAddCommand {
    /**
     * getSerialNum returns 23 from this constant, while the inherited SERIAL_NUM still reads 18.
     */
    public static final int SERIAL_NUM2 = 23;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM2;
    }

    private String contactId2;

    public PabMobileDelCommand() {
        super();
    }

    private PabMobileDelCommand(String contactId) {
        super();
        this.contactId2 = contactId;
    }

    @Override
    public final String buildRequest() {
        // The cast on the next line is needed because PabAddCommand's private cmdCode hides the
        // EcpCommand field from this subclass.
        buffer.setLength(0);
        ((EcpCommand) this).cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEDEL.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEDELETE.getCommand();

        return packBody("103", XmlUtil.wrapTag("PabContactInfo", XmlUtil.wrapTag("ContactID", contactId2)));
    }

    @Override
    public final void parseResponse(String text_xml) {
    }
}
