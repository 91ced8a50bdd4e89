/*
 * SAX handler that turns each user element into a ContactCard and appends it to accounts.
 * startElement creates the card from the account, nick and ads attributes, and endElement adds the
 * card most recently built, so the two calls pair up per user. Element names and values are
 * printed to standard output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class SysPreferredHandler extends DefaultHandler {
	public String etag;
	public List accounts = new ArrayList();
	private ContactCard current;

	public SysPreferredHandler() {
		super();
	}

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
		// 根据标签存储数值
		System.out.println(qName); // 当前处理的标签
		if (localName.equals("user")) {
			if (attributes != null) {
				current = new ContactCard();
				String account = attributes.getValue("account");
				String nick = attributes.getValue("nick");
				String remark = attributes.getValue("ads");

				// The attributes are stored crosswise: account goes into name, nick into phone and
				// ads into email.
				current.name = account;
				current.phone = nick;
				current.email = remark;
				System.out.println(String.format("===account:%s;nick=%s;remark=%s", account, nick, remark));

			}
		}
	}

	@Override
	public final void endElement(final String uri, final String localName, final String qName) {
		if (localName.equals("user")) {
			accounts.add(current);
		}
	}
}
