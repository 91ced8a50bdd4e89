/*
 * Searches the address book by a condition name, a search string and an optional region code, and
 * keeps the matching contacts. buildRequest clears the shared builder and writes the three values
 * as escaped ConditionName, SearchString and RegionCode elements. parseResponse sets success on an
 * ok result and fills contacts from a new ContactListParser; otherwise it stores the reply's code
 * in errorCode.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 通讯录服务 - 通讯录指定信息查询 EABSearch
 */

public final class EabSearchRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 108;

    /**
     * 查询的关键字
     */
    private String conditionName;

    /**
     * 查询的字段
     */
    private String searchString;

    /**
     * 区号
     */
    private String regionCode;

    /**
     * 通讯录对象
     */
    public ArrayList contacts;


    /**
     * constructor
     */
    public EabSearchRequest() {

    }


    /**
     * Constructor of this class with arguments.
     *
     * @param conditionName the keyword of the search
     * @param searchString the fields of search
     */
    public EabSearchRequest(String conditionName, String searchString) {
        // The two-argument form sends an empty region code, giving <RegionCode></RegionCode>.
        this(conditionName, searchString, "");
    }

    /**
     * Constructor of this class with arguments.
     *
     * @param conditionName the keyword of the search
     * @param searchString the fields of search
     * @param regionCode the region code
     */
    public EabSearchRequest(String conditionName,
                            String searchString, String regionCode) {
        this.conditionName = conditionName;
        this.searchString = searchString;
        this.regionCode = regionCode;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        // Any result other than ok leaves contacts untouched, so it may be null or still hold the
        // list from an earlier reply.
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
        xmlBuilder.setLength(0);

        cmdName = EcpCommand2.ECP_CMD_EABSEARCH.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EAB_SEARCH.getCode();

        // The three elements always go out in the order condition name, search string, region
        // code. A null value is written as the text null.
        xmlBuilder.append("<ConditionName>").append(escapeXml(conditionName))
                .append("</ConditionName>");
        xmlBuilder.append("<SearchString>").append(escapeXml(searchString))
                .append("</SearchString>");
        xmlBuilder.append("<RegionCode>").append(escapeXml(regionCode)).append("</RegionCode>");

        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    private String buildXml() {
        xmlBuilder.append("<ConditionName>").append(escapeXml(conditionName))
                .append("</ConditionName>");
        xmlBuilder.append("<SearchString>").append(escapeXml(searchString))
                .append("</SearchString>");
        xmlBuilder.append("<RegionCode>").append(escapeXml(regionCode)).append("</RegionCode>");

        return wrapRequest(xmlBuilder.toString());
    }

    /**
     * Each of & < > " ' is replaced by its entity; for example Tom's becomes Tom&apos;s.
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
     * This is the same parser type as the single-contact request, but here its contacts list is
     * kept instead of its current contact.
     */
    private void parsesResultXml(String xmlString) {
        ContactListParser handler = new ContactListParser();
        XmlUtil.parse(handler, xmlString);
        contacts = handler.contacts;
    }
}
