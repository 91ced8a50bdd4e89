/*
 * Builds the exit request, command 1003, whose body is only the stock code bytes; a serialization
 * failure returns null.
 */
package com.selritia.jxhd.client.yxt.command.system;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class ExitCommand extends BaseCommand {
	public ExitCommand() {
		super();
		
		setCommand(1003);
	}

	/**
	 * The command code is set after copying, so a wrapped command of any code becomes an exit
	 * command.
	 */
	public ExitCommand(BaseCommand baseCommand) {
		super(baseCommand);
		
		setCommand(1003);
	}
	
	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			stream.write(this.getStockCodeByte());
			
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		}
		catch (Exception ex) {
			return null;
		}
	}

}
