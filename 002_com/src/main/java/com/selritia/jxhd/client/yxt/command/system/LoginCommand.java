/*
 * Handles login by username and password (command 1001), password change (CMD_ACCOUNT_MODIFY) and
 * login by token (CMD_LOGIN_WITH_TOKEN). Requests are written without the stock code prefix the
 * other commands use. When a response is wrapped, the constructor picks up the state code issued
 * for a 1001 login, and getResult reads the success flag from the same body.
 */
package com.selritia.jxhd.client.yxt.command.system;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;
import com.selritia.jxhd.client.yxt.util.io.TypeUtils;

public class LoginCommand extends BaseCommand {
	public static final int CMD_ACCOUNT_MODIFY = 1009;
	public static final int CMD_LOGIN_WITH_TOKEN = 1011;
	
	private String username;
	private String password;
	private String newPassord;
	private String token;
	private String code;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public LoginCommand() {
		super();
		
		setCommand(1001);
	}
	
	/**
	 * A body longer than four bytes is read from offset 5, past the four leading bytes and the
	 * result byte at index 4 that getResult reads; the string there is kept as the state code only
	 * for command 1001, and a read error escapes the constructor.
	 */
	public LoginCommand(BaseCommand baseCommand) throws Exception {
		super(baseCommand);
		
		if (this.getBody() != null && this.getBody().length > 4) {
			StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(5);
			String stateCode = streamReader.readString();
			Log.i("STATECODE", "stateCode received");
			if(baseCommand.getCommand() == 1001){
				setStateCode(stateCode);
			}
		}
	}

	/**
	 * A body of four bytes or fewer counts as failure.
	 */
	public Boolean getResult() {
		if (this.getBody() == null || this.getBody().length <= 4) {
			return false;
		}
		
		return TypeUtils.byte2Boolean(this.getBody()[4]);
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassord() {
		return newPassord;
	}

	public void setNewPassord(String newPassord) {
		this.newPassord = newPassord;
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			
			if(this.getCommand() == 1001){
				stream.writeString(username);
				stream.writeString(password);
			}
			
			// Changing the password sends the current state code first, then the old and new
			// passwords.
			if(this.getCommand() == CMD_ACCOUNT_MODIFY){
				stream.writeString(this.getStateCode());
				stream.writeString(password);
				stream.writeString(newPassord);
			}

			if(this.getCommand() == CMD_LOGIN_WITH_TOKEN){
				stream.writeString(token);
			}

			// A command code outside the three handled here leaves the body empty.
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		}
		catch (Exception ex) {
			Log.e("MessageCommand", ex.getMessage(), ex);
			return null;
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
