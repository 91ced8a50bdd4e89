/*
 * Builds and parses the binary bodies of card-swipe record commands. toByteArray writes the stock
 * code bytes and then the fields that match getCommand(), stores them as the body and returns the
 * parent's framed bytes. getList and getItem decode a response body through the private
 * getItem(StreamReader), reading fields in the same order the update request writes them. The item
 * field holds the filter or update values, so setItem has to be called before a list or update
 * request is serialized.
 */
package com.selritia.jxhd.client.yxt.command.card;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.Card;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class CardCommand extends DataCommand {
	public final int CMD_CARD_LIST = 2002;// 刷卡记录列表
	public final int CMD_CARD_GET = 2003;// 获取单条刷卡记录
	public final int CMD_CARD_UPDATE = 2004;// 更新刷卡记录
	public final int CMD_CARD_DELETE = 2005;// 删除刷卡记录

	public CardCommand() {
	}

	public CardCommand(BaseCommand command) {
		super(command);
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			stream.write(getStockCodeByte());
			// The list and update branches read from item. If setItem was never called, the
			// NullPointerException is caught below, logged, and null is returned. A code that
			// matches no branch leaves the body as just the stock code bytes.
			if (getCommand() == CMD_CARD_LIST) {// 刷卡记录列表
				stream.writeInt(getPageSize());
				stream.writeInt(getPageNum());
				stream.writeLong(getDepartmentId());
				stream.writeLong(getChildrenId());
				stream.writeString(item.getStuName());
				stream.writeString(item.getCardTime());
				stream.writeString(item.getEndTime());
			}
			if (getCommand() == CMD_CARD_GET) {// 获取单条刷卡记录
				stream.writeLong(getId());
			}
			if (getCommand() == CMD_CARD_UPDATE) {// 更新刷卡记录
				stream.writeLong(item.getCardId());
				stream.writeString(item.getDbl_type());
				stream.writeString(item.getDdl_SwingCardType());
				stream.writeString(item.getCardTime());
				stream.writeString(item.getStuName());
			}
			if (getCommand() == CMD_CARD_DELETE) {// 删除刷卡记录
				stream.writeLong(getId());
			}

			super.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("CardCommand", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 读取数据到数据实体中，读取失败时返回null
	 * 
	 * @param reader
	 */
	private Card getItem(StreamReader reader) {
		Card model;
		// Any read failure, such as a body that ends early, is logged and turns the whole record
		// into null rather than a partly filled Card.
		try {
			model = new Card();
			model.setCardId(reader.readLong());
			model.setDbl_type(reader.readString());
			model.setDdl_SwingCardType(reader.readString());
			model.setCardTime(reader.readString());
			model.setStuName(reader.readString());
		} catch (Exception e) {
			Log.e("CardCommand", e.getMessage(), e);
			model = null;
		}
		return model;
	}

	/**
	 * 填充实体单条刷卡记录
	 */
	private Card item;

	public Card getItem() {
		// For a GET response with a body, each call parses a new Card from the body and ignores
		// the item field. In any other case it returns whatever setItem stored, which may be null.
		if (getCommand() == CMD_CARD_GET && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			return getItem(reader);
		}
		return item;
	}

	public void setItem(Card item) {
		this.item = item;
	}

	public PageData getList() {
		if (getCommand() == CMD_CARD_LIST && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			PageData data = new PageData();
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			// After the four skipped bytes come the total record count, then the number of records
			// in this page, then the records. For example, 25 then 10 gives a PageData that
			// reports 25 and holds up to 10 cards. A record that fails to parse ends the loop, and
			// the cards read so far are kept.
			int recordCount = reader.readInt();
			int count = reader.readInt();
			data.setRecordCount(recordCount);
			for (int i = 0; i < count; i++) {
				Card item = getItem(reader);
				if (item == null) {
					break;
				}
				data.getList().add(item);
			}
			return data;
		}
		return null;
	}
}
