/*
 * Builds a rule reply request from pubId and name, and on decode stores the whole raw reply as
 * ruleValue. setPubId and setName must be called before encode, because encode formats both into
 * the rule element without escaping.
 */
package unnamed;

public final class ReplyByRule extends EcpCommand {
	public static final int SERIAL_NUM = 153;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String ruleValue = null;

	private String getRuleValue() {
		return ruleValue;
	}

	private void setRuleValue(String ruleValue) {
		this.ruleValue = ruleValue;
	}

	private String pubId;

	private String getPubId() {
		return pubId;
	}

	public final void setPubId(String pubId) {
		this.pubId = pubId;
	}

	private String name;

	private String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final void decode(String tinaEx) {
		// The reply is kept verbatim and is not parsed.
		this.ruleValue = tinaEx;
	}

	@Override
	public final String encode() {
		buffer.setLength(0);

		commandCode = EcpCommandCode.ECP_CMD_REPLYBYRULE.getCode();

		command = EcpCommand2.ECP_CMD_REPLY_BY_RULE.getCommand();
		// The bare pubId gets a fixed public domain appended here, so callers must not pass an
		// already qualified id.
		buffer.append(String
				.format("<rule pub_id=\"%s@public.ecplive.com\"   name=\"%s\" />",
						pubId, name));

		return wrapEvent(buffer.toString());
	}

}
