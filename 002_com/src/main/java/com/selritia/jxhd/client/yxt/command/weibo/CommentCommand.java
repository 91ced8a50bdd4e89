/*
 * Builds paged comment requests and decodes their responses for three weibo comment commands:
 * comments that mention the user, comments on one weibo, and popular comments. The caller sets the
 * command code, page size and number, last refresh time and, depending on the command, the weibo
 * id, the group class id or the group-class flag. toByteArray writes these after the stock code
 * bytes. deserializeBody picks the parser by command code and returns the PageData in a map keyed
 * by PageData.classString(). Read and write failures are raised as PacketParseException.
 */
package com.selritia.jxhd.client.yxt.command.weibo;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Comment;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;
import java.util.Map;

public class CommentCommand extends DataCommand
{
    //const variable
    public final int CMD_GET_COMMENT_ME_LIST = 5012;
    public final int CMD_GET_COMMENT_LIST_OF_WEIBO = 5014;
    public final int CMD_GET_POPULAR_COMMENT_LIST = 5045;
    
    /**
     * Written only for CMD_GET_COMMENT_LIST_OF_WEIBO, after page size and page number.
     */
    private long weiboId;
    /**
     * Sent right after weiboId in the per-weibo comment request.
     */
    private long weiGroupClassId;
    /**
     * Sent as a string by all three requests, after their numeric fields.
     */
    private String lastRefreshTime;
    /**
     * Written as a boolean only in the mention request, as its last field.
     */
    private boolean loadGroupClassMsg;
    
    //construction function
    public CommentCommand()
    {
        super();
    }

    public CommentCommand(BaseCommand dataCommand)
    {
        super(dataCommand);
    }

    public void setLoadGroupClassMsg(boolean loadGroupClassMsg)
    {
        this.loadGroupClassMsg = loadGroupClassMsg;
    }

    private boolean isLoadGroupClassMsg()
    {
        return loadGroupClassMsg;
    }

    /// <summary>
    /// 获取@我的评论信息（评论相关联的微博信息）
    /// </summary>
    protected PageData getCommentMeWeiboList() throws Exception
    {
    	// Body layout: four skipped bytes, total record count, count in this page, then pairs of
    	// comments. In each pair the first is the mentioning comment and the second is attached to
    	// it as its quote. It is called only from deserializeBody, which has already checked that
    	// the body is not null.
    	StringBuffer buffer = new StringBuffer("Deserialize(");
        buffer.append(CMD_GET_COMMENT_ME_LIST).append(") : ");
        buffer.append("[getCommand() == ").append(this.getCommand()).append("]");
        Log.d("jxhd_client", buffer.toString());
        
        PageData pageData = new PageData();
        StreamReader streamReader = new StreamReader(this.getBody());

        streamReader.skip(4);

        int recordCount = streamReader.readInt();
        int listCount = streamReader.readInt();
        Utils.printLog(recordCount, listCount);
        pageData.setRecordCount(recordCount);

        // listCount-- > 0 runs exactly listCount times (3 gives 3 passes) and not at all for zero
        // or a negative count. Each pass reads two comments, so the page holds 2 × listCount
        // records.
        while (listCount-- > 0)
        {
        	Comment item = getItem(streamReader);
            Comment quoteComment = this.getItem(streamReader);
            item.setQuoteComment(quoteComment);
            pageData.getList().add(item);
        }
        return pageData;
    }

    /// <summary>
    /// 获取与微博关联的评论列表信息
    /// </summary>
    protected PageData getCommentList() throws Exception
    {
    	// Same header as the mention list, but with one comment per record and no quote.
    	StringBuffer buffer = new StringBuffer("Deserialize(");
        buffer.append(CMD_GET_COMMENT_LIST_OF_WEIBO).append(") : ");
        buffer.append("[getCommand() == ").append(this.getCommand()).append("]");
        Log.d("jxhd_client", buffer.toString());
        
        PageData pageData = new PageData();
        StreamReader streamReader = new StreamReader(this.getBody());

        streamReader.skip(4);

        int recordCount = streamReader.readInt();
        int listCount = streamReader.readInt();
        Utils.printLog(recordCount, listCount);
        pageData.setRecordCount(recordCount);

        while (listCount-- > 0)
        {
            Comment item = getItem(streamReader);
            pageData.getList().add(item);
        }
        return pageData;
    }

    /**
     * Reads seven positional fields: id, content, adder id, adder name, noted name, avatar URL and
     * add time. Errors propagate to the caller, so one bad record aborts the whole page.
     */
    private Comment getItem(StreamReader streamReader) throws Exception
    {
        Comment item = new Comment();

        item.setId(streamReader.readLong());
        item.setContent(streamReader.readString());
        item.setAdderId(streamReader.readLong());
        item.setAdderName(streamReader.readString());
        item.setAdderNotedName(streamReader.readString());
        item.setAdderAvatarUrl(streamReader.readString());
        item.setAddTime(streamReader.readString());

        return item;
    }

    /// <summary>
    /// 获取精华评论列表
    /// </summary>
    protected PageData getPopularCommentList() throws Exception
    {
    	StringBuffer buffer = new StringBuffer("Deserialize(");
        buffer.append(CMD_GET_POPULAR_COMMENT_LIST).append(") : ");
        buffer.append("[getCommand() == ").append(this.getCommand()).append("]");
        Log.d("jxhd_client", buffer.toString());
        
        PageData pageData = new PageData();
        StreamReader streamReader = new StreamReader(this.getBody());

        streamReader.skip(4);

        int recordCount = streamReader.readInt();
        int listCount = streamReader.readInt();
        Utils.printLog(recordCount, listCount);
        pageData.setRecordCount(recordCount);

        while (listCount-- > 0)
        {
            // Each popular record is decoded by WeiboCommand1_8.getItem, so the record layout and
            // the element type come from that method, not from getItem here.
            pageData.getList().add(WeiboCommand1_8.getItem(streamReader));
        }
        return pageData;
    }

