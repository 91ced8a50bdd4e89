/*
 * Collects the device's external-storage videos from the MediaStore into VideoItem objects. Each
 * item carries its path, byte size, a formatted size label and, where one exists, a thumbnail file
 * path. getData runs two queries in order: it reads the thumbnail table into a map keyed by video
 * id, then reads the video table and matches each row against that map. The map and the result
 * list both live in the instance and are reused across calls. clear empties them and drops the
 * resolver.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.Thumbnails;

import com.selritia.jxhd.client.yxt.datamodel.system.VideoItem;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VideoMultiHelper {
    private final LinkedHashMap<String, String> thumbnailMap = new LinkedHashMap<String, String>();
    private final ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
    private ContentResolver mContentResolver;

    public VideoMultiHelper() {
        mContentResolver = ApplicationUtils.getAppInstance()
        .getContentResolver();
    }

    public ArrayList<VideoItem> getData() {
        // Must run before readLocalVideoList, because the video rows look up their thumbnails in
        // the map this fills. A video with no thumbnail row gets a null thumbnailPath.
        getThumbnail();
        readLocalVideoList();
        // Returns the instance's own list. Rows are appended without clearing, so a second call
        // before clear lists each video twice.
        return videoList;
    }

    private void getThumbnail() {
        Cursor cursor = null;
        String[] projection = { Thumbnails._ID, Thumbnails.VIDEO_ID, Thumbnails.DATA };
        try {
            // A null cursor fails on moveToFirst and lands in the catch, leaving the map empty.
            // When two thumbnail rows share a video id, the later row wins.
            cursor = mContentResolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor.moveToFirst()) {
                int image_idColumn = cursor.getColumnIndex(Thumbnails.VIDEO_ID);
                int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
                do {
                    thumbnailMap.put(cursor.getString(image_idColumn), cursor.getString(dataColumn));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Tools.printStackTrace("VideoMultiHelper", e);
        } finally {
            closeCursor(cursor);
        }
    }

    private void readLocalVideoList() {
        Cursor cursor = null;
        String[] columns = new String[] { Media._ID, Media.DATA, Media.SIZE };
        try {
            // Sorted by id descending, so the most recently added videos come first.
            cursor = mContentResolver.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media._ID + " DESC");
            if (cursor.moveToFirst()) {
                int photoIDIndex = cursor.getColumnIndexOrThrow(Media._ID);
                int photoPathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
                int photoSizeIndex = cursor.getColumnIndexOrThrow(Media.SIZE);
                do {
                    // This try covers one row at a time, so a row that fails to read is skipped
                    // and the rest are still added.
                    try {
                        VideoItem item = new VideoItem();
                        item.id = cursor.getString(photoIDIndex);
                        item.path = cursor.getString(photoPathIndex);
                        item.size = cursor.getLong(photoSizeIndex);
                        item.thumbnailPath = thumbnailMap.get(item.id);
                        item.thumbnailSize = Tools.formatFileSize(item.size);
                        videoList.add(item);
                    } catch (Exception e) {
                        Tools.printStackTrace("VideoMultiHelper", e);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A column that getColumnIndexOrThrow cannot find lands here and stops the whole read.
            // Items added before the failure stay in the list.
            Tools.printStackTrace("VideoMultiHelper", e);
        } finally {
            closeCursor(cursor);
        }
    }

    @SuppressWarnings("deprecation")
	private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Tools.printStackTrace("VideoMultiHelper", e);
                }
            }
        }
    }

    public void clear() {
        // After this, getData's queries throw on the null resolver. The error is only logged, and
        // the emptied list comes back.
        mContentResolver = null;
        thumbnailMap.clear();
        videoList.clear();
    }
}
