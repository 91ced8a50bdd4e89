/*
 * Removes a contact by sending a roster element with its did, logs the raw reply and sets success
 * or errorCode from it.
 */
package unnamed;

/**
 * 
 * 删除联系人执行命令
 * 
 */
public final class DeleteRoster extends EcpCommand {
    /**
     * ECP通信协议序列号
     */
    public static final int serialNum = 46;

    /**
     * 要删除的 roster 的 did
     */
    private String did;

    public DeleteRoster(String did) {
        this.did = did;
    }

    public DeleteRoster() {
    }

    @Override
    public final int getSerialNum() {
        return serialNum;
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logTagOne("ECP_DelRoster:" + xml);
        String result = XmlUtil.getElementText(xml, "result");

        // Only an exact, case-sensitive ok counts as success.
        if (result.equals("ok")) {
            this.success = true;
        } else {
            this.errorCode = XmlUtil.getElementContent(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        this.commandCode = EcpCommandCode.ECP_CMD_DELROSTER.getCode();
        this.commandName = EcpCommand2.ECP_CMD_DELROSTER.getCommand();

        // did is appended without escaping. The no-argument constructor leaves did null, and it is
        // then written as the text null.
        buffer.append("<roster did=\"").append(this.did).append("\"").append("/>");

        return wrapRequest(buffer.toString());
    }
}