    @Override
    public byte[] toByteArray() throws PacketParseException
    {
        // Collects a one-line description of the request for the debug log. It stays empty for any
        // command code outside the three cases.
        StringBuilder buffer = new StringBuilder();
        try
        {
            StreamWriter streamWriter = new StreamWriter();

            streamWriter.write(this.getStockCodeByte());
            // A command code with no case writes only the stock code bytes.
            switch (this.getCommand())
            {
                case CMD_GET_COMMENT_ME_LIST:
                    buffer.append("getCommentMeWeiboList").append("(").append(CMD_GET_COMMENT_ME_LIST).append(") : ");
                    buffer.append("[pageSize = ").append(this.getPageSize()).append("], ");
                    buffer.append("[pageNum = ").append(this.getPageNum()).append("], ");
                    buffer.append("[lastRefreshTime = ").append(this.getLastRefreshTime()).append("], ");
                    buffer.append("[loadGroupClassMsg = ").append(this.isLoadGroupClassMsg()).append("]");
                    
                    // Write order is page size, page number, last refresh time, then the
                    // group-class flag. The log text built above is not sent.
                    streamWriter.writeInt(this.getPageSize());
                    streamWriter.writeInt(this.getPageNum());
                    streamWriter.writeString(this.getLastRefreshTime());
                    streamWriter.writeBoolean(this.isLoadGroupClassMsg());
                    break;

                case CMD_GET_COMMENT_LIST_OF_WEIBO:
                    buffer.append("getCommentList").append("(").append(CMD_GET_COMMENT_LIST_OF_WEIBO).append(") : ");
                    buffer.append("[pageSize = ").append(this.getPageSize()).append("], ");
                    buffer.append("[pageNum = ").append(this.getPageNum()).append("], ");
                    buffer.append("[weiboId = ").append(this.getWeiboId()).append("], ");
                    buffer.append("[weiGroupClassId = ").append(this.getWeiGroupClassId()).append("], ");
                    buffer.append("[lastRefreshTime = ").append(this.getLastRefreshTime()).append("]");
                    streamWriter.writeInt(this.getPageSize());
                    streamWriter.writeInt(this.getPageNum());
                    // Example: pageSize 10, pageNum 2, weiboId 7 and class id 0 write int 10, int
                    // 2, long 7, long 0, then the refresh time string.
                    streamWriter.writeLong(this.getWeiboId());
                    streamWriter.writeLong(this.getWeiGroupClassId());
                    streamWriter.writeString(this.getLastRefreshTime());
                    break;
                case CMD_GET_POPULAR_COMMENT_LIST:
                    buffer.append("getCommentList").append("(").append(CMD_GET_POPULAR_COMMENT_LIST).append(") : ");
                    buffer.append("[pageSize = ").append(this.getPageSize()).append("], ");
                    buffer.append("[pageNum = ").append(this.getPageNum()).append("], ");
                    buffer.append("[lastRefreshTime = ").append(this.getLastRefreshTime()).append("]");
                    streamWriter.writeInt(this.getPageSize());
                    streamWriter.writeInt(this.getPageNum());
                    streamWriter.writeString(this.getLastRefreshTime());
                    break;
            }
            
            Log.d("jxhd_client", buffer.toString());
            super.setBody(streamWriter.toByteArray());

            return super.toByteArray();
        }
        catch (PacketParseException ex)
        {
            // A PacketParseException is rethrown as it is. Any other exception is wrapped in one
            // that carries only its message, not the original exception as cause.
            throw ex;
        }
        catch (Exception ex)
        {
            throw new PacketParseException(ex.getMessage());
        }
    }

    @Override
    public Map<String, Object> deserializeBody() throws PacketParseException
    {
        Map<String, Object> map = new HashMap<String, Object>();
        // The map stays empty when the type is not 2, there is no body, or the command is not one
        // of the three; a read failure is thrown. Callers must check that the key is present.
        if (this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null)
        {
            try
            {
                PageData pd;

                // The parser is chosen by command code alone, and each parser reads from the start
                // of the body.
                switch (this.getCommand())
                {
                    case CMD_GET_COMMENT_ME_LIST:
                        pd = this.getCommentMeWeiboList();
                        map.put(PageData.classString(), pd);
                        break;

                    case CMD_GET_COMMENT_LIST_OF_WEIBO:
                        pd = this.getCommentList();
                        map.put(PageData.classString(), pd);
                        break;
                    case CMD_GET_POPULAR_COMMENT_LIST:
                        pd = this.getPopularCommentList();
                        map.put(PageData.classString(), pd);
                        break;
                }
            }
            catch (Exception e)
            {
                // The stack trace is printed here; the PacketParseException thrown next carries
                // only the message.
                e.printStackTrace();
                throw new PacketParseException(e.getMessage());
            }
        }
        return map;
    }

	public void setWeiboId(long weiboId) {
		this.weiboId = weiboId;
	}

	/**
	 * weiboId and lastRefreshTime have only public setters. Their getters are private and are used
	 * by toByteArray alone.
	 */
	private long getWeiboId() {
		return weiboId;
	}

	public long getWeiGroupClassId() {
		return weiGroupClassId;
	}

	public void setWeiGroupClassId(long weiGroupClassId) {
		this.weiGroupClassId = weiGroupClassId;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	private String getLastRefreshTime() {
		return lastRefreshTime;
	}
}
