/*
 * Stores one incoming group message for the logged-in account and reports it as an
 * OfflineMessageResult. The account comes from AppSession's user bundle. Nothing is stored or
 * reported when needNotify is false, when the group is not found for the account, or when a row
 * with the same sender and receive id exists. Otherwise, the sender's name is resolved and rows
 * are written, one per attached file or one for the message. Attachment downloads are queued and a
 * result bundle is committed. Unlike the one-to-one task, no received status is sent and no CRC
 * registry is checked.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

public final class OfflineMessageTask extends Task {
	private ReceiveGroupIm messageInfo;
	protected KernelService service;
	private GroupDao clusterDao;
	private MessageHistoryDao2 messageDao;
	private ContactQueryHelper nickDao;
	private ClusterContactDao nameDao;


	public static final int SERIAL_NUM = -65545;

	public OfflineMessageTask(KernelService service, ReceiveGroupIm messageInfo) {
		super(SERIAL_NUM);
		this.service = service;
		this.messageInfo = messageInfo;
		nameDao = new ClusterContactDao(service);
		clusterDao = new GroupDao(service);
		messageDao = new MessageHistoryDao2(service);
		nickDao = new ContactQueryHelper(service);
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		Bundle userinfo = AppSession.getUserBundle();
		String ok_account = userinfo.getString("account");

		String message_receive_id = messageInfo.msgId;
		String groupId = messageInfo.groupId;
		String from = messageInfo.senderId2;
		String nickname = messageInfo.nickname;

		String content = messageInfo.content;
		// Without needNotify, the message is disposed silently. No acknowledgement is sent and no
		// result is committed.
		if(!messageInfo.needNotify){
			messageInfo.dispose();
			return;
		}
		// 判断是否在群中
		GroupInfo clusterEntity = clusterDao.getGroup(ok_account, groupId);
		// A group not found for this account skips to the final dispose, with no result.
		if (clusterEntity != null) {
			// type is 0 when the group status equals the CLOSE value and 1 otherwise. Rows get the
			// unread state for 1 and the read state for 0, so messages from CLOSE-status groups
			// are stored as already read.
			int type = 0;
			// 判断群状态
			if (clusterEntity.groupStatus.equals(SwitchState.CLOSE.getValue())) {
				type = 0;
			} else {
				type = 1;
			}

			String gname = clusterEntity.groupName;
			// The duplicate check keys on sender and receive id, not on the group id.
			int hasmsg = messageDao.countMessages(ok_account, from,
					message_receive_id);
			if (hasmsg <= 0) {// 无记录，先插入消息，再向业务层上传通知
				// Name resolution order: the group member name for this group, then the contact
				// show name, then the sender id itself.
				if (Util.isEmpty(nickname)
						|| Util.NullToString(nickname).equals(from)) {
					String nickname1 = null;
					nickname1 = nameDao.getContactName(ok_account, groupId, from);
					if (Util.isEmpty(nickname1)) {
						nickname1 = nickDao.getShowName(ok_account, from);
						if (Util.isEmpty(nickname1)) {
							nickname = from;
						} else {
							nickname = nickname1;
						}
					} else {
						nickname = nickname1;
					}
				}

				int table_id = 0;
				// 分挍内容
				if (messageInfo.imageList != null) {// IM文件
					ArrayList<FileTransferRecord> imageList = messageInfo.imageList;
					// One row per file. content and table_id end up holding the last file's name
					// and row index. These rows set no msgRecvIdCrc.
					for (FileTransferRecord fileTransferRecord : imageList) {
						content = fileTransferRecord.fileName;
						Message_History tmpInfo = new Message_History();
						tmpInfo.userId = ok_account;
						tmpInfo.msgRecvId = fileTransferRecord.msgRecvId;
						tmpInfo.sourceId = groupId;
						tmpInfo.sourceName = gname;
						tmpInfo.direction = CodeType.I.getValue();
						// Temporary groups are stored on the tgpim channel. All other group types
						// use gpim.
						if(clusterEntity.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue())){
							tmpInfo.type = ChatChannel.tgpim.getValue();
						}else{
							tmpInfo.type = ChatChannel.gpim.getValue();
						}
						tmpInfo.destId = from;
						tmpInfo.destName = nickname;
						tmpInfo.content = fileTransferRecord.fileName;
						if (type == 1) {// 判断是否为免打扰群
							tmpInfo.status = MessageState.unreaded.getValue();
						} else {
							tmpInfo.status = MessageState.readed.getValue();
						}
						tmpInfo.createdTime = messageInfo.datetime;
						if(messageInfo.hasDatetime){
							System.out.println("离线信息!");
						}

						IndexedLabel id = messageDao.insert(tmpInfo);
						if (id != null) {
							table_id = id.index;
						}
					}
				} else {
					Message_History tmpInfo = new Message_History();
					if (messageInfo.downloadInfo != null) {// IM文件
						tmpInfo.attachment = messageInfo.downloadInfo;
						// Same summary as for one-to-one messages, but with no type-4 caption
						// case: unmatched types become "语音消息".
						content = messageInfo.downloadInfo.mimeType
								.startsWith("image") ? "图片"
										: messageInfo.downloadInfo.mimeType
										.startsWith("audio") ? "语音消息"
												: messageInfo.downloadInfo.mimeType
												.equals("music/love") ? "来自爱音乐分享"
														: "语音消息";
					}
					if(messageInfo.hasDatetime){
						System.out.println("离线信息!");
					}
					tmpInfo.userId = ok_account;
					tmpInfo.msgRecvId = messageInfo.msgId;
					tmpInfo.sourceId = groupId;
					tmpInfo.sourceName = gname;
					tmpInfo.direction = CodeType.I.getValue();
					if(clusterEntity.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue())){
						tmpInfo.type = ChatChannel.tgpim.getValue();
					}else{
						tmpInfo.type = ChatChannel.gpim.getValue();
					}
					tmpInfo.destId = from;
					tmpInfo.destName = nickname;
					tmpInfo.content = content;
					if (type == 1) {// 判断是否为免打扰群
						tmpInfo.status = MessageState.unreaded.getValue();
					} else {
						tmpInfo.status = MessageState.readed.getValue();
					}
					tmpInfo.createdTime = messageInfo.datetime;
					IndexedLabel id = messageDao.insert(tmpInfo);
					if (id != null) {
						table_id = id.index;
					}

					// The download is queued only when both fileUrl and fileName are non-empty.
					// message_id is 0 when the insert returned null.
					if (tmpInfo.attachment != null && Util.isNotEmpty(tmpInfo.attachment.fileUrl)
							&& Util.isNotEmpty(tmpInfo.attachment.fileName)) {
						Bundle data = new Bundle();
						data.putInt("message_id", table_id);
						data.putString("file_url", tmpInfo.attachment.fileUrl);
						data.putString("filename", tmpInfo.attachment.fileName);
						data.putString("memiType", tmpInfo.attachment.mimeType);
						data.putString("message_receive_id", message_receive_id);
						service.downloadSender.onResult(data);
					}
				}

				// Disposed before the bundle is built. The bundle reads only locals captured at
				// the start of run.
				messageInfo.dispose();
				Bundle data = new Bundle();
				// 将接收到的消息返回给业务层
				data.putBoolean("ok", table_id > 0);// 是否插入消息
				data.putInt("message_id", table_id);
				data.putString("groupId", groupId);
				data.putString("gname", gname);
				data.putString("account", from);
				data.putString("nickName", nickname);
				data.putString("content", content);
				data.putString("message_receive_id", message_receive_id);
				commitResult(new OfflineMessageResult(this, data),
                    CommitAction.WAKE_UP);
				// Returns so the trailing dispose does not run a second time.
				return;

			} else {
				// Duplicate pushes are only logged. The message is disposed below and no result is
				// committed.
				AppLog.logDebug(
                    "dddd", "--------------信息重复下推----------------");
			}
		}
		messageInfo.dispose();
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}
}
