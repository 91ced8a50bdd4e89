/*
 * Wraps the server's video commands: each request method fills a HashMap whose "CMD" entry picks
 * the command, posts it with Transport.doPost, passes the reply through checkValid, and maps the
 * JSON into model objects. Paged lists come back as PageData. On any request-level exception the
 * error is logged and given to handleException, then list methods return null and submit methods
 * return false. A single malformed list entry is logged and skipped instead of failing the whole
 * call. getClassVideoList reads the static UserInfoService.CurrentClassId, so that value must be
 * set before it is called. json2PlayInfo is a static helper that uses no request state.
 */
package com.selritia.jxhd.client.yxt.service;

import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.Device;
import com.selritia.jxhd.client.yxt.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yxt.datamodel.video.Video;
import com.selritia.jxhd.client.yxt.datamodel.video.VideoCategory;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoService extends BaseService {

    Transport transport;

    public VideoService() {
        this.transport = new Transport();
    }

    
    /**
     *  获取我的视频列表
     * @param pageSize
     * @param pageNum
     * @return
     */
    public PageData getList(int pageSize, int pageNum,long classId) {
        PageData pageData;
        try {
            // classId is sent under the AlbumId key, and pageSize and pageNum are passed through
            // unchanged as PageSize and PageIndex.
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("CMD", "30503");
            values.put("PageSize", pageSize);
            values.put("PageIndex", pageNum);
            values.put("AlbumId", classId);

            // Any exception from the post or from checkValid goes to the outer catch, so the
            // caller gets null rather than a partly filled page.
            JSONObject json = checkValid(Transport.doPost(values));

            // optInt gives 0 when Count is absent, but getJSONArray throws when List is absent. A
            // reply with no Count therefore yields a page with recordCount 0, while a reply with
            // no List yields null.
            int recordCount = json.optInt("Count");
            JSONArray array = json.getJSONArray("List");

            pageData = new PageData();

            for (int i = 0; i < array.length(); i++) {
                // This per-entry try means a record missing any key read with getLong or getString
                // is logged and dropped. For example, with 3 entries where the second lacks
                // AddTime, the list holds 2 videos but recordCount still reports the server's
                // Count of 3.
                try {
                    JSONObject item = array.getJSONObject(i);
                    Video model = new Video();
                    model.setId(item.getLong("VideoId"));
                    // Only this method reads typeId into categoryId. The class-list variant below
                    // leaves it at Video's default.
                    model.setCategoryId(item.getLong("typeId"));
                    model.setName(item.getString("Name"));
                    model.setDescription(item.getString("Description"));
                    model.setUrl(item.getString("WebPath"));
                    model.setImageUrl(item.getString("ScreenShootUrl"));
                    model.setUploaderId(item.getLong("AdderId"));
                    model.setUploaderName(item.getString("AdderName"));
                    model.setUploadTime(item.getString("AddTime"));
                    pageData.getList().add(model);
                } catch (Exception ex) {
                    Log.e("VideoService", ex.getMessage(), ex);
                }
            }

            // recordCount is the server's total, not the number of parsed entries, so paging code
            // should use it rather than the list size.
            pageData.setRecordCount(recordCount);

        } catch (Exception ex) {
            Log.e("VideoService", ex.getMessage(), ex);
            this.handleException(ex);
            // Callers must null-check the result, because a failure returns null rather than an
            // empty page.
            pageData = null;
        }
        return pageData;
    }
    
    
    /**
     *  获取班级视频列表
     * @param pageSize
     * @param pageNum
     * @return
     */
    public PageData getClassVideoList(int pageSize, int pageNum) {
        PageData pageData;
        try {
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("CMD", "30505");
            values.put("PageSize", pageSize);
            values.put("PageIndex", pageNum);
            // The class comes from shared static state instead of a parameter, so selecting a
            // different class changes what this request returns.
            values.put("ClassId", UserInfoService.CurrentClassId);

            JSONObject json = checkValid(Transport.doPost(values));

            int recordCount = json.optInt("Count");
            JSONArray array = json.getJSONArray("List");

            pageData = new PageData();

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    Video model = new Video();
                    model.setId(item.getLong("VideoId"));
                    model.setName(item.getString("Name"));
                    model.setDescription(item.getString("Description"));
                    model.setUrl(item.getString("WebPath"));
                    model.setImageUrl(item.getString("ScreenShootUrl"));
                    model.setUploaderId(item.getLong("AdderId"));
                    model.setUploaderName(item.getString("AdderName"));
                    model.setUploadTime(item.getString("AddTime"));
                    pageData.getList().add(model);
                } catch (Exception ex) {
                    Log.e("VideoService", ex.getMessage(), ex);
                }
            }

            pageData.setRecordCount(recordCount);

        } catch (Exception ex) {
            Log.e("VideoService", ex.getMessage(), ex);
            this.handleException(ex);
            pageData = null;
        }
        return pageData;
    }
    
    
    
    /**
     * 获得班级共享视频列表
     * 
     * @return
     */
    public PageData getShareList(long ClassId) {
        PageData pageData;
        try {
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("CMD", "30506");
            // The ClassId argument is sent under the VideoId key. The reply lists classes, not
            // videos.
            values.put("VideoId", ClassId);


            JSONObject json = checkValid(Transport.doPost(values));

            // No Count is read and setRecordCount is never called, so this PageData's record count
            // is whatever PageData starts with.
            JSONArray array = json.getJSONArray("List");

            pageData = new PageData();

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    Video model = new Video();
                    // The Video model is reused for class entries: gradeNumb holds the class id,
                    // name holds the class name, and share holds the ShareStatus flag.
                    model.setGradeNumb(item.getLong("ClassId"));
                    model.setName(item.getString("ClassName"));
                    model.setShare(item.getBoolean("ShareStatus"));
                    pageData.getList().add(model);
                } catch (Exception ex) {
                    // A bad entry is logged and skipped, so the result can list fewer classes than
                    // the reply holds.
                    Log.e("AlbumService", ex.getMessage(), ex);
                }
            }

        } catch (Exception ex) {
            Log.e("AlbumService", ex.getMessage(), ex);
            this.handleException(ex);
            pageData = null;
        }
        return pageData;
    }
    
    
    /**
     * 视频共享提交
     * @param videoId
     * @param classid
     * @return
     */
    public Boolean submitShare(long videoId,String classid) {
        Boolean result;
        try {
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("CMD", "30507");
            values.put("VideoId", videoId);
            // classid is sent as a single String under ClassIds, so the caller must build the
            // complete value, even for several classes.
            values.put("ClassIds", classid);

            JSONObject json = checkValid(Transport.doPost(values));

            // Success is judged by isAddSuccess on the checked reply. Any exception along the way
            // gives false instead.
            result = isAddSuccess(json);

        } catch (Exception ex) {
            Log.e("WorkDataService", ex.getMessage(), ex);
            this.handleException(ex);
            result = false;
        }
        return result;
    }
    
    
    public Boolean update(String name, String desc ,long videoId){
        
        Boolean result;
        
        try{
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("CMD", "30504");
            // VideoId is fixed at 0, and the videoId parameter goes out under TypeId.
            values.put("VideoId", 0);
            values.put("TypeId", videoId);
            values.put("Name", name);
            // desc is wrapped in a File under the Data key, so it is treated as a file path. How a
            // File value is sent is up to doPost.
            values.put("Data", new File(desc));
            
            JSONObject json = checkValid(Transport.doPost(values));
            
            result = isAddSuccess(json);
            
        }catch (Exception ex) {
            Log.e("VideoService", ex.getMessage(), ex);
            this.handleException(ex);
            result = false;
        }
        return result;
    }
    
    
        

    /**
     * 获取我的视频分类
     * @param pageSize
     * @param pageNum
     * @return
     */
    public PageData getList(int pageSize, int pageNum) {
        PageData pageData;
        try {
            HashMap<String, Object> values = new HashMap<String, Object>();
            // This uses the same paging parameters as the video list but with no AlbumId, and each
            // entry becomes a VideoCategory.
            values.put("CMD", "30501");
            values.put("PageSize", pageSize);
            values.put("PageIndex", pageNum);
            JSONObject json = checkValid(Transport.doPost(values));

            int recordCount = json.optInt("Count");
            JSONArray array = json.getJSONArray("List");

            pageData = new PageData();

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    VideoCategory model = new VideoCategory();
                    model.setId(item.getLong("TypeId"));
                    model.setDescn(item.getString("Description"));
                    // getInt throws if VideoCount is missing or not numeric, so such a category is
                    // skipped like any other malformed entry.
                    model.setVideoCount(item.getInt("VideoCount"));
                    model.setName(item.getString("Name"));
                    model.setCoverUrl(item.getString("CoverLogo"));
                    pageData.getList().add(model);
                } catch (Exception ex) {
                    Log.e("VideoService", ex.getMessage(), ex);
                }
            }
            // As in the video list, the total comes from Count and defaults to 0 when absent.
            pageData.setRecordCount(recordCount);

        } catch (Exception ex) {
            Log.e("VideoService", ex.getMessage(), ex);
            this.handleException(ex);
            pageData = null;
        }
        return pageData;
    }
    
    
    
    
    
    
    /**
     * 添加视频类别
     * @param vCate
     * @return
     */
    public Boolean update(VideoCategory vCate){
        
         Boolean result;
         
       try{
           HashMap<String, Object> values = new HashMap<String, Object>();
           values.put("CMD", "30502");
           // TypeId is sent as 0 along with the name and description. The category's own id is not
           // sent.
           values.put("TypeId", 0);
           // A null vCate throws NullPointerException here, inside the try, so the method returns
           // false instead of propagating it.
           values.put("Name",vCate.getName());
           values.put("Description", vCate.getDescn());
           
           JSONObject json = checkValid(Transport.doPost(values));
       
           result = isAddSuccess(json);
           
       }catch (Exception ex) {
           Log.e("VideoService", ex.getMessage(), ex);
           this.handleException(ex);
           result = false;
       }
       return result;
     }

    /**
     * 获取监控列表
     * @param pageSize
     * @param pageNum
     * @return
     */
    public PageData getWatchList(int pageSize, int pageNum) {
        PageData pageData ;
        try {
            HashMap<String, Object> values = new HashMap<String, Object>();
            // Only the command code is sent, and no Count is read from the reply.
            values.put("CMD", "40201");
            
            JSONObject json = checkValid(Transport.doPost(values));
            JSONArray array=json.getJSONArray("List");
            
            pageData=new PageData();
            Device model=new Device();
            for(int i=0;i<array.length();i++){
                try{
                    JSONObject item=array.getJSONObject(i);
                    // A fresh Device is created for each entry, so every list element is a
                    // distinct object even though one variable is reused.
                    model=new Device();
                    // The reply's DeviceId is stored through setDeviceName.
                    model.setDeviceName(item.getString("DeviceId"));
                    model.setUsername(item.getString("UserName"));
                    // UserName and Password are copied as received into each Device. A missing one
                    // drops that device from the list.
                    model.setPassword(item.getString("Password"));
                    
                    pageData.getList().add(model);
                }catch(Exception ex){
                    Log.e("WatchService", ex.getMessage(), ex);
                }
            }
            
        } catch (Exception ex) {
            Log.e("WatchService", ex.getMessage(), ex);
            this.handleException(ex);
            pageData = null;
        }
        return pageData;
    }


    /**
     * 读取播放器信息（刷卡录像、监控），没有的键保持默认值
     */
    public static void json2PlayInfo(PlayInfo playInfo, JSONObject json) {
        // Each field's current value is the fallback, so keys missing from json leave playInfo
        // unchanged. For example, {"Url":"u"} updates url alone. playInfo must be non-null, and it
        // is changed in place.
        playInfo.url = json.optString("Url", playInfo.url);
        playInfo.password = json.optString("Password", playInfo.password);
        playInfo.account = json.optString("Account", playInfo.account);
        playInfo.compPKG = json.optString("CompPKG", playInfo.compPKG);
        playInfo.compCLS = json.optString("CompCLS", playInfo.compCLS);
        // optInt also falls back when the value can't be read as a number, so a PlayerType of
        // "abc" keeps the previous playerType.
        playInfo.playerType = json.optInt("PlayerType", playInfo.playerType);
        playInfo.playerVersion = json.optInt("PlayerVersion", playInfo.playerVersion);
        playInfo.exParam = json.optString("ExParam", playInfo.exParam);
        playInfo.swingCardTime = json.optString("SwingCardTime", playInfo.swingCardTime);
        // swingCardTimeDeviation is an int, whereas swingCardTime is kept as a string.
        playInfo.swingCardTimeDeviation = json.optInt("SwingCardTimeDeviation", playInfo.swingCardTimeDeviation);
        playInfo.playerDownloadUrl = json.optString("PlayerDownloadUrl", playInfo.playerDownloadUrl);
        playInfo.deviceNo = json.optString("DeviceNo", playInfo.deviceNo);
        // optBoolean accepts a boolean or the strings "true"/"false" (case-insensitive). Any other
        // value keeps the current flag.
        playInfo.isControlPower = json.optBoolean("IsControlPower", playInfo.isControlPower);
        playInfo.isAllowAccess = json.optBoolean("IsAllowAccess", playInfo.isAllowAccess);
    }
}
