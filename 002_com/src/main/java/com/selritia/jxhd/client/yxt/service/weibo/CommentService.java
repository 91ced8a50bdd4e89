/*
 * Fetches pages of comment data from the server through a Transport. Each method fills a
 * CommentCommand with a command code and paging or filter values, submits it, passes the reply to
 * checkValid, rebuilds a CommentCommand from the reply and deserializes its body into a map, then
 * reads the PageData entry by its class key. Everything from building the command to the cast sits
 * inside the try block, so any failure is printed and comes back to the caller as null.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.CommentCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.util.Map;

/** 
 * @description 微评论服务
 */
public class CommentService extends BaseService
{
	/**
	 * Each service instance creates its own Transport with the instance, and every request in this
	 * class goes through it.
	 */
	Transport transport = new Transport();

    public CommentService(Activity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Requests page pageNum of pageSize items under command code 5012, passing lastRefreshTime and
     * the loadGroupClassMsg flag through unchanged.
     */
    public PageData getCommentMeWeiboList(int pageSize, int pageNum, String lastRefreshTime, boolean loadGroupClassMsg)
    {
    	PageData data = null;
    	
    	try
    	{
        	CommentCommand command = new CommentCommand();
        	
        	command.setCommand(5012);
        	command.setPageSize(pageSize);
        	command.setPageNum(pageNum);
        	command.setLastRefreshTime(lastRefreshTime);
        	command.setLoadGroupClassMsg(loadGroupClassMsg);
        	
        	BaseCommand resultCommand = transport.submit(command) ;        	
        	checkValid(resultCommand) ;
        	
        	// The reply is wrapped again as a CommentCommand so its body can be deserialized;
        	// because the map is keyed by class string, a reply without a PageData entry yields
        	// null.
        	CommentCommand commandRusult = new CommentCommand(resultCommand);  
        	Map<String, Object> resultData = commandRusult.deserializeBody();  

        	data = (PageData) resultData.get(PageData.classString());                  	
    	}
    	catch (Exception e) 
    	{
    		// Exceptions from submit, checkValid, deserializeBody or the cast all end here, so
    		// callers must treat null as failure.
    		e.printStackTrace();
		}
    	
    	return data;
    }
    
    /**
     * 获取某条微博的评论列表
     */
    public PageData getCommentList(int pageSize, int pageNum, long weiboId, long weiGroupClassId, String lastRefreshTime)
    {
    	PageData data = null;
    	
    	try
    	{
    		CommentCommand command = new CommentCommand();
    		
    		command.setCommand(5014);
    		command.setPageSize(pageSize);
    		command.setPageNum(pageNum);
    		// Unlike the other two requests, this one is scoped to a single weiboId and
    		// weiGroupClassId.
    		command.setWeiboId(weiboId);
    		command.setWeiGroupClassId(weiGroupClassId);
    		command.setLastRefreshTime(lastRefreshTime);
    		
    		BaseCommand resultCommand = transport.submit(command) ;        	
    		checkValid(resultCommand) ;
    		
    		CommentCommand commandRusult = new CommentCommand(resultCommand);  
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
     * 获取话题评论
     */
    public PageData getPopularCommentList(int pageSize, int pageNum, String lastRefreshTime) 
    {
    	PageData data = null;
    	
    	try
    	{
    		CommentCommand command = new CommentCommand();
    		
    		command.setCommand(5045);
    		command.setPageSize(pageSize);
    		command.setPageNum(pageNum);
    		// Only paging and lastRefreshTime are sent; no id filter is set on this command.
    		command.setLastRefreshTime(lastRefreshTime);
    		
    		BaseCommand resultCommand = transport.submit(command) ;        	
    		checkValid(resultCommand) ;
    		
    		CommentCommand commandRusult = new CommentCommand(resultCommand);  
    		Map<String, Object> resultData = commandRusult.deserializeBody();  
    		
    		data = (PageData) resultData.get(PageData.classString());                     	
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    	
    	return data;    			
	}
}
