/*
 * Asks for several contacts at once by a list of IDs and collects the returned details.
 * buildRequest writes one ContactID element per ID inside ContactInfo, in list order, then wraps
 * it. parseResponse marks success on an ok result and hands the whole reply to a
 * ContactListHandler built with ownerId; that handler's contactDetails list becomes contacts. On
 * any other result errorCode takes the reply's code, and contacts is left as it was.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 通讯录服务 - 获取多个联系人信息
 */
public final class ContactsGetRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 116;

    /**
     * 传给解析器的所有者ID
     */
    private String ownerId;

    /**
     * 联系人Id列表
     */
    private ArrayList contactIds;

    /**
     * 联系人列表
     */
    public ArrayList contacts;

    /**
     * 默认构造函数
     */
    public ContactsGetRequest() {
    }

    /**
     * Constructor of class with arguments
     * @param ownerId 传给解析器的所有者ID
     * @param contactIds 联系人Id列表
     */
    public ContactsGetRequest(String ownerId, ArrayList contactIds) {
        // Both ownerId and contactIds are kept.
        this.ownerId = ownerId;
        this.contactIds = contactIds;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        if (resultStr.equals("ok")) {
            success = true;
            parsesResultXml(xmlMsg);
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        // Clearing first keeps a repeated build from carrying over earlier ID elements.
        xmlBuilder.setLength(0);

        cmdName = EcpCommand2.ECP_CMD_EBA_CONTACTS_GET.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EBA_CONTACTS_GET.getCode();

        xmlBuilder.append("<ContactInfo>");
        // Iterates in list order. Each element is cast to String, so a non-String entry throws
        // ClassCastException, and an empty list gives an empty ContactInfo element. For example,
        // [a, b] gives
        // <ContactInfo><ContactID>a</ContactID><ContactID>b</ContactID></ContactInfo>.
        for (Iterator i = contactIds.iterator(); i.hasNext(); ) {
            String id = (String) i.next();
            xmlBuilder.append("<ContactID>").append(escapeXml(id)).append("</ContactID>");
        }

        xmlBuilder.append("</ContactInfo>");
        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    private String buildXml() {
        xmlBuilder.append("<ContactInfo>");
        for (Iterator i = contactIds.iterator(); i.hasNext(); ) {
            String id = (String) i.next();
            xmlBuilder.append("<ContactID>").append(escapeXml(id)).append("</ContactID>");
        }

        xmlBuilder.append("</ContactInfo>");
        return wrapRequest(xmlBuilder.toString());
    }

    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private void parsesResultXml(String xmlString) {
        // A new handler is made on each parse and given ownerId. contacts then refers to the
        // handler's own list, not a copy.
        ContactListHandler handler = new ContactListHandler(ownerId);
        XmlUtil.parse(handler, xmlString);
        contacts = handler.contactDetails;
    }

}
