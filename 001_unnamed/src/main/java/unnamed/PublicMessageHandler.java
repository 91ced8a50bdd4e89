/*
 * Parses messages from public accounts. Each "pub" element sets the account that the "im" messages
 * inside it use as destId, and each im becomes an incoming, unread publicim Message_History. Plain
 * messages keep their content, and typed ones go through parseAttachment. An unsupported
 * attachment MIME type drops the whole message at the im end tag. The pub end tag resets account
 * to empty, so im elements after a pub closes get an empty destId.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 公众号相关消息
 */
public final class PublicMessageHandler extends DefaultHandler {

	/**
	 * Locale.ENGLISH makes the English day and month names in timestamps parse whatever the device
	 * locale is.
	 */
	protected static final DateFormat dateFormat = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
	/**
	 * 消息列表
	 */
	public ArrayList messages = new ArrayList();

	/**
	 * Last attachment parsed; shared across messages and set to null after a plain message.
	 */
	public FileTransferRecord attachment;

	/**
	 * 当前正在解析的消息
	 */
	private Message_History currentMessage;

	/**
	 * 附件数据错误标识
	 */
	private boolean attachmentInvalid;

	/**
	 * xml <pub>的属性account
	 */
	private String account;

	@Override
	public final void endElement(String url, String localName, String name) {
		if (localName.equals("pub")) {

			// Clears the account so it does not carry over to messages outside this pub element.
			account = "";

		} else if (localName.equals("im")) {
			if (attachmentInvalid == false) {
				// Messages are kept in document order unless parseAttachment flagged the
				// attachment as unsupported.
				messages.add(currentMessage);
			}
		}
	}

	@Override
	public final void startElement(String url, String localName, String name,
			Attributes attr) {

		if (localName.equals("pub")) {

			account = attr.getValue("account");

		} else if (localName.equals("im")) {

			String content = attr.getValue("content");
			String contentType = attr.getValue("type");
			String dateTime = attr.getValue("datetime");

			currentMessage = new Message_History();
			// Reset per message so one rejected attachment does not drop later messages.
			attachmentInvalid = false;
			currentMessage.msgRecvId = attr.getValue("id");

			currentMessage.msgRecvIdCrc = String.valueOf(CommonUtil
					.getCRC(currentMessage.msgRecvId));
			currentMessage.type = ChatChannel.publicim.getValue();
			currentMessage.status = MessageState.unreaded.getValue();
			currentMessage.destId = account;
			currentMessage.direction = CodeType.I.getValue();

			if (Util.isEmpty(contentType)) {
				attachment = null;
				currentMessage.content = content;
			} else {
				// May set attachmentInvalid, which endElement reads to decide whether to keep the
				// message.
				parseAttachment(currentMessage, content);

			}

			// A missing datetime leaves createdTime unset, and the empty catch below leaves it
			// unset when parsing fails.
			if (Util.isEmpty(dateTime) == false) {
				try {

					currentMessage.createdTime = CommonUtil.getCST(dateTime, dateFormat);

				} catch (ParseException e) {

				}
			}
		}

	}

    /**
     * The content must start with the 16-character prefix and carry '|' after it; otherwise it
     * is left unparsed.
     */
    private void parseAttachment(Message_History message, String content) {
        int p1 ;

        String prefix = "<4>type=file;id=";
        if( ! content.startsWith( prefix ) )
            return ;
        final int length = prefix.length() ;

        if( ( p1 = content.indexOf( '|' ) ) == - 1 )
            return ;

        // Example: "<4>type=file;id=abc|rest" yields msgRecvId "abc" and att "rest"; the remaining
        // fields are read from att.
        final String msgRecvId = content.substring( length , p1 ) ;
        final String att = content.substring( p1 + 1 ) ;

        attachment = new FileTransferRecord( );
        attachment.httpType = TransferDirection.DOWNLOAD.getCode();
        attachment.msgRecvId = msgRecvId ;
        attachment.fileName = XmlUtil.getValue( att , "name" );
        attachment.fileSize = Util.getLong( XmlUtil.getValue( att , "size" ) , 0 , 0 );
        attachment.mimeType = XmlUtil.getValue( att , "mime" );
        attachment.fileKey = XmlUtil.getValue( att , "key" );
        attachment.fileUrl = XmlUtil.getText( att , "url" );
        attachment.fileDesc = XmlUtil.getText( att , "description" );

        // Setting the flag makes endElement skip the whole message, not just its attachment.
        if( ChatMessage.isSupportedMime( attachment ) == false ) {
            attachment = null ;
            attachmentInvalid = true ;
            return; // 丢弃
        }

        message.attachment = attachment ;
    }

	/**
	 * Nulls the list after emptying it, so messages cannot be read after this call.
	 */
	public final void clear() {

		if (messages != null) {

			messages.clear();

			messages = null;

		}
	}

}
