/*
 * Asks for the details of one group by its ID. buildRequest clears the shared builder, sets
 * cmdName and cmdId, and writes a single escaped OrgID element. parseResponse sets success on an
 * ok result or stores code in errorCode.
 */
package unnamed;

import logic.extenal.android.bean.OrganizationInfo;

/**
 * 通讯录服务 - 获取分组信息
 */
public final class OrgGetRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 112;


    /**
     * 要获取信息的分组ID
     */
    private String orgId;


    public OrganizationInfo organization;


    /**
     * 默认构造函数
     */
    public OrgGetRequest() {

    }

    /**
     * Constructor of class with arguments
     * @param orgId 要获取信息的分组ID
     */
    public OrgGetRequest(String orgId) {
        // A null ID is later sent as the text null by escapeXml.
        this.orgId = orgId;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        // Only success or the code is recorded from the reply.
        if (resultStr.equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        xmlBuilder.setLength(0);

        cmdName = EcpCommand2.ECP_CMD_EBA_ORG_GET.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EBA_ORG_GET.getCode();

        // For example, orgId 12 gives <OrgID>12</OrgID> before wrapping.
        xmlBuilder.append("<OrgID>").append(escapeXml(orgId)).append("</OrgID>");
        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    private String buildXml() {
        xmlBuilder.append("<OrgID>").append(escapeXml(orgId)).append("</OrgID>");
        return wrapRequest(xmlBuilder.toString());
    }

    /**
     * Each special character is replaced by its entity, so A&B becomes A&amp;B.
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

    private static void parsesResultXml(String xmlString) {
    }

}
