/*
 * Bundles a chat message with its body text, message type and attachment list, and can be passed
 * as a Parcelable or printed as a one-line summary.
 */
package logic.io.net.protocol.cmd.handler;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.ChatMessage2;
import unnamed.FileTransferRecord;
import unnamed.GmimItemCreator;

public class GmimItem implements Parcelable {

	public String body;
	public ChatMessage2 message;
	public ArrayList attachments;
	public String msgType;
	
	public GmimItem () {
		attachments = new ArrayList();
	}
	
	@Override
	public String toString() {
		String fileUrl = null; 
		FileTransferRecord mRecord;
		if ((mRecord = message.media) != null) {
			fileUrl = mRecord.fileUrl;
		}
		 
		StringBuilder sb = new StringBuilder();
		sb.append("name=" + message.senderName)
		.append(";sender=" + message.senderId)
		.append(";content=" + message.content)
		.append(";msgType="+ msgType)
		.append(";fileUrl=" + fileUrl)
		.append(";body=" + body);
		
		return sb.toString();
	}
	
	/**
	 * Only the message id, sender id and type are copied, and body is set to a fixed marker; this
	 * item's message must already be non-null.
	 */
	public final void copyFrom(GmimItem other) {
		this.message.messageId = other.message.messageId;
		this.message.senderId = other.message.senderId;
		this.msgType = other.msgType;
		this.body = "==copyForPC==";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A reader of the parcel has to take the values in this same order: message, type, body,
		// attachments.
		dest.writeSerializable(this.message);
		dest.writeString(msgType);
		dest.writeString(body);
		dest.writeTypedList(attachments);
	}
	
	public static final Creator CREATOR = new GmimItemCreator();
}
