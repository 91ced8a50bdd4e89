/*
 * Reports the current state code to the server as command 1002, set in both constructors.
 */
package com.selritia.jxhd.client.yxt.command.system;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;
import com.selritia.jxhd.client.yxt.util.io.TypeUtils;

public class StateCommand extends BaseCommand {
	public StateCommand() {
		super();
		
		setCommand(1002);
	}
	public StateCommand(BaseCommand baseCommand) {
		super(baseCommand);
		
		setCommand(1002);
	}
	
	@Override
	public byte[] toByteArray() {
		try {
			// Body layout: the state code's byte length as an int, the bytes themselves, then
			// zeros. A 10-byte state code gives 4 + 10 = 14 bytes followed by 66 zero bytes; a
			// code longer than 76 bytes leaves the loop with nothing to add, and the body runs
			// past 80.
			byte[] bData = TypeUtils.string2byte(this.getStateCode());
			
			StreamWriter stream = new StreamWriter();
			stream.writeInt(bData.length);
			stream.write(bData);
			
			// pad the body to a fixed 80 bytes
			while (stream.length() < 80) {
				stream.write((byte)0);
			}
			
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		}
		catch (Exception ex) {
			return null;
		}
	}
}
