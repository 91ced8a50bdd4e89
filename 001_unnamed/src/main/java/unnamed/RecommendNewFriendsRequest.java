/*
 * Asks the server for recommended contacts for an account or ECP number. buildRequest opens a
 * namespaced user element and adds the account and ecp_number attributes, escaped, only when each
 * is non-null. On an "ok" result handleResponse creates a fresh ContactParser, parses part of the
 * reply into it and appends its entries to recommendList. The list is never cleared, so handling
 * twice appends twice, while recommendResult is replaced each time.
 */
package unnamed;

import java.util.ArrayList;

/** RecommendNewFriendsRequest 推荐新的朋友
 *
 */
public final class RecommendNewFriendsRequest extends EcpCommand {

    /** Serial number **/
    public static final int SERIAL_NUM = 158;

    /** Account number **/
    public String account;
    /** ECP number **/
    private String ecpNumber;
    /** recommended contact person **/
    public ArrayList recommendList = new ArrayList();
    /** recommended contact person **/
    public ContactParser recommendResult;

    /**
     * Constructor.
     * Parameter
     * @param myAccount account number
     * @param ecpNumber ECP number
     *
     */
    public RecommendNewFriendsRequest(String myAccount, String ecpNumber) {
        this.account = myAccount;
        this.ecpNumber = ecpNumber;

    }

    /**
     * Constructor.
     *
     */
    public RecommendNewFriendsRequest() {

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        AppLog.logTagTwo("ECP_Recommend_Newfriends:" + response);
        String field = XmlUtil.getValue(response, "result");


        if (field.equals("ok")) {
            this.success = true;
            recommendResult = new ContactParser();
            // The parser receives what extractSegment returns for the XML declaration and a single
            // space as its two markers, not the full reply.
            String result = XmlUtil.extractSegment(response, "<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
           XmlUtil.parseInto(recommendResult, result);
            recommendList.addAll(recommendResult.entries);
        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }

    }


    @Override
    public final String buildRequest() {

        xmlBuffer.setLength(0);
        this.requestId = EcpCommandCode.ECP_CMD_RECOMMEND_NEWFRIENDS.getCode();
        this.command = EcpCommand2.ECP_CMD_RECOMMEND_NEWFRIENDS.getCommand();
        xmlBuffer.append("<user xmlns=\"http://www.chat.example/proto/send_contact1.0\"");
        // Only null is skipped; an empty string still produces an empty attribute.
        if (account != null) {
            xmlBuffer.append(" account=\"" + XmlUtil.escape(this.account) + "\"");
        }

        if (ecpNumber != null) {
            xmlBuffer.append(" ecp_number=\"" + XmlUtil.escape(this.ecpNumber) + "\"");
        }

        // The element is closed with an explicit end tag, and the result is passed to wrapRequest
        // like the other wrapped requests.
        xmlBuffer.append("></user>");
        return wrapRequest(xmlBuffer.toString());
    }


}
