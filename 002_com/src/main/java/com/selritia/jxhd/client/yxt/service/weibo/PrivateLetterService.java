/*
 * Lists, reads and sends private letters through a Transport using PrivateLetterCommand requests.
 * Each method fills a command with a code and its parameters outside the try block, submits it,
 * passes the reply to checkValid and rebuilds a PrivateLetterCommand from the reply. Queries
 * deserialize the body and pick the PageData or PrivateLetter entry by class key, while sending
 * returns the reply's getResult flag. Exceptions after submission are printed and become null or
 * false.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.PrivateLetterCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.PrivateLetter;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.util.Map;

/** 
 * @description 私信服务
 */
public class PrivateLetterService extends BaseService
{
	 Transport transport = new Transport();

    public PrivateLetterService(Activity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Pages the letters for one recvId under code 5011, with lastRefreshTime sent as given.
     */
    public PageData getPrivateLetterList(int pageSize, int pageNum, long recvId, String lastRefreshTime)
    {
    	PageData data = null;
    	
    	PrivateLetterCommand command = new PrivateLetterCommand();
    	
    	command.setCommand(5011);
    	command.setPageSize(pageSize);
    	command.setPageNum(pageNum);
    	command.setRecvId(recvId);
    	command.setLastRefreshTime(lastRefreshTime);
    	
    	try
    	{
    		BaseCommand resultCommand = transport.submit(command) ;        	
    		checkValid(resultCommand) ;
    		
    		PrivateLetterCommand commandRusult = new PrivateLetterCommand(resultCommand);  
    		Map<String, Object> resultData = commandRusult.deserializeBody();  
    		data = (PageData) resultData.get(PageData.classString());       
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	
    	return data;
    }

    public PrivateLetter getPrivateLetterDetailed(long privateLetterId)
    {
    	PrivateLetter item = null;    	
    	
    	PrivateLetterCommand command = new PrivateLetterCommand();
    	
    	command.setCommand(5014);
    	command.setPrivateLetterId(privateLetterId);
    	
    	try
    	{
    		BaseCommand resultCommand = transport.submit(command) ;        	
    		checkValid(resultCommand) ;
    		
    		PrivateLetterCommand commandRusult = new PrivateLetterCommand(resultCommand);  
    		Map<String, Object> resultData = commandRusult.deserializeBody();  
    		// A reply without a PrivateLetter entry under its class key leaves item null.
    		item = (PrivateLetter)resultData.get(PrivateLetter.classString());  
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}    	    	
    	
		return item;
    }
    
    /**
     * 发送私信
     */
    public boolean updatePrivateLetter(long recvId, String text, String imgName, String imgUrl)
    {
    	boolean result = false;    	
    	
    	PrivateLetterCommand command = new PrivateLetterCommand();
    	
    	command.setCommand(5016);
    	command.setRecvId(recvId);
    	command.setText(text);
    	command.setImgName(imgName);
    	// Image bytes are attached only for a non-blank path, so null, "" or "  " skip them, while
    	// imgName is set either way.
    	if (imgUrl != null && imgUrl.trim().length() > 0)
        {
        	// This runs before the try, so an exception from Utils.image2Bytes reaches the caller
        	// instead of turning into false.
        	command.setImgData(Utils.image2Bytes(imgUrl));
        }
    	
    	try
    	{
    		BaseCommand resultCommand = transport.submit(command) ;        	
    		checkValid(resultCommand) ;
    		
    		PrivateLetterCommand commandRusult = new PrivateLetterCommand(resultCommand);  
    		
    		// The result is true only if the reply's flag says so; any caught exception leaves the
    		// initial false.
    		result = commandRusult.getResult();
    		
    		Log.d("jxhd_client", "update private letter result = " + result);    		    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}    	    	
    	
		return result;
    }
    
    /** 
     * 获取私信发件箱或私信收件箱列表
     * @param pageSize
     * @param pageNum
     * @param getSended  true：发件箱，false：收件箱
     * @param lastRefreshTime
     */
    public PageData getSendedOrReceivedLetterList(int pageSize, int pageNum, boolean getSended, String lastRefreshTime)
	{
		// The getSended flag, paging and lastRefreshTime are sent together under code 5050; the
		// order of the setters does not change what the command carries.
		PageData data = null;
		
		PrivateLetterCommand command = new PrivateLetterCommand();
		
		command.setCommand(5050);
		command.setPageNum(pageNum);
		command.setPageSize(pageSize);
		command.setGetSended(getSended);
		command.setLastRefreshTime(lastRefreshTime);
		
		try
		{
			BaseCommand resultCommand = transport.submit(command);
			checkValid(resultCommand);
			
			PrivateLetterCommand commandRusult = new PrivateLetterCommand(resultCommand);
			Map<String, Object> resultData = commandRusult.deserializeBody();
			// This is the same lookup as the other list calls: a missing PageData key or a failed
			// cast leaves data null.
			data = (PageData)resultData.get(PageData.classString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return data;
	}
}
