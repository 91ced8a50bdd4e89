/*
 * Wraps server calls for posts and lists. Each public request method fills a new WeiboCommand with
 * a command code and its arguments, submits it through the instance's Transport, runs the
 * inherited checkValid and wraps the reply in a new WeiboCommand whose getter decodes the answer
 * into a PageData, a Weibo, a NewInfoCount, a map or a boolean. Every request method catches all
 * exceptions, passes them to handleException and returns null or false. updateWeibo relies on
 * image2Bytes to load an attached image from disk before sending.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.WeiboCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.NewInfoCount;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 微博服务
 * */
public class WeiboService extends BaseService {
	/**
	 * One Transport per WeiboService instance carries every request this object sends.
	 */
	Transport transport = new Transport();

	/**
	 * Only stores the Activity in the field inherited from BaseService.
	 */
	public WeiboService(Activity activtiy) {
		this.activity = activtiy;
	}

	// 获取微博首页列表
	public PageData getHomeWeiboList(int pageSize, int pageNum,
			String lastRefreshTime) {
		// Null until the reply is decoded; an exception in building, sending, checking or decoding
		// leaves it null for the caller.
		PageData homeWeiboList = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5007);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			sendCommand.setLastRefreshTime(lastRefreshTime);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			homeWeiboList = recvCommand.getHomeWeiboList();
			 
		} catch (Exception e) {
			// Logged under the WeiboService tag and handed to handleException; the null return is
			// the only failure sign the caller receives.
			Log.e("WeiboService", e.getMessage(), e);
			handleException(e);
			homeWeiboList = null;
		}
		return homeWeiboList;
	}

	// 获取收藏列表
	public PageData getFavoritedWeiboList(int pageSize, int pageNum) {
		// Only paging is sent for the favorited list; there is no user id and no refresh time.
		PageData collectedWeiboList = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5028);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			collectedWeiboList = recvCommand.getCollectedWeiboList();

		} catch (Exception e) {

			Log.e("WeiboService", e.getMessage(), e);
			handleException(e);
			collectedWeiboList = null;
		}
		return collectedWeiboList;
	}

	// 获取用户微博列表
	public PageData getMemberWeiboList(int pageSize, int pageNum, long userId) {
		PageData memberWeiboList = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5008);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			// The userId chooses whose posts are listed, unlike the home list, which sends no user
			// id.
			sendCommand.setUserId(userId);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			memberWeiboList = recvCommand.getMemberWeiboList();
		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			memberWeiboList = null;
		}
		return memberWeiboList;
	}

	// 获取@列表
	public PageData getAtMeWeiboList(int pageSize, int pageNum,
			String lastRefreshTime) {
		PageData atMeWeiboList = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5009);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			sendCommand.setLastRefreshTime(lastRefreshTime);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			atMeWeiboList = recvCommand.getAtMeWeiboList();
		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			atMeWeiboList = null;
		}
		return atMeWeiboList;
	}

	// 获取评论我的列表
	public PageData getCommentMeWeiboList(int pageSize, int pageNum,
			String lastRefreshTime) {
		PageData commentMeWeiboList = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			// The at-me and comment-me lists differ only in command code and in the WeiboCommand
			// getter used to decode the reply.
			sendCommand.setCommand(5010);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			sendCommand.setLastRefreshTime(lastRefreshTime);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			commentMeWeiboList = recvCommand.getCommentMeWeiboList();
		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			commentMeWeiboList = null;
		}
		return commentMeWeiboList;
	}

	public NewInfoCount getNewInfoCount(String lastRefreshTime) {
		// Only lastRefreshTime is sent; the counts come back decoded by getNewInfoCount.
		NewInfoCount newInfoCount = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommandType(5123);
			sendCommand.setLastRefreshTime(lastRefreshTime);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvComment = new WeiboCommand(baseCommand);
			newInfoCount = recvComment.getNewInfoCount();

		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			newInfoCount = null;
		}
		return newInfoCount;
	}

	public HashMap<String, Object> getNewWeiboList(int pageSize, int pageNum,
			String lastRefreshTime) {
		// A HashMap, not a PageData, is returned, so callers read the parts of the new home list
		// by key.
		HashMap<String, Object> newWeiboHomeList = null;
		try {
			WeiboCommand command = new WeiboCommand();
			command.setCommand(5020);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setLastRefreshTime(lastRefreshTime);
			// The refresh time is logged before sending, so the value actually requested can be
			// checked in the log.
			Log.d("jxhd_client", "LastRefreshTime: " + lastRefreshTime);
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			newWeiboHomeList = recvCommand.getNewWeiboHomeList();

		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			newWeiboHomeList = null;
		}
		return newWeiboHomeList;
	}

	public PageData getNewAtMeList(int pageSize, int pageNum,
			String lastRefreshTime, boolean loadGroupClassMsg) {
		PageData newAtMeList = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5021);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			sendCommand.setLastRefreshTime(lastRefreshTime);
			// loadGroupClassMsg is forwarded as a flag on the request; the reply is decoded by the
			// same getter whatever its value.
			sendCommand.setLoadGroupClassMsg(loadGroupClassMsg);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			newAtMeList = recvCommand.getNewAtMeList();
		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			newAtMeList = null;
		}
		return newAtMeList;
	}

	public PageData getNewCommentMeList(int pageSize, int pageNum,
			String lastRefreshTime, boolean loadGroupClassMsg) {
		PageData newCommentMeList = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5022);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			sendCommand.setLastRefreshTime(lastRefreshTime);
			sendCommand.setLoadGroupClassMsg(loadGroupClassMsg);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			// Unlike the other getters, this decoder also receives lastRefreshTime, so the same
			// value goes both into the request and to the reply decoder.
			newCommentMeList = recvCommand.getNewCommentMeList(lastRefreshTime);
		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			newCommentMeList = null;
		}
		return newCommentMeList;
	}
	
	public PageData searchWeiboContentList(int pageSize, int pageNum,
			String searchContent){
		PageData result = null;
		try {
			WeiboCommand command = new WeiboCommand();
			command.setCommand(5024);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			// The search text is sent as given, with no trimming or empty check on this side.
			command.setSearchContent(searchContent);
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			result = recvCommand.searchWeiboContentList();
		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			result = null;
		}
		return result;
	}

	public Weibo getWeiboDetailed(long weiboId) {
		Weibo weiboDetailed = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5013);
			// A single post is fetched by its id and decoded into a Weibo; null means failure.
			sendCommand.setWeiboId(weiboId);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			weiboDetailed = recvCommand.getWeiboDetailed();
		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			weiboDetailed = null;
		}
		return weiboDetailed;
	}

	public boolean updateWeibo(String contentText, String imageName,
			String imagePath) {
		boolean result = false;
		try {
			// Content and image name are set even when no image path is given, so a text-only post
			// can still carry an image name.
			Weibo updateWeibo = new Weibo();
			updateWeibo.setContent(contentText);
			updateWeibo.setImageName(imageName);
			// An image is read only for a non-blank path: null, "" or "  " skip the file read,
			// while "a.jpg" loads that file's bytes.
			if (imagePath != null && !imagePath.trim().equals("")) {
				// If the file cannot be read, image2Bytes returns null, that null is stored, and
				// the post is still submitted.
				updateWeibo.setImageBytes(image2Bytes(imagePath));
			}

			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5015);
			sendCommand.setUpdateWeibo(updateWeibo);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			result = recvCommand.getResult();

		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			result = false;
		}
		return result;
	}

	public boolean repostWeibo(String repostText, long weiboId) {
		boolean result = false;
		try {
			WeiboCommand command = new WeiboCommand();
			command.setCommand(5016);
			// The repost text and the id of the post being reposted go in the same command.
			command.setRepostText(repostText);
			command.setWeiboId(weiboId);
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			result = recvCommand.getResult();

		} catch (Exception e) {

			e.printStackTrace();
			handleException(e);
			result = false;
		}
		return result;
	}

	public boolean commentWeibo(String commentConent, long weiboId) {
		boolean result = false;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5017);
			sendCommand.setCommentConent(commentConent);
			sendCommand.setWeiboId(weiboId);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			result = recvCommand.getResult();

		} catch (Exception e) {

			e.printStackTrace();
			handleException(e);
			result = false;
		}
		return result;
	}

	public boolean deleteWeibo(long weiboId) {
		boolean result = false;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5018);
			// Only the post id is sent; the boolean outcome comes from the reply's getResult.
			sendCommand.setWeiboId(weiboId);
			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			result = recvCommand.getResult();

		} catch (Exception e) {
			e.printStackTrace();
			handleException(e);
			result = false;
		}
		return result;
	}

	// 获取分组或班级内微博首页数据
	public PageData getHomeWeiboListOfGroupOrClass(long groupOrClassId,
			int pageSize, int pageNum, String lastRefreshTime) {
		PageData data = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			sendCommand.setCommand(5109);
			// The same id field is used whether the target is a group or a class.
			sendCommand.setGroupOrClassId(groupOrClassId);
			sendCommand.setPageNum(pageNum);
			sendCommand.setPageSize(pageSize);
			sendCommand.setLastRefreshTime(lastRefreshTime);

			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			data = recvCommand.getHomeListOfGroupOrClass();
		} catch (Exception e) {
			Log.e("WeiboService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	public PageData getWeiboNewListOfGroupOrClass(long groupOrClassId,
			int pageSize, int pageNum, String lastRefreshTime) {

		PageData data = null;
		try {
			WeiboCommand sendCommand = new WeiboCommand();
			// Differs from getHomeWeiboListOfGroupOrClass only in command code and in the getter
			// used on the reply.
			sendCommand.setCommand(5126);
			sendCommand.setGroupOrClassId(groupOrClassId);
			sendCommand.setPageSize(pageSize);
			sendCommand.setPageNum(pageNum);
			sendCommand.setLastRefreshTime(lastRefreshTime);

			BaseCommand baseCommand = transport.submit(sendCommand);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			data = recvCommand.getWeiboNewListOfGroupOrClass();
		} catch (Exception e) {
			Log.e("WeiboService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	public boolean favoriteWeibo(long userId, long weiboId) {
		boolean result = false;
		try {
			WeiboCommand command = new WeiboCommand();
			command.setCommand(5121);
			command.setUserId(userId);
			command.setWeiboId(weiboId);

			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			// Favoriting reads its own result getter, getFavoriteWeiboResult, instead of the
			// shared getResult.
			result = recvCommand.getFavoriteWeiboResult();

		} catch (Exception e) {
			Log.e("WeiboService", e.getMessage(), e);
			handleException(e);
			result = false;
		}
		return result;
	}

	public boolean unfavoriteWeibo(long userId, long weiboId) {
		boolean result = false;
		try {
			WeiboCommand command = new WeiboCommand();
			command.setCommand(5122);
			command.setUserId(userId);
			command.setWeiboId(weiboId);

			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);

			WeiboCommand recvCommand = new WeiboCommand(baseCommand);
			// Unfavoriting likewise uses its own getter, getUnfavoriteWeiboResult.
			result = recvCommand.getUnfavoriteWeiboResult();

		} catch (Exception e) {
			Log.e("WeiboService", e.getMessage(), e);
			handleException(e);
			result = false;
		}

		return result;
	}

	// 读取文件全部字节，失败时返回 null
	public byte[] image2Bytes(String imgpath) {
		// Reads in 1024-byte chunks: a 2,500-byte file arrives as 1024, 1024 and 452 bytes, then
		// read returns -1 and the loop ends.
		int size = 1024;
		byte[] buffer = new byte[size];
		int len = 0;
		byte[] imageBytes = null;
		try {
			// A missing or unreadable path throws here and is caught by the outer handler, leaving
			// imageBytes null.
			FileInputStream inputStream = new FileInputStream(imgpath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					// Only the first len bytes of the buffer are written, since the last chunk
					// usually fills it only in part.
					bos.write(buffer, 0, len);
				}
				inputStream.close();
				// The byte array is built only after the whole file was read, so a read error part
				// way through leaves null rather than a partial image.
				imageBytes = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageBytes;

	}
}
