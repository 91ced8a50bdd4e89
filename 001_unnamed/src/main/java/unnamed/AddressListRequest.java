/*
 * Builds the address-list download command, whose body holds only the cached etag. It then reads
 * the XML reply: an "ok" result sets success, keeps the reply's etag attribute in responseEtag and
 * fills addressList through XmlUtil.parse. Any other result stores the code element text as
 * errorCode.
 */
package unnamed;

public final class AddressListRequest extends EcpCommand
{
  public final static int SERIAL_NUM = 13;

  public String responseEtag;
  public ModifiedUserHandler addressList = new ModifiedUserHandler();
  private String etag = "0";
  
  public AddressListRequest(){}
  public AddressListRequest(String etag){
    this.etag = etag;
  }
  
  @Override
  public final int getSerialNum()
  {
    return 13;
  }

  @Override
  public final void parseResponse(String raw)
  {
    String result = XmlUtil.getAttribute(raw, "result");
    
    if (result.equals("ok")) {
      success = true;
      responseEtag = XmlUtil.getAttribute(raw, "etag");
      XmlUtil.parse(addressList, raw);
    } else {
      errorCode = XmlUtil.getElementText(raw, "code");
    }
  }

  @Override
  public final String buildRequest()
  {
    requestBody.setLength(0);
    super.commandId = EcpCommandCode.ECP_CMD_DLADDRESSLIST.getCode();
    super.command = EcpCommand2.ECP_CMD_DLADDRESSLIST.getCommand();
    StringBuffer sb = new StringBuffer();
    sb.append("<etag>"+etag+"</etag>");
    return buildPacket(sb.toString());
  }

  @Override
  public final void dispose()
  {
    // After dispose the parsed list is gone, so read addressList before calling it.
    addressList = null;
    super.dispose();
  }
}
