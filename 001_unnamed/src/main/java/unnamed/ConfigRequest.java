/*
 * Asks for named configuration entries and collects the returned values into a name-to-value map.
 * buildRequest writes one empty entry element per requested name. onResponse cuts the reply into
 * entry fragments by hand, then reads each fragment's name attribute and text into entries, which
 * getEntries returns by reference. After dispose both collections are null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConfigRequest extends EcpCommand {
	public final static int SERIAL_NUM = 0x44;
	private ArrayList entryNames = new ArrayList();
	private HashMap entries = new HashMap();

	public ConfigRequest() {
		super();
	}

	public ConfigRequest(final ArrayList entryNames) {
		super();
		this.entryNames = entryNames;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	public final HashMap getEntries() {
		return entries;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			success = true;
			// 按结束标签切分出每个 entry 元素
			final String tagName = "entry";
			final ArrayList rsl = new ArrayList();
			final String endTag = "</" + tagName + ">";
			final String startTag = "<" + tagName;
			// Splitting on the closing tag leaves each entry's opening tag inside a piece. Only
			// pieces containing "<entry" are kept, and the closing tag is put back so XmlUtil sees
			// a whole element. For <r><entry name="a">1</entry></r> the kept piece is <r><entry
			// name="a">1</entry>.
			final String[] parts = msg.split(endTag);
			for (int i = 0, length = parts.length; i < length; i++) {
				final String part = parts[i];
				if (part.indexOf(startTag) >= 0) {
					rsl.add(part + endTag);
				}
			}
			// The old map is cleared only when at least one entry came back, so an ok reply with
			// no entries keeps the previous values.
			if (rsl.size() > 0) {
				entries.clear();
				int listSize = rsl.size();
				for (int i = 0; i < listSize; ++i) {
					String entryXml = (String) rsl.get(i);
					String configName = XmlUtil.getAttribute(entryXml, "name");
					String value = XmlUtil.getElementText(entryXml, "entry");
					entries.put(configName, value);
				}
			}
		}
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		this.buffer.setLength(0);

		cmdId = EcpCommandCode.ECP_CMD_GET_CONFIG.getCode();
		cmdName = EcpCommand2.ECP_CMD_GET_CONFIG.getCommand();
		if ((this.entryNames != null) && (this.entryNames.size() > 0)) {
			// Each pass formats one entry element and appends it to the buffer.
			// Names a, b give <entry name="a"/><entry name="b"/>.
			for (int i = 0, size = this.entryNames.size(); i < size; i++) {
				final String formatted = String.format("<entry name=\"%s\"/>", entryNames.get(i));
				buffer.append(formatted);
			}
		}
		return this.buildPacket(buffer.toString());
	}

	@Override
	public final void dispose() {
		if (entryNames != null) {
			entryNames.clear();
			entryNames = null;
		}
		if (entries != null) {
			entries.clear();
			entries = null;
		}
		super.dispose();
	}
}
