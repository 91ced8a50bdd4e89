/*
 * Parses a message-history response with SAX into Message_History objects collected in messages.
 * startElement opens a new message and a fresh parts list at each msg tag, characters accumulates
 * text, and endElement assigns that text to the field named by the closing tag, then clears it.
 * The msg_body branch decodes the body and classifies it by its marker prefix into media, music,
 * plain text or an XML body, which may go through parsePcMessage. A message reaches messages at
 * its closing msg tag, or earlier from parsePcMessage, and is never added twice in a row.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class MessageHistoryParser extends DefaultHandler {

    /**
     * Shared by every instance and handed to CommonUtil.getCST; the pattern expects an abbreviated
     * English day name, the day, an abbreviated month, the year, 24-hour time and a zone.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * Raw list of Message_History, in the order their msg elements close or parsePcMessage adds
     * them.
     */
    public ArrayList messages = new ArrayList();
    public String msgId;
    private Message_History message;
    /**
     * Replaced with an empty list at each msg start tag and handed to
     * CommonUtil.parsePcLongIMHistory, whose parts parsePcMessage then reads; it must be non-null
     * before any body reaches parsePcMessage.
     */
    public ArrayList parts;
    private String text;
    /**
     * Id attribute of the most recent group element; each later group tag overwrites it.
     */
    public String groupId;

    public MessageHistoryParser() {
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String s = new String(ch, start, length);
        // Only a chunk that is exactly one newline is dropped; any other chunk, including
        // whitespace around newlines, is appended to text until the next end tag clears it.
        if ("\n".equals(s))
            return;
        if (Util.isEmpty(text))
            text = s;
        else
            text += s;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Every branch below writes into message, which is the object created at the latest msg
        // start tag; before any msg tag it is null.
        if (localName.equalsIgnoreCase("msg_id")) {
            msgId = message.msgId = text;
        } else if (localName.equalsIgnoreCase("snder_id")) {
            message.senderId = text;
            // Direction is set only while a user bundle exists: outgoing when the sender equals
            // the bundle's account string, incoming otherwise; with no bundle it is left unset
            // here.
            if(null != AppSession.getUserBundle()){
                if (AppSession.getUserBundle().getString("account")
                        .equals(message.senderId)) {
                    message.direction = CodeType.O.getValue();
                } else {
                    message.direction = CodeType.I.getValue();
                }
            }
        } else if (localName.equalsIgnoreCase("snd_time")) {
            // Any exception from the time conversion is swallowed, leaving sendTime as it was.
            try {
                message.sendTime = CommonUtil.getCST(text, dateFormat);
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("msg_type")) {
            message.msgType = text;
        } else if (localName.equalsIgnoreCase("msg_body")) {
            // The body text is decoded by Base64Decoder as UTF-8; the decoded string is stored as
            // content and then classified by its leading marker.
            message.content = Base64Decoder.decode(text, "UTF-8");
            AppLog.logTagFive("content\t-\t-\t-\t" + message.content);
            /** 解析消息内容 */
            String content = message.content;
            // Bodies with the marker prefix take the media, music or plain-text branch; bodies
            // without it take the XML branch.
            if (content.startsWith("<*#ECPPROPMSG#*>")) {
                if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")
                        || content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=")) {
                    String id, info;
                    int start, end;

                    // start is the index just past the prefix, where the id begins; the two
                    // prefixes differ only in file versus pic, so their lengths differ by one.
                    if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id="))
                        start = "<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=".length();
                    else
                        start = "<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=".length();

                    // The first '|' separates the id from the info part. For
                    // "...type=pic;id=abc|<x .../>", id is "abc". With no '|', no media is
                    // attached and content stays as decoded.
                    end = content.indexOf('|');
                    if (end != -1) {
                        id = content.substring(start, end);
                        info = content.substring(end + 1);
                        MediaMessage media = new MediaMessage();
                        // The media is marked for download and keyed by the id; its attributes and
                        // child texts come from the info fragment after the '|'.
                        media.httpType = TransferDirection.DOWNLOAD.getCode();
                        media.msgRecvId = id;
                        media.fileName = XmlUtil.getAttribute(info, "name");
                        media.fileSize = Util.getLong(XmlUtil.getAttribute(info, "size"), 0,
                                0L);
                        media.mimeType = XmlUtil.getAttribute(info, "mime");
                        media.fileKey = XmlUtil.getAttribute(info, "key");
                        media.fileUrl = XmlUtil.getTagText(info, "url");
                        media.fileDesc = XmlUtil.getTagText(info, "description");
                        media.status = 5;

                        // 支持的消息格式
                        if (!isSupportedMessage(media)) {
                            // An unsupported mime type drops the media and replaces content with a
                            // fixed notice text, yet fileId is still set to the id.
                            media = null;
                            message.content = "收到暂不支持的消息格式";
                        }

                        message.fileId = id;
                        message.media = media;
                    }

                } else if (content
                        .startsWith("<*#ECPPROPMSG#*><*#Music#*>")) {
                    String xmlData = content.substring("<*#ECPPROPMSG#*><*#Music#*>"
                            .length());

                    MediaMessage media = new MediaMessage();
                    media.msgRecvId = message.msgId;
                    // 音乐类型
                    String type = XmlUtil.getTagText(xmlData, "type");
                    // Tag type "1" selects the music/love mime type and any other value selects
                    // music/xia, so both results pass isSupportedMessage.
                    if (type.equals("1"))
                        media.mimeType = "music/love";
                    else
                        media.mimeType = "music/xia";
                    // 音乐大小
                    String musicSize = XmlUtil.getTagText(xmlData, "size");
                    // 音乐ID
                    String songId = XmlUtil.getTagText(xmlData, "cid");
                    // 音乐名称
                    String songName = XmlUtil.getTagText(xmlData, "music");
                    // 演唱者
                    String singer = XmlUtil.getTagText(xmlData, "singer");
                    // 下载用HTTP URL地址
                    String downloadUrl = XmlUtil.getTagText(xmlData, "fileUrl");
                    // 缩略图下载地址
                    String picUrl = XmlUtil.getTagText(xmlData, "imageUrl");

                    media.fileUrl = downloadUrl;
                    // A size that is not a decimal long makes Long.parseLong throw
                    // NumberFormatException, which is not caught here.
                    media.fileSize = Long.parseLong(musicSize);
                    media.fileDesc = CommonUtil.assembleFileDesc(
                            songId, songName, singer, musicSize, picUrl);
                    media.status = 5;

                    // 支持的消息格式
                    if (!isSupportedMessage(media)) {
                        media = null;
                        message.content = "收到暂不支持的消息格式";
                    }

                    message.media = media;
                } else {
                    // Any other marked body is kept as text with every marker occurrence removed.
                    message.content = content.replace("<*#ECPPROPMSG#*>", "");
                }
            } else {
                // Bodies without the leading marker may still contain it elsewhere; it is stripped
                // before the XML check.
                content = content.replace("<*#ECPPROPMSG#*>", "");
                if (content.startsWith("<?xml")) {

                    // encrypt and encoding are read as attributes of the body's XML, and the
                    // content tag's text is decoded with XmlUtil.decodeText before use.
                    String encrypt = XmlUtil.getAttribute(content, "encrypt");
                    String encoding = XmlUtil.getAttribute(content, "encoding");

                    String result = XmlUtil.getTagText(content, "content");
                    String pcTxt = XmlUtil.decodeText(result);
                    String name = XmlUtil.getAttribute(content, "name");
                    String attchCallId = CallIdGenerator.randomUuidCompact();
                    // Only encrypt="1" sends the text through MessageCrypto.incrementBytes with
                    // the declared encoding, and that result must start with the image marker to
                    // be parsed; unencrypted text only needs to contain the marker anywhere.
                    if (!Util.isEmpty(encrypt) && encrypt.equals("1")) {
                        try {
                            name = MessageCrypto
                                    .incrementBytes(pcTxt, encoding);
                            if (name.startsWith("{ecp/image_")) {
                                parsePcMessage(name, attchCallId);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // An unsupported encoding is printed, and the message keeps the
                            // decoded body as its content.
                            e.printStackTrace();
                        }
                    } else {
                        if (pcTxt.indexOf("{ecp/image_") != -1) {
                            parsePcMessage(pcTxt, attchCallId);
                        }
                    }
                } else {
                    // Non-XML bodies keep their decoded content; one starting with '/' is typed as
                    // a batch message.
                    AppLog.logTagFive("none xml\t-\t-\t-\t" + content);
                    if (content.startsWith("/")) {
                        message.msgType = ChatChannel.batchmsgim
                                .getValue();
                    }
                }
            }
        } else if (localName.equalsIgnoreCase("msg")) {
            // The message is added here unless parsePcMessage has already added it.
            if (messages.isEmpty() || messages.get(messages.size() - 1) != message)
                messages.add(message);
        }
        // Clearing text after every end tag keeps one element's text from leaking into the next.
        text = text = "";
    }

    /**
     * Applies the same classification as the msg_body branch of endElement to an already decoded
     * body, with each case handled by a helper below.
     */
    private void parseBody(String content) {
        if (content.startsWith("<*#ECPPROPMSG#*>")) {
            if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")
                    || content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=")) {
                parseMediaMessage(content);
            } else if (content.startsWith("<*#ECPPROPMSG#*><*#Music#*>")) {
                parseMusicMessage(content);
            } else {
                message.content = content.replace("<*#ECPPROPMSG#*>", "");
            }
        } else {
            parseXmlMessage(content);
        }
    }

    /**
     * Matches the inline media branch: returns without changes when the body has no '|', otherwise
     * attaches a download MediaMessage keyed by the id between the prefix and the first '|'.
     */
    private void parseMediaMessage(String content) {
        String id, info;
        int start, end;

        if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id="))
            start = "<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=".length();
        else
            start = "<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=".length();

        end = content.indexOf('|');
        if (end == -1)
            return;

        id = content.substring(start, end);
        info = content.substring(end + 1);
        MediaMessage media = new MediaMessage();
        media.httpType = TransferDirection.DOWNLOAD.getCode();
        media.msgRecvId = id;
        media.fileName = XmlUtil.getAttribute(info, "name");
        media.fileSize = Util.getLong(XmlUtil.getAttribute(info, "size"), 0,
                0L);
        media.mimeType = XmlUtil.getAttribute(info, "mime");
        media.fileKey = XmlUtil.getAttribute(info, "key");
        media.fileUrl = XmlUtil.getTagText(info, "url");
        media.fileDesc = XmlUtil.getTagText(info, "description");
        media.status = 5;

        // 支持的消息格式
        if (!isSupportedMessage(media)) {
            media = null;
            message.content = "收到暂不支持的消息格式";
        }

        message.fileId = id;
        message.media = media;
    }

    /**
     * Matches the inline music branch; the media is keyed by the message's own msgId, so msg_id
     * must close before the body is handled for that key to be set.
     */
    private void parseMusicMessage(String content) {
        String xmlData = content.substring("<*#ECPPROPMSG#*><*#Music#*>"
                .length());

        MediaMessage media = new MediaMessage();
        media.msgRecvId = message.msgId;
        // 音乐类型
        String type = XmlUtil.getTagText(xmlData, "type");
        if (type.equals("1"))
            media.mimeType = "music/love";
        else
            media.mimeType = "music/xia";
        String musicSize = XmlUtil.getTagText(xmlData, "size");
        String songId = XmlUtil.getTagText(xmlData, "cid");
        String songName = XmlUtil.getTagText(xmlData, "music");
        String singer = XmlUtil.getTagText(xmlData, "singer");
        String downloadUrl = XmlUtil.getTagText(xmlData, "fileUrl");
        String picUrl = XmlUtil.getTagText(xmlData, "imageUrl");

        media.fileUrl = downloadUrl;
        // Throws NumberFormatException when the size text is not a decimal long.
        media.fileSize = Long.parseLong(musicSize);
        media.fileDesc = CommonUtil.assembleFileDesc(
                songId, songName, singer, musicSize, picUrl);
        media.status = 5;

        // 支持的消息格式
        if (!isSupportedMessage(media)) {
            media = null;
            message.content = "收到暂不支持的消息格式";
        }

        message.media = media;
    }

    /**
     * Matches the inline XML branch: strips the marker, then handles an XML body, possibly
     * encrypted, or types a non-XML body that starts with '/'.
     */
    private void parseXmlMessage(String content) {
        content = content.replace("<*#ECPPROPMSG#*>", "");
        if (content.startsWith("<?xml")) {

            String encrypt = XmlUtil.getAttribute(content, "encrypt");
            String encoding = XmlUtil.getAttribute(content, "encoding");

            String result = XmlUtil.getTagText(content, "content");
            String pcTxt = XmlUtil.decodeText(result);
            String name = XmlUtil.getAttribute(content, "name");
            String attchCallId = CallIdGenerator.randomUuidCompact();
            if (!Util.isEmpty(encrypt) && encrypt.equals("1")) {
                try {
                    name = MessageCrypto
                            .incrementBytes(pcTxt, encoding);
                    if (name.startsWith("{ecp/image_")) {
                        parsePcMessage(name, attchCallId);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                if (pcTxt.indexOf("{ecp/image_") != -1) {
                    parsePcMessage(pcTxt, attchCallId);
                }
            }
        } else {
            AppLog.logTagFive("none xml\t-\t-\t-\t" + content);
            if (content.startsWith("/")) {
                message.msgType = ChatChannel.batchmsgim
                        .getValue();
            }
        }
    }

    /**
     * CommonUtil fills parts from the PC body. The text of every "txt/txt" part is appended to
     * the body, and the message is added once.
     */
    private String parsePcMessage(String content, String attchCallId) {
        // Success is reported as a boolean; on failure the message is left as decoded and only a
        // log line is written.
        boolean parseMsgBodyForPC = CommonUtil.parsePcLongIMHistory(content,
                parts, attchCallId);
        if (parseMsgBodyForPC) {

            // Content is rebuilt from scratch: the fileName of each txt/txt part is appended in
            // list order, e.g. parts "Hi " and "there" give "Hi there".
            message.content = "";
            Iterator itera = parts.iterator();
            while (itera.hasNext()) {
                MediaMessage next = (MediaMessage) itera.next();
                if (next.mimeType.equals("txt/txt")) {
                    // A text part also clears any media set earlier; image/jpeg parts change
                    // nothing here.
                    message.media = null;
                    message.content += next.fileName;
                    if (messages.isEmpty() || messages.get(messages.size() - 1) != message)
                        messages.add(message);
                } else if (next.mimeType.equals("image/jpeg")) {

                }
            }
        } else {
            AppLog.logTagFive("parseMsgBodyForPC----------error----------");
            // 解析失败
        }
        // Returns its input unchanged; the effect is on message and messages.
        return content;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("msg")) {
            message = new Message_History();
            // Every history message starts in the readed status, and parts is replaced so parts
            // from an earlier message are not reused.
            message.status = MessageStatus.readed.getValue();
            parts = new ArrayList();
        } else if (localName.equalsIgnoreCase("group")) {
            groupId = attributes.getValue("id");
        }
    }

    /**
     * Returns false for null or for any mime type outside the eight listed, so callers discard
     * media of any other type.
     */
    private static Boolean isSupportedMessage(MediaMessage message) {
        if (message == null)
            return false;
        if (!message.mimeType.equals("image/x-MS-bmp")
                && !message.mimeType.equals("image/jpeg")
                && !message.mimeType.equals("audio/3gpp")
                && !message.mimeType.equals("audio/mp4")
                && !message.mimeType.equals("audio/m4a")
                && !message.mimeType.equals("audio/amr")
                && !message.mimeType.equals("music/love")
                && !message.mimeType.equals("music/xia"))
            return false;
        else
            return true;
    }
}
