package unnamed;

import logic.util.Util;

// 通过手机号码获取ECP号
public final class QueryKeyRequest extends EcpCommand {


    /** Serial number */
    public static final int SERIAL_NUM = 10;



    /**
     * Phone number
     */
    private String phone;

    /**
     * IMSI is the international mobile subscriber identity (mobile subscriber
     * identification number)
     */
    private String imsi;

    /** Verification code */
    private String authCode;

    /**
     * Phone number returned by the server
     */
    public String resultPhone = "";
    /**
     * Key returned by the server
     */
    public String resultKey = "";

    /**
     * Constructor.
     *
     * @param phone phone number
     */
    private QueryKeyRequest(String phone) {

        this.phone = phone;
    }

    /**
     * Constructor.
     * @param phone    Phone number
     * @param imsi    imsi
     * @param auth_code    Verification code
     */
    public QueryKeyRequest(String phone,
                           String imsi,
                           String auth_code) {
        this.phone = phone;
        this.imsi = imsi;

        this.authCode = auth_code;
    }

    /**
     * Constructor.
     */
    public QueryKeyRequest() {

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        String field = XmlUtil.getValue(response, "result");
        if (field.equals("ok")) {
            this.success = true;
            this.resultPhone = XmlUtil.getValue(response, "phone");
            this.resultKey = XmlUtil.getField(response, "key");

        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }

    }


    @Override
    public final String buildRequest() {

        xmlBuffer.setLength(0);
        this.command = EcpCommand2.ECP_CMD_QUERY_KEY.getCommand();
        this.requestId = EcpCommandCode.ECP_CMD_QUERY_KEY.getCode();
        if (Util.isNotEmpty(this.phone)) {
            xmlBuffer.append("<phone auth_code=\"" + XmlUtil.escape(this.authCode) + "\""
                    + ">");
            xmlBuffer.append(XmlUtil.escape(this.phone));
            xmlBuffer.append("</phone>");
        } else if (Util.isNotEmpty(this.imsi)) {
            xmlBuffer.append("<imsi auth_code=\"" + XmlUtil.escape(this.authCode) + "\""
                    + ">");
            xmlBuffer.append(XmlUtil.escape(this.imsi));
            xmlBuffer.append("</imsi>");
        }
        wrapRequest(xmlBuffer.toString());
        return xmlBuffer.toString();
    }


}
