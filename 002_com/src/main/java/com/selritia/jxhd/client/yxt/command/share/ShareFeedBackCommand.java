/*
 * Sends user feedback or a contact phone number to the server and reads back share text.
 * toByteArray writes the stock code bytes and, depending on the command code, one string field;
 * getShareContent decodes the reply to CMD__GET_SHARE_CONTACT.
 */
package com.selritia.jxhd.client.yxt.command.share;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class ShareFeedBackCommand extends DataCommand {

	public static final int CMD_SHARE_FEEDBACK = 9001;
	public static final int CMD_SHARE_WEIBO = 9004;
	public static final int CMD_SHARE_CONTACT = 9005;
	public static final int CMD__GET_SHARE_CONTACT = 9006;
	private String feedBackContent;
	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String no) {
		this.phoneNum = no;
	}

	public ShareFeedBackCommand() {
		super();
	}

	public ShareFeedBackCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * Returns the single string after the first four body bytes of a CMD__GET_SHARE_CONTACT
	 * response; for any other command, a request, a missing body or a read error it returns an
	 * empty string.
	 */
	public String getShareContent() {
		try {
			if (this.getCommand() == CMD__GET_SHARE_CONTACT
					&& this.getCommandType() == COMMAND_TYPE_RESPONSE
					&& this.getBody() != null) {

				StreamReader streamReader = new StreamReader(this.getBody());
				streamReader.skip(4);

				return streamReader.readString();
			}
		} catch (Exception ex) {
			Log.e("ShareFeedBackCommand", ex.getMessage(), ex);
		}
		return "";
	}

	public String getFeedBackContent() {
		return feedBackContent;
	}

	public void setFeedBackContent(String feedBackContent) {
		this.feedBackContent = feedBackContent;
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			stream.write(this.getStockCodeByte());
			// Only the feedback and contact commands carry a payload; CMD_SHARE_WEIBO,
			// CMD__GET_SHARE_CONTACT and any other code send the stock code alone.
			if (this.getCommand() == CMD_SHARE_FEEDBACK) {
				stream.writeString(this.getFeedBackContent());
			} else if (this.getCommand() == CMD_SHARE_CONTACT) {
				stream.writeString(this.getPhoneNum());
			} else if (this.getCommand() == CMD_SHARE_WEIBO) {
			}
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception ex) {
			Log.e("FeedBackCommand", ex.getMessage(), ex);
			return null;
		}
	}

}
