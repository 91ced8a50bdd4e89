/*
 * Asks the server which phone numbers belong to ECP users. buildRequest writes a user element with
 * an optional type attribute and the etag, adds one entry per non-empty number, and wraps the
 * result. On an ok reply, parseResponse sets success and, when the user element has content, lets
 * XmlUtil fill the userInfo handler; otherwise it keeps the error code. dispose clears both lists,
 * drops userInfo and then calls the base dispose.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 是否是Ecp用户请求<br>
 */
public final class IsEcpRequest extends EcpCommand {

    public static final int SERIAL_NUM = 72;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public AccountEntryHandler userInfo = new AccountEntryHandler();
    private String name;
    private String etag;
    private String type;
    private ArrayList<String> entries = new ArrayList<String>();
    private ArrayList extras = new ArrayList<>();

    public IsEcpRequest() {
    }

    public IsEcpRequest(String name, String etag, String type, ArrayList<String> entries, ArrayList extras) {
        this.name = name;
        this.etag = etag;
        this.type = type;
        this.entries = entries;
        this.extras = extras;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void dispose() {
        if (entries != null) {
            entries.clear();
        }

        if (extras != null) {
            extras.clear();
        }

        userInfo = null;
        super.dispose();
    }

    @Override
    public final void parseResponse(final String xml) {
        if (XmlUtil.getValue(xml, "result").equals("ok")) {
            success = true;

            if (!Util.isEmpty(XmlUtil.getContent(xml, "user"))) {
                XmlUtil.parse(userInfo, xml);
            }
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_IS_ECP.getCode();
        super.command = EcpCommand2.ECP_CMD_IS_ECP.getCommand();

        // The type attribute is written only when type is non-empty, so type 1 gives type="1"
        // ahead of etag, while an empty type leaves the attribute out.
        buffer.append("<user xmlns=\"http://www.ecplive.com/ecp/friend_isecp1.0\" ")
                .append(Util.isEmpty(type) ? "" : new StringBuilder("type=\"").append(type).append("\" ").toString())
                .append("etag=\"").append(etag).append("\">");
        // 生成手机列表，每个号码一个 entry 节点

        for (int i = 0, size = entries.size(); i < size; i++) {

            final String number = entries.get(i);

            // Empty or null numbers are skipped. Each number that is kept gets an entry with an
            // empty name attribute.
            if (!Util.isEmpty(number)) {

                buffer.append(String.format("<entry number=\"%s\" name=\"%s\"/>".toString(), number, ""));
            }
        }

        buffer.append("</user>");

        return wrapRequest(buffer.toString());
    }
}
