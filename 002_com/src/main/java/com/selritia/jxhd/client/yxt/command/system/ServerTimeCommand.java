/*
 * Requests the server time and reads it back as a string; the request body holds only the stock
 * code bytes.
 */
package com.selritia.jxhd.client.yxt.command.system;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class ServerTimeCommand extends BaseCommand {

	public static final int CMD_GET_SERVER_TIME_COMMAND = 1007;
	/**
	 * Unlike the exit and state commands, this constructor sets no command code, so the caller
	 * sets CMD_GET_SERVER_TIME_COMMAND itself; getServerTime only decodes bodies carrying that
	 * code.
	 */
	public ServerTimeCommand(){
		
	}
	
	public ServerTimeCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * Returns the string after the first four body bytes, or null when the command, type or body
	 * does not match; read errors reach the caller.
	 */
	public String getServerTime() throws Exception {
		if (this.getCommand() == ServerTimeCommand.CMD_GET_SERVER_TIME_COMMAND
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {

			StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			return streamReader.readString();
		}

		return null;
	}
	
	@Override
	public byte[] toByteArray() throws PacketParseException {
		try{
			StreamWriter stream = new StreamWriter();
			stream.write(this.getStockCodeByte());
			
			if (this.getCommand() == ServerTimeCommand.CMD_GET_SERVER_TIME_COMMAND) {
			}
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
