/*
 * Searches, lists, shows, joins and leaves groups or classes by sending GroupClassCommand requests
 * through a Transport. Each method builds and logs its command before the try block, then submits
 * it, runs checkValid on the reply and rebuilds a GroupClassCommand from it. Read calls
 * deserialize the body into a map and pull out the PageData or GroupItem entry by class key; join
 * and quit return the reply's getResult flag instead. Errors inside the try are printed and become
 * null or false, while anything thrown while building or logging the command reaches the caller.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.GroupClassCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.GroupItem;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.util.Map;

/** 
 * @description 朋友圈服务
 */
public class GroupClassService extends BaseService
{    
	Transport transport = new Transport();
	
    public GroupClassService(Activity activity)
    {
        this.activity = activity;    
    }
        
    /**
     * 模糊搜索朋友圈或班级
     */
    public PageData getSearchGroupClassList(int pageSize, int pageNum, long userId, String searchContent)    	
	{
    	PageData data = null;
    	
    	GroupClassCommand command = new GroupClassCommand();
    	
    	// Logs under tag jxhd_client; for example pageSize 10, pageNum 1, userId 7 and
    	// searchContent "abc" give getSearchGroupClassList(5040) : [pageSize = 10], [pageNum = 1],
    	// [userId = 7], [searchContent = abc].
    	Log.d("jxhd_client", "getSearchGroupClassList(" + 5040 + ") : "
                  + "[pageSize = " + pageSize + "], "
                  + "[pageNum = " + pageNum + "], "
                  + "[userId = " + userId + "], "
                  + "[searchContent = " + searchContent + "]");
    	
    	command.setCommand(5040);
    	command.setPageSize(pageSize);
    	command.setPageNum(pageNum);
    	command.setUserId(userId);
    	command.setSearchGroupClassContent(searchContent);    	
    	
    	try
    	{
        	BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	GroupClassCommand commandRusult = new GroupClassCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  
        	data = (PageData) resultData.get(PageData.classString());                     	
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    	 
    	return data;    	
	}
    
    /**
     * 根据用户id,获取当前用户所在的班级或朋友圈
     */
	public PageData getGroupCLassListOfUser(int pageSize, int pageNum, long userId, boolean getClassList) 
	{
		PageData data = null;
    	
    	GroupClassCommand command = new GroupClassCommand();
    	
    	Log.d("jxhd_client", "getGroupCLassListOfUser(" + 5035 + ") : "
                + "[pageSize = " + pageSize + "], "
                + "[pageNum = " + pageNum + "], "
                + "[userId = " + userId + "], "
                + "[getClassList = " + getClassList + "]"); 
    	
    	command.setCommand(5035);
    	command.setPageSize(pageSize);
    	command.setPageNum(pageNum);
    	command.setUserId(userId);
    	// The getClassList argument is sent through setGetGroupList, while the log line above
    	// shows it under the argument's own name.
    	command.setGetGroupList(getClassList);
    	
    	try
    	{
    		
        	BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	GroupClassCommand commandRusult = new GroupClassCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  
        	data = (PageData) resultData.get(PageData.classString());                     	
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    	 
    	return data;    	
	}
    
	/**
	 * 获取班级或朋友圈详细信息
	 */
	public GroupItem getGroupClassDetail(long userId, long groupClassId)
	{
		GroupItem item = null;
		
	    GroupClassCommand command = new GroupClassCommand();
		
		Log.d("jxhd_client", "getGroupClassDetail(" + 5037 + ") : "
             + "[userId = " + userId + "], "
             + "[groupClassId = " + groupClassId + "]");
		    	
		command.setCommand(5037);
		command.setUserId(userId);
		command.setGroupClassId(groupClassId);    	
    	
    	try
    	{
        	BaseCommand resultCommand = transport.submit(command);        	
        	checkValid(resultCommand);
        	
        	GroupClassCommand commandRusult = new GroupClassCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  
        	// This call reads the GroupItem entry instead of PageData, so a reply lacking that key
        	// gives null even when checkValid returns normally.
        	item = (GroupItem)resultData.get(GroupItem.classString());       			
    	}
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
		
		return item;
	}
	
	/**
	 * 加入班级或朋友圈
	 */
	public boolean joinGroupClass(long userId, long groupClassId)
	{
		boolean result = false;
		
	    GroupClassCommand command = new GroupClassCommand();
		
		Log.d("jxhd_client", "joinGroupClass(" + 5038 + ") : "
				+ "[userId = " + userId + "], "
				+ "[groupClassId = " + groupClassId + "]");
		    	
		command.setCommand(5038);
		command.setUserId(userId);
		command.setGroupClassId(groupClassId);
    	
    	try
    	{
        	BaseCommand resultCommand = transport.submit(command);        	
        	checkValid(resultCommand);
        	
        	GroupClassCommand commandRusult = new GroupClassCommand(resultCommand);  
        	// Success comes from the reply's own result flag; false is returned both when that
        	// flag is false and when an exception is caught, so callers cannot tell the two apart.
        	result = commandRusult.getResult();
        	
        	Log.d("jxhd_client", "joinGroupClass return " + result);
    	}
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 退出班级或朋友圈
	 */
	public boolean quitGroupClass(long userId, long groupClassId)
	{
		boolean result = false;
		
	    GroupClassCommand command = new GroupClassCommand();
		
		Log.d("jxhd_client", "quitGroupClass(" + 5039 + ") : "
				+ "[userId = " + userId + "], "
				+ "[groupClassId = " + groupClassId + "]");
		    	
		command.setCommand(5039);
		command.setUserId(userId);
		command.setGroupClassId(groupClassId);
    	
    	try
    	{
        	BaseCommand resultCommand = transport.submit(command);        	
        	checkValid(resultCommand);
        	
        	GroupClassCommand commandRusult = new GroupClassCommand(resultCommand);  
        	result = commandRusult.getResult();
        	
        	// The returned flag is logged only when the call reaches this point; after an
        	// exception, only the stack trace is printed.
        	Log.d("jxhd_client", "quitGroupClass return " + result);
    	}
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
		
		return result;
	}    	
}
