package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ContactRow;
import unnamed.FileTransferInfo;
import unnamed.FileTransferRecord;
import unnamed.MediaMessage;
import unnamed.MessageHistoryCreator;

/**
 * A message: a row of message_history (MessageHistoryDao2 writes, MessageHistoryDao3 reads) and the fields the
 * send, receive and sync tasks carry it with.
 */
public class Message_History implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MessageHistoryCreator();

	// message_history columns
	public int id;
	public String userId;
	public String msgRecvId;
	public String msgRecvIdCrc;
	public String type;
	public Date createdTime;
	public String sourceId;
	public String sourceName;
	public String direction;
	public String destId;
	public String destKey;
	public String destNo;
	public String destName;
	public String destType;
	public String content;
	public String status;
	public String wappushStatus;
	public String specialMsgType;
	public int smsDo;
	public String fuseKey;
	/** the message_attachment row, written with the message */
	public FileTransferRecord attachment;
	/** the attachment read back from message_history_view */
	public FileTransferRecord richMedia;
	/** message_richmedia rows, written with the message */
	public ArrayList<ContactRow> richMediaList;

	// what the tasks carry
	public String msgId;
	public String messageId;
	public String messageKey;
	public String recvMsgId;
	public String sequenceId;
	public String recordId;
	public String sessionId;
	public String uuid;
	public String crcId;
	public String msgCrc;
	public String msgType;
	public String threadId;
	public String extra;
	public String tag;
	public String sign;
	public String account;
	public String ecpAccount;
	public String ecpNumber;
	public String aliasNumber;
	public String openNumber;
	public String number;
	public String phone;
	public String name;
	public String nickName;
	public String nickname;
	public String displayName;
	public String owner;
	public String ownerAccount;
	public String peerAccount;
	public String peerNumber;
	public String sender;
	public String senderId;
	public String senderName;
	public String senderNick;
	public String senderAccount;
	public String senderType;
	public String receiverId;
	public String reciever;
	public String rosterId;
	public String memberId;
	public String memberName;
	public String targetId;
	public String targetName;
	public String groupId;
	public String groupName;
	public String groupType;
	public String roomId;
	public String roomName;
	public String roomType;
	public String batchId;
	public String channel;
	public String chatChannel;
	public String chatType;
	public String codeType;
	public String state;
	public String readState;
	public String readStatus;
	public String body;
	public String msgBody;
	public String summary;
	public String fileId;
	public Date sendTime;
	public Date time;
	public Date date;
	public Date datetime;
	public Date dateTime;
	public Date createTime;
	public String timeLabel;
	public boolean showTime;
	public FileTransferRecord fileRecord;
	public FileTransferRecord downloadInfo;
	public FileTransferInfo shareFile;
	public MediaMessage media;

	/** Drops the attached records once the message is handed on. */
	public void clear() {
		attachment = null;
		richMedia = null;
		richMediaList = null;
		fileRecord = null;
		downloadInfo = null;
		shareFile = null;
		media = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// MessageHistoryCreator reads them back in this order.
		out.writeString(msgId);
		out.writeString(senderId);
		out.writeString(receiverId);
		out.writeString(content);
		out.writeString(sendTime == null ? null : String.valueOf(sendTime.getTime()));
		out.writeString(msgType);
		out.writeString(threadId);
		out.writeString(senderName);
		out.writeString(status);
		out.writeString(extra);
		out.writeSerializable(fileRecord);
	}
}
