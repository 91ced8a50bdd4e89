/*
 * Encodes message list, search, fetch, update and delete requests, and decodes list, search and
 * single-message responses. List and search responses share one layout and are both parsed by
 * getList. Each message record is read by the private getItem(StreamReader). The fields written
 * for an update are a different set from those decoded in a record.
 */
package com.selritia.jxhd.client.yxt.command.message;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class MessageCommand extends DataCommand {

	public static final int CMD_MESSAGE_LIST = 1500;
	public static final int CMD_MESSAGE_GET = 1501;
	public static final int CMD_MESSAGE_UPDATE = 1502;
	public static final int CMD_MESSAGE_SEARCH = 1503;
	public static final int CMD_MESSAGE_DELETE = 1103;

	/**
	 * Values for Type, which is written in list and search requests.
	 */
	public static final int TYPE_SEND = 0;
	public static final int TYPE_REV = 2;

	private int Type;
	/**
	 * Written as-is in list and search requests; -1 is what gets sent when it is never set.
	 */
	public int messageType = -1;
	public String timeFrom;
	public String timeTo;
	private Message item;

	public MessageCommand() {
		super();
	}

	public MessageCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * For a fetch response with a body, decodes a fresh Message on every call; otherwise returns
	 * the object passed to setItem.
	 */
	public Message getItem() {
		if (this.getCommand() == CMD_MESSAGE_GET
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			StreamReader reader = new StreamReader(this.getBody());
			reader.skip(4);
			return getItem(reader);
		} else {
			return this.item;
		}
	}

	public void setItem(Message item) {
		this.item = item;
	}

	/**
	 * Returns null unless this is a list or search response with a body. After four skipped bytes
	 * the body holds an int total record count, an int page count, then that many messages. A
	 * record that fails to decode is added as null.
	 */
	public PageData getList() {
		PageData pageData = null;
		if ((this.getCommand() == CMD_MESSAGE_LIST || this.getCommand() == CMD_MESSAGE_SEARCH)
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			pageData = new PageData();

			StreamReader reader = new StreamReader(this.getBody());
			reader.skip(4);
			int recordConut = reader.readInt();
			int messageCount = reader.readInt();
			pageData.setRecordCount(recordConut);
			for (int i = 0; i < messageCount; i++) {
				Message message = getItem(reader);
				pageData.getList().add(message);
			}
		}
		return pageData;
	}

	/**
	 * Wire order is long sendId and long senderId, then the senderName, smsContent, sendTime,
	 * sendMode, sendType, state and receiverList strings. Any exception is logged and null is
	 * returned.
	 */
	private Message getItem(StreamReader reader) {
		Message message = null;
		try {
			message = new Message();
			message.setSendId(reader.readLong());
			message.setSenderId(reader.readLong());
			message.setSenderName(reader.readString());
			message.setSmsContent(reader.readString());
			message.setSendTime(reader.readString());
			message.setSendMode(reader.readString());
			message.setSendType(reader.readString());
			message.setState(reader.readString());
			message.setReceiverList(reader.readString());
		} catch (Exception e) {
			Log.e("MessageCommand", e.getMessage(), e);
			message = null;
		}
		return message;
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter writer = new StreamWriter();

			writer.write(this.getStockCodeByte());
			if (this.getCommand() == CMD_MESSAGE_LIST) {
				writer.writeInt(this.getPageSize());
				writer.writeInt(this.getPageNum());
				writer.writeInt(Type);
				writer.writeInt(messageType);
			}
			// Search writes the list fields in the same order and appends timeFrom and timeTo.
			if (this.getCommand() == CMD_MESSAGE_SEARCH) {
				writer.writeInt(this.getPageSize());
				writer.writeInt(this.getPageNum());
				writer.writeInt(Type);
				writer.writeInt(messageType);
				writer.writeString(timeFrom);
				writer.writeString(timeTo);
			}
			if (this.getCommand() == CMD_MESSAGE_GET) {
				writer.writeLong(this.getId());
			}
			// Requires item to be set through setItem; a null item throws here and the method
			// returns null.
			if (this.getCommand() == CMD_MESSAGE_UPDATE) {
				writer.writeString(item.getSenderName());
				writer.writeString(item.getSmsContent());
				writer.writeString(item.getSendTime());
				writer.writeString(item.getSendType());
				writer.writeInt(item.getMessageType());
				writer.writeString(item.getReceiverList());
				writer.writeString(item.getNumberList());
			}
			if (this.getCommand() == CMD_MESSAGE_DELETE) {
				writer.writeLong(this.getId());
			}
			super.setBody(writer.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("MessageCommand", e.getMessage(), e);
			e.printStackTrace();
		}
		return null;
	}
}
