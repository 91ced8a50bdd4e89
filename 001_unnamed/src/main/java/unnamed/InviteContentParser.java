/*
 * Reads an invite document with SAX. The content element gives contentType, the sender element's
 * text gives sender, and each invite element's id decides which set of file fields the next file
 * element fills. startElement keeps the last tag name in currentTag and the invite id in inviteId
 * between calls, while characters and endElement only clear currentTag.
 */
package unnamed;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class InviteContentParser extends DefaultHandler {

    public String sender;
    public String contentType;
    public String md5FileName;
    public String md5FileSize;
    public String md5FileMime;
    public String md5FileKey;
    // 保存key为uuid的字段信息
    public String uuidFileName;
    public String uuidFileSize;
    public String uuidFileMime;
    public String uuidFileKey;
    private String currentTag;
    private String inviteId;

    public InviteContentParser() {
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (!Util.isEmpty(currentTag)
                && "sender".equalsIgnoreCase(currentTag)) {
            sender = new String(ch, start, length);
        }
        // currentTag is cleared after the first character chunk, so if the parser splits the
        // sender text into several chunks, only the first one is kept.
        currentTag = null;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        currentTag = null;
    }

    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        currentTag = qName;
        if (Util.isEmpty(currentTag))
            return;
        if (currentTag.equalsIgnoreCase("content")) {
            contentType = attributes.getValue("type");
        } else if (currentTag.equalsIgnoreCase("invite")) {
            inviteId = attributes.getValue("id");
        } else if (Util.isEmpty(inviteId) || !inviteId.contains("md5:")) {
            if (!Util.isEmpty(inviteId) && inviteId.contains("uuid:")) {
                if (currentTag.equalsIgnoreCase("file")) {
                    uuidFileKey = attributes.getValue("key");
                    uuidFileSize = attributes.getValue("size");
                    uuidFileName = attributes.getValue("name");
                    uuidFileMime = attributes.getValue("mime");
                    inviteId = null;
                }
            }
        } else if (currentTag.equalsIgnoreCase("file")) {
            md5FileKey = attributes.getValue("key");
            md5FileSize = attributes.getValue("size");
            md5FileName = attributes.getValue("name");
            md5FileMime = attributes.getValue("mime");
            inviteId = null;
        }
    }
}
