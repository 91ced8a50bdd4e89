package com.quavivex.android.ecp;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.SparseArray;

import base.tina.core.task.infc.ITaskListener;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoService;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.SocketFeture;

import com.pelnelor.io.connect.android.ConnectTimer;
import com.pelnelor.tina.android.ipc.framework.BaseService;
import com.pelnelor.tina.android.plugin.massage.sms.SmsContentObserver;

import java.util.ArrayList;

import logic.util.Util;

import unnamed.*;
import unnamed.AccountListTask;
import unnamed.AddRosterGroupAction;
import unnamed.ApiRequestHandler;
import unnamed.AppLog;
import unnamed.AppSession;
import unnamed.ArActionHandler;
import unnamed.BareRequestHandler;
import unnamed.CallLogHandler;
import unnamed.CallLogObserver;
import unnamed.CircleGroupTaskHandler;
import unnamed.CircleRefreshAction;
import unnamed.ClientTokenTask;
import unnamed.CloudSearchTask;
import unnamed.CommonInfoDao;
import unnamed.ConnectState;
import unnamed.ContactChangeObserver;
import unnamed.ContactDetailTask;
import unnamed.ContactEtagAction;
import unnamed.ContactEtagHandler;
import unnamed.ContactGroupAddHandler;
import unnamed.ContactGroupRemoveHandler;
import unnamed.ContactInfoMapTask;
import unnamed.ContactListSyncHandler;
import unnamed.ContactMoveHandler;
import unnamed.ContactPreGroupMoveHandler;
import unnamed.ContactQueryTask;
import unnamed.ContactTask;
import unnamed.CountPageAction;
import unnamed.DefaultListener;
import unnamed.DeleteContactAction;
import unnamed.EcpMessageFactory;
import unnamed.EnterpriseContactTask;
import unnamed.EtagRequestTask;
import unnamed.FolloweeSearchTask;
import unnamed.GroupIndexRenameHandler;
import unnamed.KernelSmsObserver;
import unnamed.LoginStateHandler;
import unnamed.LoginTask;
import unnamed.MessageCodecFilter;
import unnamed.NetworkCheckTimer;
import unnamed.OrgIdsTask;
import unnamed.OrgTask;
import unnamed.OrganizationListTask;
import unnamed.OrganizationUpdateTask;
import unnamed.PageQueryTask;
import unnamed.PagedContactSearchTask;
import unnamed.PhoneBookAction;
import unnamed.PhoneContactsHandler;
import unnamed.PhonesReadHandler;
import unnamed.ReportHandler;
import unnamed.RetryTaskHandler;
import unnamed.RosterEtagAction;
import unnamed.RosterRefreshAction;
import unnamed.RosterTask;
import unnamed.RosterTaskHandler;
import unnamed.ServiceStatusHandler;
import unnamed.ServiceTaskListener;
import unnamed.SocketConnectTask;
import unnamed.SocketTimeoutHandler;
import unnamed.UserInfoTask;
import unnamed.UserSearchTask;

/**
 * The kernel: runs in its own process, keeps the connection to the messaging server, and answers the
 * commands its bound clients send with sendCMD through the handler registered for each command code.
 */
public class KernelService extends BaseService {
	/** intent actions of the handset SMS sent / delivered reports (SmsStatusTask reads them) */
	public static final String SMS_SENT_ACTION = "TaskService.SmsTask.SENT.IntentAction";
	public static final String SMS_DELIVERY_ACTION = "TaskService.SmsTask.DELIVERY.IntentAction";
	/** seconds between two network checks (heartbeat while logged in, reconnect while not) */
	static final int NETWORK_CHECK_DELAY = 60;

	public IoService ioService;
	public volatile IoSession ioSession;
	public IoFilter ioFilter;
	public EcpMessageFactory dispatcher;
	public SocketTimeoutHandler ioCallback;
	public RetryTaskHandler retryHandler;
	/** hears the connect tasks */
	public ITaskListener connectListener;
	/** the connection that logged in, while it lasts */
	public LoginTask loginTask;
	public CommonInfoDao commonInfoDao;
	/** hears the handset SMS sent / delivered reports */
	ServiceTaskListener smsReportHandler;
	/** run at the end of each login attempt (LoginTask.applyLoginArgs) */
	public ServiceTaskListener afterLoginTask;

	/** command code -> the handler whose onResult serves it */
	private final SparseArray<ServiceTaskListener> commands = new SparseArray<ServiceTaskListener>();
	private final ArrayList<ContentObserver> observers = new ArrayList<ContentObserver>();
	private NetworkCheckTimer networkCheckTimer;

