/*
 * Encodes video category requests and decodes category responses with the same pattern as the
 * other DataCommand subclasses. The command code selects the request fields, and the response
 * readers skip a four-byte prefix before reading. A category record is read as id, description,
 * video count, name and cover URL. An update request sends only the name and the description, so
 * the read and write layouts differ.
 */
package com.selritia.jxhd.client.yxt.command.video;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.VideoCategory;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 *视频分类命令
 *
 */
public class VideoCategoryCommand extends DataCommand {
    public final static int CMD_VIDEOCATEGORY_GET = 1101;
    public final static int CMD_VIDEOCATEGORY_LIST = 1200;
    public final static int CMD_VIDEOCATEGORY_UPDATE = 1201;
    public final static int CMD_VIDEOCATEGORY_DELETE = 1103;
    private VideoCategory item;
    
    public VideoCategoryCommand() {}

    public VideoCategoryCommand(BaseCommand cmd) {
        super(cmd);
    }
    
    /**
     * For a get response with a body, one category is decoded after the four-byte prefix;
     * otherwise the item stored by setItem is returned.
     */
    public VideoCategory getItem() {
        if (getCommand() == CMD_VIDEOCATEGORY_GET &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            StreamReader reader = new StreamReader(getBody());
            reader.skip(4);
            return getItem(reader);
        } else {
            return this.item;
        }
    }
    
    public void setItem(VideoCategory item) {
        this.item = item;
    }
    
    public PageData getList() {
        if (getCommand() == CMD_VIDEOCATEGORY_LIST &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            PageData data = new PageData();
            StreamReader reader = new StreamReader(getBody());
            reader.skip(4);
            
            // The total count goes into PageData, and listCount records are then read from this
            // body; for example, 20 and 5 give five categories and a total of 20.
            int recordCount = reader.readInt();
            int listCount = reader.readInt();
            data.setRecordCount(recordCount);
            for (int i = 0; i < listCount; i++) {
                // A category that fails to parse is still added, as null.
                VideoCategory videoCategory = getItem(reader);
                data.getList().add(videoCategory);
            }
            return data;
        } else {
            return null;
        }
    }
    
    /**
     * Field order is a long id, the description, an int video count, the name and the cover URL.
     * Any exception is logged and null is returned.
     */
    private VideoCategory getItem(StreamReader reader) {
        VideoCategory item = null;
        try {		
            item = new VideoCategory();
            item.setId(reader.readLong());
            item.setDescn(reader.readString());
            item.setVideoCount(reader.readInt());
            item.setName(reader.readString());
            item.setCoverUrl(reader.readString());
            
        } catch (Exception ex) {
            Log.e("VideoCategoryCommand", ex.getMessage(), ex);
            item = null;
        }
        return item;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] data = null;
        try {
            StreamWriter writer = new StreamWriter();
            
            // StockCode
            writer.write(getStockCodeByte());
            
            // List requests send the page size before the page number; get and delete send the id
            // as a long.
            if (getCommand() == CMD_VIDEOCATEGORY_LIST) {
                writer.writeInt(getPageSize());
                writer.writeInt(getPageNum());
            }
            
            if (getCommand() == CMD_VIDEOCATEGORY_GET) {
                writer.writeLong(getId());
            }
            
            
            // Update sends the name before the description, with no id, and needs setItem first; a
            // null item throws and toByteArray returns null.
            if (getCommand() == CMD_VIDEOCATEGORY_UPDATE) {
                writer.writeString(item.getName());
                writer.writeString(item.getDescn());
            }
            
            if (getCommand() == CMD_VIDEOCATEGORY_DELETE) {
                writer.writeLong(getId());
            }
            
            // setBody runs before super.toByteArray, which produces the returned bytes.
            setBody(writer.toByteArray());
            data = super.toByteArray();
        } catch (Exception ex) {
            Log.e("VideoCategoryCommand", ex.getMessage(), ex);
        }
        return data;
    }
}
