/*
 * Asks the server for the latest version and decodes the reply into a Version. For
 * CMD_VERSION_GET_HAVE_CONTENT the request adds an int of 20 after the stock code bytes and
 * getItem parses the response; for CMD_VERSION_GET getItem only returns what setItem stored.
 */
package com.selritia.jxhd.client.yxt.command.system;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.system.Version;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class VersionCommand extends DataCommand {
	public static final int CMD_VERSION_GET = 1004;
	public static final int CMD_VERSION_GET_HAVE_CONTENT = 1014;

	private Version item;

	public VersionCommand() {
		super();
	}
	
	public VersionCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	public Version getItem() {
		if(this.getCommand() == CMD_VERSION_GET_HAVE_CONTENT && this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null){
			StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			return getItem(streamReader);
		}
		return this.item;
	}

	public void setItem(Version item) {
		this.item = item;
	}

	/**
	 * Reads the version code, download URL and web server path in that order; a failure among
	 * these yields null.
	 */
	private Version getItem(StreamReader streamReader) {
		Version item = null;
		try {
			item = new Version();
			item.setVersionCode(streamReader.readInt());
			item.setDownloadUrl(streamReader.readString());
			item.setWebserverPath(streamReader.readString());
			
			// The trailing content string is read on its own, so a reply that lacks it or carries
			// an empty one still yields a Version with its other fields set and content left
			// unchanged.
			try {
				String content = streamReader.readString();
				if (!TextUtils.isEmpty(content))
					item.content = content;
			} catch (Exception ex) {
				Log.e("VersionCommand", ex.getMessage(), ex);
			}
		}
		catch (Exception ex) {
			Log.e("VersionCommand", ex.getMessage(), ex);
			item = null;
		}

		return item;
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			stream.write(this.getStockCodeByte());
			
			if (this.getCommand() == CMD_VERSION_GET_HAVE_CONTENT) {
				stream.writeInt(20);
			}
			
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		}
		catch (Exception ex) {
			Log.e("VersionCommand", ex.getMessage(), ex);
			return null;
		}
	}

}
