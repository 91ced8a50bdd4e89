/*
 * Deletes several groups in one request, each named by its ID. The public constructor wraps each
 * ID in a new OrganizationInfo that carries only orgId. buildRequest lists those IDs as OrgID
 * elements inside OrganizationList. parseResponse records only success or the reply's code, so no
 * per-group outcome is kept.
 */
package unnamed;

import logic.extenal.android.bean.OrganizationInfo;

/**
 * 通讯录服务 - 批量删除分组列表信息
 */
public final class OrgDeleteRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 115;

    /**
     * 要删除的分组信息
     */
    private OrganizationInfo[] organizations;

    /**
     * 默认构造函数
     */
    public OrgDeleteRequest() {
    }

    /**
     * Constructor of class with arguments
     * @param orgIds 要删除的分组ID
     */
    public OrgDeleteRequest(String[] orgIds) {
        // The array length and order follow orgIds. A null array throws NullPointerException here,
        // and an empty one yields an empty OrganizationList.
        organizations = new OrganizationInfo[orgIds.length];
        for (int i = 0; i < orgIds.length; ++i) {
            organizations[i] = new OrganizationInfo();
            organizations[i].orgId = orgIds[i];
        }
    }

    /**
     * Constructor of class with arguments
     * @param organizations 要删除的分组信息
     */
    private OrgDeleteRequest(OrganizationInfo[] organizations) {
        // This constructor is private, so outside code can only delete by ID strings.
        this.organizations = organizations;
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
        xmlBuilder.setLength(0);

        cmdName = EcpCommand2.ECP_CMD_EBA_ORG_DELETE.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EBA_ORG_DELETE.getCode();

        xmlBuilder.append("<OrganizationList>");
        // For example, IDs a and b give
        // <OrganizationList><OrgID>a</OrgID><OrgID>b</OrgID></OrganizationList>. buildRequest
        // needs organizations set, and the default constructor leaves it null.
        for (OrganizationInfo organization : organizations) {
            xmlBuilder.append("<OrgID>").append(escapeXml(organization.orgId));
            xmlBuilder.append("</OrgID>");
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
        }
        xmlBuilder.append("</OrganizationList>");

        return wrapRequest(xmlBuilder.toString());
    }

    /**
     * Escapes & < > " ' one character at a time, so an ID such as x<y is sent as x&lt;y.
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
