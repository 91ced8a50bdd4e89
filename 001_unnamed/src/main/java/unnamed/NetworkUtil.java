package unnamed;

/**
 * 心跳包
 *
 */
public final class NetworkUtil extends EcpRequest {
	
	public static final int HEARTBEAT_SERIAL = 0;
	
	@Override
	public final int getSerialNum() {
		return HEARTBEAT_SERIAL;
	}
	
	private static NetworkUtil INSTANCE = new NetworkUtil();
	
	public static NetworkUtil getInstance(){
		return INSTANCE;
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
