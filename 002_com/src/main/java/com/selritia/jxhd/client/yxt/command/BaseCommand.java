/*
 * Represents one packet of a request/response protocol as a 16-byte header of four ints (package
 * length, serial number, command code, command type) followed by a raw body. A received packet is
 * parsed by the byte-array constructor. An outgoing packet is filled through the setters and then
 * serialized by toByteArray in the same header order. For responses, the first four body bytes
 * carry a result code that getResponeCode and getResultState read. stateCode, token and
 * platformKey are static, so every command instance shares them.
 */
package com.selritia.jxhd.client.yxt.command;

import android.util.Log;

import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;
import com.selritia.jxhd.client.yxt.util.io.TypeUtils;

import java.util.Map;

/**
 * 所有命令Command的基类。
 */
public class BaseCommand implements Cloneable {
	
	/**
	 * Static, so calling setStateCode on any instance changes the value seen by all of them;
	 * getStockCodeByte encodes it into a fixed block.
	 */
	public static String stateCode;
	public static String token = "";	// 访问的身份校验码
	/**
	 * 从平台获取的key
	 * */
	public static String platformKey = "";	// 校验码

	public static final int SocketDATA =201; //流数据传输问题

	// 指令类型
	public static final int COMMAND_TYPE_REQUEST  = 0x01;	// 请求
	public static final int COMMAND_TYPE_RESPONSE = 0x02;	// 响应

	public static final int CMD_MOBILE_LOGIN 	  = 1000;	// 手机登录
	public static final int CMD_ACCOUNT_LOGIN	  = 1001;	// 账号登录
	public static final int CMD_STATE			  = 1002;	// 状态修改	
	public static final int CMD_EXIT			  = 1003;	// 退出
	public static final int CMD_UPDATE			  = 1004;	// 更新
	
	public static final int CMD_GET_MSG			 = 1100;	// 获取消息
	
	// 操作返回码
	public static final int RESPONSE_SUCCESS	  = 0x01;// 成功
	public static final int RESPONSE_RELOGIN	  = 0x65;// 需要重登录
	public static final int RESPONSE_EXCEPTION    = 0x66;// 服务器异常
	public static final int RESPONSE_PARSE_ERROR  = 0xC9;	// 数据解析错误	
	public static final int SocketDataLengthError =0xC9; 
	public static final int RESPONSE_NOT_EXISTS  = 0xC9;// 没有找到命令对象
	public static final int RESPONSE_COMM_ERROR   = 0xCA;	// 通讯错误
	
	// 状态码定义
	public static final int STATE_SUCCESS 		  = 0x01;
	public static final int STATE_LOGOUT 		  = 0x65;
	public static final int STATE_LOAD_DATA_ERROR = 0x66;
	
	public static final int RESPONSE_UNKNOW		  = 0x3E7;
	public static final int STATE_UNKNOW		  = 0x3E7;
	
	
	private int packageLength;	// 包长度
	private int serialNum = 0;	// 序号
	private int command;		// 操作命令码
	private int commandType;	// 指令类型
	private byte[] body;		// 数据体

	/**
	 * 构造函数。
	 */
	public BaseCommand() {
		commandType = COMMAND_TYPE_REQUEST;
	}
	
	/**
	 * Parses a received packet; the array must hold the 16 header bytes, and the declared package
	 * length decides how much body is read after them.
	 */
	public BaseCommand(byte[] b) {
		StreamReader stream = new StreamReader(b);
		packageLength = stream.readInt();		// 包长度
		serialNum = stream.readInt();
		command = stream.readInt();	// 指令码
		commandType = stream.readInt();	// 指令类型
		
		// 包头共16字节
		int bodyLength = packageLength - 16;
		// Rejects a length smaller than the header or one claiming more body than the array holds;
		// e.g. packageLength 40 with a 30-byte array gives bodyLength 24, which exceeds 14, so it
		// throws.
		if (bodyLength < 0 || bodyLength > b.length - 16) {
			throw new IllegalArgumentException("Invalid packet length: " + packageLength);
		}
		body = stream.readBytes(bodyLength);
	}
	
