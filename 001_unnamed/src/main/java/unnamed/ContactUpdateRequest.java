/*
 * Sends a contact's changed fields, given as a map from field name to value, and reports only
 * whether the update succeeded. buildRequest turns each map entry into one element inside
 * ContactInfo and wraps the result. parseResponse sets success when result is ok, and otherwise
 * stores the reply's code in errorCode. No data is read back from a successful reply.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 通讯录服务 - 更新联系人信息
 */
public final class ContactUpdateRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 111;

    /**
     * 联系人属性
     */
    private HashMap contactFields;

    /**
     * 默认构造函数
     */
    public ContactUpdateRequest() {

    }

    /**
     *
     * @param contactFields 以键值对的形式提供，key为字段名，value为字段值
     */
    public ContactUpdateRequest(HashMap contactFields) {
        // The map is stored as given, not copied here, so changes made to it before buildRequest
        // show up in the request.
        this.contactFields = contactFields;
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
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        // Clearing first keeps a second build from appending to the previous text.
        xmlBuilder.setLength(0);

        String name;
        String value;
        cmdName = EcpCommand2.ECP_CMD_EBA_CONTACT_UPDATE.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EBA_CONTACT_UPDATE.getCode();

        xmlBuilder.append("<ContactInfo>");
        // HashMap gives no fixed iteration order, so the field elements may come out in any order.
        // Keys and values must be Strings, or the casts throw ClassCastException. The map must
        // also be set, because the default constructor leaves it null.
        for (Iterator i = contactFields.keySet().iterator(); i.hasNext(); ) {
            name = (String) i.next();
            value = (String) contactFields.get(name);
            // The key becomes the tag name and is written as is, so it must be a valid XML name;
            // only the value is escaped. For example, {Name=A&B} yields <Name>A&amp;B</Name>.
            xmlBuilder.append("<").append(name).append(">");
            xmlBuilder.append(escapeXml(value));
            xmlBuilder.append("</").append(name).append(">");

        }

        xmlBuilder.append("</ContactInfo>");
        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    private String buildXml() {
        String name;
        String value;
        xmlBuilder.append("<ContactInfo>");
        for (Iterator i = contactFields.keySet().iterator(); i.hasNext(); ) {
            name = (String) i.next();
            value = (String) contactFields.get(name);

            xmlBuilder.append("<").append(name).append(">");
            xmlBuilder.append(escapeXml(value));
            xmlBuilder.append("</").append(name).append(">");

        }
        xmlBuilder.append("</ContactInfo>");
        return wrapRequest(xmlBuilder.toString());
    }

    /**
     * Replaces each of & < > " ' with its entity. A null value is written as the text null.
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
}
