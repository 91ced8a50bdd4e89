/*
 * Requests the enterprise group categories. buildRequest clears the shared requestBody, writes the
 * etag element into it and wraps it with buildPacket. parseResponse logs the raw reply, then fills
 * rosterGroup through XmlUtil.parse when the result attribute is "ok", or otherwise records the
 * code element as errorCode. No new etag is read back from the reply.
 */
package unnamed;

/**
 * 获取企业群组分组信息
 */
public final class RosterGroupInfoRequest extends EcpCommand {
  public final static int SERIAL_NUM = 132;
  /**
   * Defaults to "0" when the no-argument constructor is used.
   */
  private String etag = "0";
  public GroupListParser rosterGroup = new GroupListParser();
  
  public RosterGroupInfoRequest(){}
  public RosterGroupInfoRequest(String etag){
    this.etag = etag;
  }
  
  @Override
  public final int getSerialNum() {
    return SERIAL_NUM;
  }
  
  @Override
  public final void parseResponse(String decodec) {
    AppLog.logTagOne("ECP_Dl_RosterGroup_Info decodec:"+decodec);
    String result = XmlUtil.getAttribute(decodec, "result");
    if (result.equals("ok")) {
      success = true;
      XmlUtil.parse(rosterGroup, decodec);
    } else
      errorCode = XmlUtil.getElementText(decodec, "code");
  }
  
  @Override
  public final String buildRequest() {
    requestBody.setLength(0);
    super.commandId = EcpCommandCode.ECP_CMD_DL_ROSTERGROUP_INFO.getCode();
    super.command = EcpCommand2.ECP_CMD_DL_ROSTERGROUP_INFO.getCommand();
    requestBody.append("<etag>"+etag+"</etag>");
    return buildPacket(requestBody.toString());
  }
  
  @Override
  public final void dispose() {
    rosterGroup = null;
    super.dispose();
  }
  
}
