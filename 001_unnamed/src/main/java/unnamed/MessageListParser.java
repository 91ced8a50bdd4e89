/*
 * Turns each item element of a message list into a Message_History and appends it to items when
 * the item closes, but only if the last parsed body succeeded. Text is gathered in characters,
 * consumed by each end tag and then reset. The decoded body and the message go to
 * CommonUtil.parseMsgBody together with items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class MessageListParser extends DefaultHandler {

    public ArrayList items;
    private Message_History message;
    private String text;
    /**
     * Starts true and is not reset at each item, so an item without a body element takes the
     * result of the previous item's body.
     */
    private boolean bodyParsed;

    public MessageListParser() {
        items = new ArrayList();
        bodyParsed = true;
    }

    private void clearItems() {
        items.clear();
        items = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String s = new String(ch, start, length);
        if ("\n".equals(s))
            return;
        if (Util.isEmpty(text))
            text = s;
        else
            text += s;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("sender")) {
            message.destId = text;
        } else if (localName.equalsIgnoreCase("sendedtime")) {
            // The element text is not read; createdTime is the moment the end tag is parsed.
            message.createdTime = new Date();
        } else if (localName.equalsIgnoreCase("body")) {
            bodyParsed = CommonUtil.parseMsgBody(items, Base64Decoder.decode(
                    text, "UTF-8"), message);
            AppLog.logDebug("EEEE", "msg:" + Base64Decoder.decode(text, "UTF-8"));
        } else if (localName.equalsIgnoreCase("msgtype")) {
            // msgtype is ignored
        } else if (localName.equalsIgnoreCase("item") && bodyParsed) {
            items.add(message);
        }
        text = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        if (localName.equalsIgnoreCase("item")) {
            message = new Message_History();
        }
    }
}
