package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Runs media uploads and, once an upload reports http_status 2, hands the stored message to the
 * send path for its channel.
 */
public final class MessageSendHandler extends ServiceTaskListener{
	
		public MessageSendHandler(KernelService service) {
		super(service);
	}

		private final MessageHistoryDao3 historyStore ;
		private final MessageHistoryDao2 statusStore ;
		{
			// Initializer blocks run after super(service) returns, so both stores are built from
			// the service the superclass received.
			this.historyStore = new MessageHistoryDao3(service) ;
			this.statusStore = new MessageHistoryDao2(service) ;	
		}

		@Override
		public boolean ioHandle(ITaskResult result, TaskService taskService) {
			int serialNum = result.getSerialNum() ;
			switch (serialNum) {
		// Only serial 65618 is handled here; any other serial returns false.
		case UploadMediaResult.SERIAL_NUM:
			Bundle info = ((UploadMediaResult)result).data ;
			int messageId = info.getInt("message_id") ;
			//进入到这个里面就把这个消息移除列表
		   AppSession.groupMap.remove(messageId);
			// Defaults to -1 when the key is absent, so a missing status never counts as 2.
			int httpState = info.getInt("http_status", -1) ;
			if (httpState == 2) {
				dispatchMessage( messageId );

			}
			
			((KernelService)service).updateClient(199, info) ;
			break;
		default:
			return false ;
			}
			return true;
		}
		@Override
		public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
			switch (result.getSerialNum()) {
			default:
				return false ;
			}
		}

		@Override
		public void init() {
		}
		@Override
		public void onResult(Object args) {
			AppLog.logDebug("HTTP", "----start---上传地址-------") ;
			// A Bundle is uploaded with conversation id 0. Anything else, including null, is
			// ignored.
			if(null != args && args instanceof Bundle){
				Bundle b = (Bundle) args;
				uploadFile(b,0);
			}
		}
		
		//分发bundle
		private void dispatchBundle(Object args,int converID){
			AppLog.logDebug("HTTP", "----start---上传地址-------") ;
			if(args instanceof Bundle){
				Bundle b = (Bundle) args;
				uploadFile(b, converID);//上传文件
			}
		}
		
		// 上传(分发）
		private void uploadFile(Bundle bundle, int converID) {
			// 取得需要上传的类型
			String type = bundle.getString("type");
			// An empty or missing type is only logged. Nothing is uploaded or marked failed.
			if(Util.isNotEmpty(type)) {
				String name = (String) AppSession.nameMap.get(type);
				AppLog.logDebug("HTTP","----1---上传地址--"+ name +"-----") ;
				// With no cached upload URL, only a URL request is issued. This bundle is neither
				// uploaded nor marked failed, so it must be sent again later. Types other than
				// Media and Weibo do nothing here.
				if(Util.isEmpty(name)){//尚无上传地址时先请求获取
					if(type.equals(StoreType.Media_TYPE.getValue())){
						((KernelService)service).uploadUrlHandler.onResult(UploadUrlTask.buildMediaUploadArgs(service));
					}else if(type.equals(StoreType.Weibo_TYPE.getValue())){
						((KernelService)service).uploadUrlHandler.onResult(UploadUrlTask.buildWeiboUploadArgs(service));
					}
				}else{
					int message_id = bundle.getInt("message_id");
					final String img_message_id = bundle.getString("file_path");
					// file_path must be present, because new File(null) throws
					// NullPointerException.
					File upLoadFile = new File(img_message_id);
					Bundle hashMap = (Bundle) AppSession.groupMap.get(message_id);
					// Every condition must hold: no groupMap entry for the id, SD card present,
					// network up, and the path is an existing regular file. Otherwise the message
					// is marked failed and the client is told.
					if (hashMap == null && CommonUtil.isSDcardExist()&&NetworkUtil.isNetworkAvailable(service)&&upLoadFile.exists()&&upLoadFile.isFile()) {
						if (type.equals(StoreType.Weibo_TYPE.getValue())) {
							// Changes only the local copy. The URL cached in nameMap keeps no
							// suffix.
							name += "&wbtype=1";
						}
						// Written into the caller's bundle, which is the one handed to
						// UploadMediaTask.
						bundle.putString("file_righturl", name);
						((KernelService)service).mAService.requestService(new UploadMediaTask((KernelService)service, ((KernelService)service).transferListener, bundle), getBindSerial());
						AppLog.logDebug("HTTP","----2---上传地址--"+ name +"-----") ;
					}else{//这边设置了发送失败
						int failedMessageId = bundle.getInt("message_id");
						markUploadFailed(failedMessageId);
						((KernelService)service).updateClient(199, bundle);
					}
					
				}
			}else{
				//上传时类型为空
				AppLog.logError("upload_check", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			}
		}
		
		/**
		 * Attachment status 3 and message state fail are written together, so the two stores
		 * agree.
		 */
		private void markUploadFailed(int messageId) {
			AttachmentStore2.getInstance(service).updateStatus(messageId, 3);
			this.statusStore.updateStatus(messageId, MessageState.fail.getValue()) ;
		}

		/**
		 * Unknown ids and unmatched channels do nothing. history.type must be non-null or
		 * equals throws.
		 */
		private void dispatchMessage(final int messageId) {
			final Message_History history = this.historyStore.findById(messageId);
			
			if (null != history) {
				if (history.type.equals(ChatChannel.im.getValue()) || history.type.equals(ChatChannel.publicim.getValue())){
					((KernelService)this.service).imSendHandler.onResult(PublicImMessage.buildArgs(messageId, history.msgRecvId, history.destId, history.content, history.richMedia));
				} else if (history.type.equals(ChatChannel.ecpsms.getValue())) {
					sendEcpMessage((KernelService)this.service, history) ;
				} else if (history.type.equals(ChatChannel.sms.getValue())) {
					sendSmsMessage((KernelService)this.service, history);
				} else if (history.type.equals(ChatChannel.wappush.getValue())){
					// Wappush needs a user bundle. Without one the message is silently not sent.
					if(null != AppSession.getUserBundle ()){
						((KernelService)this.service).wapPushSendHandler.onResult((Object) MessageSendTask2.buildMessageBundle(messageId, AppSession.getUserBundle(), history));//负责把信息发给对方
					}
				} else if (history.type.equals(ChatChannel.gpim.getValue()) || history.type.equals(ChatChannel.tgpim.getValue())){
					((KernelService)this.service).groupImSendHandler.onResult(GpimMessage.buildArgs(messageId, history.msgRecvId, history.sourceId, history.type, history.destNo, history.content, history.richMedia));
				} else if (history.type.equals(ChatChannel.batchmsgim.getValue()) || history.type.equals(ChatChannel.batchmsgecpsms.getValue()) || history.type.equals(ChatChannel.batchmsgsms.getValue())){
					// For batch channels groupId carries the batch id. An empty one skips the
					// send.
					String batchId = history.sourceId;
					if (Util.isNotEmpty(batchId)) {
						Bundle info = new Bundle();
						info.putString("account", history.userId);
						info.putInt("message_id", messageId);
						info.putString("batch_id", batchId);
						((KernelService)this.service).batchMessageHandler.onResult(info);
					}
				}
			}
		}
		
		/**
		 * An image or audio attachment replaces the body with a prefix plus the file URL. Other
		 * types append the URL, e.g. body "hi", URL u gives "hi u".
		 */
		private void sendEcpMessage(KernelService service, Message_History history) {
			String msg = history.content;
			if (null != history.richMedia) {
				if (MimeTypes.isImage(history.richMedia.mimeType)) {
					msg = "<来自翼聊图片分享> " + history.richMedia.fileUrl;
				} else if (MimeTypes.isAudio(history.richMedia.mimeType)) {
					msg = "<来自翼聊语音分享> " + history.richMedia.fileUrl;
				} else
				msg = Util.NullToString(msg) + " " + history.richMedia.fileUrl;
			}
			
			// The number (dest_no) is preferred and the account (dest_id) is used when it is empty.
			String receiver = history.destNo;
			if (Util.isEmpty(receiver)) {
				receiver = history.destId;
			}
			
			String sender = history.userId;
			// With a user bundle, its ecpnumber is the sender. Otherwise the history account is
			// used.
			if (null != AppSession.getUserBundle ()) {//自己的翼号
				sender = AppSession.getUserBundle ().getString("ecpnumber");
			}
			((KernelService)this.service).ecpSmsHandler.onResult(((KernelService)this.service).ecpSmsHandler.buildMessageBundle(history.id, history.userId, sender, receiver, msg));
		}
		
		/**
		 * Builds the text the same way as sendEcpMessage, but sets no sender.
		 */
		private void sendSmsMessage(KernelService service, Message_History history) {
			String msg = history.content;
			if (null != history.richMedia) {
				if (MimeTypes.isImage(history.richMedia.mimeType)) {
					msg = "<来自翼聊图片分享> " + history.richMedia.fileUrl;
				} else if (MimeTypes.isAudio(history.richMedia.mimeType)) {
					msg = "<来自翼聊语音分享> " + history.richMedia.fileUrl;
				} else
				msg = Util.NullToString(msg) + " " + history.richMedia.fileUrl;
			}
			
			// Send sms.
			String receiver = history.destNo;
			if (Util.isEmpty(receiver)) {
				receiver = history.destId;
			}
			((KernelService)this.service).sendSms(history.id, receiver, msg, 0);
		}
	}
