/*
 * Sends user settings with serial number 67 as a list of name/value entry elements. There is one
 * entry for each non-empty value among push, sms_push, search_allow, nominate and token, in that
 * fixed order. A token_type entry always follows them. parseResponse sets succeeded on an ok
 * result and otherwise stores the code text as errorMessage.
 */
package unnamed;

import logic.util.Util;

public final class SetConfigCmd extends EcpCommand {

	public static final int SERIAL_NUM = 67;

	private String push = null;
	private String smsPush = null;
	private String searchAllow = null;
	private String nominate = null;
	private String token = null;

	public SetConfigCmd() {
	}

	/**
	 * 
	 * @param push
	 *            是否开启消息推送
	 * @param smsPush
	 *            是否开启短消息推送
	 * @param searchAllow
	 *            允许被搜索
	 * @param nominate
	 *            允许被推荐
	 */
	public SetConfigCmd(String push, String smsPush, String searchAllow, String nominate, String token) {
		this.push = push;
		this.smsPush = smsPush;
		this.searchAllow = searchAllow;
		this.nominate = nominate;
		this.token = token;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	// <0-msg-0><reply cmd="SET_CONFIG" id="11111"><result type="text">ok</result></reply><\0>
	@Override
	public final void parseResponse(String buffer) {
		String result = XmlUtil.findValue(buffer, "result");
		if (result.equals("ok")) {
			succeeded = true;
		} else
			errorMessage = XmlUtil.findText(buffer, "code");
	}

	@Override
	public final String buildRequest() {
		// sb is the inherited buffer, so clearing it drops any earlier request.
		final StringBuilder sb = buffer;
		sb.setLength(0);
		this.requestId = EcpCommandCode.ECP_CMD_SET_CONFIG.getCode();
		this.command = EcpCommand2.ECP_CMD_SET_CONFIG.getCommand();
		if (!Util.isEmpty(push)) {
			// The template is put into the just-cleared buffer and used as the format string, and
			// then the buffer is replaced by the formatted entry. This works only because nothing
			// comes before it in the buffer. Example: push "1" gives <entry name="push">1</entry>.
			sb.append("<entry name=\"%s\">%s</entry>");
			String entity = String.format(sb.toString(), "push", push);
			sb.setLength(0);
			sb.append(entity);
		}
		if (!Util.isEmpty(smsPush)) {
			String temp = String.format("<entry name=\"%s\">%s</entry>", "sms_push", smsPush);
			sb.append(temp);
		}
		if (!Util.isEmpty(searchAllow)) {
			String temp = String.format("<entry name=\"%s\">%s</entry>", "search_allow", searchAllow);
			sb.append(temp);
		}
		if (!Util.isEmpty(nominate)) {
			String temp = String.format("<entry name=\"%s\">%s</entry>", "nominate", nominate);
			sb.append(temp);
		}
		if (!Util.isEmpty(token)) {
			String temp = String.format("<entry name=\"%s\">%s</entry>", "token", token);
			sb.append(temp);
		}
		
		
		// add token type
		String temp = String.format("<entry name=\"%s\">%s</entry>", "token_type", "Android");
		sb.append(temp);
		
		
		return wrapRequest(sb.toString());
	}
}
