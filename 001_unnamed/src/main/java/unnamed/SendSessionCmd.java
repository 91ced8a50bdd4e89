/*
 * Sends a session offer with serial number 55 whose body is entirely fixed: one receiver and two
 * session entries, a tcp/msrp one and a udp/udt one, both with the same address and port. No field
 * or constructor argument feeds the body. parseResponse sets succeeded on an ok result and
 * otherwise keeps the code text as errorMessage.
 */
package unnamed;

public final class SendSessionCmd extends EcpCommand {

	public final static int SERIAL_NUM = 55;

	public SendSessionCmd() {
		super();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void parseResponse(String buffer) {
		String result = XmlUtil.findValue(buffer, "result");

		if (result.equals("ok")) {
			succeeded = true;
		} else {
			errorMessage = XmlUtil.findText(buffer, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		// requestId comes from a fixed code, so every instance sends the same id.
		this.requestId = EcpCommandCode.ECP_CMD_SENDSESSION.getCode();
		this.command = EcpCommand2.ECP_CMD_SENDSESSION.getCommand();
		
		buffer.append("<reciever type=\"im\">account</reciever>");
		
		buffer.append("<content type=\"session\">");
			buffer.append("<session suite=\"tcp\" protocol=\"msrp\">");
				buffer.append("<address ip=\"203.0.113.111\" port=\"5000\" version=\"ipv4\"/>");
			buffer.append("</session>");
			
			buffer.append("<session suite=\"udp\" protocol=\"udt\">");
				buffer.append("<address ip=\"203.0.113.111\" port=\"5000\" version=\"ipv4\"/>");
			buffer.append("</session>");
		buffer.append("</content>");
		
		return wrapRequest(buffer.toString());
	}
}
