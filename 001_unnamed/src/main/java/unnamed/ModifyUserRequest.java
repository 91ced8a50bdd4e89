/*
 * Updates the user's profile. buildRequest writes a user element keyed by login and ECP number and
 * adds a child for each field that has a value. The children are emitted in a fixed order: nick,
 * remark, mobile-tel, second-mobile-tel, email, sex. parseResponse sets success on ok, or
 * otherwise keeps the error code.
 */
package unnamed;

import logic.util.Util;

/**
 * 修改用户其他资料请求<br>
 * 结构：<br>
 * 　　&lt;user login="" ecpnumber=""&gt;<br>
 * 　　　　&lt;nick&gt;&lt;/nick&gt;<br>
 * 　　　　&lt;remark&gt;&lt;/remark&gt;<br>
 * 　　　　&lt;mobile-tel&gt;&lt;/mobile-tel&gt;<br>
 * 　　　　&lt;second-mobile-tel&gt;&lt;/second-mobile-tel&gt;<br>
 * 　　　　&lt;email&gt;&lt;/email&gt;<br>
 * 　　　　&lt;sex&gt;&lt;/sex&gt;<br>
 * 　　&lt;/user&gt;<br>
 * 描述：<br>
 * 只发送有值的节点，remark 为 null 时不发送<br>
 */
public final class ModifyUserRequest extends EcpCommand {

    public static final int SERIAL_NUM = 36;

    public ModifyUserRequest() {
    }

    /**
     * The parameter order differs from the element order: login and ecpnumber come last, after the
     * six profile fields.
     */
    public ModifyUserRequest(final String nick, final String remark, final String mobileTel, final String secondMobileTel, final String email,
                             final String sex, final String login, final String ecpnumber) {

        this.nick = nick;

        this.remark = remark;

        this.mobileTel = mobileTel;

        this.secondMobileTel = secondMobileTel;

        this.email = email;

        this.sex = sex;

        this.login = login;

        this.ecpNumber = ecpnumber;
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    @Override
    public final void parseResponse(final String xml) {

        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
        }
    }

    private String nick;
    private String remark;
    private String mobileTel;
    private String secondMobileTel;
    private String email;
    private String sex;
    private String login;
    private String ecpNumber;

    @Override
    public final String buildRequest() {

        // The buffer is cleared so that a rebuilt request starts from an empty body.
        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_MODIFY_USER.getCode();
        super.command = EcpCommand2.ECP_CMD_MODIFY_USER.getCommand();
        buffer.append("<user login=\"").append(login).append("\" ecpnumber=\"").append(ecpNumber).append("\">");

        // Only nick and remark are escaped before buildElement; the phone numbers, email and sex
        // go in as given.
        if (Util.isNotEmpty(nick)) {

            buffer.append(XmlUtil.buildElement("nick", XmlUtil.escape(nick)));
        }

        // remark is tested only for null, so an empty remark still produces an empty remark
        // element, whereas an empty nick, phone, email or sex is left out.
        if (remark != null) {

            buffer.append(XmlUtil.buildElement("remark", XmlUtil.escape(remark)));
        }

        // Each remaining field is sent only when Util.isNotEmpty accepts it. For example, with
        // only nick and sex set, the body holds just a nick element and a sex element.
        if (Util.isNotEmpty(mobileTel)) {

            buffer.append(XmlUtil.buildElement("mobile-tel", mobileTel));
        }

        if (Util.isNotEmpty(secondMobileTel)) {

            buffer.append(XmlUtil.buildElement("second-mobile-tel", secondMobileTel));
        }

        if (Util.isNotEmpty(email)) {

            buffer.append(XmlUtil.buildElement("email", email));
        }

        if (Util.isNotEmpty(sex)) {

            buffer.append(XmlUtil.buildElement("sex", sex));
        }

        // The closing tag is appended last, after the optional children, so that the children stay
        // nested inside user.
        buffer.append("</user>");

        wrapRequest(buffer.toString());

        return buffer.toString();
    }

    private String buildBody() {

        buffer.append("<user login=\"").append(login).append("\" ecpnumber=\"").append(ecpNumber).append("\">");

        if (Util.isNotEmpty(nick)) {

            buffer.append(XmlUtil.buildElement("nick", XmlUtil.escape(nick)));
        }

        if (remark != null) {

            buffer.append(XmlUtil.buildElement("remark", XmlUtil.escape(remark)));
        }

        if (Util.isNotEmpty(mobileTel)) {

            buffer.append(XmlUtil.buildElement("mobile-tel", mobileTel));
        }

        if (Util.isNotEmpty(secondMobileTel)) {

            buffer.append(XmlUtil.buildElement("second-mobile-tel", secondMobileTel));
        }

        if (Util.isNotEmpty(email)) {

            buffer.append(XmlUtil.buildElement("email", email));
        }

        if (Util.isNotEmpty(sex)) {

            buffer.append(XmlUtil.buildElement("sex", sex));
        }

        buffer.append("</user>");

        return wrapRequest(buffer.toString());
    }
}
