/*
 * Searches for people to add as friends, one page at a time, and gathers the results. buildRequest
 * writes a user element carrying account and enterprise number attributes. Inside it go a page
 * element, with the per-page count as its attribute and the page number as its text, and a cond
 * element holding the search condition. parseResponse parses the rsp content of an ok reply into
 * friendsHolder and appends its friends to the list that getFriends returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 加好友功能查询下载
 */
public final class FindFriendsRequest extends EcpCommand {

    /**
     * 指令序列号
     */
    public static final int SERIAL_NUM = 65;
    private String account;
    private String ecpNumber;
    private String perPage;
    private String page;
    private String condition;

    /**
     * Results accumulate: each ok reply adds to this list and nothing here clears it, so after
     * parsing two replies it holds both pages.
     */
    private List friends = new ArrayList();

    /**
     * One holder is reused for every parse; what it keeps between parses depends on
     * FriendListHandler.
     */
    private FriendListHandler friendsHolder = new FriendListHandler();

    public FindFriendsRequest() {
    }

    /**
     * @param account     用户账号
     * @param ecpnumber   企业号码
     * @param perPage     每页请求好友信息数
     * @param page        请求页号
     * @param condition   查询条件
     */
    public FindFriendsRequest(String account, String ecpnumber, String perPage,
                              String page, String condition) {
        this.account = account;
        this.ecpNumber = ecpnumber;
        this.perPage = perPage;
        this.page = page;
        this.condition = condition;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in later calls.
     */
    public List getFriends() {
        return friends;
    }


    @Override
    public void parseResponse(String xmlMsg) {
        String resultStr = XmlUtil.getItemText(xmlMsg, "result");
        if (resultStr.equals("ok")) {
            success = true;
            // 成功获取
            String rsp = XmlUtil.getElementContent(xmlMsg, "rsp");
            XmlUtil.parse(friendsHolder, rsp);
            friends.addAll(friendsHolder.friends);
        } else {
            errorCode = XmlUtil.getElementContent(xmlMsg, "code");
        }
    }

    @Override
    public String buildRequest() {
        xmlBuilder.setLength(0);
        cmdId = EcpCommandCode.ECP_CMD_FINDFRIENDS.getCode();
        cmdName = EcpCommand2.ECP_CMD_FINDFRIENDS.getCommand();

        xmlBuilder.append("<user xmlns=\"http://www.sample-host.example/ns/add_friend1.0\" ");
        xmlBuilder.append("account=\"").append(escapeXml(account)).append("\" ");
        xmlBuilder.append("ecp_number=\"").append(escapeXml(ecpNumber)).append("\">");
        // For example, perPage 20 and page 2 give <page per="20">2</page>.
        xmlBuilder.append("<page per=\"").append(escapeXml(perPage)).append("\">").append(escapeXml(page))
                .append("</page>");
        xmlBuilder.append("<cond>").append(escapeXml(condition)).append("</cond>");
        xmlBuilder.append("</user>");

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

}
