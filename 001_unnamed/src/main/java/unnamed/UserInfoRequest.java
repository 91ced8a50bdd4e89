/*
 * Fetches one contact's profile. The account constructor sets an empty version, and buildRequest
 * sends a <user> element with account and ver attributes. parseResponse copies the reply's
 * attributes into private fields and, when an ECP number is present, into a new ContactInfo2
 * exposed as contact. The id attribute goes into requestId whatever the result. dispose clears the
 * parsed fields and drops contact before the base class cleans up.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

/**
 * 联系人ecp信息
 */
public final class UserInfoRequest extends EcpCommand {
	public static final int serialNum = 4;

	public UserInfoRequest() {
	}

	public UserInfoRequest(String accountId) {
		this.account = accountId;
		// An empty version, not null, is sent as ver=""; the no-argument constructor leaves both
		// account and version null.
		version = "";
	}

	public String requestId = null;
	private String account;
	private String version;
	/**
	 * Starts as an empty string, but a successful parseResponse overwrites it with the remark
	 * attribute.
	 */
	private String remark = "";
	private String contactVersion;
	private String contactAccount;
	private String email;
	private String name;
	private String nick;
	private String sex;
	private String ecpNumber;
	private String mobile;
	private String address;
	private String smsTel;
	private String homeTel;
	private String secondMobile;
	private String avatarFileName;
	public ContactInfo2 contact;

	private String extraField;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	private static String xmlValue(String value) {
		return value == null ? null : XmlUtil.escape(value);
	}

	@Override
	public final void parseResponse(String line) {
		String result = XmlUtil.getAttribute(line, "result");
		requestId = XmlUtil.getAttribute(line, "id");
		if (result.equals("ok")) {
			success = true;
			// Clears the base class's disposable flag only on success; failed replies leave the
			// flag unchanged.
			disposable = false;
			// 联系人信息
			contactVersion = XmlUtil.getAttribute(line, "ver");
			contactAccount = XmlUtil.getAttribute(line, "account");
			email = XmlUtil.getAttribute(line, "email");
			name = XmlUtil.getAttribute(line, "name");
			address = XmlUtil.getAttribute(line, "address");
			ecpNumber = XmlUtil.getAttribute(line, "ecpnumber");
			secondMobile = XmlUtil.getAttribute(line, "second-mobile-tel");
			mobile = XmlUtil.getAttribute(line, "mobile-tel");
			smsTel = XmlUtil.getAttribute(line, "sms-tel");
			avatarFileName = XmlUtil.getAttribute(line, "filename");
			nick = XmlUtil.getAttribute(line, "nick");
			// Only nick and remark are unescaped; every other attribute is stored exactly as read.
			nick = XmlUtil.unescape(nick);
			remark = XmlUtil.getAttribute(line, "remark");
			remark = XmlUtil.unescape(remark);
			sex = XmlUtil.getAttribute(line, "sex");
			homeTel = XmlUtil.getAttribute(line, "home-tel");

			// Without an ECP number no ContactInfo2 is built, and contact keeps its earlier value,
			// which is null for a fresh command.
			if (Util.isNotEmpty(ecpNumber)) {
				contact = new ContactInfo2();
				contact.account = contactAccount;
				contact.ecpNumber = ecpNumber;
				contact.email = email;
				contact.name = name;
				contact.nick = nick;
				contact.sex = sex;
				contact.address = address;
				contact.secondMobile = secondMobile;
				contact.remark = remark;
				contact.mobile = mobile;
				contact.smsTel = smsTel;
				contact.homeTel = homeTel;
				// A non-empty avatar file name becomes the thumbnail path of a new MediaDraft; an
				// empty one leaves contact.avatar unset.
				if (Util.isNotEmpty(avatarFileName)) {
					MediaDraft draft = new MediaDraft();
					draft.thumbPath = avatarFileName;
					contact.avatar = draft;
				}
				// The ECP number is reversed first, and the minimum-match key is then taken from
				// that reversed form, so these two lines must stay in this order.
				contact.reversedPhone = PhoneUtil.reversePhone(contact.ecpNumber);
				contact.minMatchKey = PhoneUtil.getMinMatchKey(contact.reversedPhone);
			}
		} else {
			resultCode = XmlUtil.getTagText(line, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		cmdName = EcpCommand2.ECP_CMD_USER_INFO.getCommand();
		cmdCode = EcpCommandCode.ECP_CMD_USER_INFO.getCode();
		buffer.append("<user");
		buffer.append(" account=\"").append(xmlValue(account)).append("\"");
		buffer.append(" ver=\"").append(xmlValue(version)).append("\"");
		buffer.append("/>");
		encode(buffer.toString());
		return buffer.toString();
	}

	@Override
	public final void dispose() {
		contactVersion = null;
		contactAccount = null;
		email = null;
		name = null;
		address = null;
		ecpNumber = null;
		secondMobile = null;
		mobile = null;
		smsTel = null;
		avatarFileName = null;
		nick = null;
		remark = null;
		sex = null;
		homeTel = null;
		if (contact != null) {
			contact = null;
		}
		super.dispose();
	}
}
