/*
 * Encodes private-letter requests and decodes their responses, chosen by command code: the paged
 * letter list, one letter's details, sending a letter with an image, and the list of sent or
 * received letters. Callers set the command and its fields. toByteArray then writes the stock-code
 * bytes and that command's fields in a fixed order, logs the values sent, and passes the body to
 * the parent. On a response, deserializeBody dispatches to one reader per command and stores the
 * result under its type's class key. Sending has no reader, so its response yields an empty map.
 */
package com.selritia.jxhd.client.yxt.command.weibo;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.PrivateLetter;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博私信请求操作
 */
public class PrivateLetterCommand extends DataCommand {
	
	/** 获取私信列表  */
	public static final int CMD_WEIBO_PRIVATELETTER_LIST = 5011;
	
	/** 获取私信详情 */
	public static final int CMD_WEIBO_PRIVATELETTER_DETAILED = 5014;
	
	/** 发表私信 */
	public static final int CMD_UPDATE_PRIVATE_LETTER = 5016;
	
	/** 获取发送私信列表或者接收私信列表 */
	public static final int CMD_GET_SENDED_OR_RECEIVED_PRIVATE_LETTER_LIST = 5050;

	/**
	 * Request fields. Each command in toByteArray sends only its own subset; for example, the
	 * detail command sends just privateLetterId.
	 */
	private int pageSize;					//每页条数
	private int pageNum;					//第几页
	private long recvId;					//私信接受者
	private String lastRefreshTime;			//上次刷新时间
	private long privateLetterId;			//私信Id
	private String text;					//私信内容
	private String imgName;					//图片名称
	private byte[] imgData;					//图像数据
	/**
	 * Sent only by the sent-or-received list command, as a boolean after the two paging ints.
	 */
	private boolean getSended;				//是否获取发表的私信列表
	
	/**
	 * 定义构造方法
	 */
	public PrivateLetterCommand()
	{
		super();
	}
	
	/**
	 * 定义构造方法
	 */
	public PrivateLetterCommand(BaseCommand baseCommand)
	{
		super(baseCommand);
	}
	
	/**
	 * 获取私信列表
	 */
	protected PageData getPrivateLetterList() throws Exception
	{
		PageData pageData = new PageData();
		StreamReader streamReader = new StreamReader(this.getBody());
		// The layout is four skipped bytes, the total record count, this page's count, then that
		// many letters decoded by getItem. A page count of 0 gives an empty list that still
		// carries the total.
		streamReader.skip(4);
		int recordCount = streamReader.readInt();		//总记录数
		int count = streamReader.readInt();				//这页的记录数
		pageData.setRecordCount(recordCount);
		for(int i = 0; i < count; i++)
		{	
			PrivateLetter item = this.getItem(streamReader);
			pageData.getList().add(item);
		}
		return pageData;
	}
	
	/**
	 * Decodes one list entry: id, content, type, then the other party's id, name, description name
	 * and avatar URL, then the add time. The read order must match the response exactly, since
	 * each read advances the shared reader.
	 */
	public PrivateLetter getItem(StreamReader streamReader) throws Exception
	{
		PrivateLetter item = new PrivateLetter();
		item.setId(streamReader.readLong());
		item.setContent(streamReader.readString());
		item.setPrivateLetterType(streamReader.readInt());
		item.setRelatederId(streamReader.readLong());
		item.setRelatederName(streamReader.readString());
		item.setRelatederDescName(streamReader.readString());
		item.setRelatederAvatarUrl(streamReader.readString());
		item.setAddTime(streamReader.readString());
		return item;
	}
	
