/*
 * Builds an add-or-update request for a list of contacts and reads back the contact id and
 * spellings the server returns. buildRequest turns each ContactDetail in contacts into contact XML
 * with code 101 and packs them all under that same code; an empty list falls back to
 * packRequest(null). parseResponse reads ActionCode, and for actions 101 or 102 parseContact
 * builds a new ContactDetail in contact. Subclasses reuse these fields and parseContact with their
 * own requests.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logic.util.Util;

/**
 * 添加或修改通讯录存根<br>
 * <p/>
 * <b>request:</b><br>
 * <xml>
 * <String>包数量</String><br>
 * <String>编号</String><br>
 * <List>联系人信息</List>
 * </xml><p/>
 * <b>response:</b><br>
 * None body
 */
public class PabAddCommand extends EcpCommand {
    public static final int SERIAL_NUM = 18;
    public List contacts;
    /**
     * These four fields start as tag names and are overwritten with the text read under those
     * names. After one parse each holds a value, and a later parse looks up a tag named by that
     * value.
     */
    protected String actionCode = "ActionCode";
    protected String contactId = "contactID";
    protected String spellFull = "spellFull";
    protected String spellSimple = "spellSimple";
    /**
     * Hides EcpCommand's cmdCode. buildRequest copies it into super.cmdCode, and subclasses must
     * cast to EcpCommand to reach the base field.
     */
    private String cmdCode;

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    public ContactDetail contact;

    public PabAddCommand() {
    }

    /**
     * 创建添加电子名片存根命令
     */
    private PabAddCommand(String cmdCode, ContactDetail contact) {
        this.cmdCode = cmdCode;
        if (contacts != null)
            contacts.add(contact);
    }

    /**
     * 创建添加通讯录存根命令
     *
     * @param contacts 联系人列表
     */
    private PabAddCommand(ArrayList contacts) {
        this.contacts = contacts;
    }

    @Override
    public String buildRequest() {
        buffer.setLength(0);
        super.cmdCode = this.cmdCode;
        cmdName = EcpCommand2.ECP_CMD_PABADD.getCommand();

        String body = null;
        // contacts must be set before this call. Each contact is serialized with code 101 into the
        // shared buffer, which is emptied again just before the loop.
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
        // The chosen body is returned as the request.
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
    public void parseResponse(String text_xml) {
        String result = XmlUtil.getValue(text_xml, "result");
        // ActionCode is read before the result check, so the field is replaced even when the
        // response reports an error.
        actionCode = XmlUtil.getText(text_xml, actionCode);
        if (result.equals("ok")) {
            // succeeded, contact parsing and the disposable flag change only for an ok, non-empty
            // response.
            if (!Util.isEmpty(text_xml)) {
                succeeded = true;
                parseContact(text_xml);
                disposable = false;
            }
        } else {
            errorCode = XmlUtil.getText(text_xml, "code");
            return;
        }
    }

    /**
     * Acts only for action codes 101 or 102. It reads contactID, spellFull and spellSimple from
     * the response and stores them both in the fields and in a new ContactDetail. Any other code
     * leaves contact unchanged.
     */
    protected final void parseContact(String contactInfoText) {
        if (actionCode.equals("101") || actionCode.equals("102")) {
            contactId = XmlUtil.getText(contactInfoText, contactId);
            spellFull = XmlUtil.getText(contactInfoText, spellFull);
            spellSimple = XmlUtil.getText(contactInfoText, spellSimple);
            contact = new ContactDetail();
            contact.contactId = this.contactId;
            contact.spellFull = this.spellFull;
            contact.spellSimple = this.spellSimple;
        }
    }
}
