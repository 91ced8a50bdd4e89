package unnamed;

public final class StoreRequest extends EcpCommand {
	public static final int serialNum = 77;

	public StoreRequest() {
	}

	public StoreRequest(String command, String receiver, String fileName,
			String fileKey, long fileSize, int serverType, int serverClecs) {
		this.command = command;
		this.receiver = receiver;
		this.fileName = fileName;
		this.fileKey = fileKey;
		this.fileSize = fileSize;
		this.serverType = serverType;
		this.serverClecs = serverClecs;
	}

	private static int modeA = 0;
	private static int modeB = 1;

	private long unusedLong;
	private String receiver;
	private String fileKey;
	private String fileName;
	private long fileSize;
	private int serverType;
	private int serverClecs;

	public String param;
	public String ucParam;
	public String mcParam;
	public String fileId;
	private String command;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	/**
	 * Escapes XML-special characters in a non-null value and passes null through unchanged.
	 */
	private static String xmlValue(String value) {
		return value == null ? null : XmlUtil.escape(value);
	}

	@Override
	public final void parseResponse(final String cmd) {
		AppLog.logTagOne("ECP_Store:" + cmd);

		String result = XmlUtil.getAttribute(cmd, "result");
		// fileId is read before the result check, so it is set on failures too.
		fileId = XmlUtil.getAttribute(cmd, "id");
		if (result.equals("ok")) {
			success = true;
			param = XmlUtil.getTagText(cmd, "param");
			param = XmlUtil.unescape(param);

			ucParam = XmlUtil.getTagText(cmd, "ucparam");
			ucParam = XmlUtil.unescape(ucParam);

			mcParam = XmlUtil.getTagText(cmd, "mcparam");
			mcParam = XmlUtil.unescape(mcParam);
		} else {
			resultCode = XmlUtil.getTagText(cmd, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		// cmdCode is not a fixed constant here but the command string given to the constructor;
		// the no-argument constructor leaves it null.
		cmdCode = command;
		cmdName = EcpCommand2.ECP_CMD_STORE.getCommand();

		buffer.append("<reciever type=\"im\">");
		buffer.append(xmlValue(receiver));
		buffer.append("</reciever>");
		buffer.append("<file key=\"");
		buffer.append(xmlValue(fileKey));
		buffer.append("\" name=\"");
		buffer.append(xmlValue(fileName));
		buffer.append("\" size=\"");
		// fileSize, serverType and serverClecs are appended as decimal numbers without escaping; a
		// size of 2048 gives size="2048".
		buffer.append(fileSize);
		buffer.append("\"/>");
		buffer.append("<server type=\"");
		buffer.append(serverType);
		buffer.append("\" clecs=\"");
		buffer.append(serverClecs);
		buffer.append("\"/>");

		return encode(buffer.toString());
	}
}
