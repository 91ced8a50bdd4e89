/*
 * Requests one contact, named by group ID and contact ID, and turns the reply into a ContactInfo.
 * buildRequest clears the shared xmlBuilder, sets cmdName and cmdId, writes the two escaped IDs
 * and calls wrapRequest. parseResponse then either marks success and fills contactInfo from the
 * parser's current contact, or copies the reply's code into errorCode.
 */
package unnamed;

import logic.extenal.android.bean.ContactInfo;

/**
 * 通讯录服务 - 获取联系人信息
 */
public final class ContactGetRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 110;


    /**
     * 联系人所在分组ID
     */
    private String orgId;

    /**
     * 查询的联系人ID
     */
    private String contactId;

    /**
     * 联系人对象
     */
    public ContactInfo contactInfo;

    /**
     * 默认构造函数
     */
    public ContactGetRequest() {
    }

    /**
     * Constructor of class with arguments
     * @param orgId 分组ID
     * @param contactId 联系人ID
     */
    public ContactGetRequest(String orgId, String contactId) {
        this.orgId = orgId;
        this.contactId = contactId;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        // Only the exact text ok counts as success; any other result never assigns success and
        // records the code instead.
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
        // Clearing first means a second build does not append to the text of the first.
        xmlBuilder.setLength(0);

        cmdName = EcpCommand2.ECP_CMD_EBA_CONTACT_GET.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EBA_CONTACT_GET.getCode();

        // Both IDs are escaped. A null ID is written as the text null, because escapeXml goes
        // through String.valueOf.
        xmlBuilder.append("<OrgID>").append(escapeXml(orgId)).append("</OrgID>");
        xmlBuilder.append("<ContactID>").append(escapeXml(contactId)).append("</ContactID>");

        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    private String buildXml() {
        xmlBuilder.append("<OrgID>").append(escapeXml(orgId)).append("</OrgID>");
        xmlBuilder.append("<ContactID>").append(escapeXml(contactId)).append("</ContactID>");

        return wrapRequest(xmlBuilder.toString());
    }

    /**
     * Escapes the five XML special characters one character at a time; for example a<b&c becomes
     * a&lt;b&amp;c.
     */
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

    /**
     * A new parser is made on each call, and only its currentContact is kept in contactInfo.
     */
    private void parsesResultXml(String xmlString) {
        ContactListParser handler = new ContactListParser();
        XmlUtil.parse(handler, xmlString);
        contactInfo = handler.currentContact;
    }

}
