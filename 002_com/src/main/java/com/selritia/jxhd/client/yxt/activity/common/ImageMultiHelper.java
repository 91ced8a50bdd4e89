/*
 * Builds the device's local photo albums from MediaStore for a multi-image picker.
 * getImageAlbumList first maps image ids to thumbnail paths from the thumbnail table, then walks
 * external images with the highest id first, grouping them into ImageAlbum objects by bucket id
 * and attaching each image's thumbnail path from that map. Both maps are fields kept across calls,
 * and only clear() empties them. getOriginalImagePath is a separate single-image lookup by id.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selritia.jxhd.client.yxt.datamodel.system.ImageAlbum;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ImageMultiHelper{
	/**
	 * Image id to thumbnail file path, filled by getThumbnail and read by readLocalImageList. If
	 * several thumbnails share an image id, the last row read wins.
	 */
	private final LinkedHashMap<String, String> thumbnailMap = new LinkedHashMap<String, String>();
	/**
	 * Bucket id to album. Insertion order is kept, so with images read by descending id, the album
	 * holding the newest image comes first.
	 */
	private final LinkedHashMap<String, ImageAlbum> albumMap = new LinkedHashMap<String, ImageAlbum>();
	private ContentResolver mContentResolver;
	
	public ImageMultiHelper() {
		mContentResolver=ApplicationUtils.getAppInstance().getContentResolver();
	}
	
	//读取缩略图
	private void getThumbnail() {
		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID ,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cursor=null;
		try {
			cursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null,null);
			if (cursor.moveToFirst()) {
				int image_idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do {
					//取得图片的缩略图路径
					thumbnailMap.put(cursor.getString(image_idColumn), cursor.getString(dataColumn));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Tools.printStackTrace("imageMutilHelper",e);
		}finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * The column lookups throw if a column is missing, which ends the whole read. The inner try
	 * means that one bad row is only logged and skipped.
	 */
	private void readLocalImageList() {
		 Cursor mCursor = null; 
         String[] columns = new String[] { 
                 MediaStore.Images.Media._ID,   
                 MediaStore.Images.Media.BUCKET_ID, 
                 MediaStore.Images.Media.PICASA_ID, 
                 MediaStore.Images.Media.DATA, 
                 MediaStore.Images.Media.DISPLAY_NAME, 
                 MediaStore.Images.Media.TITLE, 
                 MediaStore.Images.Media.SIZE, 
                 MediaStore.Images.Media.BUCKET_DISPLAY_NAME 
         };   
         try { 
             mCursor = mContentResolver.query( 
                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                     columns, null, null, "_id DESC"); 
            if(mCursor.moveToFirst()) {
                 int photoIDIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                 int photoPathIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                 int albumDisplayNameIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                 int albumIdIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID); 
                 do {
                	 try {
                		 String _id = mCursor.getString(photoIDIndex); 
                		 String path = mCursor.getString(photoPathIndex);
                		 String albumName = mCursor.getString(albumDisplayNameIndex);
                		 String albumId = mCursor.getString(albumIdIndex); 
                		 ImageAlbum item=albumMap.get(albumId);
                		 if (item==null) {
                			 item=new ImageAlbum(albumName);
                			 albumMap.put(albumId, item);
                		 }
                		 ImageItem imageItem=new ImageItem();
                		 imageItem.imageId=_id;
                		 imageItem.imagePath=path;
                		 // An image with no thumbnail row gets a null thumbnailPath.
                		 imageItem.thumbnailPath=thumbnailMap.get(_id);
                		 item.imageList.add(imageItem);
					} catch (Exception e) {
						Tools.printStackTrace("imageMutilHelper",e);
					}
                 } while(mCursor.moveToNext()); 
             } 
         } catch (Exception e) { 
        	 Tools.printStackTrace("imageMutilHelper",e);
         } finally { 
        	 closeCursor(mCursor);
         } 
	}

	/**
	 * Thumbnails must be read first, because readLocalImageList looks them up while building
	 * items. Albums whose size() is not positive are left out of the result.
	 */
	public ArrayList<ImageAlbum> getImageAlbumList() {
		getThumbnail();
        readLocalImageList();
        ArrayList<ImageAlbum> tmpList=new ArrayList<ImageAlbum>();
        Iterator<ImageAlbum> itr=albumMap.values().iterator();
        while (itr.hasNext()) {
        	try {
        		ImageAlbum item=itr.next();
                if (item.size()>0)
                	tmpList.add(item);
			} catch (Exception e) {
				Tools.printStackTrace("imageMutilHelper",e);
			}
        }
        return tmpList;
	}
	
	//获取原图路径
	String getOriginalImagePath(String image_id){
		String path = null;  
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }; 
		Cursor cursor = null;
		try {
			cursor = mContentResolver.query( 
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
	                projection, MediaStore.Images.Media._ID+"=?",new String[] { image_id }, null); 
	        if(cursor != null && cursor.moveToFirst()) {  	
	        	 cursor.moveToFirst();  
	        	 int column_index = 
	        	 cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
	        	 path = cursor.getString(column_index);  
	         }  
		} catch (Exception e) {
			Tools.printStackTrace("imageMutilHelper",e);
		}finally {
			closeCursor(cursor);
		}
		return path;  
	}

    /**
     * Accepts null and logs any error from close, so the finally blocks cannot throw.
     */
    private void closeCursor(final Cursor cursor){
        if(cursor!=null){
            try {
                cursor.close();
            } catch (Exception e) {
                Tools.printStackTrace("imageMutilHelper",e);
            }
        }
    }
    
    public void clear(){
        mContentResolver=null;
    	thumbnailMap.clear();
    	albumMap.clear();
    }
}
