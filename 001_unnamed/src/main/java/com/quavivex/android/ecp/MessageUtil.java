/*
 * Builds outgoing chat messages, stores them and returns the Bundle a sender needs. Every public
 * method fills a Message_History through initSendMessage or initSendGMessage; attachment messages
 * first pass through initMultiMessage or initGMultiMessage. The message is then inserted with
 * MessageHistoryDao2, the returned label and index are copied into msgRecvId and id, and only then
 * is the Bundle packed, so it carries the stored row's ids. Attachment messages get an upload
 * bundle from createUploadAttach; text messages get a one-to-one or group IM bundle.
 */
package com.quavivex.android.ecp;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

import unnamed.ChatChannel;
import unnamed.ChatUserType;
import unnamed.CodeType;
import unnamed.FileTransferRecord;
import unnamed.CallIdGenerator;
import unnamed.IndexedLabel;
import unnamed.MessageHistoryDao2;
import unnamed.MessageState;
import unnamed.MimeTypes;
import unnamed.StoreType;
import unnamed.TransferDirection;

public class MessageUtil {
	/**
	 * 创建图片信息
	 *
	 * @param imageFile
	 * @param sender
	 * @param reciever
	 * @param owner
	 * @param tag
	 * @param context
	 * @return
	 */
	public static Bundle createHistory(File imageFile, String sender, String reciever,
									   String owner, String tag, Context context) {

		// The image record keeps the path as given plus the absolute path in fileTag; the audio
		// variant below leaves fileTag unset.
		FileTransferRecord attachment = new FileTransferRecord();
		attachment.fileName = imageFile.getName();
		attachment.filePath = imageFile.getPath();
		attachment.fileTag = imageFile.getAbsolutePath();
		attachment.mimeType = "image/jpeg";
		attachment.fileSize = imageFile.length();
		// The key is "md5:" plus CallIdGenerator.randomUuidCompact(), not a digest of the file bytes.
		attachment.fileKey = "md5:" + CallIdGenerator.randomUuidCompact();

		Message_History messageHistory = initMultiMessage(attachment, sender, reciever,
				owner, tag);
		// Marks the attachment as an upload before the insert, so the stored row already carries
		// that direction.
		messageHistory.attachment.httpType = TransferDirection.UPLOAD.getCode();

		MessageHistoryDao2 dao = new MessageHistoryDao2(context);
		IndexedLabel labelPair = dao.insert(messageHistory);

		// The DAO's label replaces the locally generated msgRecvId from initSendMessage, and its
		// index becomes the id sent in the bundle.
		messageHistory.msgRecvId = labelPair.label;
		messageHistory.id = labelPair.index;

		// The one-to-one path passes the receiver as the account, so the bundle gets ecp_account
		// whenever Util.isNotEmpty accepts it.
		return createUploadAttach(messageHistory, reciever);
	}

	/**
	 * 创建语音数据
	 *
	 * @param audioFile
	 * @param audioLen
	 * @param sender
	 * @param reciever
	 * @param owner
	 * @param tag
	 * @param context
	 * @return
	 */
	public static Bundle createAudioHistory(File audioFile, int audioLen, String sender,
											String reciever, String owner, String tag, Context context) {
		FileTransferRecord attachment = new FileTransferRecord();
		attachment.fileName = audioFile.getName();
		attachment.filePath = audioFile.getPath();
		attachment.mimeType = "audio/mp4";
		attachment.fileSize = audioFile.length();
		attachment.fileKey = "md5:" + CallIdGenerator.randomUuidCompact();
		// Raises short lengths to 1000: a length of 400 is stored as 1000, while 2500 stays 2500.
		if (audioLen < 1000) {
			audioLen = 1000;
		}
		attachment.mediaLen = audioLen;

		Message_History messageHistory = initMultiMessage(attachment, sender, reciever,
				owner, tag);
		messageHistory.attachment.httpType = TransferDirection.UPLOAD.getCode();

		MessageHistoryDao2 dao = new MessageHistoryDao2(context);
		IndexedLabel labelPair = dao.insert(messageHistory);

		messageHistory.msgRecvId = labelPair.label;
		messageHistory.id = labelPair.index;

		return createUploadAttach(messageHistory, reciever);
	}

	/**
	 * 初始化附件消息
	 *
	 * @param attachment
	 * @param sender
	 * @param reciever
	 * @param owner
	 * @param tag
	 * @return
	 */
	private static Message_History initMultiMessage(FileTransferRecord attachment,
													String sender, String reciever, String owner, String tag) {
		if (attachment == null) {
			new RuntimeException("附件都空了");
		}
		// The content label is chosen from the attachment's MIME type through MimeTypes. Callers
		// here set image/jpeg or audio/mp4, and a type matching neither check gets empty content.
		Message_History messageHistory = initSendMessage(sender, reciever, owner, tag);
		if (MimeTypes.isImage(attachment.mimeType)) {
			messageHistory.content = "图片";
		} else if (MimeTypes.isAudio(attachment.mimeType)) {
			messageHistory.content = "语音";
		} else {
			messageHistory.content = "";
		}
		messageHistory.attachment = attachment;
		return messageHistory;
	}