	/**
	 * 获取私信详情
	 */
	protected PrivateLetter getPrivateLetterDetailed() throws Exception
	{
		// This layout differs from getItem. After the id and content come the full sender fields
		// and the add time, then the full receiver fields, with no type field.
		StreamReader streamReader = new StreamReader(this.getBody());
		streamReader.skip(4);
		PrivateLetter item = new PrivateLetter();
		item.setId(streamReader.readLong());			//私信ID
		item.setContent(streamReader.readString());		//私信内容
		item.setAdderId(streamReader.readLong());
		item.setAdderName(streamReader.readString());
		item.setAdderDescName(streamReader.readString());
		item.setAdderAvatarUrl(streamReader.readString());
		item.setAddTime(streamReader.readString());
		item.setRecverId(streamReader.readLong());
		item.setRecverName(streamReader.readString());
		item.setRecverDescName(streamReader.readString());
		item.setRecverAvatarUrl(streamReader.readString());
		return item;
	}

	/**
	 * 获得用户该页私信列表
	 */
	protected PageData getSendedOrReceivedLetterList() throws Exception {
		PageData pd = new PageData();
		StreamReader streamReader = new StreamReader(this.getBody());
		streamReader.skip(4);
		// Here the page count is read before the total, the opposite of getPrivateLetterList.
		// Swapping these two reads would exchange the numbers.
		int count = streamReader.readInt();
		int recordCount = streamReader.readInt();
		Utils.printLog(recordCount, count);
		pd.setRecordCount(recordCount);
		// The post-decrement loop runs exactly count times; count 3 reads records while count is
		// 3, 2 and 1. A zero or negative count reads nothing.
		while (count-- > 0) {
			// Entries here are PrivateLetter.Lite objects, so this page holds a different element
			// type than the other list command's page, although both share the PageData key.
			PrivateLetter.Lite item = new PrivateLetter.Lite();
			item.id = streamReader.readLong();
			item.setText(streamReader.readString());
			item.setUserId(streamReader.readLong());
			item.setUserName(streamReader.readString());
			item.setUserNotedName(streamReader.readString());
			item.setUserAvatarUrl(streamReader.readString());
			item.setOperatorTime(streamReader.readString());
			pd.getList().add(item);
		}
		return pd;
	}
	
	@Override
	public byte[] toByteArray() throws PacketParseException
	{
		// The builder only collects a debug log line of the values sent; it does not change the
		// bytes written.
		StringBuilder builder = new StringBuilder();
		try
		{
			StreamWriter streamWriter = new StreamWriter();
			streamWriter.write(this.getStockCodeByte());
			switch(this.getCommand())
			{
				// List request: pageSize, pageNum, recvId, then lastRefreshTime as a string.
				case CMD_WEIBO_PRIVATELETTER_LIST:
					builder.append("getPrivateLetterList");
					builder.append("(").append(CMD_WEIBO_PRIVATELETTER_LIST).append(") : ");
					builder.append("[pageSize = ").append(this.getPageSize()).append("], ");
					builder.append("[pageNum = ").append(this.getPageNum()).append("], ");
					builder.append("[recvId = ").append(this.getRecvId()).append("], ");
					builder.append("[lastRefreshTime = ").append(this.getLastRefreshTime()).append("]");
					streamWriter.writeInt(this.getPageSize());
					streamWriter.writeInt(this.getPageNum());
					streamWriter.writeLong(this.getRecvId());
					streamWriter.writeString(this.getLastRefreshTime());
					break;
				case CMD_WEIBO_PRIVATELETTER_DETAILED:
					builder.append("getPrivateLetterDetail");
					builder.append("(").append(CMD_WEIBO_PRIVATELETTER_DETAILED).append(") : ");
					builder.append("[privateLetterId = ").append(this.getPrivateLetterId()).append("]");
					streamWriter.writeLong(this.getPrivateLetterId());
					break;
				// Send request: receiver id, text, image name, image bytes, then the constant 101,
				// logged as comeFrom. The image name and bytes always occupy their slots, so the
				// 101 comes after them.
				case CMD_UPDATE_PRIVATE_LETTER:
					builder.append("getPrivateLetterList");
					builder.append("(").append(CMD_UPDATE_PRIVATE_LETTER).append(") : ");
					builder.append("[recvId = ").append(this.getRecvId()).append("], ");
					builder.append("[text = ").append(this.getText()).append("], ");
					builder.append("[imgName = ").append(this.getImgName()).append("], ");
					builder.append("[imgData = ").append(this.getImgData()).append("], ");
					builder.append("[comeFrom = ").append(101).append("]");
					streamWriter.writeLong(this.getRecvId());
					streamWriter.writeString(this.getText());
					streamWriter.writeString(this.getImgName());
					streamWriter.writeBytes(this.getImgData());
					streamWriter.writeInt(101);
					break;
				// Sent-or-received list: the two paging ints, the getSended flag, then
				// lastRefreshTime. Unlike the other list request, it carries no recvId.
				case CMD_GET_SENDED_OR_RECEIVED_PRIVATE_LETTER_LIST:
					builder.append("getSendedOrReceivedLetterList");
					builder.append("(").append(CMD_GET_SENDED_OR_RECEIVED_PRIVATE_LETTER_LIST).append(") : ");
					builder.append("[pageSize = ").append(this.getPageSize()).append("], ");
					builder.append("[pageNum = ").append(this.getPageNum()).append("], ");
					builder.append("[getSended = ").append(this.isGetSended()).append("], ");
					builder.append("[lastRefreshTime = ").append(this.getLastRefreshTime()).append("]");
					streamWriter.writeInt(this.getPageSize());
					streamWriter.writeInt(this.getPageNum());
					streamWriter.writeBoolean(this.isGetSended());
					streamWriter.writeString(this.getLastRefreshTime());
					break;
			}
			// The log is written before the body is set, so it appears even if the parent's
			// toByteArray later throws. For an unlisted command it logs an empty line.
			Log.d("jxhd_client", builder.toString());
			// The parent builds the returned bytes from this body, so the body must be set first.
			super.setBody(streamWriter.toByteArray());
			return super.toByteArray();
		}
		catch(PacketParseException pe)
		{
			// Parse exceptions are rethrown as they are; other failures are wrapped with only
			// their message.
			throw pe;
		}
		catch(Exception e)
		{
			throw new PacketParseException(e.getMessage());
		}
	}

