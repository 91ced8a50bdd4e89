/*
 * Asks the server about a phone number under CMD_SYSYTEM_PHONENUM_CHECK: the request body is just
 * the phone number string, without the stock code prefix, and getPhoneNumType reads one int back
 * from the response.
 */
package com.selritia.jxhd.client.yxt.command.system;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class PhoneNumCommand extends BaseCommand {
	
	public static final int CMD_SYSYTEM_PHONENUM_CHECK = 1008;
	private String phoneNum;

	public PhoneNumCommand() {
		super();
	}

	public PhoneNumCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}
	
	/**
	 * Returns 0 when this is not a matching response with a body or when reading fails, so a 0
	 * sent by the server looks the same as an error.
	 */
	public int getPhoneNumType(){
		int value = 0;
		try {
			if (this.getCommand() == CMD_SYSYTEM_PHONENUM_CHECK
					&& this.getCommandType() == COMMAND_TYPE_RESPONSE
					&& this.getBody() != null) {
				StreamReader streamReader = new StreamReader(this.getBody());
				streamReader.skip(4);
				value = streamReader.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Errors are printed and null is returned rather than thrown.
	 */
	@Override
	public byte[] toByteArray() throws PacketParseException {
		try {
			StreamWriter stream = new StreamWriter();
			if (this.getCommand() == CMD_SYSYTEM_PHONENUM_CHECK) {
				stream.writeString(this.getPhoneNum());
			}
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
}
