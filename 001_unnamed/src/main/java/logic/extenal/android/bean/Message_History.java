package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ContactRow;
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
	public int smsDo = -1; // WappushState.DEFAULT: the table's default, not written
	public String fuseKey;
	/** the message_attachment row, written with the message */
	public FileTransferRecord attachment;
	/** the attachment read back from message_history_view */
	public FileTransferRecord richMedia;
	/** message_richmedia rows, written with the message */
	public ArrayList<ContactRow> richMediaList;

	// what the tasks carry
	public String msgId;
	public String sequenceId;
	public String msgType;
	public String threadId;
	public String extra;
	public String tag;
	public String sign;
	public String senderId;
	public String senderName;
	public String receiverId;
	/** read by the DAO to key a group's system message (temporary or not) */
	public String groupType;
	public String codeType;
	public String fileId;
	public Date sendTime;
	public String timeLabel;
	public boolean showTime;
	public FileTransferRecord fileRecord;
	public MediaMessage media;

	/** Drops the attached records once the message is handed on. */
	public void clear() {
		attachment = null;
		richMedia = null;
		richMediaList = null;
		fileRecord = null;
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
