package unnamed;

import logic.util.Util;

/**
 * Login request for public device.
 */
public final class PublicLoginRequest extends EcpCommand {


    /**
     * Whether 'First login'.
     */
    protected String firstLogin = "0";

    /**
     * Key name "uuid".
     */
    private static final String UUID_KEY = "uuid";

    /**
     * Serial number.
     */
    public static final int SERIAL_NUM = 136;


    /**
     * Account number.
     */
    private String account;

    /**
     * Password.
     */
    private String password;

    /**
     * Key.
     */
    private String key;

    /**
     * Remark.
     */
    public String remark = "";

    /**
     * Constructor.
     *
     * @param account      Account.
     * @param password     Password.
     * @param key          Key.
     * @param isFirstLogin Whether 'First login'.
     */
    private PublicLoginRequest(String account, String password, String key, boolean isFirstLogin) {

        this.account = account;
        this.password = password;
        this.key = key;

        if (isFirstLogin) {
            this.firstLogin = "1";
        } else {
            this.firstLogin = "0";
        }
    }

    /**
     * Constructor.
     */
    public PublicLoginRequest() {
    }

    /**
     * Implements abstract method.
     *
     * @see EcpCommand#getSerialNum()
     */
    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Implements abstract method.
     *
     * @see EcpCommand#handleResponse(String)
     */
    @Override
    public final void handleResponse(String strResponse) {
        String strValue = XmlUtil.getValue(strResponse, "result");
        if (strValue.equals("ok")) {
            this.success = true;
        } else {
            this.errorCode = XmlUtil.getField(strResponse, "code");
            AppLog.logTagOne("Public登录出错:" + strResponse);
        }
    }

    /**
     * Build request.
     * Parameter
     * Request string.
     *
     * @see EcpCommand#buildRequest()
     */
    @Override
    public final String buildRequest() {


        xmlBuffer.setLength(0);

        this.requestId = EcpCommandCode.ECP_CMD_PUB_LOGIN.getCode();
        this.command = EcpCommand2.ECP_CMD_PUB_LOGIN.getCommand();


        xmlBuffer.append("<req cmd=\"" + this.command + "\" "
                + "id=\"" + this.requestId + "\" " + "ver=\"2.2\">");
        // Account and password.
        if (Util.isNotEmpty(account) && Util.isNotEmpty(password)) {
            this.buildUserXml();
        }

        if (Util.isNotEmpty(account) && Util.isNotEmpty(key)) {
            this.buildKeyXml();
        }

        xmlBuffer.append("<" + "client" + " " + "name" + "=\"" + "Public" + "\" " + "version"
                + "=\"" + AppConfig.getVersionName() + "\" "  + "versiontype"
                + "=\"" + AppConfig.getDefaultPin() + "\" " + "language"
                + "=\"" + "zh-CN" + "\" " + "encode"
                + "=\"" + "utf-8" + "\" " + "tag" + "=\"" + "" + "\" " + "icon"
                + "=\"" + "2" + "\" " + "channel"
                + "=\"" + "WEB0491" + "\" " + "first_login"
                + "=\"" + firstLogin + "\"" + ">" + AppConfig.SDK_VERSION +
                ";" + AppConfig.DEVICE_MODEL
                + ";" + AppConfig.DEVICE_MANUFACTURER + "</" + "client" + ">");
        xmlBuffer.append("<" + "after" + " " + "status" + "=\"" + UserStatus.Online.getCode() + "\""
                + " " + "subscribe" + "=\"" + "0" + "\"" + " " + "register" + "=\"" + "1" + "\""
                + "/>");


        xmlBuffer.append("</req>");
        // The request carries credentials, so only its command and id are logged.
        AppLog.logTagOne("ECP_X2_Login: encodec cmd=" + this.command + " id=" + this.requestId);
        return xmlBuffer.toString();
    }

    /**
     * Appends the 'user' tag with account and password to the buffer.
     *
     * @return the buffer contents.
     */
    private String buildUserXml() {

        xmlBuffer.append("<user account=\"" + XmlUtil.escape(this.account) + "@public.ecplive.com" + "\"" + " password=\"" + XmlUtil.escape(this.password) + "\"" + "/>");
        return xmlBuffer.toString();
    }

    /**
     * Appends the 'key' tag to the buffer.
     *
     * @return the buffer contents.
     */
    private String buildKeyXml() {

        xmlBuffer.append("<key phone=\"" + XmlUtil.escape(this.account) + "\"" + ">" + XmlUtil.escape(this.key) + "</key>");
        return xmlBuffer.toString();
    }
}
