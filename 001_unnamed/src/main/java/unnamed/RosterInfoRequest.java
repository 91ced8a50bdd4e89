/*
 * Downloads roster details, sending the stored etag in a packet that carries the attribute
 * ver="0". On an "ok" reply the etag field is overwritten with the reply's etag element text, so a
 * later buildRequest on the same object sends the newer value; roster is then filled by
 * XmlUtil.parse. Failures keep the code element as errorCode.
 */
package unnamed;

public final class RosterInfoRequest extends EcpCommand {
  public final static int SERIAL_NUM = 125;
  public UserDetailHandler roster = new UserDetailHandler();
  /**
   * Starts empty rather than "0", so a no-argument instance sends an empty etag element.
   */
  public String etag = "";

  public RosterInfoRequest(){};
  public RosterInfoRequest(String etag){
    this.etag = etag;
  }

  @Override
  public final int getSerialNum() {
    return 125;
  }

  @Override
  public final void parseResponse(String raw) {
    String result = XmlUtil.getAttribute(raw, "result");
    if (result.equals("ok")) {
      success = true;
      etag = XmlUtil.getElementText(raw, "etag");
      XmlUtil.parse(roster, raw);
    } else
      errorCode = XmlUtil.getElementText(raw, "code");
  }

  @Override
  public final String buildRequest() {
    requestBody.setLength(0);
    super.commandId = EcpCommandCode.ECP_CMD_DLROSTERINFO.getCode();
    super.command = EcpCommand2.ECP_CMD_DLROSTERINFO.getCommand();
    StringBuffer sb = new StringBuffer();
    sb.append("<etag>"+etag+"</etag>");
    return buildPacketWithAttribute("ver", "0", sb.toString());
  }

  @Override
  public final void dispose() {
    roster = null;
    super.dispose();
  }
}
