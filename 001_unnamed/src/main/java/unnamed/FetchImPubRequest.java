/*
 * Fetches public messages for an account, sending the etag from the previous fetch, and parses
 * them into issueData. buildRequest writes one self-closing issue element with etag and account
 * attributes. parseResponse first marks success on an ok result, then clears it again if parsing
 * returns false or throws. dispose drops issueData.
 */
package unnamed;

import logic.util.Util;

public final class FetchImPubRequest extends EcpCommand {


    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 143;

    public PublicMessageHandler issueData = new PublicMessageHandler();
    private String etag;
    private String account;
    public FetchImPubRequest() {
    }

    /**
     * @param etag        上次获取返回的etag值
     * @param accountTemp 查询的账号
     */
    public FetchImPubRequest(String etag, String accountTemp) {
        // accountTemp is stored as account; when the request is built, it goes through
        // Util.NullToString before escaping.
        this.etag = etag;
        account = accountTemp;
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
            // 成功获取
            try {
                // A parse failure is printed and success is cleared, since issueData
                // may be only partly filled.
                if (!XmlUtil.parse(issueData, xmlMsg)) {
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        xmlBuilder.setLength(0);
        cmdId = EcpCommandCode.ECP_CMD_FETCH_IM_PUB.getCode();
        cmdName = EcpCommand2.ECP_CMD_FETCH_IM_PUB.getCommand();

        // A null etag is written as the text null, because only account goes through
        // Util.NullToString.
        xmlBuilder.append(
                new StringBuilder("<issue \u007f\u00a0etag=\"").append(escapeXml(etag))
                        .append("\" account=\"")
                        .append(escapeXml(Util.NullToString(account)))
                        .append("\"/>").toString());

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

    @Override
    public void dispose() {
        // Releases the parsed data; the object should not parse another reply afterwards.
        issueData = null;
        super.dispose();
    }

}