	/**
	 * 保存成实体bean的message
	 *
	 * @param sender
	 * @param reciever
	 * @param owner
	 * @param tag
	 * @return
	 */
	private static Message_History initSendMessage(String sender, String reciever, String owner,
												   String tag) {
		Message_History messageHistory = new Message_History();
		messageHistory.sourceId = sender;
		// Placeholder key that holds only until the DAO insert returns the stored label.
		messageHistory.msgRecvId = CallIdGenerator.randomUuidCompact(); // 使用本地生成的key
		messageHistory.type = ChatChannel.im.getValue();
		messageHistory.createdTime = new Date();
		messageHistory.direction = CodeType.O.getValue();
		messageHistory.destId = reciever;
		messageHistory.destNo = reciever;
		messageHistory.userId = owner;
		messageHistory.tag = tag;
		messageHistory.status = MessageState.unsent.getValue();
		messageHistory.fuseKey = Util.MakeFuseKey(ChatUserType.ecpuser, null, reciever, owner);

		return messageHistory;
	}

	/**
	 * 创建发送附件消息体
	 * @param messageHistory
	 * @param account
	 * @return
	 */
	private static Bundle createUploadAttach(Message_History messageHistory, String account) {
		Bundle bundle = new Bundle();
		// message_id is the index returned by the insert, so this bundle must be built after the
		// DAO call.
		bundle.putInt("message_id", messageHistory.id);
		bundle.putString("recv_msgid", messageHistory.msgRecvId);
		bundle.putString("file_path", messageHistory.attachment.filePath);
		if (Util.isNotEmpty(account)) {
			bundle.putString("ecp_account", account);
		}
		// Marks the bundle as a media upload; the text bundles built below carry no type key.
		bundle.putString("type", StoreType.Media_TYPE.getValue());
		return bundle;
	}

	/**
	 * 发送图文消息
	 *
	 * @param content     文字内容
	 * @param sender	发送者id
	 * @param reciever	接收者id
	 * @param owner
	 * @param tag
	 * @return
	 */
	public static Bundle sendTextMessage(String content, String sender, String reciever,
										 String owner, String tag, Context context) {
		Message_History message_History = initSendMessage(sender, reciever, owner, tag);
		// Set after initSendMessage, which does not fill content itself.
		message_History.content = content;

		MessageHistoryDao2 dao = new MessageHistoryDao2(context);
		IndexedLabel labelPair = dao.insert(message_History);

		message_History.msgRecvId = labelPair.label;
		message_History.id = labelPair.index;

		// The text bundle carries the receiver and content directly rather than a file path.
		return sendMessageIMMode(message_History, reciever);
	}

	/**
	 * im协议发送
	 *
	 * @param messageHistory
	 * @param reciever
	 */
	private static Bundle sendMessageIMMode(Message_History messageHistory, String reciever) {
		Bundle bundle = new Bundle();
		bundle.putString("reciever", reciever);
		bundle.putString("content", messageHistory.content);
		// These bundles describe a new, single message, so isMulti and isResend are both false.
		bundle.putBoolean("isMulti", false);
		bundle.putInt("message_id", messageHistory.id);
		bundle.putString("recv_msgid", messageHistory.msgRecvId);
		bundle.putBoolean("isResend", false);
		return bundle;
	}

	/**
	 * 群聊学院 发送图文消息
	 *
	 * @param sender
	 * @param reciever
	 * @param content
	 * @return
	 */
	public static Bundle sendGTextMessage(String sender, String tag, String reciever, String name,
											String content, Context context, boolean isTmGroup) {
		// Group sends use initSendGMessage instead: reciever is the group id, and it ends up in
		// sourceId and in the bundle's groupId.
		Message_History message_History = initSendGMessage(sender, tag, reciever, name);
		message_History.content = content;

		MessageHistoryDao2 dao = new MessageHistoryDao2(context);
		IndexedLabel labelPair = dao.insert(message_History);

		message_History.msgRecvId = labelPair.label;
		message_History.id = labelPair.index;

		return sendGMessageIMMode(message_History, reciever, isTmGroup);
	}

