/*
 * Handles an incoming event with recommended contacts. It builds no request, and on an ok result
 * it parses the reply into the ContactParser held in newFriends. Any other result leaves success
 * and errorCode untouched; in either case the raw reply is logged first.
 */
package unnamed;

/**
 * 推荐通讯录联系人数据
 */
public final class RecommendNewFriendsEvent extends EcpCommand {
    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 157;
    
    /**
     * 联系人信息
     */
    public ContactParser newFriends;   


    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void parseResponse(String xmlMsg) {
        AppLog.e("ECP_Event_Recommend_Newfriends:" + xmlMsg);
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        if (resultStr.equals("ok")) {
            success = true;
            parsesResultXml(xmlMsg);
        }
    }

    @Override
    public String buildRequest() {
        return null;
    }

    private void parsesResultXml(String xmlString) {
        ContactParser handler = newFriends;
        XmlUtil.parse(handler, xmlString);
    }
}
