/*
 * Builds request bodies and parses response bodies for the user profile commands, on top of the
 * binary framing inherited from DataCommand. A caller sets the command code and its inputs (the
 * id, the page values, or the item, image and image flag). toByteArray then writes the matching
 * fields after the stock code bytes and hands the body to the superclass. On a response, getItem,
 * getList and getIntResult each check the command code and the response type. Each then skips four
 * bytes and reads fields with StreamReader in a fixed order that must match the sender.
 */
package com.selritia.jxhd.client.yxt.command.user;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.user.UserFile;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 档案管理命令
 *
 */
public class UserFileCommand extends DataCommand {
    /**
     * These codes decide both which fields toByteArray writes and which response reader will
     * decode a body.
     */
    public final static int CMD_USERFILE_GET = 1006;
    public final static int CMD_USERFILE_LIST = 1100;
    public final static int CMD_USERFILE_UPDATE = 1010;
    public final static int CMD_USERFILE_DELETE = 1103;
    
    /**
     * Supplies the fields of an update request, and is what getItem returns whenever this is not a
     * get response with a body.
     */
    private UserFile item;
    private byte[] image;
    private Boolean isUpdateImage;
    
    public UserFileCommand(){}

    public Boolean getIsUpdateImage() {
        return isUpdateImage;
    }

    public void setIsUpdateImage(Boolean isUpdateImage) {
        this.isUpdateImage = isUpdateImage;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public UserFileCommand(BaseCommand cmd) {
        super(cmd);
    }
    
    /**
     * For a get response with a body, a new UserFile is decoded from the body on every call. In
     * every other case the value stored by setItem is returned, which may be null.
     */
    public UserFile getItem() {
        if (getCommand() == CMD_USERFILE_GET &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            StreamReader reader = new StreamReader(getBody());
            // The payload starts after the first four bytes of the body; getIntResult and getList
            // skip the same prefix.
            reader.skip(4);
            return getItem(reader);
        } else {
            return this.item;
        }
    }
    
    public void setItem(UserFile item) {
        this.item = item;
    }
    
    /**
     * Returns the int that follows the four-byte prefix of an update response, or 0 for any other
     * command, for a request, or for a missing body.
     */
    public int getIntResult() {
        int result = 0;
        if (getCommand() == CMD_USERFILE_UPDATE &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            StreamReader reader = new StreamReader(getBody());
            reader.skip(4);
            result = reader.readInt();
        }
        return result;
    }
    
    public PageData getList() {
        if (getCommand() == CMD_USERFILE_LIST &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            PageData data = new PageData();
            StreamReader reader = new StreamReader(getBody());
            reader.skip(4);
            
            // recordCount is the total kept in PageData, while listCount is how many records
            // follow in this body; for example, 45 and 10 give a page of ten items with a total of
            // 45.
            int recordCount = reader.readInt();
            int listCount = reader.readInt();
            data.setRecordCount(recordCount);
            // A record that throws while being read comes back null and is still added, and the
            // next record is read from wherever the stream stopped.
            for (int i = 0; i < listCount; i++) {
                UserFile userFile = getItem(reader);
                data.getList().add(userFile);
            }
            return data;
        } else {
            return null;
        }
    }
    
    /**
     * Reads the fields in wire order: the id as a long, ten strings, then the sax value as an int.
     * Any exception is logged and null is returned.
     */
    private UserFile getItem(StreamReader reader) {
        UserFile item = null;
        try {		
        	item = new UserFile();
            item.setUserId(reader.readLong());
            item.setName(reader.readString());
            item.setPosition(reader.readString());
            item.setBirthday(reader.readString());
            item.setComeFrom(reader.readString());
            item.setUniversity(reader.readString());
            item.setMemo(reader.readString());
            item.setMobile(reader.readString());
            item.setEmail(reader.readString());
            item.setImageUrl(reader.readString());
            item.setFile(reader.readString());
            item.setSax(reader.readInt());
            
            Log.i("UserId", "UserId:" + item.getUserId());
            Log.i("Name", "Name:" + item.getName());
            Log.i("Position", "Position:" + item.getPosition());
            Log.i("Birthday", "Birthday:" + item.getBirthday());
            Log.i("Mobile", "Mobile:" + item.getMobile());
            Log.i("ImageUrl", "Url:" + item.getImageUrl());
            Log.i("SAX", "sax:" + item.getSax());
        } catch (Exception ex) {
            Log.e("UserFileCommand", ex.getMessage(), ex);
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
            
            // Only the block that matches getCommand adds fields after the stock code: list sends
            // the page size and then the page number, while get and delete send the id as a long.
            if (getCommand() == CMD_USERFILE_LIST) {
                writer.writeInt(getPageSize());
                writer.writeInt(getPageNum());
            }
            
            if (getCommand() == CMD_USERFILE_GET) {
                writer.writeLong(getId());
            }
            
            // Update needs setItem and setIsUpdateImage to be called first. A null item, or a null
            // flag being unboxed, throws; the exception is logged and toByteArray returns null.
            if (getCommand() == CMD_USERFILE_UPDATE) {
                
            	writer.writeString(item.getEmail());
            	writer.writeInt(item.getSax());
            	writer.writeString(item.getBirthday());
            	// The two phone fields are joined with a comma, so 123 and 456 become 123,456;
            	// string concatenation turns a null part into the text null.
            	String telephone = item.telephotone1 + "," + item.telephotone2;
            	writer.writeString(telephone);
                writer.writeBytes(getImage()); 
                writer.writeBoolean(getIsUpdateImage());

            }
            
            if (getCommand() == CMD_USERFILE_DELETE) {
                writer.writeLong(getId());
            }
            
            // setBody runs before super.toByteArray, which produces the bytes returned here.
            setBody(writer.toByteArray());
            data = super.toByteArray();
        } catch (Exception ex) {
            Log.e("UserFileCommand", ex.getMessage(), ex);
        }
        return data;
    }
    
}
