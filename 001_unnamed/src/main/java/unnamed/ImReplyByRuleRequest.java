/*
 * Asks the server to reply using a named rule of a public account. The setters supply pubId and
 * ruleName, and buildRequest formats them into one rule element. parseResponse keeps the whole
 * reply XML as content and sets success from the result attribute.
 */
package unnamed;

public final class ImReplyByRuleRequest extends EcpCommand {

    public static final int SERIAL_NUM = 154;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    private String content;
    private String pubId;
    private String ruleName;

    public final String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getPubId() {
        return pubId;
    }

    public final void setPubId(String pubId) {
        this.pubId = pubId;
    }

    private String getRuleName() {
        return ruleName;
    }

    public final void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    @Override
    public final void parseResponse(final String xml) {
        // The raw response is kept whole as content.
        setContent(xml); // reply
        // Unlike the other commands here, success is assigned directly, so a non-ok reply sets it
        // to false.
        success = XmlUtil.getAttribute(xml, "result").equals("ok");
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_IMREPLYBYRULE.getCode();
        super.command = EcpCommand2.ECP_CMD_IMREPLY_BY_RULE.getCommand();

        buffer.append(String.format("<rule pub_id=\"%s@public.ecplive.com\"   name=\"%s\" />",
                pubId, ruleName));
        return wrapRequest(buffer.toString());
    }
}
