/*
 * Builds the whole login envelope itself instead of through wrapRequest. The envelope is a req
 * element holding optional credentials, key and uuid, then the client description, then the after
 * element that asks to go online. The private helpers append into the shared buffer in the order
 * buildRequest calls them. On an ok reply, parseResponse stores the account, ECP number, reconnect
 * flag and server uuid; otherwise it keeps the error code and logs the reply.
 */
package unnamed;

import logic.util.Util;

/**
 * 登录请求<br>
 * <br>
 * 结构：<br>
 * <br>
 * &lt;req cmd="" id="" ver="2.2"&gt;<br>
 * 　　&lt;user account="" password="" /&gt;<br>
 * 　　&lt;key phone=""&gt;&lt;/key&gt;<br>
 * 　　&lt;uuid&gt;&lt;/uuid&gt;<br>
 * 　　&lt;client ...&gt;&lt;/client&gt;<br>
 * 　　&lt;after status="" subscribe="0" register="1"/&gt;<br>
 * &lt;/req&gt;<br>
 */
public final class LoginRequest extends EcpCommand {

    public LoginRequest(final String account, final String password, final String key, final String uuid,
                        boolean loginFlag) {

        this.account = account;

        this.password = password;

        this.key = key;

        this.uuid = uuid;
        // loginFlag becomes the first_login attribute: true gives "1" and false gives "0". The
        // no-argument constructor keeps the default "0".
        if (loginFlag) {
            this.loginFlag = "1";
        } else {
            this.loginFlag = "0";
        }
    }

    public LoginRequest() {
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }

    private String account;
    private String key;
    private String uuid;
    private String password;
    protected String loginFlag = "0";
    public static final int SERIAL_NUM = 2;
    public String reconnect = "";
    public String serverUuid = "";
    public String ecpAccount = "";
    public String ecpNumber = "";

    @Override
    public final void parseResponse(final String xml) {

        if (XmlUtil.getValue(xml, "result").equals("ok")) {

            success = true;

            ecpAccount = XmlUtil.getValue(xml, "account");
            ecpNumber = XmlUtil.getValue(xml, "ecpnumber");

            reconnect = XmlUtil.getValue(xml, "reconnect");

            serverUuid = XmlUtil.getContent(xml, "uuid");
        } else {
            errorCode = XmlUtil.getContent(xml, "code");
            AppLog.logTagOne("登录出错:" + xml);
        }
    }

    /**
     * 追加账号和密码节点<br>
     * <br>
     * 结构：<br>
     * <br>
     * &lt;user account="" password="" /&gt;<br>
     */
    private String buildUserXml() {

        buffer.append("<user account=\"").append(escapeXml(account)).append("\" password=\"").append(escapeXml(password)).append("\"/>");

        return buffer.toString();
    }

    /**
     * 追加密钥节点<br>
     * <br>
     * 结构：<br>
     * <br>
     * &lt;key phone=""&gt;xxxx&lt;/key&gt;<br>
     */
    private String buildKeyXml() {

        buffer.append("<key phone=\"").append(escapeXml(account)).append("\">").append(key).append("</key>");

        return buffer.toString();
    }

    @Override
    public final String buildRequest() {

        buffer.setLength(0);

        super.requestId = EcpCommandCode.ECP_CMD_LOGIN.getCode();
        super.command = EcpCommand2.ECP_CMD_LOGIN.getCommand();

        // 构建用户信息

        buffer.append("<req cmd=\"").append(command).append("\" id=\"").append(requestId).append("\" ver=\"2.2\">");

        // Credentials are added only when both account and password are non-empty, so a key-only
        // login leaves out the user element.
        if (Util.isNotEmpty(account) && Util.isNotEmpty(password)) {

            buildUserXml();
        }

        // The key element reuses account as its phone attribute. The user and key elements both
        // appear when both password and key are set.
        if (Util.isNotEmpty(account) && Util.isNotEmpty(key)) {

            buildKeyXml();
        }

        // 构建序列号

        if (Util.isNotEmpty(uuid)) {

            buffer.append("<uuid>").append(uuid).append("</uuid>");
        }

        // 构建客户端信息

        buffer.append("<client name=\"Android\" version=\"").append(AppConfig.getVersionName()).append("\" versiontype=\"").append(AppConfig
                .getDefaultPin())
                .append("\" language=\"zh-CN\" encode=\"utf-8\" tag=\"\" ").append("icon=\"2\" channel=\"WEB0491\" first_login=\"")
                .append(loginFlag).append("\">" )
                .append(AppConfig.SDK_VERSION).append(";").append(AppConfig.DEVICE_MODEL).append(";")
                .append(AppConfig.DEVICE_MANUFACTURER).append("</client>");

        // 构建登录后就绪状态

        buffer.append("<after status=\"").append(UserStatus.Online.getValue()).append("\" subscribe=\"0\" register=\"1\"/>");

        buffer.append("</req>");
        return buffer.toString();
    }
}
