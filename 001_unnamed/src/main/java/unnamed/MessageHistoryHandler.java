/*
 * Converts a multi-user chat history document into Message_History records, one per "im" element,
 * each marked publicim and read. The im start tag fills the record from attributes. Direction and
 * destination depend on which of receiverid or senderid ends with the public domain suffix. Plain
 * messages take their content directly, and typed messages are parsed as file attachments. The im
 * end tag adds the record unless its attachment had an unsupported MIME type. The attachment field
 * holds the last attachment parsed and is shared across messages.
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
 * 消息记录,
 * consume:多用户 聊天记录 xml文件解析
 * 目前，只解析文本消息和文件消息
 * 
 */
public final class MessageHistoryHandler extends DefaultHandler {

	/**
	 * Parses day-name, day, month-name, year, time and zone. Locale.ENGLISH makes the English day
	 * and month names parse whatever the device locale is.
	 */
	protected static final DateFormat dateFormat = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	/**
	 * Messages in document order; a message whose attachment was rejected is left out.
	 */
	public ArrayList messages = new ArrayList();

	/**
	 * 文件消息的对象
	 */
	public FileTransferRecord attachment;

	private String text;

	/**
	 * 当前正在解析的消息
	 */
	private Message_History currentMessage;

	/**
	 * 附件数据错误标识
	 */
	private boolean attachmentInvalid;

	@Override
	public final void endElement(String url, String localName, String name) {
		if (localName.equals("im")) {

			// The flag is reset at each im start tag, so a rejected attachment drops only its own
			// message.
			if (attachmentInvalid == false) {

				messages.add(currentMessage);
			}

		}
	}

	/**
	 * 全部读取完text节点中的内容
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);
		// Single-newline chunks are skipped; others are concatenated because one text node can
		// arrive in several calls.
		if (!"\n".equals(text)) {
			if (Util.isEmpty(this.text)) {
				this.text = text;
			} else {
				this.text += text;
			}
		}
	}

	@Override
	public final void startElement(String url, String localName, String name,
			Attributes attr) {

		if (localName.equals("message")) {
		} else if (localName.equals("im")) {

			String content = attr.getValue("content");
			String receiverId = attr.getValue("receiverid");
			String senderId = attr.getValue("senderid");
			String contentType = attr.getValue("type");
			String dateTime = attr.getValue("datetime");

			currentMessage = new Message_History();
			// Reset before any attachment parsing so the previous message's rejection does not
			// carry over.
			attachmentInvalid = false;
			currentMessage.msgRecvId = attr.getValue("id");

			// The CRC of the message id is stored as a decimal string.
			currentMessage.msgRecvIdCrc = String.valueOf(CommonUtil
					.getCRC(currentMessage.msgRecvId));
			currentMessage.type = ChatChannel.publicim.getValue();
			currentMessage.status = MessageState.readed.getValue();

			// 是自己发的消息
			if (receiverId.endsWith("@public.ecplive.com")) {
				currentMessage.destId = receiverId;
				currentMessage.direction = CodeType.O.getValue();
			}

			// 是联系人发的消息
			if (senderId.endsWith("@public.ecplive.com")) {
				// This runs after the receiver check, so when both ids match, the message counts
				// as incoming. When neither matches, destId and direction stay unset.
				currentMessage.destId = senderId;
				currentMessage.direction = CodeType.I.getValue();
			}

			// With no type attribute the message is plain: content is kept verbatim and the shared
			// attachment is cleared.
			if (Util.isEmpty(contentType)) {
				attachment = null;
				currentMessage.content = content;
			} else {
                String prefix = "<4>type=file;id=";
                final boolean hasPrefix = content.startsWith( prefix );
                final int length = prefix.length() ;
                int p1;
                // Without the prefix or '|' the message is still kept, with neither content nor
                // attachment set.
                if( hasPrefix && ( p1 = content.indexOf( '|' ) ) != -1 ){
                    // The prefix is checked first and holds no '|', so '|' sits at index 16 or
                    // later and the prefix length can be cut.
                    final String msgRecvId = content.substring( length , p1 ) ;
                    // Example: content "<4>type=file;id=abc|rest" gives msgRecvId "abc" (index 16
                    // up to the '|') and att "rest". All attachment fields below are read from
                    // att.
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

                    // A rejection sets the flag that endElement checks, so the whole message is
                    // dropped, not just its attachment.
                    if( ChatMessage.isSupportedMime( attachment ) == false ) {
                        // 不支持的附件，丢弃该消息
                        attachment = null ;
                        attachmentInvalid = true ;
                    } else {
                        currentMessage.attachment = attachment ;
                    }
                }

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

    private void parseAttachment(Message_History message, String content) {
        int p1 ;

        String prefix = "<4>type=file;id=";
        content.startsWith( prefix );
        final int length = prefix.length() ;

        if( ( p1 = content.indexOf( '|' ) ) == - 1 )
            return ;

        final String msgRecvId = content.substring( length , p1 ) ;
        final String att = content.substring( p1 + 1 ) ;

        attachment = new FileTransferRecord( );
        attachment.httpType =TransferDirection.DOWNLOAD.getCode();
        attachment.msgRecvId = msgRecvId ;
        attachment.fileName = XmlUtil.getValue( att , "name" );
        attachment.fileSize = Util.getLong( XmlUtil.getValue( att , "size" ) , 0 , 0 );
        attachment.mimeType = XmlUtil.getValue( att , "mime" );
        attachment.fileKey = XmlUtil.getValue( att , "key" );
        attachment.fileUrl = XmlUtil.getText( att , "url" );
        attachment.fileDesc = XmlUtil.getText( att , "description" );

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
