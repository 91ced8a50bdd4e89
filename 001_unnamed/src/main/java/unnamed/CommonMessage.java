package unnamed;

/**
 * 心跳包
 *
 */
public final class CommonMessage extends EcpCommand {
	
	public static final int HEARTBEAT_SERIAL = 0;
	
	@Override
	public final int getSerialNum() {
		return HEARTBEAT_SERIAL;
	}
	
	private static CommonMessage INSTANCE = new CommonMessage();
	
	public static CommonMessage getInstance(){
		return INSTANCE;
	}

	/** 解析下行心跳用的新实例 */
	public static CommonMessage create() {
		return new CommonMessage();
	}

	/** 上行心跳 */
	public static CommonMessage heartbeat() {
		return getInstance();
	}

	@Override
	public final void parseResponse(String xmlResponse) {
		String result;
		result = XmlUtil.getTagValue(xmlResponse, "result");
		if (result.equals("")) {
			resultEmpty = true;
			return;
		} else{
			String codeStr = XmlUtil.getAttrValue(xmlResponse, "code");
			errorCode = codeStr;
		}
	}

	@Override
	public final String buildRequest() {
	    xmlBuilder.setLength(0);
		cmdName = "heartbeat";
		cmdCode = "0000";
		return buildRequestXml(xmlBuilder.toString());
	}

}
