package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A public account's message: its text, and the picture or file it shows (url and description, as in a media IM).
 */
public final class CaptionState extends DefaultHandler {
	public String content;
	public FileTransferRecord richMedia;

	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("content")) {
			content = text.toString();
		} else if (localName.equals("url")) {
			media().fileUrl = text.toString();
		} else if (localName.equals("description")) {
			media().fileDesc = text.toString();
		}
	}

	private FileTransferRecord media() {
		if (richMedia == null) {
			richMedia = new FileTransferRecord();
		}
		return richMedia;
	}

	public void clear() {
		content = null;
		richMedia = null;
	}
}
