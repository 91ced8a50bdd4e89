/*
 * Asks the server for a permission value and sends no request body: buildRequest sets the fixed ID
 * and command and calls wrapRequest with null. handleResponse stores the value on an "ok" result,
 * or the error code otherwise. dispose clears value before the parent cleanup.
 */
package unnamed;

// 权限查询协议
public final class PermissionQueryRequest extends EcpCommand {


    /** Serial number */
    public static final int SERIAL_NUM = 5;

    /** Permission value */
    public String value = "";


    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void handleResponse(String response) {
        String field = XmlUtil.getValue(response, "result");
        if (field.equals("ok")) {
            this.success = true;
            this.value = XmlUtil.getField(response, "value");
        } else {
            this.errorCode = XmlUtil.getField(response, "code");
        }
        // The log runs after both branches, so on failure it shows whatever success held before
        // and value still at its empty default.
        AppLog.logTagOne("ECP_Permissionquery " + this.success + " value:" + this.value);
    }

    /**
     * Build request.
     */
    @Override
    public final String buildRequest() {
        xmlBuffer.setLength(0);

        this.requestId = EcpCommandCode.ECP_CMD_PERMISSIONQUERY.getCode();
        this.command = EcpCommand2.ECP_CMD_PERMISSIONQUERY.getCommand();

        return wrapRequest(null);
    }

    @Override
    public final void dispose() {
        this.value = null;
        super.dispose();
    }

}
