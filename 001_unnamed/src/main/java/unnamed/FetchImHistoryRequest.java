/*
 * Fetches a page of instant message history for an account and parses it into the history handler.
 * buildRequest writes a single self-closing cond element whose attributes carry the account, role,
 * page, volume, start time and sflag, and returns the wrapped text directly. On an ok result,
 * parseResponse copies the page, sflag, total and vol values from the reply into public fields and
 * parses the rsp element's content into history; otherwise it stores code in errorCode. dispose
 * clears history before the parent's dispose.
 */
package unnamed;

public final class FetchImHistoryRequest extends EcpCommand {


    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 141;

    public MessageHistoryHandler history = new MessageHistoryHandler();

    private String account;
    private String role;
    private String volumeRequest;
    private String pageRequest;
    private String startTime;
    /**
     * sflag
     */
    private String sflagRequest;
    /**
     * These are read from the reply only on success, and stay null after a failed reply.
     */
    public String page;
    public String sflag;
    public String total;
    public String volume;

    public static final String SENDER = "sender";
    public static final String RECEIVER = "receiver";
    public static final String BOTH = "both";
    public static final String ONE_VALUE = "1";
    public static final String TWO_VALUE = "2";
    public static final String ZERO_VALUE = "0";
    public static final String ONE_TEXT = "1";
    public static final String TWO_TEXT = "2";

    public FetchImHistoryRequest() {
    }

    /**
     * The arguments are kept in fields for buildRequest. The attributes are sent in the order
     * account, role, page, vol, start, sflag, which differs from the parameter order, where volume
     * comes before page.
     */
    public FetchImHistoryRequest(String account, String role,
                                 String volumeRequest, String pageRequest, String startTime,
                                 String sfalg) {
        this.account = account;
        this.role = role;
        this.volumeRequest = volumeRequest;
        this.pageRequest = pageRequest;
        this.startTime = startTime;
        this.sflagRequest = sfalg;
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
            page = XmlUtil.getItemText(xmlMsg, "page");
            sflag = XmlUtil.getItemText(xmlMsg, "sflag");
            total = XmlUtil.getItemText(xmlMsg, "total");
            volume = XmlUtil.getItemText(xmlMsg, "vol");
            // Only the rsp element's content goes to the history parser, not the whole reply.
            String msg = XmlUtil.getElementContent(xmlMsg, "rsp");

            XmlUtil.parse(history, msg);

        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        xmlBuilder.setLength(0);
        cmdId = EcpCommandCode.ECP_CMD_FETCH_IM_HISTORY.getCode();
        cmdName = EcpCommand2.ECP_CMD_FETCH_IM_HISTORY.getCommand();

        // Every attribute value is escaped, so a quote inside a value cannot end the attribute
        // early. For example, account a"b is written as account="a&quot;b".
        xmlBuilder.append(
                new StringBuilder("<cond account=\"").append(escapeXml(account))
                        .append("\" role=\"").append(escapeXml(role)).append("\" page=\"")
                        .append(escapeXml(this.pageRequest)).append("\" vol=\"")
                        .append(escapeXml(this.volumeRequest)).append("\" start=\"")
                        .append(escapeXml(this.startTime)).append("\" sflag=\"")
                        .append(escapeXml(sflagRequest)).append("\"/>").toString());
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
        // Releases the parsed history; the object should not parse another reply afterwards.
        history = null;
        super.dispose();
    }

}
