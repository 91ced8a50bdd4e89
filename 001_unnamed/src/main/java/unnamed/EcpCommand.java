package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

/**
 * ECP命令和消息的公共基类<br>
 * 上行: buildRequest 构造 &lt;req cmd="" id=""&gt;...&lt;/req&gt;; 下行: EcpMessageFactory 设置 isCmd/msgId 后调用 parseBody。
 * 子类按各自习惯覆盖 build/encode 与 parse/onResponse/handleResponse/decode 之一。
 */
public abstract class EcpCommand extends EcpRequest {

	/** 命令名 (任一写法) */
	public String command, commandName;
	/** 命令编码 / 请求id (任一写法) */
	public String requestId, commandCode, cmdId, commandId;

	/** 下行: 是命令回应(true)还是事件(false), 以及消息的id属性 */
	public boolean isCmd;
	public String msgId;

	/** 结果: success 是唯一的结果标志, 其余名字在解析后与它一致 */
	public boolean success, succeeded, ok, isOk, isSuccess, resultFlag;
	public String code = "", resultCode = "", errorMessage;
	public String id;

	public boolean disposable = true;

	/** 构造请求用的缓冲, 信封方法就地改写它并返回 */
	protected StringBuilder buffer = new StringBuilder(256);
	protected StringBuilder xmlBuffer = buffer;
	protected StringBuilder requestBody = buffer;

	protected XmlSerializer serializer;

	/**
	 * 解析下行消息, 再让各个结果字段与唯一的结果标志一致
	 */
	public void parseBody(String xml) {
		parseResponse(xml);
		success = success || succeeded;
		succeeded = ok = isOk = isSuccess = resultFlag = success;
		String c = firstNonEmpty(errorCode, code, resultCode);
		errorCode = code = resultCode = c;
	}

	@Override
	public void parseResponse(String xml) {
		parse(xml);
	}

	public void parse(String xml) {
		onResponse(xml);
	}

	public void onResponse(String xml) {
		handleResponse(xml);
	}

	public void handleResponse(String xml) {
		decode(xml);
	}

	public void decode(String xml) {
	}

	@Override
	public String buildRequest() {
		return build();
	}

	public String build() {
		return encode();
	}

	public String encode() {
		return null;
	}

	//// 信封

	private String name() {
		return firstNonEmpty(command, commandName, cmdName);
	}

	private String code() {
		return firstNonEmpty(requestId, commandCode, cmdCode, cmdId, commandId);
	}

	/** 把结果写回共享缓冲并返回 */
	private String keep(String xml) {
		buffer.setLength(0);
		buffer.append(xml);
		xmlBuilder.setLength(0);
		xmlBuilder.append(xml);
		return xml;
	}

	private String envelope(String tag, String nameAttr, String attrs, String body) {
		StringBuilder b = new StringBuilder(64 + (body == null ? 0 : body.length()));
		b.append('<').append(tag).append(' ').append(nameAttr).append("=\"").append(name())
				.append("\" id=\"").append(code()).append('"').append(attrs).append('>');
		if (body != null) {
			b.append(body);
		}
		b.append("</").append(tag).append('>');
		return keep(b.toString());
	}

	private static String attr(String name, String value) {
		return " " + name + "=\"" + value + "\"";
	}

	protected String wrapRequest(String body) {
		return envelope("req", "cmd", "", body);
	}

	protected String pack(String body) {
		return wrapRequest(body);
	}

	protected String packRequest(String body) {
		return wrapRequest(body);
	}

	protected String buildPacket(String body) {
		return wrapRequest(body);
	}

	protected String encode(String body) {
		return wrapRequest(body);
	}

	protected String wrapEvent(String body) {
		return wrapRequest(body);
	}

	protected String wrapRequestWith(String name, String value, String body) {
		return envelope("req", "cmd", attr(name, value), body);
	}

	protected String wrapEventWithAttribute(String name, String value, String body) {
		return wrapRequestWith(name, value, body);
	}

	protected String buildPacketWithAttribute(String name, String value, String body) {
		return wrapRequestWith(name, value, body);
	}

	/** PAB类命令: 带ActionCode属性的请求 */
	protected String packBody(String actionCode, String body) {
		return wrapRequestWith("ActionCode", actionCode, body);
	}

	protected String buildPacket(String actionCode, String body) {
		return packBody(actionCode, body);
	}

	private static String firstNonEmpty(String... values) {
		for (String v : values) {
			if (v != null && v.length() > 0) {
				return v;
			}
		}
		return "";
	}

	protected static String escapeXml(String text) {
		return XmlUtil.escapeXml(text);
	}

	protected XmlSerializer newSerializer() {
		serializer = Xml.newSerializer();
		return serializer;
	}

	/** a parsed message that set disposable false is kept after its listener handled it */
	@Override
	public boolean isDisposable() {
		return disposable;
	}

	@Override
	public void dispose() {
		command = commandName = requestId = commandCode = cmdId = commandId = null;
		msgId = null;
		super.dispose();
	}
}
