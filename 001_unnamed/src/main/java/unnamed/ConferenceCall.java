/*
 * Builds a conference request from a chairman element and one member element per participant, and
 * parses a plain ok-or-code reply. The constructors normalise their input so that buildRequest can
 * walk the arrays without null names: smsResponse becomes the string 1 or 0, a null chairman name
 * becomes empty, and missing member names become empty strings. buildRequest pairs memberNames[i]
 * with memberPhones[i] by index.
 */
package unnamed;

/**
 * 双卡多号易会
 * 
 */
public final class ConferenceCall extends EcpCommand {
	/**
	 * 序列号
	 */
	public static final int serialNum = 106;

	private String smsResponse;

	private String responsePhone;

	private String chairmanName;

	private String chairmanContent;

	private String[] memberNames;

	private String[] memberPhones;

	public ConferenceCall() {
	}

	/**
	 * 双卡多号易会
	 * 
	 * @param responsePhone
	 *            主持人号码
	 * @param chairmanName
	 *            主持人名称
	 * @param chairmanContent
	 *            主持人主题
	 * @param memberNames
	 *            参会人名称
	 * @param memberPhones
	 *            参会人号码
	 */
	public ConferenceCall(
			String responsePhone, String chairmanName,
			String chairmanContent, String[] memberNames,
			String[] memberPhones) {
		// Delegates with smsresponse false, so the chairman element carries smsresp="0".
		this(false, responsePhone, chairmanName,
				chairmanContent, memberNames, memberPhones);
	}

	/**
	 * 双卡多号易会
	 * 
	 * @param smsresponse
	 *            短信响应 true or false
	 * @param responsePhone
	 *            主持人号码
	 * @param chairmanName
	 *            主持人名称
	 * @param chairmanContent
	 *            主持人主题
	 * @param memberNames
	 *            参会人名称
	 * @param memberPhones
	 *            参会人号码
	 */
	public ConferenceCall(boolean smsresponse,
			String responsePhone, String chairmanName,
			String chairmanContent, String[] memberNames,
			String[] memberPhones) {
		super();
		if (smsresponse)
			this.smsResponse = "1";
		else
			this.smsResponse = "0";
		if (chairmanName != null)
			this.chairmanName = chairmanName;
		else
			this.chairmanName = "";
		this.responsePhone = responsePhone;
		this.chairmanContent = chairmanContent;
		// The given names array is kept by reference and its null slots are overwritten in place
		// with empty strings, so the caller's array changes too.
		if (memberNames != null) {
			this.memberNames = memberNames;
			int len = this.memberNames.length;
			for (int i = 0; i < len; i++)
				if (this.memberNames[i] == null) {
					this.memberNames[i] = "";
				}
		} else {
			// Without names, one empty name is created per phone, so the member count follows
			// memberPhones.
			this.memberNames = new String[memberPhones.length];
			int len = this.memberNames.length;
			for (int i = 0; i < len; i++)
				this.memberNames[i] = "";
		}
		this.memberPhones = memberPhones;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {
		String result = XmlUtil.getElementText(xml, "result");
		if (result.equals("ok")) {
			this.success = true;
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_CTC.getCode();
		this.commandName = EcpCommand2.ECP_CMD_CTC.getCommand();

		// The chairman's content becomes the element text and is escaped like the attributes;
		// smsResponse is written unescaped because it can only be 0 or 1.
		buffer.append("<chairman smsresp=\"").append(this.smsResponse).append(
				"\"").append(" respphone=\"").append(XmlUtil.escapeXml(this.responsePhone))
				.append("\"").append(" name=\"").append(XmlUtil.escapeXml(this.chairmanName))
				.append("\"").append(">").append(XmlUtil.escapeXml(this.chairmanContent)).append(
						"</chairman>");
		// The loop length comes from memberNames and the same i indexes memberPhones, so
		// memberPhones must be at least as long; any extra phones are ignored.
		int len = this.memberNames.length;
		String phone;
		for (int i = 0; i < len; i++) {
			buffer.append("<member name=\"").append(XmlUtil.escapeXml(this.memberNames[i]))
					.append("\">");
			phone = this.memberPhones[i];
			// A leading +86 is stripped before escaping, so +86123 becomes 123; numbers without
			// that prefix pass through unchanged.
			if (phone.startsWith("+86"))
				phone = phone.substring(3);

			buffer.append(XmlUtil.escapeXml(phone)).append("</member>");
		}
		
		 return super.wrapRequest(buffer.toString());
	}

	private String buildBody() {
		buffer.append("<chairman smsresp=\"").append(this.smsResponse).append(
				"\"").append(" respphone=\"").append(XmlUtil.escapeXml(this.responsePhone))
				.append("\"").append(" name=\"").append(XmlUtil.escapeXml(this.chairmanName))
				.append("\"").append(">").append(XmlUtil.escapeXml(this.chairmanContent)).append(
						"</chairman>");

		int len = this.memberNames.length;
		String phone;
		for (int i = 0; i < len; i++) {
			buffer.append("<member name=\"").append(XmlUtil.escapeXml(this.memberNames[i]))
					.append("\">");
			phone = this.memberPhones[i];
			if (phone.startsWith("+86"))
				phone = phone.substring(3);

			buffer.append(XmlUtil.escapeXml(phone)).append("</member>");
		}
		 return super.wrapRequest(buffer.toString());
	}

}