	private final BroadcastReceiver smsReportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = new Bundle();
			b.putString("action", intent.getAction());
			b.putInt("message_id", intent.getIntExtra("message_id", 0));
			b.putInt("result", getResultCode());
			onSmsReport(b);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// IO plumbing: the dispatcher routes each decoded message to the listener registered for its serial
		ioService = new IoService(mAService);
		dispatcher = new EcpMessageFactory();
		ioFilter = MessageCodecFilter.create(dispatcher);
		ioCallback = new SocketTimeoutHandler(this);
		retryHandler = new RetryTaskHandler(this);
		connectListener = new DefaultListener();
		mAService.addListener(connectListener);
		commonInfoDao = new CommonInfoDao(this);

		createHandlers();
		registerObservers();

		networkCheckTimer = new NetworkCheckTimer(this, NETWORK_CHECK_DELAY);
		mAService.requestService(networkCheckTimer, NETWORK_CHECK_DELAY * 1000L, connectListener.getBindSerial());
		reconnect();
	}

	/**
	 * Creates every handler (each registers its serials on the dispatcher as it is built) and routes the
	 * command codes clients send to them.
	 */
	private void createHandlers() {
		createAccountAndImHandlers();
		createContactHandlers();
		createGroupAndAppHandlers();
	}

	private void route(int code, ServiceTaskListener handler) {
		commands.put(code, handler);
	}

	private void registerObservers() {
		observe(SmsContentObserver.SMS_URI, new KernelSmsObserver(this));
		IntentFilter filter = new IntentFilter(SMS_SENT_ACTION);
		filter.addAction(SMS_DELIVERY_ACTION);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(smsReportReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(smsReportReceiver, filter);
		}
	}

	private void observe(Uri uri, ContentObserver observer) {
		getContentResolver().registerContentObserver(uri, true, observer);
		observers.add(observer);
	}

	/** A handset SMS was sent or delivered (or failed): its handler records the state. */
	void onSmsReport(Bundle report) {
		if (smsReportHandler != null) {
			smsReportHandler.onResult(report);
		}
	}

	/** command code of a login (account, password or key, isFirstLogin, socket_address) */
	static final int CMD_LOGIN = 6;

	@Override
	protected void onCommand(int code, Bundle bundle) {
		if (code == CMD_LOGIN) {
			LoginTask.applyLoginArgs(bundle, this);
			return;
		}
		ServiceTaskListener handler = commands.get(code);
		if (handler == null) {
			AppLog.logTagOne("no handler for command " + code);
			return;
		}
		if (handler.isDisposable()) { // it unregistered after its last answer: a fresh one serves this command
			commands.put(code, handler = fresh(handler));
		}
		handler.onResult(bundle);
	}

	/** a new handler of the disposed one's class, built as createHandlers builds it */
	private ServiceTaskListener fresh(ServiceTaskListener disposed) {
		try {
			return disposed.getClass().getConstructor(KernelService.class).newInstance(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onDestroy() {
		if (networkCheckTimer != null) {
			networkCheckTimer.setInvalid();
		}
		for (ContentObserver o : observers) {
			getContentResolver().unregisterContentObserver(o);
		}
		unregisterReceiver(smsReportReceiver);
		if (ioSession != null) {
			ioSession.close();
		}
		super.onDestroy();
	}

	/** Tells the clients the connection state (UiBridge shows it). */
	public void notifyNetworkState(ConnectState state) {
		Bundle b = new Bundle();
		b.putString("netinfo", state.getLabel());
		updateClient(11, b);
	}

	/** the state a client gets under -2 */
	public Bundle getServiceStatus() {
		Bundle b = new Bundle();
		b.putBoolean("loggedIn", AppSession.loggedIn);
		b.putBoolean("syncing", AppSession.syncing);
		Bundle user = AppSession.getUserBundle();
		b.putString("account", user == null ? null : user.getString("account"));
		return b;
	}

	/**
	 * Opens a connection: to the allocated server for login once the allocs answer gave one, else to the
	 * allocs server.
	 */
	public void reconnect() {
		SocketFeture feture = AppSession.allocated && Util.isNotEmpty(AppSession.serverAddress)
				? new LoginTask(this, AppSession.serverAddress)
				: new SocketConnectTask(this, SocketConnectTask.newSvrAddr(this));
		mAService.requestService(new ConnectTimer(feture, ioFilter), false, connectListener.getBindSerial());
	}

	/** After login the caches are ready: the jobs that wait for a login run again. */
	public void retryLoginTask() {
		if (afterLoginTask != null) {
			afterLoginTask.onResult(null);
		}
	}

	/** the network came back while logged out */
	public void onNetworkChange() {
		if (ioSession == null) {
			reconnect();
		}
	}

	/** Sends a request on the current session after delaySec seconds. */
	public void sendRequest(Object request, int delaySec) {
		ioService.requestService(ioSession, ioFilter, request, delaySec * 1000L);
	}

	public void sendRequestOnSession(IoSession session, Object request, int delaySec) {
		ioService.requestService(session, ioFilter, request, delaySec * 1000L);
	}

	/** Sends a handset SMS; its sent and delivered reports come back under messageId. */
	public void sendSms(int messageId, String address, String body, int slot) {
		SmsManager sms = SmsManager.getDefault();
		if (slot > 0 && Build.VERSION.SDK_INT >= 22) {
			try {
				SubscriptionInfo info = SubscriptionManager.from(this).getActiveSubscriptionInfoForSimSlotIndex(slot);
				if (info != null) {
					sms = SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
				}
			} catch (SecurityException e) {
				// no phone state permission: the default SIM sends it
			}
		}
		ArrayList<String> parts = sms.divideMessage(Util.NullToString(body));
		ArrayList<PendingIntent> sent = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> delivered = new ArrayList<PendingIntent>();
		for (int i = 0; i < parts.size(); i++) {
			sent.add(report(SMS_SENT_ACTION, messageId));
			delivered.add(report(SMS_DELIVERY_ACTION, messageId));
		}
		sms.sendMultipartTextMessage(address, null, parts, sent, delivered);
	}

	private PendingIntent report(String action, int messageId) {
		Intent intent = new Intent(action).setPackage(getPackageName()).putExtra("message_id", messageId);
		return PendingIntent.getBroadcast(this, messageId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	// ---- account, profile and IM handlers; each name below is one a handler calls ----
	public TransferProgressListener transferListener;
	public PublicImMessage imSendHandler;
	public GpimMessage groupImSendHandler;
	public MessageSendTask ecpSmsHandler;
	public MessageSendTask2 wapPushSendHandler;
	public BatchMessageTask batchMessageHandler;
	public UploadUrlTask uploadUrlHandler;
	public UnsentImRetryHandler uploadTask;
	public PhotoListTask uploadAddressTask;
	public MessageResendHandler smsSender;
	public DownloadDispatcher downloadSender;
	public MessageNotifyHandler messageNotifier;
	/** the IS_ECP batches (handset phones, call log, phone data): started by the profile's ECP number, run on after each answer */
	public ReconnectHandler ecpResultNotifier;
	public BusinessCodeAction permissionSyncAction;
	public ServerSettingsAction serverSettingsAction;
	public PermissionHandler shakeAction;
	public ScheduledTaskHandler friendAction;

	private void createAccountAndImHandlers() {
		transferListener = new HttpProgressListener(this);
		new HeartbeatTask(this);
		route(274, new ChangeAccountTask(this));
		route(14, new RegisterAction(this));
		route(153, new SmsCodeTask(this));
		route(13, new PhoneVerifyHandler(this));
		new ResultHandler(this); // built first, so 101 (find_passwd: a FindPasswordRequest) reaches ChangePasswordAction
		route(282, new ChangePasswordAction(this));
		route(186, new ChangePasswordHandler(this));
		route(10, shakeAction = new PermissionHandler(this));
		route(189, new QueryDeviceAction(this));
		route(67, new AccountTask(this));
		route(41, new RecvModeHandler(this));
		route(201, serverSettingsAction = new ServerSettingsAction(this));
		route(110, permissionSyncAction = new BusinessCodeAction(this));
		route(111, new SmsVerifyAction(this));
		route(66, new AccountInfoAction(this));
		route(154, new BindPhoneAction(this));
		route(58, new AccountDeleteAction(this));
		route(74, cityCodeRequester = new CityCodeAction(this));
		route(1052, new TerminalStatusAction(this)); // 52 is AccountQueryAction's
		route(1109, new MoreChoiceHandler(this)); // names no serial; its flag is the update check's (109)

		route(9, new PersonalInfoHandler(this));
		route(185, new ProfileUpdateHandler(this));
		route(38, new AvatarUploadHandler(this));
		route(99, uploadAddressTask = new PhotoListTask(this));
		route(122, batchService = new EcpNumberQueryHandler(this)); // batchService is declared with the group handlers
		route(1038, new ImageLoadTask(this)); // 38 is AvatarUploadHandler's
		route(4, new EcpAccountTask(this));
		route(1042, new PhoneQueryHandler(this)); // 42 is CreateGroupAction's

		route(PublicImMessage.CODE, imSendHandler = new PublicImMessage(this));
		route(GpimMessage.CODE, groupImSendHandler = new GpimMessage(this));
		route(199, new MessageSendHandler(this));
		route(72, uploadUrlHandler = new UploadUrlTask(this));
		route(50, ecpSmsHandler = new MessageSendTask(this));
		route(51, wapPushSendHandler = new MessageSendTask2(this));
		route(107, new SmsSendTask(this));
		route(180, batchMessageHandler = new BatchMessageTask(this));
		route(65562, new BatchSendHandler(this)); // the serial of its task's result
		smsReportHandler = new ActionResultHandler(this);
		afterLoginTask = uploadTask = new UnsentImRetryHandler(this);
		smsSender = new MessageResendHandler(this);
		new ImReceiveHandler(this);
		new GroupImReceiveHandler(this);
		taskDispatcher = new GroupOffHandler(this);
		new MessageReceiveHandler(this);
		new SmsHandler(this);
		accountSyncHandler = new TextRequestHandler(this); // WAP push SMS read after each SMS load
		messageNotifier = new MessageNotifyHandler(this);
		ecpResultNotifier = new ReconnectHandler(this);
		route(56, new PageQueryAction(this));
		route(268, new GroupHistoryHandler(this));
		route(123, publicEtagService = new EtagQueryAction(this));
		route(101, new FileUploadHandler(this));
		downloadSender = new DownloadDispatcher(this);
		friendAction = new ScheduledTaskHandler(this);
	}
	// ---- end account, profile and IM handlers ----
	// ---- contacts, roster, address books, call log; each name below is one a caller uses ----
	public CallLogHandler callLogHandler;
	public LoginStateHandler callLogTask;
	public PhonesReadHandler contactSync;
	public PhoneContactsHandler phoneSyncHandler;
	public ServiceStatusHandler contactNotifier;
	public TextRequestHandler accountSyncHandler; // made with the IM handlers
	/** loads the handset's new SMS (KernelSmsObserver) */
	public ApiRequestHandler smsLoader;
	public RosterTask rosterSync;
	public UserInfoTask publicAccountManager;
	public ContactEtagHandler pabRefreshAction;
	public EnterpriseContactTask orgAddressTask;
	/** made with the account handlers */
	public CityCodeAction cityCodeRequester;
	public EtagQueryAction publicEtagService;
	public GroupOffHandler taskDispatcher;
	public ContactQueryTask contactRefreshAction;
	/** the account sync chain (RosterSyncHelper, SmsHelper) */
	public RosterRefreshAction rosterRefresh;
	public ClientTokenTask rosterGroupSync;
	public RosterEtagAction rosterEtagSync;
	public EtagRequestTask addressListSync;
	public ContactEtagAction groupListSync;

	private void createContactHandlers() {
		route(19, rosterRefresh = new RosterRefreshAction(this));
		route(25, rosterSync = new RosterTask(this));
		route(16, rosterEtagSync = new RosterEtagAction(this));
		route(15, addressListSync = new EtagRequestTask(this));
		route(102, rosterGroupSync = new ClientTokenTask(this));
		route(100, groupListSync = new ContactEtagAction(this));
		route(226, publicAccountManager = new UserInfoTask(this));
		route(9999, new AccountListTask(this));
		route(60, new RosterTaskHandler(this));
		route(174, new AddRosterGroupAction(this));
		CircleGroupTaskHandler circles = new CircleGroupTaskHandler(this); // its sub-command is cmd_int (117-122)
		for (int code = 117; code <= 121; code++) { // 122 is EcpNumberQueryHandler's
			route(code, circles);
		}
		route(179, circles); // sub-command 122 (the batch), by its reply
		route(235, new CircleRefreshAction(this));
		route(48, new GroupIndexRenameHandler(this));
		route(147, new DeleteContactAction(this));
		route(146, new ContactTask(this));
		new ArActionHandler(this);

		route(105, new PagedContactSearchTask(this));
		route(106, new FolloweeSearchTask(this));
		route(29, new CloudSearchTask(this));
		route(65, new CountPageAction(this));
		route(137, new PageQueryTask(this));
		route(95, new UserSearchTask(this));

		route(158, orgAddressTask = new EnterpriseContactTask(this));
		route(112, new OrgTask(this));
		route(115, new OrgIdsTask(this));
		route(113, new OrganizationListTask(this));
		route(114, new OrganizationUpdateTask(this));
		route(356, new ContactDetailTask(this));
		route(353, contactRefreshAction = new ContactQueryTask(this));
		route(357, new ContactInfoMapTask(this));

		route(35, phoneSyncHandler = new PhoneContactsHandler(this));
		route(33, pabRefreshAction = new ContactEtagHandler(this));
		route(64, new PhoneBookAction(this));
		route(34, new ContactListSyncHandler(this));
		route(31, new ContactGroupAddHandler(this));
		route(30, new ContactGroupRemoveHandler(this));
		route(32, new ContactMoveHandler(this));
		route(36, new ContactPreGroupMoveHandler(this));
		contactSync = new PhonesReadHandler(this);
		contactNotifier = new ServiceStatusHandler(this);
		route(65549, smsLoader = new ApiRequestHandler(this)); // the serial of its task's result (58 is AccountDeleteAction's)
		route(320, callLogHandler = new CallLogHandler(this));
		callLogTask = new LoginStateHandler(this);
		new ReportHandler(this);
		new BareRequestHandler(this);

		android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
		observe(android.provider.ContactsContract.Contacts.CONTENT_URI, new ContactChangeObserver(this, main));
		observe(android.provider.CallLog.Calls.CONTENT_URI, new CallLogObserver(this, main));
	}
	// ---- end contacts, roster, address books, call log ----
	// ---- groups, public accounts, updates, telephony, housekeeping; each name below is one a caller uses ----
	public GroupMemberLoader groupMemberLoader;
	public AddGroupMemberAction groupSender;
	public EcpNumberQueryHandler batchService; // made with the account and IM handlers
	public LogoDownloadHandler logoDownloader;

	/** Jobs whose reply carries no code of its own are routed at 1000 + the protocol serial of their request. */
	private void createGroupAndAppHandlers() {
		groupMemberLoader = new GroupMemberLoader(this);
		route(42, new CreateGroupAction(this));
		route(43, new GroupMemberHandler(this));
		route(84, groupSender = new AddGroupMemberAction(this));
		route(1096, new GroupInfoSyncTask(this));
		route(45, new GroupInfoTask2(this));
		route(1050, new GroupRenameHandler(this));
		route(337, new GroupNameInGroupHandler(this));
		route(49, new JoinGroupAction(this));
		route(47, new GroupQuitHandler(this));
		new DelGroupMemberAction(this);
		route(1086, new GroupInfoAction(this));
		route(1051, new ModifyGroupAction(this));
		route(1098, new GroupJoinAction(this));
		new ClientVersionTask(this); // this, the next three and SyncRequestHandler hear server events (not routed: their onResult sends an event, which has no request)
		new GroupJoinTask(this);
		new GroupInfoTask(this);
		new ServerQueryTask(this);
		new RosterAddTask(this);
		new GroupInfoHandler(this);
		new SyncTask(this); // 149 goes to the listener bound last: GroupRosterUpdateHandler, which stores the name
		new GroupRosterUpdateHandler(this);
		new CacheUpdateAction(this);
		new SyncRequestHandler(this);
		route(46, new GroupSwitchAction(this));

		route(1054, new AccountQueryTask(this));
		route(1059, new BundleRequestTask(this));
		route(1159, new AccountInfoHandler(this));
		route(227, new PaInfoHandler(this));
		route(351, new ContactInfoTask(this));
		route(352, new UserQueryTask(this));
		route(349, new ContactSyncTask(this));
		route(350, new ContactInfoTask2(this));

		route(109, new CheckUpdateAction(this));
		new UpdateNoticeAction(this);
		route(342, new ClientUpdateTask(this));
		route(168, new ClientUpdateHandler(this));
		route(169, new ForceUpgradeHandler(this));
		new ProfileSyncHandler(this);
		route(52, new AccountQueryAction(this));
		route(1133, new GetLogoAction(this));
		logoDownloader = new LogoDownloadHandler(this);

		route(285, new CallTelephoneAction(this));
		route(155, new ContactSyncAction(this));
		route(1107, new VerifyCodeAction(this));
		route(1048577, new PluginProxyHandler(this));
		route(234, new UrlFetchTask(this));
		route(103, new UrlHandler(this));

		new CacheCleanHandler(this);
		new SyncHandler(this);
		new ResultCacheHandler(this);
		new EmptyResultHandler(this);
		new UpdateDataAction(this);
	}
	// ---- end groups, public accounts, updates, telephony, housekeeping ----
}
