/*
 * Collects one ContactEntry per entry element of a SAX stream into the public entries list, taking
 * label from the account attribute and number from the phone attribute; element text is ignored.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ContactParser extends DefaultHandler {

    public ArrayList entries;
    private ContactEntry currentEntry;

    public ContactParser() {
        entries = new ArrayList();
    }

    private void clearEntries() {
        entries.clear();
        entries = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Entry tags are matched case-insensitively on the local name, and the entry built at the
        // matching start tag is appended here, so entries keep document order.
        if (localName.equalsIgnoreCase("entry")) {
            entries.add(currentEntry);
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        if (localName.equalsIgnoreCase("entry")) {
            currentEntry = new ContactEntry();
            currentEntry.label = attributes.getValue("account");
            currentEntry.number = attributes.getValue("phone");
        }
    }
}
