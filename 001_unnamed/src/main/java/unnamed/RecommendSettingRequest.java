/*
 * Sends the on/off friend-recommendation setting for an account. The three-argument constructor
 * stores the account, the number and a state string. buildRequest writes these as attributes of a
 * single namespaced <user> element, and parseResponse logs the reply and sets success when its
 * result is ok.
 */
package unnamed;

public final class RecommendSettingRequest extends EcpCommand {
	public static final int serialNum = 0xA0;

	public RecommendSettingRequest(String accountId, String ecpNo,
			boolean isRecommendEnable) {
		account = accountId;
		ecpNumber = ecpNo;
		// true maps to "on" and false to "off"; the no-argument constructor leaves the state null.
		recommendState = isRecommendEnable ? "on"
				: "off";
	}

	public RecommendSettingRequest() {
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	private String recommendState;
	private String account;
	private String ecpNumber;

	@Override
	public final void parseResponse(String cmd) {
		AppLog.logTagTwo("ECP_Recommend_Newfriends:" + cmd);
		String r = XmlUtil.getAttribute(cmd, "result");
		if (r.equals("ok")) {
			success = true;
		} else {
			resultCode = XmlUtil.getTagText(cmd, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		cmdCode = EcpCommandCode.ECP_CMD_SET_RECOMMEND.getCode();
		cmdName = EcpCommand2.ECP_CMD_SET_RECOMMEND.getCommand();

		buffer
				.append("<user xmlns=\"http://www.ecplive.com/ecp/send_contact1.0\"");

		// Each attribute is written only when its field is non-null, so a request from the
		// no-argument constructor is just the bare namespaced <user></user> element.
		if (account != null) {
			buffer.append(" account=\"").append(XmlUtil.escape(account)).append("\"");
		}

		if (ecpNumber != null) {
			buffer.append(" ecp_number=\"").append(XmlUtil.escape(ecpNumber)).append(
					"\"");
		}

		if (recommendState != null) {
			buffer.append(" set=\"").append(XmlUtil.escape(recommendState)).append("\"");
		}
		buffer.append("></user>");

		return encode(buffer.toString());
	}
}
