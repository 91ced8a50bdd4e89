/*
 * Sends one edited contact, serialized and packed with code 102. On reply it reuses
 * PabAddCommand's actionCode field and parseContact to fill the inherited contact with the
 * returned id and spellings, without checking the result.
 */
package unnamed;

/**
 * 【ECP_PABMOBILEEDIT】 本地通讯录中一个联系人的信息修改
 * <p/>
 * <b>request:</b><br>
 * <String>修改后的联系人XML</String><br>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabMobileEditCommand extends PabAddCommand {
    public static final int SERIAL_NUM3 = 21;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM3;
    }

    /**
     * Holds the contact to send; the inherited contact field instead receives what parseContact
     * reads from the reply.
     */
    private ContactDetail contact2 = null;

    public PabMobileEditCommand() {
        super();
    }

    private PabMobileEditCommand(ContactDetail contact) {
        super();
        this.contact2 = contact;
    }

    @Override
    public final String buildRequest() {
        // The cast on the next line reaches EcpCommand's cmdCode, which PabAddCommand's private
        // field hides here.
        buffer.setLength(0);
        ((EcpCommand) this).cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEEDIT.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEEDIT.getCommand();

        return packBody("102", PabContactUtils.buildContactXml(contact2, "102"));
    }

    @Override
    public final void parseResponse(String text_xml) {
        actionCode = XmlUtil.getText(text_xml, actionCode);

        parseContact(text_xml);
    }
}
