/*
 * Builds the mobile add-or-update request for a list of contacts. Each ContactDetail is serialized
 * with code 101 and all are packed under the same code, or packRequest(null) is sent when the list
 * is empty. The command code is fixed to ECP_CMD_PABMOBILEADD. parseResponse reads ActionCode and,
 * for actions 101 or 102, overwrites contactId, spellFull and spellSimple with the returned text.
 * It checks no result and never sets succeeded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 【ECP_PABMOBILEADD】 添加或修改通讯录存根
 * <p/>
 * <b>request:</b><br>
 * <String>包数量</String><br>
 * <String>编号</String><br>
 * <List>联系人信息</List>
 * <p/>
 * <b>response:</b>
 * None body
 */
public final class PabMobileAddCommand extends EcpCommand {
    public static final int SERIAL_NUM = 19;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    public List contacts;
    protected String actionCode;
    protected String contactId;
    protected String spellFull;
    protected String spellSimple;

    /**
     * Each of the four strings starts as the tag name it is later read from, and parsing replaces
     * it with that tag's text.
     */
    public PabMobileAddCommand() {
        actionCode = "ActionCode";
        contactId = "contactID";
        spellFull = "spellFull";
        spellSimple = "spellSimple";
    }

    /**
     * 创建添加电子名片存根命令
     */
    private PabMobileAddCommand(ContactDetail contact) {
        actionCode = "ActionCode";
        contactId = "contactID";
        spellFull = "spellFull";
        spellSimple = "spellSimple";

        // contacts has no initializer, so it is null at this point and a new list is created to
        // hold the single contact.
        if (contacts == null)
            contacts = new ArrayList();
        contacts.add(contact);
    }

    /**
     * 创建添加通讯录存根命令
     *
     * @param contacts 联系人列表
     */
    private PabMobileAddCommand(ArrayList contacts) {
        actionCode = "ActionCode";
        contactId = "contactID";
        spellFull = "spellFull";
        spellSimple = "spellSimple";

        this.contacts = contacts;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_PABMOBILEADD.getCode();
        cmdName = EcpCommand2.ECP_CMD_PABMOBILEADD.getCommand();

        String body = null;
        // contacts is non-null only when one of the private constructors built the command.
        if (contacts.size() > 0) {
            // 添加或更新多个
            buffer.setLength(0);
            final Iterator i = contacts.iterator();
            while (i.hasNext()) {
                final ContactDetail c = (ContactDetail) i.next();
                buffer.append(PabContactUtils.buildContactXml(c, "101"));
            }
            body = packBody("101", buffer.toString());
        } else {
            // 没有存根信息
            body = packRequest(null);
        }
        // The chosen body is already packed and is returned as is.
        return body;
    }

    /**
     * 创建通讯录更新命令
     */
    private String buildContactsRequest() {
        if (contacts.size() > 0) {
            // 添加或更新多个
            buffer.setLength(0);
            final Iterator i = contacts.iterator();
            while (i.hasNext()) {
                final ContactDetail c = (ContactDetail) i.next();
                buffer.append(PabContactUtils.buildContactXml(c, "101"));
            }
            return packBody("101", buffer.toString());
        } else {
            // 没有存根信息
            return packRequest(null);
        }
    }

    @Override
    public final void parseResponse(String text_xml) {
        actionCode = XmlUtil.getText(text_xml, actionCode);
        parseContact(text_xml);
    }

    /**
     * Unlike PabAddCommand.parseContact, this only updates the fields and creates no
     * ContactDetail. Other action codes leave the fields holding their tag names or earlier
     * values.
     */
    private void parseContact(String contactInfoText) {
        if (actionCode.equals("101") || actionCode.equals("102")) {
            contactId = XmlUtil.getText(contactInfoText, contactId);
            spellFull = XmlUtil.getText(contactInfoText, spellFull);
            spellSimple = XmlUtil.getText(contactInfoText, spellSimple);

        }
    }
}
