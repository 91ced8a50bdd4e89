/*
 * Updates several existing groups in one request. It uses the same body layout as the insert
 * request, but with the update command name and code. For each OrganizationInfo, in array order,
 * buildRequest appends OrgID, OrgName, OrgOrder and ParentID elements inside a single
 * OrganizationList, then wraps the text. parseResponse records success on an ok result or copies
 * the reply's code into errorCode.
 */
package unnamed;

import logic.extenal.android.bean.OrganizationInfo;

/**
 * 通讯录服务 - 更新分组列表
 */
public final class OrgUpdateRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 114;

    /**
     * 要更新的分组信息
     */
    private OrganizationInfo[] organizations;


    /**
     * Constructor of class with arguments
     * @param organizations 要更新的分组信息
     */
    public OrgUpdateRequest(OrganizationInfo[] organizations) {
        // Stored without copying. The default constructor leaves this null, so build only after
        // passing an array.
        this.organizations = organizations;
    }

    /**
     * 默认构造函数
     */
    public OrgUpdateRequest() {

    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        // No per-group outcome is read; as far as this class records it, a single ok covers the
        // whole batch.
        if (resultStr.equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        // Clearing first keeps a repeated build from carrying the earlier groups.
        xmlBuilder.setLength(0);

        cmdName = EcpCommand2.ECP_CMD_EBA_ORG_UPDATE.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EBA_ORG_UPDATE.getCode();

        xmlBuilder.append("<OrganizationList>");
        // With two groups the body is eight elements in a row, the first four for the first group
        // and the next four for the second, all inside one OrganizationList. An empty array gives
        // <OrganizationList></OrganizationList>.
        for (OrganizationInfo organization : organizations) {
            xmlBuilder.append("<OrgID>").append(escapeXml(organization.orgId));
            xmlBuilder.append("</OrgID>");
            xmlBuilder.append("<OrgName>").append(escapeXml(organization.orgName));
            xmlBuilder.append("</OrgName>");
            xmlBuilder.append("<OrgOrder>").append(escapeXml(organization.orgOrder));
            xmlBuilder.append("</OrgOrder>");
            xmlBuilder.append("<ParentID>").append(escapeXml(organization.parentId));
            xmlBuilder.append("</ParentID>");
        }
        xmlBuilder.append("</OrganizationList>");
        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();

    }

    private String buildXml() {
        xmlBuilder.append("<OrganizationList>");
        for (OrganizationInfo organization : organizations) {
            xmlBuilder.append("<OrgID>").append(escapeXml(organization.orgId));
            xmlBuilder.append("</OrgID>");
            xmlBuilder.append("<OrgName>").append(escapeXml(organization.orgName));
            xmlBuilder.append("</OrgName>");
            xmlBuilder.append("<OrgOrder>").append(escapeXml(organization.orgOrder));
            xmlBuilder.append("</OrgOrder>");
            xmlBuilder.append("<ParentID>").append(escapeXml(organization.parentId));
            xmlBuilder.append("</ParentID>");
        }
        xmlBuilder.append("</OrganizationList>");
        return wrapRequest(xmlBuilder.toString());

    }

    /**
     * A null field is written as the text null, and quotes become &quot; so that the text stays
     * valid inside an element.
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
