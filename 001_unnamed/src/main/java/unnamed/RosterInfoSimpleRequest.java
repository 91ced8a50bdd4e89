/*
 * Requests enterprise group details, optionally limited to the given group ids. buildRequest
 * writes a rosterlist element with the etag as an attribute and one roster child per id.
 * parseResponse saves the reply's id attribute in rosterId before it checks the result. Once
 * rosterId is non-empty, buildRequest sends it as the command id, so reusing the object ties the
 * next request to the previous reply.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import logic.util.Util;

/* 获取企业群组详细信息 */
public final class RosterInfoSimpleRequest extends EcpCommand {

    public final static int SERIAL_NUM = 131;
    public UserListParser rosterInfo = new UserListParser();
    private String etag = "0";
    public String rosterId;
    /**
     * Raw list; each element is cast to String while the body is built, so any other element type
     * throws ClassCastException.
     */
    private ArrayList rosters;

    public RosterInfoSimpleRequest() {
    }

    /**
     * 设置企业群列表请求参数
     * 
     * @param etag 上次从服务器取得的企业群列表etag值
     * @param rosters 所需获取的企业群id列表 (null时不附带roster项)
     */
    public RosterInfoSimpleRequest(String etag, ArrayList rosters) {
      this.etag = etag;
      this.rosters = rosters;
    }
    
    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void parseResponse(String decodec)
    {
      AppLog.logTagOne("ECP_DL_ROSTERINFO_SIMPLE decodec:"+decodec);
      String result = XmlUtil.getAttribute(decodec, "result");
      this.rosterId = XmlUtil.getAttribute(decodec, "id");//响应中的id用作后续请求的序列号
            if (result.equals("ok")) {
                success = true;
                XmlUtil.parse(rosterInfo, decodec);
            } else {
                errorCode = XmlUtil.getElementText(decodec, "code");
            }
        }

    @Override
    public final String buildRequest() {
        requestBody.setLength(0);
        // Example: a reply with id="57" makes the next buildRequest send 57 as commandId instead
        // of the fixed command code; an empty rosterId falls back to that code.
        if(Util.isNotEmpty(rosterId)){
          super.commandId = this.rosterId;
        }else{
          super.commandId = EcpCommandCode.ECP_CMD_DL_ROSTERINFO_SIMPLE.getCode();
        }
        super.command = EcpCommand2.ECP_CMD_DL_ROSTERINFO_SIMPLE.getCommand();
        requestBody.append("<rosterlist etag=\"" + etag + "\" >");
        if(rosters!=null){
          final Iterator itor = rosters.iterator();
          while (itor.hasNext()) {
              requestBody.append("<roster>" + (String) itor.next() + "</roster>");
          }
        }
        requestBody.append("</rosterlist>");
        return buildPacket(requestBody.toString());
    }

    @Override
    public final void dispose() {
        rosterInfo = null;
        super.dispose();
    }

}
