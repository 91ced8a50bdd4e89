/*
 * SAX handler for preferred public accounts. A user start element sets etag and account, a pub
 * start element sets list, and a later element of the same kind overwrites the earlier value.
 * Every element name is printed to standard output.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class PubPreferredHandler extends DefaultHandler {
	public String etag;
	public String account;
	public String list;

	public PubPreferredHandler() {
		super();
	}

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
		// 根据标签存储数值
		System.out.println(qName); // 当前处理的标签
		if (localName.equals("user")) {
			if (attributes != null) {
				this.etag = attributes.getValue("etag");
				this.account = attributes.getValue("account");
			}
		} else if (localName.equals("pub")) {
			if (attributes != null) {
				this.list =  attributes.getValue("list");
			}
		}
	}
}
