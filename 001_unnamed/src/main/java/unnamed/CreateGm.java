/*
 * Creates a group and reads the gid the server returns. The request is a group element whose gid
 * is generated locally, together with type, name, display name, bulletin and subject. The raw
 * reply is logged before parsing.
 */
package unnamed;

public final class CreateGm extends EcpCommand {
	public static final int serialNum = 85;

	private String type;

	/**
	 * Generated once, when the instance is constructed, so repeated buildRequest calls on one
	 * instance send the same gid.
	 */
	private String generatedGid = CallIdGenerator.randomUuidCompact();

	/**
	 * Set only from the gid element of an ok reply; it is separate from generatedGid and stays
	 * null on failure.
	 */
	public String gid;

	private String gname;

	private String dispName;

	private String bulletin;

	private String subject;

	public CreateGm() {

	}

	/**
	 * 参数依次为：type-群类型，gname-群名称，dispName-显示名称，bulletin-公告，subject-主题
	 */
	public CreateGm(String type, String gname, String dispName, String bulletin,
			String subject) {
		this.type = type;
		this.gname = gname;
		this.dispName = dispName;
		this.bulletin = bulletin;
		this.subject = subject;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {
		AppLog.logTagOne("ECP_CreatGm:" + xml);
        if (XmlUtil.getElementText(xml, "result").equals("ok")) {
            success = true;
            gid = XmlUtil.getElementText(xml, "gid");
            
        } else {
            errorCode = XmlUtil.getElementContent(xml, "code");
        }
	}

	@Override
	public final String buildRequest() {
		 buffer.setLength(0);
	        commandCode = EcpCommandCode.ECP_CMD_CREATGM.getCode();
	        commandName = EcpCommand2.ECP_CMD_CREATGM.getCommand();

	        // type is written unescaped, while the free-text fields go through escapeXml.
	        buffer.append("<group gid=\"").append(generatedGid).append("\" ")
    			.append("type=\"").append(type).append("\" ")
    			.append("gname=\"").append(XmlUtil.escapeXml(gname)).append("\" ")
    			.append("dispname=\"").append(XmlUtil.escapeXml(dispName)).append("\" ")
    			.append("bulletin=\"").append(XmlUtil.escapeXml(bulletin)).append("\" ")
    			.append("subject=\"").append(XmlUtil.escapeXml(subject)).append("\">")
    			.append("</group>");
	        
	        return super.wrapRequest(buffer.toString());
	}
}
