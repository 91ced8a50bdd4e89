/*
 * Builds a list of SortableContact objects from a SAX stream, one per "entry" element. The account
 * and number attributes are read when the element opens, and the object is appended when it
 * closes. clear nulls the list, so the handler cannot collect again after it is called.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AccountEntryHandler extends DefaultHandler {

    /**
     * 当前正在解析的条目
     */
    private SortableContact entry = null;
    
    /**
     * Raw list; each element is a SortableContact added by endElement in document order.
     */
    public ArrayList entries = new ArrayList();

    @Override
    public final void endElement(String url, String localName, String name) {
        if (localName.equals("entry")) {
            if(entry != null)entries.add(entry);
        }
    }
    
    @Override
    public final void startElement(String url, String localName, String name, Attributes attr) {
        
        if (localName.equals("entry")) {
            if (attr != null) {
                final String account = attr.getValue("account");
                final String number = attr.getValue("number");
                entry = new SortableContact(account, number);
                System.out.println("account="+account+" number="+number);
            }
        }
        
    }
    
    public final void clear() {
        if (entries != null) {
            entries.clear();
            entries = null;
        }
    }
    
}
