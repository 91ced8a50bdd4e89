/*
 * Requests the camera device list and decodes the reply into a PageData of Device entries.
 * toByteArray writes the stock code bytes and, for CMD_EQUIPMENT_LIST, a fixed page number of 1.
 * getList reads the matching response: four skipped bytes, a count, then that many records of
 * three strings each.
 */
package com.selritia.jxhd.client.yxt.command.video;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.Device;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class WatchCommand extends DataCommand{

	/**
	 * 摄像头列表
	 */
    public static final int CMD_EQUIPMENT_LIST = 2100;
    
    
    public WatchCommand(){
    	
    }
    
    public WatchCommand(BaseCommand dataCommand){
    	super(dataCommand);
    }
    
    /*
     * 对象反序列化。
     */
    public PageData getList() throws Exception {
    	PageData pageData = null;
    	if(this.getCommand() == CMD_EQUIPMENT_LIST && this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null) {
    		pageData = new PageData();
			StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			
			int listCount = streamReader.readInt();
			// The reply has no separate total, so the page's own count is stored as the record
			// count. A count of 0 gives an empty list.
			pageData.setRecordCount(listCount);
			
			for (int i = 0; i < listCount; i++) {
				// A record whose strings fail to read is added as null, because getItem catches
				// and logs the exception instead of passing it on.
				Device item = this.getItem(streamReader);
				pageData.getList().add(item);
			}
		}
		return pageData;
    }
    
    private Device getItem(StreamReader streamReader) {
		Device item = null;
		try {
			item = new Device();
			// Reads device name, user name and password, in that order.
			item.setDeviceName(streamReader.readString());
			item.setUsername(streamReader.readString());
			item.setPassword(streamReader.readString());
		
		} catch (Exception ex) {
			Log.e("WatchCommand", ex.getMessage(), ex);
			item = null;
		}
		return item;
	}
	
    /*
     * 序列化包体。
     */
    @Override
    public byte[] toByteArray()  {
        byte[] buffer = null;
        try
        {
            StreamWriter streamWriter = new StreamWriter();

            streamWriter.write(this.getStockCodeByte());

            if (this.getCommand() == CMD_EQUIPMENT_LIST)
            {
        		// 页号，如不使用分页设置为1
        		streamWriter.writeInt(1);
            }

            super.setBody(streamWriter.toByteArray());

            buffer = super.toByteArray();
        }
        catch (Exception ex)
        {
            // Failures are logged and null is returned instead of an exception.
            Log.e("WatchCommand", ex.getMessage(), ex); 
        }
        return buffer;
    }

}