	/**
	 * Group variant of initSendMessage with channel tgpim. The reciever argument is the group id
	 * and goes to sourceId, while the sender is the row's user. No fuseKey is set here; the DAO
	 * makes it from the group id.
	 */
	private static Message_History initSendGMessage(String sender, String tag, String reciever,
													String name) {
		Message_History messageHistory = new Message_History();
		// The sender fills both destId and userId, and destName takes the name argument.
		messageHistory.destId = sender;
		messageHistory.msgRecvId = CallIdGenerator.randomUuidCompact(); // 使用本地生成的key
		messageHistory.type = ChatChannel.tgpim.getValue();
		messageHistory.createdTime = new Date();
		messageHistory.sourceId = reciever;
		messageHistory.destName = name;
		messageHistory.direction = CodeType.O.getValue();
		messageHistory.userId = sender;
		messageHistory.tag = tag;
		messageHistory.status = MessageState.unsent.getValue();

		return messageHistory;
	}

	/**
	 * 发送群组消息
	 *
	 * @param messageHistory
	 * @param reciever
	 * @param isTmGroup
	 * @return
	 */
	private static Bundle sendGMessageIMMode(Message_History messageHistory, String reciever,
											 boolean isTmGroup) {
		Bundle bundle = new Bundle();
		// The group id is written under both groupId and reciever; isTmGroup is passed through
		// unchanged from sendGTextMessage.
		bundle.putString("groupId", reciever);
		bundle.putString("reciever", reciever);
		bundle.putString("content", messageHistory.content);
		bundle.putBoolean("isMulti", false);
		bundle.putBoolean("isTmGroup", isTmGroup);
		bundle.putInt("message_id", messageHistory.id);
		bundle.putString("recv_msgid", messageHistory.msgRecvId);
		bundle.putBoolean("isResend", false);
		return bundle;
	}

	/**
	 * 群聊学院 创建图片数据
	 *
	 * @param sender
	 * @param reciever
	 * @param context
     * @return
     */
	public static Bundle createGImageHistory(File imgFile, String sender, String tag, String reciever,
											 String name, Context context) {
		FileTransferRecord attachment = new FileTransferRecord();
		attachment.fileName = imgFile.getName();
		attachment.filePath = imgFile.getPath();
		attachment.fileTag = imgFile.getAbsolutePath();
		attachment.mimeType = "image/jpeg";
		attachment.fileSize = imgFile.length();
		attachment.fileKey = "md5:" + CallIdGenerator.randomUuidCompact();

		Message_History messageHistory = initGMultiMessage(attachment, sender, tag, reciever, name);
		messageHistory.attachment.httpType = TransferDirection.UPLOAD.getCode();

		MessageHistoryDao2 dao = new MessageHistoryDao2(context);
		IndexedLabel labelPair = dao.insert(messageHistory);

		messageHistory.msgRecvId = labelPair.label;
		messageHistory.id = labelPair.index;
		// Group uploads pass null as the account, unlike the one-to-one path, which passes the
		// receiver.
		return createUploadAttach(messageHistory, null);
	}

	/**
	 * 群聊学院 创建语音数据
	 *
	 * @param sender
	 * @param tag
	 * @param reciever
	 * @param context
     * @return
     */
	public static Bundle createGAudioHistory(File audioFile, int audioLen, String sender,
											 String tag, String reciever, String name, Context context) {
		FileTransferRecord attachment = new FileTransferRecord();
		attachment.fileName = audioFile.getName();
		attachment.filePath = audioFile.getPath();
		attachment.mimeType = "audio/mp4";
		attachment.fileSize = audioFile.length();
		attachment.fileKey = "md5:" + CallIdGenerator.randomUuidCompact();
		// Same floor as the one-to-one audio path: lengths under 1000 become 1000.
		if (audioLen < 1000) {
			audioLen = 1000;
		}
		attachment.mediaLen = audioLen;

		Message_History messageHistory = initGMultiMessage(attachment, sender, tag, reciever, name);
		messageHistory.attachment.httpType = TransferDirection.UPLOAD.getCode();

		MessageHistoryDao2 dao = new MessageHistoryDao2(context);
		IndexedLabel labelPair = dao.insert(messageHistory);

		messageHistory.msgRecvId = labelPair.label;
		messageHistory.id = labelPair.index;
		return createUploadAttach(messageHistory, null);
	}

	/**
	 * 初始化群组附件消息
	 *
	 * @param attachment
	 * @param sender
	 * @param tag
	 * @param reciever
	 * @param name
     * @return
     */
	private static Message_History initGMultiMessage(FileTransferRecord attachment, String sender,
													 String tag, String reciever, String name) {
		if (attachment == null) {
			new RuntimeException("附件都空了");
		}
		// Same content labelling as initMultiMessage, but built on initSendGMessage so the group
		// fields are set.
		Message_History messageHistory = initSendGMessage(sender, tag, reciever, name);
		if (MimeTypes.isImage(attachment.mimeType)) {
			messageHistory.content = "图片";
		} else if (MimeTypes.isAudio(attachment.mimeType)) {
			messageHistory.content = "语音";
		} else {
			messageHistory.content = "";
		}
		// The caller sets httpType on this same attachment object after this returns and before
		// the insert.
		messageHistory.attachment = attachment;
		return messageHistory;
	}
}
