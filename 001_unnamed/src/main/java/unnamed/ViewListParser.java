/*
 * Adds one ContactRow to views for each view or item start tag, matched case-sensitively. View
 * rows get the caption view type and leave their caption in lastCaption, while item rows get the
 * title view type. End tags and element text are not used.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns <view> and <item> elements into ContactRow rows, in document order.
 */
public final class ViewListParser extends DefaultHandler {

    private ContactRow current;
    public String lastCaption = null;
    public ArrayList views;

    public ViewListParser() {
        views = new ArrayList();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
    }

    /**
     * Empties and then drops the views list, so this instance cannot parse again: the next view or
     * item start tag would throw NullPointerException.
     */
    public final void reset() {
        current = null;

        if (views != null) {
            views.clear();
            views = null;
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        if (localName.equals("view")) {
            current = new ContactRow();
            current.viewType = TextStyle.caption.getCode();
            lastCaption = attributes.getValue("caption");

            // ContactRow fields are reused: caption goes into phone, content into email, uri into
            // company, background into position.
            current.phone = lastCaption;
            current.email = attributes.getValue("content");
            current.company = attributes.getValue("uri");
            current.position = attributes.getValue("background");
            views.add(current);
        } else if (localName.equals("item")) {
            current = new ContactRow();
            current.viewType = TextStyle.title.getCode();
            // Item rows reuse the same fields as view rows, with title in phone, and also store
            // the image attribute in address.
            current.phone = attributes.getValue("title");
            current.email = attributes.getValue("content");
            current.company = attributes.getValue("uri");
            current.address = attributes.getValue("image");
            views.add(current);
        }
    }
}
