/*
 * Builds request bodies and decodes response bodies for video commands. One command code selects
 * both the request layout and the response parser. A caller sets the command code and its inputs
 * (id, category id, class ids, page size and number, or a Video via setItem), then toByteArray
 * writes the body after the stock code bytes and hands it to the DataCommand base. For a response,
 * getItem, getList and getClassVideoList each check the command code, the response type and a
 * non-null body before reading. They return null, or the stored item, when those checks fail.
 */
package com.selritia.jxhd.client.yxt.command.video;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.Video;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class VideoCommand extends DataCommand {
	
    //查询视频
    public static final int CMD_VIDEO_GET = 1101; 

    //删除视频
    public static final int CMD_VIDEO_DELETE = 1103; 
    
    //获取个人视频列表
    public static final int CMD_VIDEO_LIST = 1210;
    
    //更新视频
    public static final int CMD_VIDEO_UPDATE = 1211;
    
    //获取班级视频列表
    public static final int CMD_VIDEO_CLASS_LIST = 1212;
     
    
    //获取班级层级分享
    public static final int  CMD_CLASS_SHARE_GET = 1213;
      
    
    //分享到班级
    public static final int CMD_SHARE_TO_CLASS = 1214;
     
    
      
    /**
     * Video given to setItem. For CMD_VIDEO_UPDATE, toByteArray reads its category id, file name,
     * name and video data. getItem returns it when the command is not a response it can parse.
     */
    private Video item;
    /**
     * Written as the last long of a CMD_VIDEO_LIST request, after page size and page number.
     */
    private long categoryId;
    public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getClassIds() {
		return classIds;
	}

	public void setClassIds(String classIds) {
		this.classIds = classIds;
	}

	/**
	 * Sent as one string after the video id in a CMD_SHARE_TO_CLASS request.
	 */
	private String classIds;
    
  
	public VideoCommand(){
    	
    }
	/**
	 * Passes an existing command to the DataCommand constructor, so the getters below work on its
	 * code, type and body.
	 */
	public VideoCommand(BaseCommand dataCommand){
    	super(dataCommand);
    }
	
	   /*
     * 对象反序列化。
     */
    public Video getItem()  {
    	// Each call parses the body again into a new Video and does not store it in item. GET and
    	// class share GET responses both use the same layout: four skipped bytes, then id,
    	// category id, name and URL.
    	if(this.getCommand()==CMD_VIDEO_GET && this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null){
    		StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			
			return this.getItem(streamReader);
			
    	}else if(this.getCommand()==CMD_CLASS_SHARE_GET && this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null){
    		StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			
			return this.getItem(streamReader);
			
    	}
    	// Any other command, a non-response type or a null body falls back to the Video given to
    	// setItem, which may be null.
    	return item;
    }

    
    public void setItem(Video item){
    	this.item = item;
    }

    /*
    班级视频列表
    */
   public PageData getClassVideoList() 
   {
	   PageData pageData = null;
       // Class list layout: four skipped bytes, total record count, count of records in this page,
       // then the records. These records carry no category id, so getVideo is used instead of
       // getPersonVideo.
       if (this.getCommand() == CMD_VIDEO_CLASS_LIST && this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null)
       {
           pageData = new PageData();
           StreamReader streamReader = new StreamReader(this.getBody());
           streamReader.skip(4);
           int recordCount = streamReader.readInt();
           int listCount = streamReader.readInt();
           pageData.setRecordCount(recordCount);
          
           for (int i = 0; i < listCount; i++)
           {
               // A record that throws while decoding comes back as null and is still added. The
               // loop then keeps reading from wherever the failed read left the stream.
               Video item = this.getVideo(streamReader);
               pageData.getList().add(item);
           }
       }
       return pageData;
   }
   
   
    /*
     * 对象反序列化。
     */
    public PageData getList()  {
        PageData pageData = null;
        // The personal list has the same header as the class list (skip four bytes, record count,
        // page count), but each record has a category id after its id.
        if(this.getCommand()==CMD_VIDEO_LIST && this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null){
            	pageData = new PageData();
            	StreamReader streamReader = new StreamReader(this.getBody());
    			streamReader.skip(4);
    			int recordCount = streamReader.readInt();
    			int listCount = streamReader.readInt();
    			pageData.setRecordCount(recordCount);
    			for (int i = 0; i < listCount; i++) {
    				Video item = this.getPersonVideo(streamReader);
    				pageData.getList().add(item);
    			}
        }else if(this.getCommand()==CMD_CLASS_SHARE_GET && this.getCommandType() == COMMAND_TYPE_RESPONSE && this.getBody() != null){
        	 pageData = new PageData();
	           StreamReader streamReader = new StreamReader(this.getBody());
	           streamReader.skip(4);
	           int listCount = streamReader.readInt();
	          
	           for (int i = 0; i < listCount; i++)
	           {
	               Video item = this.getShare(streamReader);
	               pageData.getList().add(item);
	           }
        }
        return pageData;
    }
    
     /**
      * Reads one personal-list record in this order: id, category id, name, description, URL,
      * image URL, uploader id, uploader name, upload time. The reads are positional, so reordering
      * any line shifts every later field. Any exception is logged and null is returned.
      */
     private Video getPersonVideo(StreamReader streamReader)
     {
         Video item = null;
         try
         {
             item = new Video();
             item.setId(streamReader.readLong());
             item.setCategoryId(streamReader.readLong());
             item.setName(streamReader.readString());
             item.setDescription(streamReader.readString());
             item.setUrl(streamReader.readString());
             item.setImageUrl(streamReader.readString());
             item.setUploaderId(streamReader.readLong());
             item.setUploaderName(streamReader.readString());
             item.setUploadTime(streamReader.readString());
         }
         catch (Exception ex)
         {
             Log.e("VideoCommand", ex.getMessage(), ex);
             item = null;
         }
         return item;
     }
    //分享
     
     private Video getShare(StreamReader streamReader)
     {
         Video item = null;
         try
         {
             item = new Video();
             item.setGradeNumb(streamReader.readLong());
             item.setName(streamReader.readString());
             item.setShare(streamReader.readBoolean());

         }
         catch (Exception ex)
         {
             Log.e("VideoCommand", ex.getMessage(), ex);
             item = null;
         }
         return item;
     }

    /**
     * Same as getPersonVideo without the category id: id, name, description, URL, image URL,
     * uploader id, uploader name, upload time.
     */
    private Video getVideo(StreamReader streamReader) {
        Video item = null;
		try {
			item = new Video();
			item.setId(streamReader.readLong());
			item.setName(streamReader.readString());
			item.setDescription(streamReader.readString());
			item.setUrl(streamReader.readString());
			item.setImageUrl(streamReader.readString());
			item.setUploaderId(streamReader.readLong());
			item.setUploaderName(streamReader.readString());
			item.setUploadTime(streamReader.readString());
		}catch (Exception ex) {
			Log.e("VideoCommand", ex.getMessage(), ex);
			item = null;
		}
		return item;
	}
    /**
     * Reads the single-video layout (id, category id, name, URL) and logs each value at info
     * level. On failure it logs and returns null, which getItem passes on to its caller.
     */
    private Video getItem(StreamReader streamReader) {
        Video item = null;
		try {
			item = new Video();
			item.setId(streamReader.readLong());
			Log.i("VideoService","id " + item.getId());
			item.setCategoryId(streamReader.readLong());
			Log.i("VideoService","CategoryId " + item.getCategoryId());
			item.setName(streamReader.readString());
			Log.i("VideoService","" +  item.getName());
			item.setUrl(streamReader.readString());
			Log.i("VideoService","" +  item.getUrl());
			
		}catch (Exception ex) {
			Log.e("VideoCommand", ex.getMessage(), ex);
			item = null;
		}
		return item;
	}
    
    /*
     * 序列化包体。
     */
    @Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		try {

			StreamWriter streamWriter = new StreamWriter();

			// Every request body starts with the stock code bytes, then the fields for the current
			// command. A command code not checked below sends only those bytes.
			streamWriter.write(this.getStockCodeByte());

			if (this.getCommand() == CMD_VIDEO_LIST) {
				// Example: pageSize 20, pageNum 1 and categoryId 5 write int 20, int 1, long 5
				// after the stock code bytes.
				streamWriter.writeInt(this.getPageSize());
				streamWriter.writeInt(this.getPageNum());
				streamWriter.writeLong(this.getCategoryId());
				
			}
			if (this.getCommand() == CMD_VIDEO_CLASS_LIST) {
				streamWriter.writeInt(this.getPageSize());
				streamWriter.writeInt(this.getPageNum());
				// The class id comes from the static UserInfoService.CurrentClassId, not from this
				// command, so it must be set before the request is built.
				streamWriter.writeLong(UserInfoService.CurrentClassId);
				
			}

			if (this.getCommand() == CMD_VIDEO_GET) {
				streamWriter.writeLong(this.getId());
			}
			
			if (this.getCommand() == CMD_CLASS_SHARE_GET) {
				streamWriter.writeLong(this.getId());
			}
			
			if (this.getCommand() == CMD_VIDEO_UPDATE) {
				// Needs setItem first. A null item throws here, the catch logs it, and toByteArray
				// then returns null.
				streamWriter.writeLong(item.getCategoryId());
				streamWriter.writeString(item.getFileName());
				streamWriter.writeString(item.getName());
				streamWriter.writeBytes(item.getVideoData());

			}
			if(this.getCommand()==CMD_SHARE_TO_CLASS){
				streamWriter.writeLong(this.getId());
				streamWriter.writeString(this.getClassIds());
			}
			if(this.getCommand()==CMD_VIDEO_DELETE){
				streamWriter.writeLong(this.getId());
			}

			// setBody comes before super.toByteArray() so the base class has this body when it
			// builds the bytes.
			super.setBody(streamWriter.toByteArray());

			buffer = super.toByteArray();

		} catch (Exception ex) {
			// Any failure is logged and swallowed, so callers get null instead of an exception.
			Log.e("VideoCommand", ex.getMessage(), ex);
		}

		return buffer;
	}
    
}
