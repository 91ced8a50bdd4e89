/*
 * Pushes a file or message to phone recipients and parses the reply. The long constructor stores
 * the sender, recipient and file details. buildRequest serializes them with an XmlSerializer into
 * an <fsinfo> document with sender, recipient_list and file_info sections, using the send type as
 * the command code. On success, parseResponse reads back the sender fields, result_id, file_id and
 * url. Any serializer error in buildRequest is rethrown unchecked as a RuntimeException.
 */
package unnamed;

import android.text.TextUtils;

import java.io.StringWriter;
import java.util.ArrayList;

import logic.util.Util;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class WebSmsPushRequest extends EcpCommand  {
	public static final int serialNum = 0x42;

	public WebSmsPushRequest() {
	}

	public WebSmsPushRequest(int sendType, String phone,
			String nickName, String ecpNo, String sendTime,
			ArrayList recipientPhones, ArrayList recipientNicks,
			ArrayList recipientEcpNos, String fileUrl, String fileId, 
			String describe , String mimeType, long fileSize, boolean noSmsStatus, String wbType, boolean wrongCache) {
		// The lists are stored by reference and replace the empty lists the fields start with, so
		// later changes to the caller's lists appear in the next buildRequest.
		this.sendType = sendType;
		this.senderPhone = phone;
		this.senderNick = nickName;
		this.senderEcpNo = ecpNo;
		this.sendTime = sendTime;

		this.recipientPhones = recipientPhones;
		this.recipientNicks = recipientNicks;
		this.recipientEcpNos = recipientEcpNos;

		this.fileUrl = fileUrl;
		this.fileId = fileId;
		this.describe = describe;
		this.mimeType = mimeType;
		this.fileSize = fileSize;
		this.noSmsStatus = noSmsStatus;
		this.wbType = wbType;
		this.wrongCache = wrongCache;
	}

	/**
	 * Filled from the reply's id attribute on every response, whether or not it succeeded.
	 */
	public String requestId = null;

	/**
	 * These three are set only on an ok reply, from the result_id, file_id and url tags.
	 */
	public String resultId;
	public String resultFileId;
	public String resultUrl;

	/**
	 * buildRequest sends this as the command code in decimal text; for example, 2 becomes "2".
	 */
	private int sendType;

	// 发送者信息
	public String senderPhone;
	public String senderNick;
	public String senderEcpNo;

	public String sendTime;

	// 接收者信息
	private ArrayList recipientPhones = new ArrayList();
	private ArrayList recipientNicks = new ArrayList();
	private ArrayList recipientEcpNos = new ArrayList();

	// 文件信息
	private String fileUrl;
	private String fileId;
	private String describe;
	private String mimeType;
	private long fileSize;
	private String flag = "1";

	private String wbType;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(final String response) {
		String result = XmlUtil.getAttribute(response, "result");
		requestId = XmlUtil.getAttribute(response, "id");
		if (result.equals("ok")) {
			success = true;

			// On success the sender fields are overwritten with the values the server sends back.
			senderPhone = XmlUtil.getTagText(response, "phone_no");
			senderNick = XmlUtil.getTagText(response, "nick_name");
			senderEcpNo = XmlUtil.getTagText(response, "ecp_no");
			sendTime = XmlUtil.getTagText(response, "send_time");

			resultId = XmlUtil.getTagText(response, "result_id");

			resultFileId = XmlUtil.getTagText(response, "file_id");
			resultUrl = XmlUtil.getTagText(response, "url");
		} else {
			resultCode = XmlUtil.getTagText(response, "code");
		}
	}
	
	/**
	 * wrongCache and noSmsStatus decide whether a <status> element is written inside file_info,
	 * and with what text.
	 */
	private boolean wrongCache;
	private boolean noSmsStatus;

	/**
	 * <fsinfo> <sender> <phone_no></phone_no> <nick_name></nick_name>
	 * <ecp_no></ecp_no> </sender> <recipient_list> <recipient_item>
	 * <phone_no></phone_no> <ecp_no></ecp_no> </recipient_item>
	 * </recipient_list> <file_info> <url></url> <file_id></file_id>
	 * <describe></describe> <type></type> <size></size> </file_info> </fsinfo>
	 */
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		cmdCode = sendType + "";
		cmdName = EcpCommand2.ECP_CMD_WEBSMSPUSH.getCommand();

		StringWriter writer = new StringWriter();
		XmlSerializer serializer;
		
		try {
			serializer = XmlPullParserFactory.newInstance().
					newSerializer();
			serializer.setOutput(writer);
			// Starts a UTF-8 document with standalone set to true, so the output begins with an
			// XML declaration.
			serializer.startDocument("UTF-8", true);

			// <fsinfo>
			final String tagRoot = "fsinfo";
			serializer.startTag(null, tagRoot);
			// <sender>
			final String tagSender = "sender";
			serializer.startTag(null, tagSender);
			// <phone_no>
			final String tagPhone = "phone_no";
			serializer.startTag(null, tagPhone);
			serializer.text(senderPhone);
			serializer.endTag(null, tagPhone);
			// <nick_name>
			final String tagNick = "nick_name";
			serializer.startTag(null, tagNick);
			serializer.text(senderNick);
			serializer.endTag(null, tagNick);
			// <ecp_no>
			final String tagEcpNo = "ecp_no";
			serializer.startTag(null, tagEcpNo);
			serializer.text(senderEcpNo);
			serializer.endTag(null, tagEcpNo);
			serializer.endTag(null, tagSender);
			// <recipient_list>
			final String tagRecipients = "recipient_list";
			serializer.startTag(null, tagRecipients);

			String phone, ecp;
			// recipientPhones drives the loop, and recipientEcpNos is read at the same index. When
			// recipientEcpNos is non-null, it must have at least as many entries as
			// recipientPhones.
			for (int i = 0; i < recipientPhones.size(); i++) {
				// <recipient_item>
				phone = (String) recipientPhones.get(i);
				final String tagRecipient = "recipient_item";
				serializer.startTag(null, tagRecipient);
				// Spaces are stripped from each phone number, so "12 34" becomes "1234".
				phone = phone.replace(" ", "");

				// <phone_no>
				serializer.startTag(null, tagPhone);
				serializer.text(phone);
				serializer.endTag(null, tagPhone);

				if (recipientEcpNos != null) {
					ecp = (String) recipientEcpNos.get(i);
					// An empty or null ECP number omits the ecp_no element for that recipient
					// only.
					if (!TextUtils.isEmpty(ecp)) {
						// <ecp_no>
						serializer.startTag(null, tagEcpNo);
						serializer.text(ecp);
						serializer.endTag(null, tagEcpNo);
					}
				}
				// </recipient_item>
				serializer.endTag(null, tagRecipient);
			}// for
			// </recipient_list>
			serializer.endTag(null, tagRecipients);

			// <file_info>
			final String tagFileInfo = "file_info";
			serializer.startTag(null, tagFileInfo);
			// <url>
			final String tagUrl = "url";
			serializer.startTag(null, tagUrl);
			serializer.text(fileUrl);
			serializer.endTag(null, tagUrl);
			// <file_id>
			final String tagFileId = "file_id";
			serializer.startTag(null, tagFileId);
			serializer.text(fileId);
			serializer.endTag(null, tagFileId);
			// <describe>
			final String tagDescribe = "describe";
			serializer.startTag(null, tagDescribe);
			// A null describe still produces an empty <describe> element.
			if (describe != null) {
				serializer.text(describe);
			}
			serializer.endTag(null, tagDescribe);
			// <type>
			final String tagType = "type";
			serializer.startTag(null, tagType);
			serializer.text(mimeType);
			serializer.endTag(null, tagType);
			// <size>
			final String tagSize = "size";
			serializer.startTag(null, tagSize);
			// The size is written as decimal text; 1024 gives <size>1024</size>.
			serializer.text(String.valueOf(fileSize));
			serializer.endTag(null, tagSize);
			
			// wrongCache takes precedence and writes a status of 3. Otherwise, an empty status
			// element is written when noSmsStatus is false and mimeType is exactly message/sms,
			// which requires a non-null mimeType. In every other case no status element appears.
			if (wrongCache) {
				// <status>
				final String tagStatus = "status";
				serializer.startTag(null, tagStatus);
				serializer.text("3");
				serializer.endTag(null, tagStatus);
			} else if (!noSmsStatus){
				if(mimeType.equals("message/sms")) {
					// <status>
					final String tagStatus = "status";
					serializer.startTag(null, tagStatus);
					serializer.text("");
					serializer.endTag(null, tagStatus);
				}
			}

			// </file_info>
			serializer.endTag(null, tagFileInfo);
			// </fsinfo>
			serializer.endTag(null, tagRoot);

			// wbtype is written after </fsinfo> closes, and only when wbType is non-empty.
			if (!Util.isEmpty(wbType)) {
				final String tagWbType = "wbtype";
				serializer.startTag(null, tagWbType);
				serializer.text(wbType);
				serializer.endTag(null, tagWbType);
			}
			
			serializer.endDocument();
		} catch (Exception e) {
			// Wraps the checked factory and serializer exceptions, so buildRequest keeps its
			// unchecked signature.
			throw new RuntimeException(e);
		}
		// The serialized document is copied into the shared buffer, which was cleared at the
		// start, and then passed through encode.
		buffer.append(writer.toString());		
		return encode(buffer.toString());
	}
}
