/*
 * Talks to the server about who follows whom: paged follow, fan, search and group-member lists,
 * single-user info, and follow or unfollow actions. Every method builds a RelationshipCommand with
 * a command code inside its try block, submits it through this instance's Transport, runs
 * checkValid on the reply and rebuilds a RelationshipCommand from it. List and info calls
 * deserialize the body and read the PageData or WeiboMemberInfo entry by class key; the follow
 * actions return the reply's getResult flag. Any exception is printed and turns into null or
 * false.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.RelationshipCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.util.Map;

/** 
 * @description 微博关注者及粉丝服务
 */
public class RelationshipService extends BaseService
{    
	Transport transport = new Transport();
	
    public RelationshipService(Activity activtiy)
    {
        this.activity = activtiy;
    }
    
    /**
     * 获取关注列表
     */
    public PageData getFollowerList(int pageSize, int pageNum, long userId)
    {
    	PageData data = null ;  
    	
    	try
        {
    		RelationshipCommand command = new RelationshipCommand();
        	
        	// Code 5000 is sent with userId and paging only; no other filter is set.
        	command.setCommand(5000);
        	command.setPageSize(pageSize);
        	command.setPageNum(pageNum);
        	command.setUserId(userId);   	
            
            BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  
        	data = (PageData) resultData.get(PageData.classString());       
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    	
    	return data;
    }
    
    /**
     * 获取粉丝列表
     */
    public PageData getFansList(int pageSize, int pageNum, long userId)
    {
    	PageData data = null ;  
    	
    	try
        {
    		RelationshipCommand command = new RelationshipCommand();
        	
        	// This uses the same code 5001 as the four-argument overload below, which only adds
        	// classId; here classId is never set on the command.
        	command.setCommand(5001);
        	command.setPageSize(pageSize);
        	command.setPageNum(pageNum);
        	command.setUserId(userId);   	
            
            BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  
        	data = (PageData) resultData.get(PageData.classString());       
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    	
    	return data;
    }
    
    /**
     * 获取粉丝列表
     */
    public PageData getFansList(int pageSize, int pageNum, long userId, long classId)
    {
    	PageData data = null;
    	
    	try
    	{
    		RelationshipCommand command = new RelationshipCommand();
    		
    		command.setCommand(5001);
    		command.setPageSize(pageSize);
    		command.setPageNum(pageNum);
    		command.setUserId(userId);  
    		// classId narrows the 5001 request, and it is the only field this overload adds.
    		command.setClassId(classId);
    		
    		BaseCommand resultCommand = transport.submit(command) ;        	
    		checkValid(resultCommand) ;
    		
    		RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
    		Map<String, Object> resultData = commandRusult.deserializeBody();  
    		data = (PageData) resultData.get(PageData.classString());       
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}    	    	
    	
		return data;
    }
    
    /**
     * 搜索用户列表
     */
    public PageData getSearchUserList(int pageSize, int pageNum, String name)
    {
    	PageData data = null ;
    	
    	try
        {
    		// Search and follow calls send their argument inside a WeiboMemberInfo request item
    		// rather than as a command field; here only its name is filled in.
    		WeiboMemberInfo requestItem = new WeiboMemberInfo();
    		requestItem.setName(name);
    		
    		RelationshipCommand command = new RelationshipCommand();        	
    		
        	command.setCommand(5002);
        	command.setPageSize(pageSize);
        	command.setPageNum(pageNum);
        	command.setRequestItem(requestItem);  	
            
            BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	// The reply command, not the request, is deserialized, and its body map is looked up
        	// by PageData.classString(), so a missing entry gives null.
        	RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  
        	data = (PageData) resultData.get(PageData.classString());       
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    	
    	return data;
    }
    
    /**
     * 关注
     */
    public boolean setFollow(long attendtionId)
    {
    	// The result starts as false, so any failure before getResult is read returns false.
    	boolean result = false;
    	
    	try
        {
    		WeiboMemberInfo requestItem = new WeiboMemberInfo();
    		// Only the id is filled in; setFollow and cancelFollow differ only in the command
    		// code, 5003 versus 5004.
    		requestItem.setId(attendtionId);
    		
    		RelationshipCommand command = new RelationshipCommand();        	
    		
        	command.setCommand(5003);
        	command.setRequestItem(requestItem);
        	
        	BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
        	// The result comes from the reply's own flag, and false is also what a caught
        	// exception returns, so the two cases look the same to callers.
        	result = commandRusult.getResult();
        	
        	// This is logged only on the success path; after an exception, only the stack trace
        	// appears.
        	Log.d("jxhd_client", "setFollow return " + result);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    	
    	return result;
    }
    
    /**
     * 取消关注
     */
    public boolean cancelFollow(long attendtionId)
    {
    	boolean result = false;
    	
    	try
        {
    		WeiboMemberInfo requestItem = new WeiboMemberInfo();
    		requestItem.setId(attendtionId);
    		
    		RelationshipCommand command = new RelationshipCommand();        	
    		
        	command.setCommand(5004);
        	command.setRequestItem(requestItem);
        	
        	BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
        	result = commandRusult.getResult();
        	
        	Log.d("jxhd_client", "cancelFollow return " + result);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    	
    	return result;
    }
    
    /**
     * 取消对用户的关注
     */
    public boolean cancelAttendtion(long attendtionId, String descName)
    {
    	boolean result = false;
    	
    	try
        {
    		WeiboMemberInfo requestItem = new WeiboMemberInfo();
    		requestItem.setId(attendtionId);
    		// Besides the id, descName is sent as the request item's noted name under code 5005.
    		requestItem.setNotedName(descName);
    		
    		RelationshipCommand command = new RelationshipCommand();        	
    		
        	command.setCommand(5005);
        	command.setRequestItem(requestItem);
        	
        	BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
        	result = commandRusult.getResult();
        	
        	Log.d("jxhd_client", "cancelAttendtion return " + result);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    	
    	return result;
    }
    
    /**
     * Fetches one user's WeiboMemberInfo by userId under code 5006, returning null if the reply
     * lacks that entry or any step throws.
     */
    public WeiboMemberInfo getUserInfo(long userId)
    {
    	WeiboMemberInfo item = null;
    	
    	try
    	{
    		RelationshipCommand command = new RelationshipCommand();
    		command.setCommand(5006);
    		command.setUserId(userId);
    		
            BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  
        	item = (WeiboMemberInfo)resultData.get(WeiboMemberInfo.classString());     
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
		return item;
    }
    
    /**
     * 获取朋友圈成员列表
     */
    public PageData getWeiGroupClassMemberList(int pageSize, int pageNum, long weiGroupClassId) 
    {
    	PageData data = null;
    	
    	try
    	{
    		RelationshipCommand command = new RelationshipCommand();
    		
    		command.setCommand(5036);
    		command.setPageSize(pageSize);
    		command.setPageNum(pageNum);
    		// Members are requested for one weiGroupClassId, with paging, under code 5036.
    		command.setWeiGroupClassId(weiGroupClassId);
    		
    		BaseCommand resultCommand = transport.submit(command) ;        	
    		checkValid(resultCommand) ;
    		
    		RelationshipCommand commandRusult = new RelationshipCommand(resultCommand);  
    		Map<String, Object> resultData = commandRusult.deserializeBody();  
    		
    		data = (PageData) resultData.get(PageData.classString());      
    	}
    	catch(Exception e)
    	{
    		// Errors are only printed, and data keeps its initial null.
    		e.printStackTrace();
    	}
    	
		return data;    	
	}
}