	/**
	 * 复制命令对象。
	 * 
	 * @param baseCommand
	 *            源命令。
	 */
	public BaseCommand(BaseCommand baseCommand) {
		this.packageLength = baseCommand.getPackageLength();
		this.serialNum 	   = baseCommand.getSerialNum();
		this.command 	   = baseCommand.getCommand();
		this.commandType   = baseCommand.getCommandType();
		// The body array is shared with the source rather than copied, so changing the bytes of
		// either command changes both.
		this.body          = baseCommand.getBody();
	}
	
	/**
	 * Any failure while writing is rethrown as PacketParseException carrying only the original
	 * message.
	 */
	public byte[] toByteArray() throws PacketParseException {
		StreamWriter memoryStream = new StreamWriter();
		try {
			memoryStream.writeInt(getPackageLength());	// 包长度
			memoryStream.writeInt(getSerialNum());	// 序号
			memoryStream.writeInt(getCommand());		// 操作命令码
			
			memoryStream.writeInt(getCommandType());					// 指令类型			 
			if (body != null)
				memoryStream.write(body);									// 数据块	
		} catch(Exception e) {
			throw new PacketParseException(e.getMessage());
		}

		Log.d("jxhd_client", "Packet(" + this.getCommand() + ") length = " + memoryStream.length());
		return memoryStream.toByteArray();
	}
	
	/**
	 * 对数据体进行反序列化，以便为命令对象的各个成员赋值。
	 */
	public Map<String,Object> deserializeBody() throws PacketParseException {
		return null;
	}
	
	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
	
	public int getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}
	
	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		BaseCommand.stateCode = stateCode;
	}
	
	/**
	 * Any type other than request counts as a response here, whereas getResultState requires
	 * COMMAND_TYPE_RESPONSE; a body shorter than 4 bytes yields -1.
	 */
	public int getResponeCode() {
		if (commandType == COMMAND_TYPE_REQUEST || body == null || body.length < 4)
			return -1;
		return TypeUtils.byte2int(body);
	}

	public int getPackageLength() {
		// Zero means unset, so the length is derived as body plus the 16-byte header; e.g. a
		// 10-byte body gives 26.
		if (packageLength == 0)
			return (body == null ? 0 : body.length) + 16;
		else
			return packageLength;
	}

	public void setPackageLength(int packageLength) {
		this.packageLength = packageLength;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
		// Keeps the header length in step with the body; passing null throws NullPointerException
		// here.
		this.packageLength = body.length + 16;
	}

	/**
	 * Builds a block of a 4-byte length prefix followed by the state code bytes, zero-padded to at
	 * least 80 bytes; a longer code is not cut, so the result can exceed 80.
	 */
	public byte[] getStockCodeByte() {
		byte[] bData = null;
		if (getStateCode() == null) {
			// With no state code, 76 spaces are sent instead, which together with the 4-byte
			// prefix fill the 80 bytes when each space encodes to one byte.
			String tmpCode = "";
			while (tmpCode.length() < 76) {
				tmpCode += " ";
			}
			bData = TypeUtils.string2byte(tmpCode);
		} else {
			bData = TypeUtils.string2byte(getStateCode());
		}
		StreamWriter stream = new StreamWriter();
		// A null conversion result is written as a zero length with no data, leaving padding to
		// fill the block.
		if (bData == null) {
			stream.writeInt(0);
		} else {
			stream.writeInt(bData.length);
			stream.write(bData);
		}
		while (stream.length() < 80) {
			stream.write((byte) 0);
		}
		return stream.toByteArray();
	}

	public int getResultState() {
		return (getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null
				&& getBody().length >= 4) ? TypeUtils.byte2int(getBody()) : -1;
	}
	
}
