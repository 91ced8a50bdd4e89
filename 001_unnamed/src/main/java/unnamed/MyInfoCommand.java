/*
 * Requests the current user's profile and group lists with an empty body. On an ok result it
 * copies the profile fields, the address list text and both group lists out of the same response.
 * parseResponse first fills the string fields from the whole response through parseInfo. It then
 * wraps each group list fragment in a grouplist root and hands it to that list's own parser, whose
 * groups list becomes the public field. dispose clears both lists and drops the parsers, so the
 * object cannot parse again afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 【ECP_MYINFO】 获取个人信息 和 常用联系组列表
 * <p/>
 * <b>request:</b>
 * No body
 * <p/>
 * <b>response:</b><br>
 * <String>info</String><br>
 * <list1>公共群组列表xml节点集</list1><br>
 * <list2>私有群组列表xml节点集</list2><br>
 */
public final class MyInfoCommand extends EcpCommand {
    public static final int SERIAL_NUM = 6;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * 账号
     */
    public String account;
    /**
     * 姓名
     */
    public String name;
    /**
     * 昵称
     */
    public String nick;
    /**
     * 企业网号
     */
    public String ecpNumber;
    /**
     * 电子名片唯一标识
     */
    public String etag;
    /**
     * 索引
     */
    public String index;
    /**
     * 办公电话
     */
    public String officeTel;
    /**
     * 移动电话
     */
    public String mobileTel;
    /**
     * 移动电话（辅）
     */
    public String secondMobileTel;
    /**
     * 业务通信号码
     */
    public String businessSms;
    /**
     * 其他电话
     */
    public String otherTel;
    /**
     * 地址
     */
    public String address;
    /**
     * 备注
     */
    public String remark;
    /**
     * EMAIL
     */
    public String email;
    /**
     * 性别
     */
    public String sex;
    /**
     * 通讯录列表
     */
    public String addressList;
    /**
     * 公共群组列表
     */
    public List publicGroups;
    /**
     * 私有群组列表
     */
    public List privateGroups;

    /**
     * 公共群组解析器
     */
    private GroupListHandler publicGroupParser;
    /**
     * 私有群组解析器
     */
    private GroupListParser2 privateGroupParser;

    /**
     * Every string field starts as an empty string and both lists as empty lists, so a reply that
     * is not ok leaves readers with empty values rather than null.
     */
    public MyInfoCommand() {
        publicGroupParser = new GroupListHandler();
        privateGroupParser = new GroupListParser2();

        account = "";
        name = "";
        nick = "";
        ecpNumber = "";
        etag = "";
        index = "";
        officeTel = "";
        mobileTel = "";
        secondMobileTel = "";
        businessSms = "";
        otherTel = "";
        address = "";
        remark = "";
        email = "";
        sex = "";
        addressList = "";

        publicGroups = new ArrayList();
        privateGroups = new ArrayList();
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        cmdCode = EcpCommandCode.ECP_CMD_MY_INFO.getCode();
        cmdName = EcpCommand2.ECP_CMD_MY_INFO.getCommand();

        return packRequest(null);
    }

    @Override
    public final void parseResponse(String text_xml) {
        // Any result other than ok leaves every profile field at its earlier value and only
        // records the error code.
        if (XmlUtil.getValue(text_xml, "result").equals("ok")) {
            succeeded = true;
            disposable = false;
            parseInfo(text_xml);

            addressList = XmlUtil.getText(text_xml, "addresslist");

            // The private list goes through parsePrivateGroups, which clears and reuses the shared
            // buffer. The public list is wrapped in a local builder instead.
            String list = XmlUtil.getText(text_xml, "private-group-list");
            parsePrivateGroups(list);
            list = XmlUtil.getText(text_xml, "public-group-list");
            parsePublicGroups(list);
        } else {
            // 应答错误时的错误码
            errorCode = XmlUtil.getText(text_xml, "code");
        }
    }

    /**
     * Reads every field from the full response text. Only nick and remark are passed through
     * unescapeXml; the other values are stored as XmlUtil returns them.
     */
    private void parseInfo(String info) {
        account = XmlUtil.getValue(info, "account");
        name = XmlUtil.getValue(info, "name");
        nick = XmlUtil.unescapeXml(XmlUtil.getValue(info, "nick"));
        ecpNumber = XmlUtil.getValue(info, "ecpnumber");
        etag = XmlUtil.getValue(info, "etag");
        index = XmlUtil.getValue(info, "index");
        officeTel = XmlUtil.getText(info, "office-tel");
        mobileTel = XmlUtil.getText(info, "mobile-tel");
        secondMobileTel = XmlUtil.getText(info, "second-mobile-tel");
        businessSms = XmlUtil.getText(info, "business-sms");
        otherTel = XmlUtil.getText(info, "othertel");
        address = XmlUtil.getText(info, "address");
        remark = XmlUtil.unescapeXml(XmlUtil.getText(info, "remark"));
        email = XmlUtil.getText(info, "email");
        sex = XmlUtil.getValue(info, "sex");
    }

    /**
     * Wraps the fragment so the parser sees a single root element, then adopts the parser's own
     * groups list instead of copying it. dispose later clears that same list object.
     */
    private void parsePrivateGroups(String list) {
        buffer.setLength(0);
        buffer.append("<grouplist>").append(list).append("</grouplist>");
        XmlUtil.parseInto(privateGroupParser, buffer.toString());

        this.privateGroups = privateGroupParser.groups;
    }

    private void setAddressList(String addressList) {
        this.addressList = addressList;
    }

    /**
     * Same steps as parsePrivateGroups but with a fresh StringBuilder, so the shared buffer is
     * left as it was.
     */
    private void parsePublicGroups(String list) {
        StringBuilder builder = new StringBuilder();
        builder.append("<grouplist>").append(list).append("</grouplist>");
        XmlUtil.parseInto(publicGroupParser, builder.toString());

        this.publicGroups = publicGroupParser.groups;
    }

    @Override
    public final void dispose() {
        // After a successful parse these fields hold the parsers' own lists, so clearing them
        // empties the parsers' groups as well.
        publicGroups.clear();
        publicGroups = null;

        privateGroups.clear();
        privateGroups = null;

        publicGroupParser = null;
        privateGroupParser = null;

        super.dispose();
    }
}
