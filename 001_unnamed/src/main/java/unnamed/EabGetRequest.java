/*
 * Fetches the address book contents for one organization at a given version and keeps the parsed
 * organizations and contacts. buildRequest writes OrgID, OrgVersion and EabType, and takes its
 * cmdId from the caller rather than from the code table. parseResponse logs the whole reply, reads
 * id and EabType, and on an ok result parses into the shared eabResult handler. When both of that
 * handler's lists come back empty, it also records ReqOrgID and OrgVersion from the reply. dispose
 * drops eabResult before delegating to the parent.
 */
package unnamed;

/**
 * 通讯录服务 - 获取通讯录全部信息
 */
public final class EabGetRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 109;

    /**
     * 需要EAB类型信息代码
     */
    public static final String CODE_A = "01";
    public static final String CODE_B = "30";

    /**
     * 查询命令ID
     */
    private String commandId;

    /**
     * 请求包ID
     */
    public String requestId = null;

    /**
     * 返回EAB类型
     */
    public String eabType;

    /**
     * 查询的组织ID
     */
    private String orgId;

    /**
     * 请求中的组织版本
     */
    private String orgVersionRequest;

    /**
     * 回应中的组织版本
     */
    public String orgVersion;


    /**
     * 请求的EAB类型
     */
    private String requestEabType;

    /**
     * 解析回应的结果
     */
    public OrganizationHandler eabResult = new OrganizationHandler();

    /**
     * 如果eabResult中的两个列表均为空，则为true
     */
    public boolean listsEmpty;

    /**
     * 回应中的组织ID
     */
    public String reqOrgId;


    /**
     * 默认构造函数
     */
    public EabGetRequest() {
    }

    /**
     * Constructor of class with arguments
     * @param commandId 命令ID
     * @param requestEabType 请求EAB类型信息
     */
    public EabGetRequest(String commandId, String requestEabType) {
        // Defaults are orgId 0 and an empty version string, which buildRequest writes as
        // <OrgID>0</OrgID><OrgVersion></OrgVersion>.
        this(commandId, "0", "", requestEabType);
    }

    /**
     * Constructor of class with arguments
     * @param commandId 命令ID
     * @param orgId 组织ID
     * @param orgVersionRequest 组织信息上次收到版本
     * @param requestEabType 请求EAB类型信息
     */
    public EabGetRequest(String commandId, String orgId,
                         String orgVersionRequest, String requestEabType) {
        this.commandId = commandId;
        this.orgId = orgId;
        this.orgVersionRequest = orgVersionRequest;
        this.requestEabType = requestEabType;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        // The full raw reply is logged on every call, before the result is checked.
        AppLog.e("ECP_EBAGet " + " data=[" + xmlMsg
                + "]");
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        // requestId and eabType are read before the result check, so they are set even when the
        // request failed.
        requestId = XmlUtil.getItemText(xmlMsg, "id");
        eabType = XmlUtil.getItemText(xmlMsg, "EabType");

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

        cmdName = EcpCommand2.ECP_CMD_EBAGET.getCommand();
        // Unlike most commands here, the id comes from the constructor argument; with the default
        // constructor it is null.
        cmdId = commandId;

        xmlBuilder.append("<OrgID>").append(escapeXml(orgId)).append("</OrgID>");
        xmlBuilder.append("<OrgVersion>").append(escapeXml(orgVersionRequest)).append("</OrgVersion>");
        xmlBuilder.append("<EabType>").append(escapeXml(requestEabType)).append("</EabType>");

        wrapRequest(xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    private String buildXml() {
        xmlBuilder.append("<OrgID>").append(escapeXml(orgId)).append("</OrgID>");
        xmlBuilder.append("<OrgVersion>").append(escapeXml(orgVersionRequest)).append("</OrgVersion>");
        xmlBuilder.append("<EabType>").append(escapeXml(requestEabType)).append("</EabType>");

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

        // eabResult is reused across calls rather than replaced, so parsing needs it to be
        // non-null; after dispose it is null.
        OrganizationHandler handler = eabResult;
        XmlUtil.parse(handler, xmlString);
        // listsEmpty is only ever set to true, here. When either list has entries it keeps its
        // prior value, and reqOrgId and orgVersion are not read.
        if (eabResult.organizations.isEmpty() && eabResult.contacts.isEmpty()) { // lists为空时进行判断

            listsEmpty = true;
            reqOrgId = XmlUtil.getElementContent(xmlString, "ReqOrgID");
            orgVersion = XmlUtil.getItemText(xmlString, "OrgVersion");

        }

    }


    @Override
    public void dispose() {
        // Once the handler is released, this object should not parse another reply.
        eabResult = null;
        super.dispose();

    }


}
