/*
 * Wraps the album, photo, comment and sharing requests of a remote service, each method filling a
 * parameter map with a "CMD" code and request fields, posting it through the static
 * Transport.doPost, passing the reply to the inherited checkValid, and turning the returned JSON
 * into PageData lists or single models. Photo parsing is shared: setValueNoShares reads one
 * photo's fields and visibility list, setValue adds share details on top, and readphoto applies
 * setValue to a whole array. A bad list entry is logged and skipped; a failure of the whole
 * request is logged, handed to handleException, and the method returns its starting value, usually
 * null or false. Some requests read UserInfoService.CurrentClassId or CurrentSchoolId, so those
 * must be set before calling them.
 */
package com.selritia.jxhd.client.yxt.service;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yxt.datamodel.album.Group;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.album.content;
import com.selritia.jxhd.client.yxt.datamodel.system.Advertise;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state besides one unused-by-these-methods Transport instance; every request
 * goes through the static Transport.doPost, so one instance can serve many callers.
 */
public class AlbumService extends BaseService {

	Transport transport = new Transport();

	/**
     * 获取新鲜事
     * @return
     */
    public PageData getList(int pagesize, int type)
    {
    	// Stays null unless the whole reply parses, so callers get null rather than an empty page
    	// when the request or the List array fails.
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30423");
    		parameters.put("PageSize", pagesize);
    		parameters.put("Type", type);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		// optInt gives 0 when Count is absent, while getJSONArray throws when List is absent,
    		// which sends control to the outer catch and returns null.
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			// Only a broken array element lands here: setValueNoShares catches its own field
    			// errors and still returns a partly filled Photo, so most bad entries are added
    			// rather than skipped.
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				Photo photo = setValueNoShares(jsonObj);
    				pageData.getList().add(photo);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		
    		// The total comes from the server's Count, not the list size, so it can be larger than
    		// the entries actually added when some were skipped.
    		pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
	
	/**
     * 获取新鲜事(从指定照片之后加载)，总数最多 144
     * @return
     */
    public PageData getList2(int pagesize, int type, long LastPhotoId)
    {
    	// Same request as the two-argument getList plus LastPhotoId, so the server continues after
    	// that photo instead of starting at the first page.
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30423");
    		parameters.put("PageSize", pagesize);
    		parameters.put("Type", type);
    		parameters.put("LastPhotoId", LastPhotoId);
    		String result = Transport.doPost(parameters);

    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				Photo photo = setValueNoShares(jsonObj);
    				pageData.getList().add(photo);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		// Only the reported total is capped, not the list itself: a Count of 200 records 144,
    		// a Count of 100 records 100.
    		if(count>144){
    			pageData.setRecordCount(144);
    		}else{
    			pageData.setRecordCount(count);
    		}
    		
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }

    /**
     * 获取圈子相册
     * @return
     */
    public PageData getGroupList2()
    {
    	// Sends the same command and UserId as getGroupList, but maps each entry into an Album
    	// instead of a Group so it can be shown with album views.
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30413");
    		parameters.put("UserId", 0);
    		String result = Transport.doPost(parameters);
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				
    				Album album = new Album();
    				// The group's id, photo number and logo fill the album id, photo count and
    				// cover, and the adder fields below fill the album's share fields.
    				album.setId(jsonObj.getLong("GroupId"));
    				album.setPhotoCount(jsonObj.getInt("PhotoNum"));
    				album.setName(jsonObj.getString("Name"));
    				album.setImageUrl(jsonObj.getString("Logo"));
    				
    				// Every key here is read with a throwing getter, so a group missing any one of
    				// them is dropped from the page.
    				album.shareId = jsonObj.getLong("AdderId");
    				album.shareName = jsonObj.getString("Adder");
    				album.shareFace = jsonObj.getString("AdderFace");
    				album.shareTime = jsonObj.getString("AddTime");
    				
    				pageData.getList().add(album);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		
    		pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
	
    
    /**
     * 获取圈子列表
     * @return
     */
    public PageData getGroupList()
    {
    	// Parses the same reply as getGroupList2 into Group objects, keeping the adder as creator
    	// and PhotoNum as createnum.
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30413");
    		parameters.put("UserId", 0);
    		String result = Transport.doPost(parameters);
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				
    				Group group = new Group();
					group.setGroupid(jsonObj.getLong("GroupId"));
					group.setGroupname(jsonObj.getString("Name"));
					group.setLogo(jsonObj.getString("Logo"));
					
					group.setCreateid(jsonObj.getLong("AdderId"));
					group.setCreatename(jsonObj.getString("Adder"));
					group.setCreatetime(jsonObj.getString("AddTime"));
					group.setCreateUrl(jsonObj.getString("AdderFace"));
					group.setCreatenum(jsonObj.getInt("PhotoNum"));
					
    				pageData.getList().add(group);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		
    		pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
    
    /**
     * 获取照片评论列表
     * @param pagesize
     * @param pagenum
     * @param photoid
     * @return
     */
	/**
	 * 照片的全部评论（详情页），按留言显示
	 */
	public PageData getCommentList(long photoid)
	{
		// Asks only for page 1 with 100 items, so a photo with more comments shows at most 100
		// while the record count still carries the server total.
		PageData comments = getCommentList(100, 1, photoid);
		if (comments == null)
			return null;
		PageData pageData = new PageData();
		// The paged overload only ever adds content objects, which is why this cast holds; each
		// one is copied into a CommentDialog with ids turned into strings.
		for (Object o : comments.getList())
		{
			content c = (content) o;
			CommentDialog item = new CommentDialog();
			item.id = String.valueOf(c.getId());
			item.sendUserId = String.valueOf(c.getCommentid());
			item.sendUserName = c.getCommentname();
			item.sendUserFace = c.getUrl();
			item.setContent(c.getContext());
			item.setSendTime(c.getCommenttime());
			pageData.getList().add(item);
		}
		pageData.setRecordCount(comments.getRecordCount());
		return pageData;
	}

	/**
	 * Each comment also carries the reply target (comment, user, name, face), so callers can show
	 * replies; all fields are required and a missing one drops that comment.
	 */
	public PageData getCommentList(int pagesize ,int pagenum, long photoid)
	{
		// Null on failure; getCommentList(long) relies on that null to return null itself.
		PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30408");
    		parameters.put("PageSize", pagesize);
    		parameters.put("PageIndex", pagenum);
    		parameters.put("PhotoId", photoid);
    		String result = Transport.doPost(parameters);
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				
    				content content = new content();

    				content.setPhotoId(jsonObj.getLong("PhotoId"));
    				content.setId(jsonObj.getLong("CommentId"));
    				content.setReplycommentid(jsonObj.getLong("ReplyCommentId"));    //被回复的评论Id
    				content.setGrade(jsonObj.getInt("Grade"));						   //评论得分
    				content.setContext(jsonObj.getString("Content"));					
    				content.setCommentid(jsonObj.getLong("AdderId"));					//评论者Id
    				content.setCommentname(jsonObj.getString("Adder"));
    				content.setCommenttime(jsonObj.getString("AddTime"));
    				content.setUrl(jsonObj.getString("AdderFace"));
    				
    				content.setReplyUserId(jsonObj.getLong("ReplyUserId"));     		//回复相关用户Id
    				content.setReplycommentname(jsonObj.getString("ReplyUserName"));
    				content.setReplyUserFace(jsonObj.getString("ReplyUserFace"));
    				pageData.getList().add(content);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		pageData.setRecordCount(count);   		
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
		
	}
	
    /**
     * 获取指定班级下的班级相册列表(近期)
     */
	public PageData getClassList(int pagesize ,int pagenum,long albumId)
    {
        PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30410");
    		parameters.put("PageSize", pagesize);
    		parameters.put("PageIndex", pagenum);
			// Reads the shared current class id, so the caller must have selected a class first;
			// an unset value is sent as is.
			parameters.put("ClassId", UserInfoService.CurrentClassId);
    		parameters.put("AlbumId", albumId);
    		// RefreshTime is the device's current time from Tools, paired with RefreshType 2 as
    		// the marked comment describes.
    		parameters.put("RefreshTime", Tools.getCurrentDateTime());
    		parameters.put("RefreshType", 2);//刷新类型(1下刷， 2上刷)
    		
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		// readphoto uses setValue, so these photos also carry share details from the Shares
    		// array, unlike the lists built with setValueNoShares.
    		pageData = readphoto(array);		
			pageData.setRecordCount(count);		
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
	
	 /**
     * 获取组织有权限用户相册列表
     * @return
     */
    public PageData getSchoolList(int pagesize, int page, long albumId)
    {
    	// Uses the shared current school id as OrgId and, unlike getClassList, parses entries with
    	// setValueNoShares, so no share details are read.
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30430");
    		parameters.put("PageSize", pagesize);
    		parameters.put("PageIndex", page);
    		parameters.put("OrgId", UserInfoService.CurrentSchoolId);
    		parameters.put("AlbumId", albumId);
    		parameters.put("RefreshTime", Tools.getCurrentDateTime());
    		parameters.put("RefreshType", 2);//刷新类型(1下刷， 2上刷)
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				Photo photo = setValueNoShares(jsonObj);
    				pageData.getList().add(photo);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
			
			pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
    
    /**
     * 获取指定圈子下的圈子相册列表
     * @return
     */
    public PageData getGroupList(int pagesize, int pagenum, long groupid)
    {
    	// Overload of the no-argument getGroupList: this one returns the photos of one group page
    	// by page, including share details via readphoto.
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30414");
    		parameters.put("PageSize", pagesize);
    		parameters.put("PageIndex", pagenum);
    		parameters.put("GroupId", groupid);
    		parameters.put("RefreshTime", Tools.getCurrentDateTime());
    		parameters.put("RefreshType", 2);//刷新类型(1下刷， 2上刷)
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = readphoto(array);			
			pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
	
	/**
	 * 读照片列表
	 * @param pageSize
	 * @param pageNum
	 * @param albumId
	 * @return
	 */
	public PageData getList(int pageSize, int pageNum, long albumId)
	{
		// Two-int calls resolve to getList(int, int) instead, so the long albumId argument is what
		// selects this overload.
		PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30404");
    		parameters.put("PageSize", pageSize);
    		parameters.put("PageIndex", pageNum);
    		parameters.put("AlbumId", albumId);
    		parameters.put("UserId", 0);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = readphoto(array);		
			pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
	}
	
    /**
     * 获取用户相册列表
     */
	public PageData getListByUserId(int pageSize, int pageNum ,long userId )
    {
        // Builds one Album per entry with description, privacy and label; AddTime goes to setTime
        // here, while getListByUserId2 puts it in shareTime.
        PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30401");
    		parameters.put("PageSize", pageSize);
    		parameters.put("PageIndex", pageNum);
    		parameters.put("UserId", userId);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				
    				Album album = new Album();

    				album.setId(jsonObj.getLong("AlbumId"));
    				album.setPhotoCount(jsonObj.getInt("PhotoCount"));
    				album.setName(jsonObj.getString("Name"));
    				album.setDescn(jsonObj.getString("Description"));
    				album.setImageUrl(jsonObj.getString("ImageUrl"));
    				album.setPermission(jsonObj.getInt("Privacy"));
    				album.setTime(jsonObj.getString("AddTime"));
    				
    				album.setLable(jsonObj.getString("Lable"));
    				
    				pageData.getList().add(album);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
	
	/**
     * 获取用户相册列表，封面优先使用大图
     */
	public PageData getListByUserId2(int pageSize, int pageNum ,long userId )
    {
        // Same request as getListByUserId; differs in storing AddTime as shareTime and in letting
        // BigImageUrl replace the cover through setBigImageUrl.
        PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30401");
    		parameters.put("PageSize", pageSize);
    		parameters.put("PageIndex", pageNum);
    		parameters.put("UserId", userId);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				
    				Album album = new Album();

    				album.setId(jsonObj.getLong("AlbumId"));
    				album.setPhotoCount(jsonObj.getInt("PhotoCount"));
    				album.setName(jsonObj.getString("Name"));
    				album.setDescn(jsonObj.getString("Description"));
    				album.setImageUrl(jsonObj.getString("ImageUrl"));
    				album.setPermission(jsonObj.getInt("Privacy"));
    				album.shareTime = jsonObj.getString("AddTime");
    				album.setLable(jsonObj.getString("Lable"));
    				// Must run after setImageUrl, otherwise the plain ImageUrl would overwrite the
    				// larger cover.
    				setBigImageUrl(album, jsonObj);
    				pageData.getList().add(album);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
	
	/**
     * 获取照片可分享的地方
     */
    public PageData getShareableList(long photoid)
    {
    	// Collects every place a photo can be shared to in one flat list, telling them apart by
    	// type: 1 for entries from Classes, 2 from Groups and 3 from Schools.
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30417");
    		parameters.put("PhotoId", photoid);
    		String result = Transport.doPost(parameters);
    		JSONObject jsonObject = checkValid(result);
    		// Both arrays are required: if either key is missing the outer catch returns null and
    		// no list is produced.
    		JSONArray array1 = jsonObject.getJSONArray("Classes");
    		JSONArray array2 = jsonObject.getJSONArray("Groups");
    		pageData = new PageData();
			
    		for(int i = 0; i< array1.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array1.getJSONObject(i);
    				ClassOrGroup classOrGroup = new ClassOrGroup();
    				
    				classOrGroup.setId(jsonObj.getLong("ClassId"));
    				classOrGroup.setName(jsonObj.getString("Name"));
    				// The IsShared flag tells the caller whether the photo is already shared to
    				// this target.
    				classOrGroup.setFlag(jsonObj.getBoolean("IsShared"));
    				if(array1.length()>0){
    					classOrGroup.setType(1);
    				}
    				pageData.getList().add(classOrGroup);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		
    		for(int i = 0; i< array2.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array2.getJSONObject(i);
    				ClassOrGroup classOrGroup = new ClassOrGroup();
    				
    				classOrGroup.setId(jsonObj.getLong("GroupId"));
    				classOrGroup.setName(jsonObj.getString("Name"));
    				classOrGroup.setFlag(jsonObj.getBoolean("IsShared"));
    				if(array2.length()>0){
    					classOrGroup.setType(2);
    				}
    				pageData.getList().add(classOrGroup);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		
    		/*		四川版本还可以分享给组织                */
    		if(ApplicationUtils.isSichuan)
    		{
    			// Read only when ApplicationUtils.isSichuan is set. If "Schools" is then missing, the throw
    			// reaches the outer catch, and the classes and groups already collected are
    			// discarded with it.
    			JSONArray array3 = jsonObject.getJSONArray("Schools");
        		for(int i = 0; i< array3.length(); i++)
        		{
        			try
        			{
        				JSONObject jsonObj = array3.getJSONObject(i);
        				ClassOrGroup classOrGroup = new ClassOrGroup();
        				
        				classOrGroup.setId(jsonObj.getLong("SchoolId"));
        				classOrGroup.setName(jsonObj.getString("Name"));
        				classOrGroup.setFlag(jsonObj.getBoolean("IsShared"));
        				if(array3.length()>0){
        					classOrGroup.setType(3);
        				}
        				pageData.getList().add(classOrGroup);
        			}
        			catch (Exception e)
        			{
        				Log.e("AlbumService", e.getMessage(), e);
        			}
        		}
    		}
        } 
        catch (Exception e) 
        {
        	Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
            // Clearing here makes any failure return null even after some targets were already
            // collected.
            pageData = null;
        }
        return pageData;
    }
    
    /**
     * 删除班级相册
     * @return
     */
    public Boolean deleteAlbum(long id)
    {
    	// Starts as null, not false, so a failed request returns null and callers unboxing the
    	// result must allow for it.
    	Boolean isSuccess = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30403");
    		parameters.put("AlbumId", id);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		isSuccess = isAddSuccess(jsonObject);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return isSuccess;
    }
    
    /**
     * 修正班级相册
     * @return
     */
    public Boolean update(Album album)
    {
    	// Starts as false, so a failed request looks the same as a refused update.
    	Boolean isSuccess = false;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30402");
    		// Sends the album's id, name, description, privacy and label together, so every one
    		// must be set on the passed Album or the server receives the blank value.
    		parameters.put("AlbumId", album.getId());
    		parameters.put("Name", album.getName());
    		parameters.put("Description", album.getDescn());
    		parameters.put("Privacy", album.getPermission());
    		parameters.put("Lable",album.getLable());
    		
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		isSuccess = isAddSuccess(jsonObject);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return isSuccess;
    }

    /**
     * 获取单个照片
     * @return
     */
    public Photo get(long id)
    {
        Photo photo = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30455");
    		parameters.put("PhotoId", id);
    		String result = Transport.doPost(parameters);
    		JSONObject jsonObject = checkValid(result);
    		// Uses setValue so the single photo includes share details as well as its visibility
    		// list.
    		photo = setValue(jsonObject);

        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return photo;
    }
    
    /**
     * 删除照片
     * @return
     */
    public Boolean delete(long id)
    {
    	// Returns false both when the request fails and when isAddSuccess reports no success.
    	Boolean isSuccess = false;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30406");
    		parameters.put("PhotoId", id);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		isSuccess = isAddSuccess(jsonObject);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return isSuccess;
    }
    
    /**
     * 修改照片
     * @param photo
     * @return
     */
    public PageData update(Photo photo)
    {
    	// Passes the photo's stored file name as the file path and no activity ids, so a photo
    	// without a local file is updated without new image data.
    	return update(photo.getFileName(),photo.getAlbumId(),photo.getId(),photo.getPhotoName(),photo.getPermission(),photo.getDescribe(),photo.idList,null);
 	}
    
    /**
     * 修改照片
     * @param filepath
     * @param albumId
     * @param photoid
     * @param name
     * @param permission
     * @param description
     * @param idList
     * @param activityIds 照片活动
     * @return
     */
    public PageData update(String filepath, long albumId,long photoid, String name, int permission, String description,String idList,String activityIds)
    {
    	PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		// Sends the same command as update(HashMap); here every field is sent, with FileType
    		// fixed at 1.
    		parameters.put("CMD", "30405");
    		parameters.put("PhotoId", photoid);
    		parameters.put("AlbumId", albumId);
    		parameters.put("Name", name);
    		parameters.put("Description", description);
    		parameters.put("Privacy", permission);
    		parameters.put("FileType", 1);
    		parameters.put("ClassIds", idList);
    		parameters.put("ActivityIds", activityIds);
    		// 只有存在图片文件时才上传图片数据
    		if(TextUtils.isEmpty(filepath)==false && new File(filepath).isFile()){
    			parameters.put("Data", new File(filepath));
    		}

    		String result = Transport.doPost(parameters);    		
    		JSONObject jsonObject = checkValid(result);

    		// The reply is one photo object, so the page holds a single entry and no record count
    		// is set.
    		pageData = new PageData();
    		Photo photo = setValueNoShares(jsonObject);
			pageData.getList().add(photo);

        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
    /**
     * 修改照片的相册或分享范围（map 中为要改的参数），返回修改后的照片
     */
    public Photo update(HashMap<String, Object> map)
    {
    	// Null on failure; on success the photo is parsed without share details.
    	Photo photo = null;
    	try
    	{
    		// Writes into the caller's map, replacing any CMD already there, so the map is changed
    		// after the call.
    		map.put("CMD", "30405");
    		photo = setValueNoShares(checkValid(Transport.doPost(map)));
    	}
    	catch (Exception e)
    	{
    		Log.e("AlbumService", e.getMessage(), e);
    		handleException(e);
    	}
    	return photo;
    }

	/**
		 * 回复图片评论或回复相册
         * @param commentid             回复的评论  id 号
		 * @param photoid
		 * @param replyCommentsid		回复评论的Id	
		 * @param context    			回复的内容
		 * @return
		 */
		public Hashtable<String, Object> updateComment(long commentid,long photoid,long replyCommentsid, String context)
		{
			// Null on failure; on success the table has one key, "res", holding a Boolean.
			Hashtable<String, Object> res = null;
			boolean flag = false;
	        try 
	        {
	        	Map<String, Object> parameters = new HashMap<String, Object>();
	    		parameters.put("CMD", "30407");
	    		parameters.put("PhotoId",photoid);
	    		parameters.put("CommentId",commentid);		//回复的评论  id 号
	    		parameters.put("ReplyCommentId",replyCommentsid);
	    		parameters.put("Content",context);
	    		String result = Transport.doPost(parameters);
	    		
	    		JSONObject jsonObject = checkValid(result);
	    		// optInt gives 0 when Comments is missing, and 0 is not below 0, so a reply
	    		// without that key counts as success; only a negative value such as -1 gives
	    		// false.
	    		int re = jsonObject.optInt("Comments");
	    		if (re<0){
	    			flag = false;
	    		} else {
	    			flag = true;
	    		}	
	    		res= new Hashtable<String, Object>();
	    		res.put("res", flag);					
	        } 
	        catch (Exception e) 
	        {
				Log.e("AlbumService", e.getMessage(), e);
	            handleException(e);
	        }
	        return res;
		}
   
		/**
		 * 照片推荐/取消推荐
		 * @param photoid
		 * @param startpraise	true为推荐，false为取消
		 * @return res: true为成功，false为操作失败；count: 推荐人数，如果是-1，则为失败
		 */
	public HashMap<String, Object> getPraise(long photoid,boolean startpraise)
	{
		// Returned with keys res and count, or null if any step throws, including a missing
		// ResultState or RecommendNum.
		HashMap<String, Object> returnmap = new HashMap<String, Object>();
        Map<String, Object> parameters = new HashMap<String, Object>();
        try 
        {
        	// The flag picks between two commands, one to recommend and one to withdraw, with the
        	// same PhotoId.
        	if(startpraise){
        		parameters.put("CMD", "30418");
        	}else{
        		parameters.put("CMD", "30419");
        	}
    		parameters.put("PhotoId", photoid);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
			// Success needs ResultState 1 and a RecommendNum other than -1: ResultState 1 with
			// RecommendNum 12 gives res true and count 12; ResultState 0 gives res false and count
			// -1.
			if(jsonObject==null||jsonObject.getInt("ResultState")!=1 ||jsonObject.getInt("RecommendNum")==-1 )
			{
				returnmap.put("res", false);
				returnmap.put("count", -1);
			}
			else
			{
				returnmap.put("res", true);
				returnmap.put("count", jsonObject.getInt("RecommendNum"));
			}
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
            returnmap = null;
        }
        return returnmap;
		
	}
	
	/**
	 * 分享图片
	 * @param photoid
	 * @param classid		目标，即要分享到哪里去，如班级Id，圈子Id等。组装好个权限
	 * @param type			目标类别
	 * @return
	 */
	public boolean shares(long photoid,String classid,int type)
	{
		// Returns false on failure or when isAddSuccess reports no success; the ReferenceIds
		// string is sent exactly as the caller built it.
		boolean isSuccess = false;
		try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30459");
    		parameters.put("PhotoId", photoid);
    		parameters.put("ReferenceIds", classid);
    		parameters.put("ShareType", type);
    		String result = Transport.doPost(parameters);
    		JSONObject jsonObject = checkValid(result);
    				isSuccess = isAddSuccess(jsonObject);	
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return isSuccess;
	}
	
    /**
     * 读取和初始化照片模型
     * @param array
     * @return
     */
    public PageData readphoto(JSONArray array) 
    {
    	// Always returns a page, never null; an element that is not an object is logged and
    	// skipped, and no record count is set here.
    	PageData pageData = new PageData();
		for(int i = 0; i< array.length(); i++)
		{
			try
			{
				JSONObject jsonObj = array.getJSONObject(i);
				Photo photo = setValue(jsonObj);
				pageData.getList().add(photo);
			}
			catch (Exception e)
			{
				Log.e("AlbumService", e.getMessage(), e);
			}
		}
		return pageData;
    }
    
    /**
     * 读取照片模型，包括分享信息
     * @param jsonObject
     * @return
     */
    public Photo setValue(JSONObject jsonObject)
    {
    	// Starts from the plain photo fields, then reads Shares; a missing Shares array is logged
    	// and the photo is returned without share details.
    	Photo photo = setValueNoShares(jsonObject);
    	try
		{
			JSONArray array2 = jsonObject.getJSONArray("Shares");
			// Each share entry overwrites the same single set of share fields, so when several
			// exist only the last one remains on the photo.
			for(int j = 0; j< array2.length(); j++)
			{   
				try
				{
					JSONObject jsonObject2 = array2.getJSONObject(j);
					photo.setShareid(jsonObject2.getLong("SharerId"));
					photo.setSharename(jsonObject2.getString("Sharer"));
					photo.setSharetime(jsonObject2.getString("ShareTime"));
					photo.setShareUrl(jsonObject2.getString("SharerFace"));
				}
				catch (Exception e)
				{
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("AlbumService", e.getMessage(), e);
		}
		return photo;
    }
    
    
    /**
     * Always returns a new Photo, never null; fields are read in order and the first missing or
     * mistyped key stops filling, leaving the rest at their defaults.
     */
    public Photo setValueNoShares(JSONObject jsonObject)
    {
    	Photo photo = new Photo();
		try
		{
			photo.setId(jsonObject.getLong("PhotoId"));
			photo.setAlbumId(jsonObject.getLong("AlbumId"));
			photo.setPhotoName(jsonObject.getString("Name"));
			photo.setFileType(jsonObject.getInt("FileType"));
			
			photo.setDescribe(jsonObject.getString("Description"));	
			// Three image sizes come back from the server and each goes to its own URL field, as
			// the marked comments say.
			photo.setUrl_O(jsonObject.getString("ImageUrl"));// 原始大小
			photo.setUrl_L(jsonObject.getString("BigImageUrl"));// 中等大小=超清晰
			photo.setUrl_S(jsonObject.getString("SmallImageUrl"));// 超小
			photo.setUploadId(jsonObject.getLong("AdderId"));
			photo.setUploadName(jsonObject.getString("Adder"));
			photo.setUploadTime(jsonObject.getString("AddTime"));
			photo.setUploadUrl(jsonObject.getString("AdderFace"));
			
			photo.setClickCount(jsonObject.getInt("ClickCount"));
			photo.setReplyCount(jsonObject.getInt("ReplyCount"));
			photo.setTestimonial(jsonObject.getInt("RecommendCount"));
			photo.setCollectCount(jsonObject.getInt("CollectCount"));
			
			photo.setLable(jsonObject.getString("Lable"));
			
			photo.setIstestimonial(jsonObject.getBoolean("IsRecommend"));
			photo.setCollect(jsonObject.getBoolean("IsCollect"));
			photo.setPermission(jsonObject.getInt("Privacy"));
			
			/*
			 * 图片可见范围
			 */
			JSONArray array3 = jsonObject.getJSONArray("Refers");
			// Like Shares in setValue, each Refers entry overwrites the same fields, so only the
			// last visible user is kept on the photo.
			for(int j = 0; j< array3.length(); j++)
			{
				try
				{
					JSONObject jsonObject3 = array3.getJSONObject(j);
					
					photo.setRefersUserId(jsonObject3.getLong("UserId"));
					photo.setRefersName(jsonObject3.getString("Name"));
					photo.setRefersFace(jsonObject3.getString("Face"));
				}
				catch (Exception e)
				{
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("AlbumService", e.getMessage(), e);
		}
		return photo;
	}
    
    
    /**
     * 共享班级相册
     * @param classid		目标，即要分享到哪里去，即班级Id组装好个权限
     * @return
     */
	public boolean shareAlbum(long albumId, String classid)
	{
		// Shares a whole album to the targets in the caller-built ReferenceIds string; false on
		// failure or when isAddSuccess reports no success.
		boolean isSuccess = false;
		try
		{
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30461");
    		parameters.put("AlbumId", albumId);
    		parameters.put("ReferenceIds", classid);
    		
    		String result = Transport.doPost(parameters);
    		JSONObject jsonObject = checkValid(result);
    		isSuccess = isAddSuccess(jsonObject);	
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return isSuccess;
	}

	/**
	 * 获取班级相册可分享的班级列表
	 * @param albumId
	 * @return
	 */
	public PageData getShareableClass(long albumId)
	{
		// Reads only the Classes array and marks every entry as type 1; no record count is set,
		// and failure returns null.
		PageData pageData = null;
		try
		{
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30460");
    		parameters.put("AlbumId", albumId);
    		
    		String result = Transport.doPost(parameters);

    		JSONObject jsonObject = checkValid(result);
    		JSONArray array1 = jsonObject.getJSONArray("Classes");
    		pageData = new PageData();
			
    		for(int i = 0; i< array1.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array1.getJSONObject(i);
    				ClassOrGroup classOrGroup = new ClassOrGroup();
    				
    				classOrGroup.setId(jsonObj.getLong("ClassId"));
    				classOrGroup.setName(jsonObj.getString("Name"));
    				classOrGroup.setFlag(jsonObj.getBoolean("IsShared"));
    				if(array1.length()>0){
    					classOrGroup.setType(1);
    				}
    				pageData.getList().add(classOrGroup);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		
        } 
        catch (Exception e) 
        {
        	Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
	}
	
	/**
     * 获取指定班级下的班级相册列表
     * @param pageSize
     * @param pageNum
     * @return
     */
	public PageData getListByClassId(int pageSize, int pageNum)
    {
        // Depends on UserInfoService.CurrentClassId like getClassList, but returns albums rather
        // than photos.
        PageData pageData = null;
        try 
        {
        	Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30409");
    		parameters.put("PageSize", pageSize);
    		parameters.put("PageIndex", pageNum);
			parameters.put("ClassId", UserInfoService.CurrentClassId);
    		String result = Transport.doPost(parameters);
    		
    		JSONObject jsonObject = checkValid(result);
    		
    		int count = jsonObject.optInt("Count");
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
			
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				
    				Album album = new Album();
    				
    				album.setId(jsonObj.getLong("AlbumId"));
    				album.setPhotoCount(jsonObj.getInt("PhotoCount"));
    				album.setName(jsonObj.getString("Name"));
    				album.setDescn(jsonObj.getString("Description"));
    				album.setImageUrl(jsonObj.getString("ImageUrl"));
    				album.setLable(jsonObj.getString("Lable"));
    				
    				// Share fields come from separate Share and Sharer keys; a missing one drops
    				// the album from the page.
    				album.shareId = jsonObj.getLong("ShareId");
    				album.shareName = jsonObj.getString("ShareName");
    				album.shareFace = jsonObj.getString("SharerFace");
    				album.shareTime = jsonObj.getString("ShareTime");
    				
    				// Runs after ImageUrl is set so a non-empty BigImageUrl replaces it as the
    				// cover.
    				setBigImageUrl(album, jsonObj);
    				
    				pageData.getList().add(album);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		
    		pageData.setRecordCount(count);
        } 
        catch (Exception e) 
        {
			Log.e("AlbumService", e.getMessage(), e);
            handleException(e);
        }
        return pageData;
    }
	
	/**
	 * 有大图时用大图作为相册封面
	 * @param album
	 * @param jsonObject
	 */
	private void setBigImageUrl(Album album, JSONObject jsonObject)
    {
    	// Null inputs leave the album untouched.
    	if(album == null || jsonObject == null)
    		return ;
    	try
		{
    		// optString gives an empty string for a missing key, which TextUtils.isEmpty rejects,
    		// so the existing cover stays.
    		String s = jsonObject.optString("BigImageUrl");
    		if(!TextUtils.isEmpty(s))
    			album.setImageUrl(s);
		}
		catch (Exception e)
		{
			Log.e("AlbumService", e.getMessage(), e);
		}
    }

    /**
     * 获取单个照片（系统消息打开照片）
     */
    public Photo getPhotoById(Long id)
    {
    	// The Long is unboxed before get runs, so a null id throws here rather than reaching the
    	// request.
    	return get(id);
    }

    /**
     * 相册广场：从指定照片之后加载
     */
    public PageData getSquareList(int pageSize, int orderBy, long lastPhotoId)
    {
    	// orderBy is sent as the Type field of the same request getList2 makes, so the 144 cap on
    	// the total applies here too.
    	return getList2(pageSize, orderBy, lastPhotoId);
    }

    /**
     * 圈子相册列表
     */
    public PageData getGroupAlbumList()
    {
    	// Returns groups as Album objects, with the adder held in the share fields.
    	return getGroupList2();
    }

    /**
     * 修改相册（重命名）
     */
    public boolean updateAlbum(Album album)
    {
    	// Unboxes the Boolean from update(Album), which starts false and so does not return null
    	// on failure.
    	return update(album);
    }

    /**
     * 上传后清除缓存的相册、照片列表
     */
    public static void clearCacheData()
    {
    	// Every code listed here is a CMD code used by a list request in this class; the group
    	// lists, comments and single-photo requests are not among them and keep any cached
    	// replies.
    	CacheDataHttp.removeCacheData(30401, 30404, 30409, 30410, 30414, 30423, 30424, 30425, 30430);
    }

    /**
     * 获取活动相册列表
     */
    public PageData getActivityList(int pageSize, int pageNum)
    {
    	// Each album carries whether its activity is over; the total is read from Count after the
    	// loop, defaulting to 0 when absent.
    	PageData pageData = null;
    	try
    	{
    		Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30424");
    		parameters.put("PageSize", pageSize);
    		parameters.put("PageIndex", pageNum);
    		JSONObject jsonObject = checkValid(Transport.doPost(parameters));
    		JSONArray array = jsonObject.getJSONArray("List");
    		pageData = new PageData();
    		for(int i = 0; i< array.length(); i++)
    		{
    			try
    			{
    				JSONObject jsonObj = array.getJSONObject(i);
    				Album album = new Album();
    				album.setId(jsonObj.getLong("AlbumId"));
    				album.setName(jsonObj.getString("Name"));
    				album.setDescn(jsonObj.getString("Description"));
    				album.setImageUrl(jsonObj.getString("ImageUrl"));
    				album.setPhotoCount(jsonObj.getInt("PhotoCount"));
    				album.setTime(jsonObj.getString("AddTime"));
    				album.setActivityBeOver(jsonObj.getBoolean("IsOver"));
    				pageData.getList().add(album);
    			}
    			catch (Exception e)
    			{
    				Log.e("AlbumService", e.getMessage(), e);
    			}
    		}
    		pageData.setRecordCount(jsonObject.optInt("Count"));
    	}
    	catch (Exception e)
    	{
    		Log.e("AlbumService", e.getMessage(), e);
    		handleException(e);
    	}
    	return pageData;
    }

    /**
     * 相册广场顶部的活动
     */
    public ArrayList<Advertise> getListActivity()
    {
    	// Never returns null: when getActivityList fails the list stays empty.
    	ArrayList<Advertise> list = new ArrayList<Advertise>();
    	// Takes only the first page of five activities, so at most five entries are produced.
    	PageData pageData = getActivityList(5, 1);
    	if (pageData != null)
    	{
    		for (Object o : pageData.getList())
    		{
    			Album album = (Album) o;
    			Advertise advertise = new Advertise();
    			advertise.id = album.getId();
    			advertise.name = album.getName();
    			advertise.description = album.getDescn();
    			advertise.imageUrl = album.getImageUrl();
    			list.add(advertise);
    		}
    	}
    	return list;
    }

    /**
     * 活动相册的照片，orderBy 与广场相同（最新、评论、推荐）
     */
    public PageData getListByActivityId(int pageSize, int pageNum, long activityId, int orderBy)
    {
    	// orderBy is sent as Type, and photos go through readphoto so they carry share details.
    	PageData pageData = null;
    	try
    	{
    		Map<String, Object> parameters = new HashMap<String, Object>();
    		parameters.put("CMD", "30425");
    		parameters.put("PageSize", pageSize);
    		parameters.put("PageIndex", pageNum);
    		parameters.put("ActivityId", activityId);
    		parameters.put("Type", orderBy);
    		JSONObject jsonObject = checkValid(Transport.doPost(parameters));
    		pageData = readphoto(jsonObject.getJSONArray("List"));
    		pageData.setRecordCount(jsonObject.optInt("Count"));
    	}
    	catch (Exception e)
    	{
    		Log.e("AlbumService", e.getMessage(), e);
    		handleException(e);
    	}
    	return pageData;
    }
}
