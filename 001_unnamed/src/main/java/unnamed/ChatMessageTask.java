/*
 * Processes one incoming one-to-one chat message in a blocking task. A message already stored for
 * the account is dropped. Message types 2, 3 and 4 trigger their own side effects. When needNotify
 * is set, the message is then written to history and reported. Stored rows are checked against,
 * and recorded in, the CrcUtil registry by the CRC of the receive id. Each of the three exits
 * disposes the message and calls sendReceivedStatus. Only the final exit, and the type-4 branch
 * when needNotify is false, commit a ChatMessageResult.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.dao.cache.CrcUtil;
import logic.extenal.android.dao.cache.DaoCache;
import logic.util.CommonUtil;
import logic.util.Util;

public final class ChatMessageTask extends Task {
	private ChatMessage message;
	protected KernelService service;
	private MessageHistoryDao2 messageDao;
	private ContactQueryHelper nickDao;
	private NoRosterInfoDao friendDao;
	private RosterDao rosterDao ;
	private String accountId;
	private EcpContactSyncer groupMemberDao;

	public static final int SERIAL_NUM = -65544;

	public ChatMessageTask(KernelService service, ChatMessage message,String accountId) {
		super(SERIAL_NUM);
		this.service = service;
		messageDao = new MessageHistoryDao2(service);
		nickDao = new ContactQueryHelper(service);
		rosterDao = new RosterDao(service);
		friendDao = new NoRosterInfoDao(service);
		groupMemberDao = new EcpContactSyncer(service);
		this.message = message;
		this.accountId=accountId;
	}

	@Override
	public void initTask() {
		// Sets the blocking flag before the base initialisation runs, so the flag is in place when
		// super.initTask executes.
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		AppLog.logDebug("dddd", "--------------run----------------");
		String message_receive_id = message.msgId;
		String from = message.senderId;
		String nickname = message.nickname;
		String content = message.content;
		int table_id=0;
		// Checks for duplicates by account, sender and receive id. Any positive count means the
		// message was already stored. It is still acknowledged but is not processed again.
		int hasmsg = messageDao.countMessages(accountId, from, message_receive_id);
		if (hasmsg > 0) {
			AppLog.logDebug("dddd","--------------信息重复下推----------------");
			sendReceivedStatus(message_receive_id, from);//发送接收到的状态
			message.dispose();
			return;
		}
		// For type 2, entries 26 and 15 of the session's pendingList are reset to ("0000", "0000")
		// and shakeAction receives the account. If pendingList is null, all of this is skipped.
		// Processing then continues to the needNotify check.
		if (message.msgType == 2) {
			if (AppSession.pendingList != null) {
				AppSession.pendingList.set(26, Pair.create("0000", "0000"));
				AppSession.pendingList.set(15, Pair.create("0000", "0000"));
				Bundle data = new Bundle();
				data.putString("account",accountId);
				service.shakeAction.onResult(data);
			}
		}else if(message.msgType == 3){
			// For type 3, a friendInfo with a non-empty account is wrapped in a one-element list.
			// That list first goes to the non-roster table, together with the account's contact
			// ids. It is then added to recent contacts with Direction.Send. Last, the client gets
			// update code 143 and friendAction is requested with a 5-second timeout.
			if(message.friendInfo != null && Util.isNotEmpty(message.friendInfo.account)){
				ArrayList<SortableContact> pendingList = new ArrayList<SortableContact>();
				pendingList.add(message.friendInfo);
				AppLog.logDebug("ROSTER",
						"新朋友：" + message.friendInfo.toString());
				//新增到非好友表
				HashMap phoneList = groupMemberDao.getAccountContactIds(accountId);
				friendDao.syncDisnames(accountId,pendingList,phoneList);


				rosterDao.insertRecentContacts(accountId,pendingList,Direction.Send);
				// Cleared only after both DAO calls have consumed the list.
				pendingList.clear();
				//刷新通讯录
				Bundle bundle = new Bundle();
				bundle.putBoolean("ok", true);
				service.updateClient(143, bundle);
				
				service.friendAction.requestWithTimeout(null, 5L, TimeUnit.SECONDS);
			}
		}else if(message.msgType == 4 && message.publicInfo.richMedia != null){
			// For type 4 with rich media, a publicrichmedia row is written ahead of the general
			// path, and its CRC is registered with the new row index. The general path below
			// passes this same CRC string to findCRC.
			Message_History tmpInfo = new Message_History();
			tmpInfo.userId = accountId;
			tmpInfo.msgRecvId = message_receive_id;
			tmpInfo.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(message_receive_id));
			tmpInfo.direction = CodeType.I.getValue();
			tmpInfo.type = ChatChannel.publicrichmedia.getValue();
			tmpInfo.destId = from;

			tmpInfo.destNo = (String) DaoCache.getAccToPhone().get(from);

			tmpInfo.destName = from;
			tmpInfo.content = message.publicInfo.content;
			tmpInfo.status = MessageState.unreaded.getValue();
			tmpInfo.richMedia = message.publicInfo.richMedia;
			tmpInfo.createdTime = message.datetime;

			IndexedLabel id = messageDao.insert(tmpInfo);
			// Both objects are cleared after the insert. The result bundle uses the content local
			// read from message.content, not publicInfo.content.
			message.publicInfo.clear();
			tmpInfo.clear();
		
			if (id != null) {
				table_id = id.index;
				CrcUtil.getInstance(service, accountId);
				CrcUtil.addCRC(String.valueOf(CommonUtil.getCRC(message_receive_id)), id.index);
				Bundle data = new Bundle();
				data.putBoolean("ok", table_id > 0);
				data.putInt("message_id", table_id);
				data.putString("account", from);
				data.putString("nickName", nickname);
				data.putString("content", content);
				data.putString("message_receive_id", message.msgId);
				// The result is committed here only when needNotify is false, because that path
				// returns below before reaching the final commit.
				if (!message.needNotify)
					commitResult(new ChatMessageResult(this, data),
		                    CommitAction.WAKE_UP);
			}
		}

		
		// Without needNotify, the message is acknowledged and nothing more is done. No nickname
		// lookup runs and no general history row is written.
		if(!message.needNotify){
			sendReceivedStatus(message_receive_id, from);//发送接收到的状态
			message.dispose();
			return;
		}
		
		
		// Sender "10000" always gets the fixed helper name. Otherwise, a nickname that is empty or
		// equal to the sender id is replaced by the contact's show name. If that lookup is also
		// empty, the sender id is used. Example: nickname "abc" from sender "abc" triggers the
		// lookup.
		if (Util.NullToString(from).equals("10000")) {
			nickname = "翼聊小助手";
		} else {
			if (Util.isEmpty(nickname) || from.equals(Util.NullToString(nickname))) {

				String nickname1 = nickDao.getShowName(accountId, from);
				if (Util.isEmpty(nickname1)) {

					nickname = from;
				} else {
					nickname = nickname1;
				}
			}
		}

		// 分挍内容
		if (message.imageList != null) {// IM文件
			// Each file record becomes its own row, with its own receive id and CRC. After the
			// loop, content holds the last file's name and table_id holds the last inserted index.
			// Example: for files a.jpg and b.doc, the result reports "b.doc".
			ArrayList<FileTransferRecord> imageList = message.imageList;
			for (FileTransferRecord fileTransferRecord : imageList) {
				content = fileTransferRecord.fileName;
				Message_History tmpInfo = new Message_History();
				tmpInfo.userId = accountId;
				tmpInfo.msgRecvId = fileTransferRecord.msgRecvId;
				tmpInfo.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(fileTransferRecord.msgRecvId));
				tmpInfo.direction = CodeType.I.getValue();
				// Channel by sender. Ids ending in "@public.ecplive.com" use publicim, with the
				// phone taken from the account-to-phone cache. "10000" uses yiliaohelper with no
				// destNo. All others use im, with destNo from the cache, else the sender id if it
				// is a telephone number, else left empty and logged.
				if (Util.NullToString(from).endsWith("@public.ecplive.com")) {
					tmpInfo.type = ChatChannel.publicim.getValue();

					tmpInfo.destNo = (String) DaoCache.getAccToPhone().get(from);

				} else if (Util.NullToString(from).equals("10000")) {
					tmpInfo.type = ChatChannel.yiliaohelper.getValue();
				} else {
					tmpInfo.type = ChatChannel.im.getValue();

					tmpInfo.destNo = (String) DaoCache.getAccToPhone().get(from);
					if (Util.isEmpty(tmpInfo.destNo)) {
						if (CommonUtil.isTelephoneNumber(from)) {
							tmpInfo.destNo = from;
						} else {
							System.err
									.println("尼玛啊，你是陌生人还是字母账号~~" + from
											+ "~~~~！");
						}
					}
				}
				tmpInfo.destId = from;
				tmpInfo.destName = nickname;
				tmpInfo.content = fileTransferRecord.fileName;
				tmpInfo.status = MessageState.unreaded.getValue();
				tmpInfo.createdTime = message.datetime;

				AppLog.logDebug("dddd", "PC端长消息  ! crcId=" + tmpInfo.msgRecvIdCrc);
				AppLog.logDebug("dddd", "PC端长消息  离线信息! crcId="+ tmpInfo.msgRecvIdCrc);
				CrcUtil.getInstance(service,accountId);
				int count = CrcUtil.findCRC(tmpInfo.msgRecvIdCrc);
				
				// A row is inserted only when the registry count for its CRC is zero. After a
				// successful insert, the CRC is added with the row index.
				boolean saveFlag=count>0?false:true;
				if(saveFlag){
					IndexedLabel id = messageDao.insert(tmpInfo);
					if (id != null) {
						table_id = id.index;
						if(Util.isNotEmpty(tmpInfo.msgRecvIdCrc)){
							CrcUtil.getInstance(service,accountId);
							CrcUtil.addCRC(tmpInfo.msgRecvIdCrc, id.index);
						}
					}
				}
			}
		} else if (!message.isError
				|| !"收到暂不支持的消息格式".equals(message.content)) {

				// Reached unless the message is an error whose content is the unsupported-format
				// notice. Such a notice is not stored, but it is still acknowledged and reported
				// with the table_id gathered so far.
				Message_History tmpInfo = new Message_History();
				if (message.downloadInfo != null) {
					tmpInfo.attachment = message.downloadInfo;
					// Summarises an attachment by MIME type. "image…" becomes "图片" and "audio…"
					// becomes "语音消息". "music/love" becomes "来自爱音乐分享". Type 4 uses the caption node
					// parsed from fileUrl. Anything else falls back to "语音消息".
					content = message.downloadInfo.mimeType
							.startsWith("image") ? "图片"
							: message.downloadInfo.mimeType
									.startsWith("audio") ? "语音消息"
									: message.downloadInfo.mimeType
											.equals("music/love") ? "来自爱音乐分享"
											: message.msgType == 4 ? XmlUtil.getNodeValue(message.downloadInfo.fileUrl,"caption")
											: "语音消息";
				}
				tmpInfo.userId = accountId;
				tmpInfo.msgRecvId = message.msgId;
				tmpInfo.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(message.msgId));
				tmpInfo.direction = CodeType.I.getValue();
				if (Util.NullToString(from).endsWith("@public.ecplive.com")) {
					tmpInfo.type = ChatChannel.publicim.getValue();

					tmpInfo.destNo = (String) DaoCache.getAccToPhone().get(from);

				} else if (Util.NullToString(from).equals("10000")) {
					tmpInfo.type = ChatChannel.yiliaohelper.getValue();
				} else {
					tmpInfo.type = ChatChannel.im.getValue();

					tmpInfo.destNo = (String) DaoCache.getAccToPhone().get(from);
					if (Util.isEmpty(tmpInfo.destNo)) {
						if (CommonUtil.isTelephoneNumber(from)) {
							tmpInfo.destNo = from;
						} else {
							System.err
									.println("尼玛啊，你是陌生人还是字母账号~~" + from
											+ "~~~~！");
						}
					}
				}
				tmpInfo.destId = from;
				tmpInfo.destName = nickname;
				tmpInfo.content = content;
				tmpInfo.status = MessageState.unreaded.getValue();
				tmpInfo.createdTime = message.datetime;

				AppLog.logDebug("dddd", "信息! crcId=" + tmpInfo.msgRecvIdCrc);
				CrcUtil.getInstance(service,accountId);
	             int count = CrcUtil.findCRC(tmpInfo.msgRecvIdCrc);

	             AppLog.logDebug("dddd", "离线信息! crcId="+ tmpInfo.msgRecvIdCrc+" "+count);

	             boolean saveFlag = count > 0 ? false : true;

	      		 // The download hand-off sits inside the save check, so an attachment is queued
	      		 // only when its CRC was not yet registered. It needs both a fileUrl and a
	      		 // fileName. The message_id sent is 0 if the insert returned null.
	      		 if (saveFlag) {
						IndexedLabel id = messageDao.insert(tmpInfo);
						if (id != null) {
							table_id = id.index;
							if (Util.isNotEmpty(tmpInfo.msgRecvIdCrc)) {
								CrcUtil.getInstance(service, accountId);
								CrcUtil.addCRC(tmpInfo.msgRecvIdCrc, id.index);
							}
						}

						if (tmpInfo.attachment != null
								&& Util.isNotEmpty(tmpInfo.attachment.fileUrl)
								&& Util.isNotEmpty(tmpInfo.attachment.fileName)) {
							Bundle data = new Bundle();
							data.putInt("message_id", table_id);
							data.putString("file_url",
									tmpInfo.attachment.fileUrl);
							data.putString("filename",
									tmpInfo.attachment.fileName);
							data.putString("memiType",
									tmpInfo.attachment.mimeType);
							data.putString("message_receive_id",
									message_receive_id);
							service.downloadSender.onResult(data);
						}
					
					}
		}
		message.dispose();
		Bundle data = new Bundle();
		// 将接收到的消息返回给业务层
		data.putBoolean("ok", table_id > 0);// 是否插入消息
		data.putInt("message_id", table_id);
		data.putString("account", from);
		data.putString("nickName", nickname);
		data.putString("content", content);
		data.putString("message_receive_id", message.msgId);
		// The received status goes out before the result is committed. The ok flag is true only
		// when a row index above zero was obtained.
		sendReceivedStatus(message_receive_id, from);//发送接收到的状态
		commitResult(new ChatMessageResult(this, data),
                CommitAction.WAKE_UP);
	}


	/**
	 * 通知北向原语需要发送接收到的状态
	 * @param msgRecvId 所接收消息的msgRecvId
	 * @param from 消息发送方账号
	 */
	private void sendReceivedStatus(String msgRecvId, String from){
		// An empty receive id sends nothing. Otherwise, batchMessageHandler receives recv_msgid,
		// account and the received status value.
		if(Util.isNotEmpty(msgRecvId)){
			Bundle data = new Bundle();
			data.putString("recv_msgid", msgRecvId);
			data.putString("account", from);
			data.putString("status", MessageState.received.getValue());
			service.batchMessageHandler.onResult(data);
		}
	}

	
	@Override
	public int getSerialNum() {
		// The task's serial is the negative of ChatMessageResult's 65544.
		return SERIAL_NUM;
	}
}