	@Override
	public Map<String, Object> deserializeBody() throws PacketParseException
	{
		// Only a response with a body is decoded; a request or a bodiless response returns this
		// map empty.
		Map<String, Object> data = new HashMap<String, Object>();
		// 2 = response packet
		if(this.getCommandType() == COMMAND_TYPE_RESPONSE)
		{
			if(this.getBody() != null)
			{
				try
				{
					switch(this.getCommand())
					{
						// Both list commands store their page under the PageData key, so a caller
						// can tell them apart only by the command.
						case CMD_WEIBO_PRIVATELETTER_LIST:
							PageData pageData = getPrivateLetterList();
							data.put(PageData.classString(), pageData);
							break;
						case CMD_WEIBO_PRIVATELETTER_DETAILED:
							PrivateLetter privateLetter = getPrivateLetterDetailed();
							data.put(PrivateLetter.classString(), privateLetter);
							break;
						case CMD_GET_SENDED_OR_RECEIVED_PRIVATE_LETTER_LIST:
							PageData pd = getSendedOrReceivedLetterList();
							data.put(PageData.classString(), pd);
							break;
						default:
							break;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new PacketParseException(e.getMessage());
				}
			}
		}
		return data;
	}
	
	public void setRecvId(long recvId) {
		this.recvId = recvId;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public void setPrivateLetterId(long privateLetterId) {
		this.privateLetterId = privateLetterId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public byte[] getImgData() {
		return imgData;
	}

	public void setImgData(byte[] imgData) {
		this.imgData = imgData;
	}

	public long getRecvId() {
		return recvId;
	}

	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	public long getPrivateLetterId() {
		return privateLetterId;
	}

    public boolean isGetSended() {
        return getSended;
    }

    public void setGetSended(boolean getSended) {
        this.getSended = getSended;
    }

    /**
     * These override the parent's paging accessors, so this class's fields supply the paging
     * values written by toByteArray.
     */
    @Override
    public int getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public int getPageNum() {
		return pageNum;
	}

	@Override
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
}
