/*
 * Adds several groups in one request. Inside one OrganizationList, buildRequest writes a flat run
 * of OrgID, OrgName, OrgOrder and ParentID elements for each OrganizationInfo, in array order and
 * with no element wrapping each group, then wraps the text. parseResponse records success on an ok
 * result, or the reply's code in errorCode.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.OrganizationInfo;

/**
 * 通讯录服务 - 添加分组列表
 */
public final class OrgInsertRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 113;


    /**
     * 要添加的分组信息
     */
    private OrganizationInfo[] organizations;

    /**
     * 每个分组的添加结果列表
     */
    public ArrayList results;

    /**
     * 默认构造函数
     */
    public OrgInsertRequest() {

    }

    /**
     * Constructor of class with arguments
     * @param organizations 要添加的分组信息
     */
    public OrgInsertRequest(OrganizationInfo[] organizations) {
        // The array is kept as given, so edits to its entries made before buildRequest are sent.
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
        // Clearing first keeps a second build from repeating the group list.
        xmlBuilder.setLength(0);

        cmdName = EcpCommand2.ECP_CMD_EBA_ORG_INSERT.getCommand();
        cmdId = EcpCommandCode.ECP_CMD_EBA_ORG_INSERT.getCode();

        xmlBuilder.append("<OrganizationList>");
        // Each group adds four elements in this fixed order, with nothing between one group and
        // the next. For example, id 1, name A&B, order 2 and parent 0 give
        // <OrgID>1</OrgID><OrgName>A&amp;B</OrgName><OrgOrder>2</OrgOrder><ParentID>0</ParentID>.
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
     * The parameter is an Object, so every field, including orgOrder whatever its type, goes
     * through String.valueOf before escaping.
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
