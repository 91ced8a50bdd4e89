/*
 * Builds the body of an SMS send request. It writes the getStockCodeByte bytes, then, for
 * CMD_SMS_SEND, the receiver id followed by the text. No response decoding is done here.
 */
package com.selritia.jxhd.client.yxt.command.message;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class SMSCommand extends DataCommand {

	public static final int CMD_SMS_SEND = 1510;
	public static final int CMD_SMS_SEND_COMMON = 1511; 
	private long receiverId;
	private String content;


	public SMSCommand() {
		super();
	}

	public SMSCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter writer = new StreamWriter();

			writer.write(this.getStockCodeByte());
			if (this.getCommand() == CMD_SMS_SEND) {
				writer.writeLong(receiverId);
				writer.writeString(content);
			}
			// This branch writes nothing, so a CMD_SMS_SEND_COMMON body holds only the leading
			// getStockCodeByte bytes.
			if (this.getCommand() == CMD_SMS_SEND_COMMON) {
				
			}
			super.setBody(writer.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("MessageCommand", e.getMessage(), e);
		}
		return null;
	}
}
