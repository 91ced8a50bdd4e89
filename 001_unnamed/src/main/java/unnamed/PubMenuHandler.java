/*
 * SAX handler that copies the etag and pub_id attributes of each menu start element into public
 * fields, printing every element name it meets to standard output.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class PubMenuHandler extends DefaultHandler {
	public String	pubId;
	public String	etag;

	public PubMenuHandler() {
		super();
	}

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
		// 根据标签存储数值
		System.out.println(qName); // 当前处理的标签
		if (localName.equals("menu")) {
			if (attributes != null) {
				this.etag = attributes.getValue("etag");
				this.pubId = attributes.getValue("pub_id");
			}
		}
	}
}
