/*
 * Sends an address-book match request and parses the per-phone entries the server returns.
 * buildRequest writes a user element with account, name and ECP number attributes, then one phone
 * child per BuildrelationPhoneObject in phones. On an ok result, parseResponse parses the inner
 * result document with a DOM parser and collects one UploadInfo per entry element into entries,
 * which getEntries exposes. entries stays null until an ok reply has been parsed.
 */
package unnamed;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import logic.extenal.android.bean.BuildrelationPhoneObject;
import logic.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 
 * 通信录匹配
 * 
 */
public final class BuildRelation extends EcpCommand {
	/**
	 * ECP通信协议序列号
	 */
	public static final int serialNum = 64;

	private String account;

	private String ecpNumber;

	private String name;

	/**
	 * Raw list whose items are cast to BuildrelationPhoneObject in buildRequest, so an item of any
	 * other type fails the cast.
	 */
	private List phones;

	/**
	 * Filled only by parseResponse on an ok reply, holding UploadInfo items in document order.
	 */
	private ArrayList entries;

	public BuildRelation() {

	}

	/**
	 * 
	 * 
	 * @param account
	 *            专属帐号
	 * @param ecpNumber
	 *            ECP号码
	 * @param name
	 *            姓名
	 * @param phones
	 *            通信录列表
	 */
	public BuildRelation(String account, String ecpNumber, String name,
			List phones) {
		super();
		this.account = account;
		this.ecpNumber = ecpNumber;
		this.name = name;
		this.phones = phones;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	/**
	 * Parses the string into a DOM tree with DOCTYPE declarations disallowed and entity references
	 * left unexpanded. If the parser does not support the disallow feature, that exception is
	 * swallowed and parsing goes on without it. Any parse failure is rethrown as an unchecked
	 * RuntimeException, which parseResponse does not catch.
	 */
	private static Document parseDocument(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE 与外部实体
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder db = factory.newDocumentBuilder();
			return db.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final void parseResponse(String xml) {
		// the outcome is the rsp's result attribute: the <result> element holds the answer document
		String result = XmlUtil.getAttribute(xml, "result");

		if (result.equals("ok")) {

			this.success = true;

			// The inner markup of the result element is parsed again as its own document, so it
			// must form one well-formed root.
			String resultXml = XmlUtil.getElementContent(xml, "result");
			entries = new ArrayList();

			Document doc = parseDocument(resultXml);
			NodeList nl = doc.getElementsByTagName("result");
			if (nl.getLength() > 0) {
				Node n = nl.item(0);
				NamedNodeMap map = n.getAttributes();
				if (map.getLength() > 0) {
					// Entries are read only when the result element's xmlns equals the namespace
					// that buildRequest writes on its user element; any other namespace leaves
					// entries empty.
					String val = map.getNamedItem("xmlns").getNodeValue();

					if (val.equals("http://www.ecplive.com/ecp/add_friend1.0")) {
						NodeList entryList = n.getChildNodes();
						int len = entryList.getLength();
						for (int i = 0; i < len; i++) {
							Node entry = entryList.item(i);

							// Child nodes include text and whitespace nodes, so only elements
							// named entry become items.
							if (entry.getNodeName().equals("entry")) {
								NamedNodeMap attribs = entry.getAttributes();

								UploadInfo taskItem = new UploadInfo();

								Node attr;

								// Attributes map onto UploadInfo fields as action to title,
								// error_code to path, id to id and phone to url; a missing
								// attribute leaves its field unset.
								if ((attr = attribs.getNamedItem("action")) != null)
									taskItem.title = attr.getNodeValue();

								if ((attr = attribs.getNamedItem("error_code")) != null)
									taskItem.path = attr.getNodeValue();

								if ((attr = attribs.getNamedItem("id")) != null)
									taskItem.id = attr.getNodeValue();

								if ((attr = attribs.getNamedItem("phone")) != null)
									taskItem.url = attr.getNodeValue();

								NodeList entryChildList = entry.getChildNodes();
								if (entryChildList.getLength() > 0) {
									// Only the first child node is read as the entry's text, and a
									// non-empty value is stored in md5.
									Node nodeText = entryChildList.item(0);

									String content = nodeText.getNodeValue();
									if (!Util.isEmpty(content))
										taskItem.md5 = content;
								}
								entries.add(taskItem);
							}
						}
					}

				}
			}

		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	public final ArrayList getEntries() {
		return this.entries;
	}

	@Override
	public final String buildRequest() {
		this.buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_BUILDRELATION.getCode();
		this.commandName = EcpCommand2.ECP_CMD_BUILDRELATION.getCommand();

		buffer.append(
				"<user xmlns=\"http://www.ecplive.com/ecp/add_friend1.0\" ")
				.append("account=\"").append(XmlUtil.escapeXml(this.account)).append("\" ")
				.append("name=\"").append(XmlUtil.escapeXml(this.name))
				.append("\" ").append("ecp_number=\"").append(XmlUtil.escapeXml(this.ecpNumber))
				.append("\" >");

		if (phones.size() > 0) {
			for (Iterator it = phones.iterator(); it.hasNext();) {
				BuildrelationPhoneObject phoneItem = (BuildrelationPhoneObject) it
						.next();
				buffer.append("<phone id=\"").append(phoneItem.id).append("\" ")
						.append("name=\"")
						.append(XmlUtil.escapeXml(phoneItem.name)).append("\" ")
						.append("invite=\"").append(phoneItem.invite).append("\" ");
				// The type attribute is written only when the item's type is non-empty; id and
				// invite are appended without escaping.
				if (!Util.isEmpty(phoneItem.type)) {
					buffer.append("type=\"").append(XmlUtil.escapeXml(phoneItem.type)).append("\" ");
				}
				buffer.append(">").append(XmlUtil.escapeXml(phoneItem.phone)).append("</phone>");
			}
		}
		buffer.append("</user>");

		String body = buffer.toString();
		return super.wrapRequest(body);
	}

}
