/*
 * Parcelable.Creator that rebuilds a Message_History by reading its fields from the Parcel in a
 * fixed sequence: ten strings, one of which carries the send time, then a serialized
 * FileTransferRecord. Because Parcel reads are positional, the writer must emit the same sequence.
 * The private helpers repeat the two overrides.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import logic.extenal.android.bean.Message_History;

public final class MessageHistoryCreator implements Parcelable.Creator {
    private static Message_History readMessageHistory(Parcel parcel) {
        Message_History h = new Message_History();
        h.msgId = parcel.readString();
        h.senderId = parcel.readString();
        h.receiverId = parcel.readString();
        h.content = parcel.readString();
        String sendTime = parcel.readString();
        h.sendTime = sendTime == null ? null : new Date(Long.parseLong(sendTime));
        h.msgType = parcel.readString();
        h.threadId = parcel.readString();
        h.senderName = parcel.readString();
        h.status = parcel.readString();
        h.extra = parcel.readString();
        h.fileRecord = ((FileTransferRecord) parcel.readSerializable());

        return h;
    }

    private static Message_History[] newMessageHistoryArray(int i) {
        return new Message_History[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new Message_History[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Message_History h = new Message_History();
        h.msgId = parcel.readString();
        h.senderId = parcel.readString();
        h.receiverId = parcel.readString();
        h.content = parcel.readString();
        // The time travels as text holding epoch milliseconds: null stays null, "123" becomes new
        // Date(123L), and non-numeric text makes Long.parseLong throw NumberFormatException.
        String sendTime = parcel.readString();
        h.sendTime = sendTime == null ? null : new Date(Long.parseLong(sendTime));
        h.msgType = parcel.readString();
        h.threadId = parcel.readString();
        h.senderName = parcel.readString();
        h.status = parcel.readString();
        h.extra = parcel.readString();
        // A null written in this slot comes back as null; any other class fails the cast with
        // ClassCastException.
        h.fileRecord = ((FileTransferRecord) parcel.readSerializable());

        return h;
    }
}
