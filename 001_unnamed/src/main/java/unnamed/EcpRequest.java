/*
 * Base for requests that write an XML command wrapped as <req cmd=...>...</req> from cmdName and
 * cmdCode, and that parse the reply into public result fields. Subclasses implement buildRequest
 * and parseResponse. errorCode, extraInfo and resultEmpty hold the outcome. The protected builders
 * all share one static StringBuilder and clear it before each use.
 */
package unnamed;

import base.tina.core.task.AbstractResult;

/**
 * ECP请求的抽象基类
 *
 */
public abstract class EcpRequest extends AbstractResult {
	/**
	 * ECP上行命令名称
	 */
	public String cmdName;
	/**
	 * ECP上行命令编码
	 */
	public String cmdCode;
	
	public boolean flagged;
	
	/**
	 * ECP下行命令结果返回状态:是否执行成功<code>true</code>失败<code>false</code>
	 */
	public boolean resultEmpty = false;
	
	public String errorCode = "";
	
	public String extraInfo;
	
	/**
	 * 用于拼接xml的StringBuilder
	 */
	protected static StringBuilder xmlBuilder = new StringBuilder(4096);
	
	/**
	 * 解析并封装ECP下行命令结果<br>
	 * @param xmlResponse ECP下行结果
	 */
	public abstract void parseResponse(String xmlResponse);
	
	/**
	 * 构造ECP上行命令
	 * @return ECP上行命令xml字符串
	 */
	public abstract String buildRequest();
	
	/**
	 * 构造ECP上行命令<br>
	 * 填充xml命令头，在其后追加<code>content</code>，并在命令尾追加xml命令尾
	 * @param content 请求消息内容
	 */
	protected final String buildRequestXml(String content){
		// Clearing the shared builder first keeps text from an earlier request out of this one.
		// toString returns a new String, so reusing the builder later does not alter the returned
		// command.
		xmlBuilder.setLength(0);
		xmlBuilder.append("<req cmd=\"");
		xmlBuilder.append(cmdName);
		xmlBuilder.append("");
		xmlBuilder.append(cmdCode);
		xmlBuilder.append("\">");
		// Null or empty content puts the opening tag directly in front of </req>.
		if(content!=null && !"".equals(content)){
			xmlBuilder.append(content);
		}
		xmlBuilder.append("</req>");
		return xmlBuilder.toString();
	}
	
	/**
	 * Adds one attribute to the opening tag; actionTag "ActionCode" with val "add" ends the tag as
	 * ActionCode="add">. Unlike buildRequestXml, only null content is skipped here, and empty
	 * content is appended as given.
	 */
	protected final String buildActionRequest(String actionTag ,String val,String content){
		xmlBuilder.setLength(0);
		xmlBuilder.append("<req cmd=\"");
		xmlBuilder.append(cmdName);
		xmlBuilder.append("");
		xmlBuilder.append(cmdCode);
		xmlBuilder.append("\" ");
		xmlBuilder.append(actionTag);
		xmlBuilder.append("=\"");
		xmlBuilder.append(val);
		xmlBuilder.append("\">");
		if(content!=null){
			xmlBuilder.append(content);
		}
		xmlBuilder.append("</req>");
		return xmlBuilder.toString();
		
	}
	
	/**
	 * 构造ECP上行命令<code>cmdCode</code><br>
	 * 包含子命令行为<code>ActionCode</code>以及子命令参数
	 * @param actionCode 子命令行为
	 * @param content 子命令内容
	 */
	protected final String buildCodeRequest(String actionCode,String content) {
		return buildActionRequest("ActionCode", actionCode, content);
	}

	/**
	 * 封装命令的xml头和尾
	 * @param content 命令正文
	 */
	private void wrapRequestXml(StringBuilder content) {
		StringBuilder header = new StringBuilder();
		header.append("<req cmd=\"");
		header.append(cmdName);
		header.append("");
		header.append(cmdCode);
		header.append("\">");
		
		content.insert(0, header.toString());
		content.append("</req>");
	}
	
	@Override
	public void dispose() {
		// Clears this class's own string fields before the superclass disposes its own state.
		cmdName = null;
		cmdCode = null;
		errorCode = null;
		extraInfo = null;
		super.dispose();
	}

}
