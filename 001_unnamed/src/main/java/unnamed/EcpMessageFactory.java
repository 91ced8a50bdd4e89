/*
 * Turns an incoming XML message string into a typed EcpCommand object and tags it with the serial
 * of the listener bound to that command. parse reads the root tag to tell events from commands,
 * builds an EcpCommand2 constant name from the type or cmd attribute, and maps that constant's
 * ordinal through a fixed switch to a new object. The listenSerials table, filled by bind and its
 * three aliases, is keyed by the same ordinal, so binding has to happen before parsing for a
 * message to carry a nonzero serial. Unknown names or ordinals yield null.
 */
package unnamed;

import android.util.SparseIntArray;

import base.tina.core.task.infc.ITaskListener;

/**
 * Ecp Message Factory
 * 
 */
public final class EcpMessageFactory implements MessageHandler2 {

	/**
	 * Maps an EcpCommand2 ordinal to a listener bind serial. SparseIntArray.get returns 0 for a
	 * missing key, so commands with no bound listener are stamped with serial 0.
	 */
	private SparseIntArray listenSerials = new SparseIntArray();

	/**
	 * Keeps one serial per type: binding the same type twice overwrites the first. The type must
	 * be the ordinal of an EcpCommand2 constant, because parse looks serials up by cmd.ordinal().
	 * The listener's serial is copied here at bind time, not read again later.
	 */
	public void bind(int type, ITaskListener listener) {
		listenSerials.put(type, listener.getBindSerial());
	}

	/**
	 * registerListener, register and addListener all delegate to bind with no extra work.
	 */
	@Override
	public void registerListener(int type, ITaskListener listener) {
		bind(type, listener);
	}

	public void register(int type, ITaskListener listener) {
		bind(type, listener);
	}

	public void addListener(int type, ITaskListener listener) {
		bind(type, listener);
	}

	/**
	 * MessageHandler2 entry point; it hands the string straight to parse.
	 */
	@Override
	public EcpCommand parseMessage(String msg) {
		return parse(msg);
	}

