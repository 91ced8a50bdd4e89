/*
 * Downloads the roster with no request body, passing null to buildPacket. An "ok" reply sets
 * success, records whether the rsp element text is empty, and fills detail through XmlUtil.parse.
 * Any other result stores the code element as errorCode.
 */
package unnamed;

import logic.util.Util;

public final class RosterRequest extends EcpCommand {
  public final static int SERIAL_NUM = 12;
  /**
   * Stays false unless an "ok" reply has an empty rsp element.
   */
  public boolean rspEmpty = false;
  public RosterData detail = new RosterData();

  @Override
  public final int getSerialNum() {
    return 12;
  }

  @Override
  public final void parseResponse(String decodec) {
    String result = XmlUtil.getAttribute(decodec, "result");
    if (result.equals("ok")) {
      success = true;
      rspEmpty = Util.isEmpty(XmlUtil.getElementText(decodec, "rsp"));
      XmlUtil.parse(detail, decodec);
    } else
      errorCode = XmlUtil.getElementText(decodec, "code");
  }

  @Override
  public final String buildRequest() {
    requestBody.setLength(0);
    super.commandId = EcpCommandCode.ECP_CMD_DLROSTER.getCode();
    super.command = EcpCommand2.ECP_CMD_DLROSTER.getCommand();
    return buildPacket(null);
  }

  @Override
  public final void dispose() {
    detail = null;
    super.dispose();
  }
}
