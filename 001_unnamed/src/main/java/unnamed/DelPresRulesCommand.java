/*
 * ECP command that asks for deletion of presence rules for one did and type. buildRequest writes a
 * roster element carrying both values as attributes and wraps it. parseResponse sets success when
 * the result tag reads ok, and otherwise stores the code tag as errorCode.
 */
package unnamed;

public final class DelPresRulesCommand extends EcpCommand {
	public static final int SERIAL_NUMBER = 0x4c;

	private String did;
	private String type;
	
	public DelPresRulesCommand() {
		;
	}
	
	public DelPresRulesCommand(String did, String type){
		this.did = did;
		this.type = type;
	}
	
	@Override
	public final int getSerialNum() {
		return SERIAL_NUMBER;
	}
	
	@Override
	public final void parseResponse(String msg) {
		String TAG = "ECP_Delpresrules:";
		AppLog.logTagOne(TAG +  msg);
		String result = XmlUtil.getTagValue(msg, "result");
		if (result.equals("ok")) {
			success = true;
		} else {
			String code = XmlUtil.findTagValue(msg, "code");
			errorCode = code;
		}
	}
	
	@Override
	public final String buildRequest() {
		String TAG = "ECP_Delpresrules:";
		// Clearing the shared buffer first keeps output from an earlier build out of this request.
		buffer.setLength(0);
		commandCode = EcpCommandCode.ECP_CMD_DELPRESRULES.getCode();
        commandName = EcpCommand2.ECP_CMD_DELPRESRULES.getCommand();
		String body = "<roster  did=\"" + did + "\" type=\"" + type + "\"/>";
		buffer.append(body);
		AppLog.logTagOne(TAG + buffer.toString());
		return wrapRequest(buffer.toString());
	}

}
