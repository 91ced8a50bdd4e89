/*
 * Builds the business-activation request and parses its reply. The request sends the fixed
 * business code B00000001 with the escaped account and SMS text inside an info element. On an ok
 * result, the reply's code and desc elements are stored and exposed by getCode and getDesc;
 * otherwise the code element goes into the inherited errorCode and code and desc stay null.
 */
package unnamed;

public final class BusinessActivate extends EcpCommand{
         /**
          * 序号
          */
         public static final int serialNum = 62;
         
		 private String code;
		 private String desc;
		 private String account;
		 private String sms;
		 
		 public BusinessActivate() {
			 super();
		 }
		 
		 public BusinessActivate(String account,String sms) {
			 this.account = account;
			 this.sms = sms;		}
		 
		 @Override
		 public final int getSerialNum() {
			return serialNum;
		}
		 
		 @Override
		 public final void parseResponse(String xml) {
			 String result = XmlUtil.getElementText(xml, "result");
			 // Both code and errorCode come from the same code element; only whether result reads
			 // ok decides which field receives it.
			 if (result.equals("ok")){
				 this.success = true;
				 this.code = XmlUtil.getElementContent(xml, "code");
				 this.desc = XmlUtil.getElementContent(xml, "desc");
			 }else {
				 this.errorCode = XmlUtil.getElementContent(xml, "code");
			 }
		}
		 
         public final String getCode(){
        	 return this.code;
         }
         public final String getDesc() {
			return desc;
		}
        
     	
         @Override
         public final String buildRequest() {
 			buffer.setLength(0);
 			this.commandCode = EcpCommandCode.ECP_CMD_BUSINESS_ACTIVATE.getCode();
 			this.commandName = EcpCommand2.ECP_CMD_BUSINESS_ACTIVATE.getCommand();
 			buffer.append("<info>")
 			.append("<code>").append("B00000001").append("</code>")
 			.append("<account>").append(XmlUtil.escapeXml(this.account)).append("</account>")
 			.append("<sms>").append(XmlUtil.escapeXml(this.sms)).append("</sms>")
 			.append("</info>");
 			String body = buffer.toString();
 			return super.wrapRequest(body);
 		}
}
