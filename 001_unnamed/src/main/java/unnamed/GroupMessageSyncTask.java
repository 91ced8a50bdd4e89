/*
 * Stores a batch of received group chat messages for one account and group. run looks the group up
 * in GroupDao, and if it exists completes each parsed Message_History with sender name, preview
 * text, owner, receive id, source group, direction, channel and read state. Each message is then
 * inserted through MessageHistoryDao2. Any media with both a URL and a file name goes to the
 * kernel's download sender along with the new row id. The original Bundle is committed as a
 * GroupMessageSyncResult, and dispose clears the parsed message list.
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

public final class GroupMessageSyncTask extends Task {

	private KernelService kernelService;
	private Bundle args;
	private ClusterContactDao groupStore;
	private GroupDao contactStore;
	private MessageHistoryDao2 messageStore;
	private MessageListParser messageList;

	public static final int TASK_SERIAL = -65582;

	public GroupMessageSyncTask(KernelService kernelService, Bundle bd, QueryGroupImRequest info) {
		super(-65582);
		this.args = bd;
		this.kernelService = kernelService;
		groupStore = new ClusterContactDao(kernelService);
		contactStore = new GroupDao(kernelService);
		messageStore = new MessageHistoryDao2(kernelService);
		messageList = info.imData;
	}
	
	@Override
	public void dispose() {
		messageList.items.clear();
		super.dispose();
	}
	
	@Override
	public void run() {
		String account = args.getString("account");
		String groupId = args.getString("groupId");
		
		String content = null;
		String from = null;
		String fromNik = null;
		String recv_msgid = null;
		String gname = groupId;
		int _id = 0;
		GroupInfo r = null;
		boolean isUnreadMsg = true; // 群消息默认为未读
		
		if((r = contactStore.getGroup(account, groupId)) != null){
			// Messages are stored as read when the group's status equals the CLOSE switch value,
			// and as unread otherwise.
			isUnreadMsg = !r.groupStatus.equals(SwitchState.CLOSE.getValue());
			gname = r.groupName;
			
			for (Message_History mh : (ArrayList<Message_History>) messageList.items) {
				from = mh.destId;
				content = mh.content;
				
				// 设置fromNik
				fromNik = mh.destName;
				// A missing sender name, or one equal to the sender id, is replaced by the stored
				// group-contact name, falling back to the id itself.
				if (Util.isEmpty(fromNik) || Util.NullToString(fromNik).equals(from)) {
					fromNik = groupStore.getContactName(account, groupId, from);
					if (Util.isEmpty(fromNik)) {
						fromNik = from;
					}
				}
				
				// Media messages get fixed preview text by MIME type: image, audio, one exact
				// music type, and every other type shares the audio text.
				if (mh.media != null) {
					if (mh.media.mimeType.startsWith("image")) {
						content = "图片";
					} else if (mh.media.mimeType.startsWith("audio")) {
						content = "语音消息";
					} else if (mh.media.mimeType.equals("music/love")) {
						content = "来自爱音乐分享";
					} else {
						content = "语音消息";
					}
				}
			
				mh.userId = account;
				// An existing receive id is kept; only a blank one gets a fresh compact UUID.
				if (Util.isEmpty(mh.msgRecvId))
					mh.msgRecvId = CallIdGenerator.randomUuidCompact();
				mh.sourceId = groupId;
				mh.sourceName = gname;
				mh.direction = CodeType.I.getValue();
				// Temporary groups use the tgpim channel; every other group type uses gpim.
				if (r.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue()))
					mh.type = ChatChannel.tgpim.getValue();
				else
					mh.type = ChatChannel.gpim.getValue();
				mh.destName = fromNik;
				mh.content = content;
				if (isUnreadMsg)
					mh.status = MessageState.unreaded.getValue();
				else
					mh.status = MessageState.readed.getValue();
				

				IndexedLabel indexedLabel = messageStore.insert(mh);
				// Download requests go out only for rows that were inserted, keyed by the returned
				// index.
				if (indexedLabel != null) { // 插入成功
					_id = indexedLabel.index;
					recv_msgid = indexedLabel.label;
					// 下载附件
					if ( mh.media != null) {
						if (Util.isNotEmpty(mh.media.fileUrl) && Util.isNotEmpty(mh.media.fileName)) {
							Bundle bundle = new Bundle();
							bundle.putInt("message_id", _id);
							bundle.putString("file_url", mh.media.fileUrl);
							bundle.putString("filename", mh.media.fileName);
							bundle.putString("memiType", mh.media.mimeType);
							kernelService.downloadSender.onResult(bundle);
						}
					}
				}
			}
		}
		
		if (_id > 0) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ok", true);
			bundle.putInt("message_id", _id);
			bundle.putString("recv_msgid", recv_msgid);
			bundle.putString("groupId", groupId);
			bundle.putString("gname", gname);
			bundle.putString("account", from);
			bundle.putString("nickName", fromNik);
			bundle.putString("content", content);
		}
		
		commitResult(new GroupMessageSyncResult(this, args), CommitAction.WAKE_UP);

	}
	

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