	public EcpCommand parse(String msg) {
		// Every incoming message is logged before any check, including those that later yield
		// null.
		AppLog.logPackIn("[msg]:" + msg);
		// msgId comes from the id attribute for events and commands alike and is copied onto the
		// result unchanged.
		String msgId = XmlUtil.getAttribute(msg, "id");
		boolean isCmd = false;
		int type = 0;

		String cIdentifyName = null;
		// Only a string beginning with '<event' counts as an event; anything else, whether it
		// starts with '<rsp' or another tag, is treated as a command.
		if (!msg.startsWith("<rsp") && msg.startsWith("<event")) {// is event
			isCmd = false;
			// type = 1 only selects the ECP_EVENT_TYPE_ prefix below; it is not an enum ordinal.
			type = 1;
			cIdentifyName = XmlUtil.getAttribute(msg, "type");
		} else {
			isCmd = true; // is cmd
			// Commands take their name from the cmd attribute instead of type.
			cIdentifyName = XmlUtil.getAttribute(msg, "cmd");
		}
		EcpCommand2 cmd;
		try {
			// The constant name is the prefix plus the upper-cased attribute; for example
			// cmd="abc" gives ECP_CMD_ABC. Enum.valueOf throws IllegalArgumentException when no
			// constant has that name, and the catch turns that into null.
			cmd = EcpCommand2
					.valueOf((type > 0 ? "ECP_EVENT_TYPE_" : "ECP_CMD_")
							+ cIdentifyName.toUpperCase());
		} catch (IllegalArgumentException e) {
			// 未知的命令名
			cmd = null;
		}
		if (cmd == null) {
			return null;
		}
		// Looked up before the switch so the serial is ready to attach once a result exists; 0
		// when nothing was bound for this ordinal.
		int listenSerial = listenSerials.get(cmd.ordinal());
		EcpCommand result = null;
		// 按命令枚举的序号创建对应的命令对象
		switch (cmd.ordinal()) {
		// Case numbers are EcpCommand2 ordinals, so they follow the enum's declaration order:
		// inserting, removing or reordering constants there shifts every later mapping and the
		// listenSerials keys too. Ordinal 0 is obtained from CommonMessage.create() instead of a
		// constructor.
		case 0:
			result = CommonMessage.create();
			break;
		case 1:
			result = new AllocsCmd();
			break;
		case 2:
			result = new LoginRequest();
			break;
		case 3:
			result = new SmsRequest();
			break;
		case 4:
			result = new UserInfoRequest();
			break;
		case 5:
			result = new PermissionQueryRequest();
			break;
		case 6:
			result = new MyInfoCommand();
			break;
		case 7:
			result = new LoginNotifyRequest();
			break;
		case 8:
			result = new SendImCmd();
			break;
		case 9:
			result = new ChatMessage();
			break;
		case 10:
			result = new QueryKeyRequest();
			break;
		case 11:
			result = new CreateUser();
			break;
		case 12:
			result = new RosterRequest();
			break;
		case 13:
			result = new AddressListRequest();
			break;
		case 14:
			result = new PabGetCommand();
			break;
		case 15:
			result = new PabMobileGetCommand();
			break;
		case 16:
			result = new ContactSyncRequest();
			break;
		case 17:
			result = new PabMobileSyncGetCommand();
			break;
		case 18:
			result = new PabAddCommand();
			break;
		case 19:
			result = new PabMobileAddCommand();
			break;
		case 20:
			result = new PabCommand();
			break;
		case 21:
			result = new PabMobileEditCommand();
			break;
		case 22:
			result = new PabDelCommand();
			break;
		case 23:
			result = new PabMobileDelCommand();
			break;
		case 24:
			result = new PabGroupAddCommand();
			break;
		case 25:
			result = new PabMobileGroupAddCommand();
			break;
		case 26:
			result = new PabGroupEditCommand();
			break;
		case 27:
			result = new PabMobileGroupEditCommand();
			break;
		case 28:
			result = new PabGroupDeleteCommand();
			break;
		case 29:
			result = new PabMobileGroupDeleteCommand();
			break;
		case 30:
			result = new AddRelationRequest();
			break;
		case 31:
			result = new PabMobileRelationCommand();
			break;
		case 32:
			result = new MoveContactRelationRequest();
			break;
		case 33:
			result = new PabMobileMoveRelationCommand();
			break;
		case 34:
			result = new PabMobileAutoInsertCommand();
			break;
		case 35:
			result = new AddrsUploadCommand();
			break;
		case 36:
			result = new ModifyUserRequest();
			break;
		case 37:
			result = new ModifyPasswordRequest();
			break;
		case 38:
			result = new UserPhotoRequest();
			break;
		case 39:
			result = new ReceiveMessage();
			break;
		case 40:
			result = new PutUserPhotoRequest();
			break;
		case 41:
			result = new SearchRoster();
			break;
		case 42:
			result = new QueryAccountRequest();
			break;
		case 43:
			result = new SendMessageCmd();
			break;
		case 44:
			result = new AddRosterCmd();
			break;
		case 45:
			result = new RecvContactStatus();
			break;
		case 46:
			result = new DeleteRoster();
			break;
		case 47:
			result = new ModDisnameRequest();
			break;
		case 48:
			result = new MoveRosterRequest();
			break;
		case 49:
			result = new CreateGroup();
			break;
		case 50:
			result = new ModGroupRequest();
			break;
		case 51:
			result = new DeleteGroup();
			break;
		case 52:
			result = new ChangeEps();
			break;
		case 53:
			result = new RecvPs();
			break;
		case 54:
			result = new SubscribeRequest();
			break;
		case 55:
			result = new SendSessionCmd();
			break;
		case 56:
			result = new RecvInvite();
			break;
		case 57:
			result = new SendInviteCmd();
			break;
		case 58:
			result = new SendResponseCmd();
			break;
		case 59:
			result = new AccountSubQueryCmd();
			break;
		case 60:
			result = new BusinessStatus();
			break;
		case 61:
			result = new ActivityStatusCmd();
			break;
		case 62:
			result = new BusinessActivate();
			break;
		case 63:
			result = new BusinessActive();
			break;
		case 64:
			result = new BuildRelation();
			break;
		case 65:
			result = new FindFriendsRequest();
			break;
		case 66:
			result = new WebSmsPushRequest();
			break;
		case 67:
			result = new SetConfigCmd();
			break;
		case 68:
			result = new ConfigRequest();
			break;
		case 69:
			result = new CompanyIdRequest();
			break;
		case 70:
			result = new HCodeRequest();
			break;
		case 71:
			result = new SetDisplayRuleCmd();
			break;
		case 72:
			result = new IsEcpRequest();
			break;
		case 73:
			result = new GroupMixRequest();
			break;
		case 74:
			result = new MixGroupRequest();
			break;
		case 75:
			result = new AdvertiseRequest();
			break;
		case 76:
			result = new DelPresRulesCommand();
			break;
		case 77:
			result = new StoreRequest();
			break;
		case 78:
			result = new SendNotifyCmd();
			break;
		case 79:
			result = new GroupInfoRequest();
			break;
		case 80:
			result = new GroupSubscribeRequest();
			break;
		case 81:
			result = new ReceiveGroupPs();
			break;
		case 82:
			result = new QueryGroupImRequest();
			break;
		case 83:
			result = new ReceiveGroupIm();
			break;
		case 84:
			result = new SendGpImCmd();
			break;
		case 85:
			result = new CreateGm();
			break;
		case 86:
			result = new DeleteGm();
			break;
		case 87:
			result = new ModGroupGmRequest();
			break;
		case 88:
			result = new AddGroupMemberCmd();
			break;
		case 89:
			result = new GmInvitedEvent();
			break;
		case 90:
			result = new AnsAddGroupMemberCmd();
			break;
		case 91:
			result = new GmInviteNotifyEvent();
			break;
		case 92:
			result = new TaskParam();
			break;
		case 93:
			result = new DeleteGmMember();
			break;
		case 94:
			result = new DeleteGmMemberEvent();
			break;
		case 95:
			result = new SearchGm();
			break;
		case 96:
			result = new AddIntoGroupCmd();
			break;
		case 97:
			result = new GmJoinEvent();
			break;
		case 98:
			result = new AnsAddGroupCmd();
			break;
		case 99:
			result = new GmJoinNotifyEvent();
			break;
		case 100:
			result = new QueryGroupMsgHistoryRequest();
			break;
		case 101:
			result = new FindPasswordRequest();
			break;
		case 102:
			result = new LogoutRequest();
			break;
		case 103:
			result = new CtdCall();
			break;
		case 104:
			result = new Sms();
			break;
		case 105:
			result = new BindPhone();
			break;
		case 106:
			result = new ConferenceCall();
			break;
		case 107:
			result = new CtcControl();
			break;
		case 108:
			result = new EabSearchRequest();
			break;
		case 109:
			result = new EabGetRequest();
			break;
		case 110:
			result = new ContactGetRequest();
			break;
		case 111:
			result = new ContactUpdateRequest();
			break;
		case 112:
			result = new OrgGetRequest();
			break;
		case 113:
			result = new OrgInsertRequest();
			break;
		case 114:
			result = new OrgUpdateRequest();
			break;
		case 115:
			result = new OrgDeleteRequest();
			break;
		case 116:
			result = new ContactsGetRequest();
			break;
		case 117:
			result = new AutoUpdateNotifyCmd();
			break;
		case 118:
			result = new RecvMessage();
			break;
		case 119:
			result = new RosterInfo();
			break;
		case 120:
			result = new GroupMsgSwitchRequest();
			break;
		case 121:
			result = new QuitGroupRequest();
			break;
		case 122:
			result = new EventLoginNotice();
			break;
		case 123:
			result = new WapRequest();
			break;
		case 124:
			result = new AllocCmd();
			break;
		case 125:
			result = new RosterInfoRequest();
			break;
		case 126:
			result = new ModGroupGmEvent();
			break;
		case 127:
			result = new SmsUp();
			break;
		case 128:
			result = new KeyResponse();
			break;
		case 129:
			result = new EventNotifyCmd();
			break;
		case 130:
			result = new DownloadGroupList();
			break;
		case 131:
			result = new RosterInfoSimpleRequest();
			break;
		case 132:
			result = new RosterGroupInfoRequest();
			break;
		case 133:
			result = new LogoRequest();
			break;
		case 134:
			result = new AutoUpdateCmd();
			break;
		case 135:
			result = new AddressRequest();
			break;
		case 136:
			result = new PublicLoginRequest();
			break;
		case 137:
			result = new FollowersRequest();
			break;
		case 138:
			result = new IssueRequest();
			break;
		case 139:
			result = new PaInfoCommand();
			break;
		case 140:
			result = new SearchFollowees();
			break;
		case 141:
			result = new FetchImHistoryRequest();
			break;
		case 142:
			result = new ImReadRequest();
			break;
		case 143:
			result = new FetchImPubRequest();
			break;
		case 144:
			result = new DndRequest();
			break;
		case 145:
			result = new RawXmlRequest();
			break;
		case 146:
			result = new DeleteGmEvent();
			break;
		case 147:
			result = new GroupUidResponse();
			break;
		case 148:
			result = new NameInGroupCommand();
			break;
		case 149:
			result = new NameInGroupEvent();
			break;
		case 150:
			result = new VerificationRequest();
			break;
		case 151:
			result = new VerificationEvent();
			break;
		case 152:
			result = new PubMenuRequest();
			break;
		case 153:
			result = new ReplyByRule();
			break;
		case 154:
			result = new ImReplyByRuleRequest();
			break;
		case 155:
			result = new PubPreferredRequest();
			break;
		case 156:
			result = new SysPreferredRequest();
			break;
		case 157:
			result = new RecommendNewFriendsEvent();
			break;
		case 158:
			result = new RecommendNewFriendsRequest();
			break;
		case 159:
			result = new PubWelcomeRequest();
			break;
		case 160:
			result = new RecommendSettingRequest();
			break;
		// Ordinals above 160 have no case and leave result null, so parse returns null for them
		// even though valueOf found a constant.
		default:
			break;
		}
		if (result != null) {
			// isCmd and msgId are assigned before parseBody runs, so both are already set on the
			// object while its body is parsed; the listener serial is attached only after parsing.
			result.isCmd = isCmd;
			result.msgId = msgId;
			result.parseBody(msg);
			result.setListenSerial(listenSerial);
		}
		// Null for an unknown name or an ordinal without a case; otherwise the object built and
		// parsed for this message.
		return result;
	}

}
