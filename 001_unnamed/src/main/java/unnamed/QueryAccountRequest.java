/*
 * Looks up an account by phone number. buildRequest sends the phone inside a phone element. On an
 * "ok" result, handleResponse marks success and adds the returned account to the accounts list. A
 * failure reply leaves errorCode untouched. Each "ok" reply adds at most one entry and the list is
 * never cleared, so handling several replies on one object accumulates accounts.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 通过号码查询ID请求
 */
public final class QueryAccountRequest extends EcpCommand {

    /** Serial number */
    public static final int SERIAL_NUM = 42;
    /** Phone number */
    private String phone;
    /** account information */
    private ArrayList accounts = new ArrayList();

    /**
     * Constructor.
     */
    public QueryAccountRequest() {

    }
    /**
     * Constructor.
     * <p/>
     * Parameter
     * @param phone Phone number
     */
    public QueryAccountRequest(String phone) {
        this.phone = phone;
       
    }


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
    public final void handleResponse(String response) {
        String field = XmlUtil.getValue(response, "result");
        if (field.equals("ok")) {
            this.success = true;
            String account = XmlUtil.getValue(response, "account");
            // An empty or missing account still counts as success but adds nothing to the list.
            if (!Util.isEmpty(account)) {
                accounts.add(account);
            }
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
        this.requestId = EcpCommandCode.ECP_CMD_QUERY_ACCOUNT.getCode();
        this.command = EcpCommand2.ECP_CMD_QUERY_ACCOUNT.getCommand();
        xmlBuffer.append("<phone>");
        // The phone is written without escaping, so characters such as < or & pass into the XML
        // unchanged.
        xmlBuffer.append(phone);
        xmlBuffer.append("</phone>");
        return wrapRequest(xmlBuffer.toString());
    }
}
