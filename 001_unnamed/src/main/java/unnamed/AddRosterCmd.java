/*
 * Adds a contact to the roster. build writes one roster element carrying account, group, group
 * name, index id and type. On success parse fills the public contact from the reply's attributes,
 * derives two lookup keys from the business phone, and marks the contact public when the uri has a
 * fixed suffix. dispose drops the contact before delegating to the base class.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

public final class AddRosterCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 44;

	private String account;
	private String group;
	private String groupName;
	private String indexId;
	private String extraName;
	public ContactInfo2 contact;
	private int rosterType;

	/**
	 * Private base constructor. indexId is forced empty whenever group is empty, so indexid="" is
	 * sent for a contact with no group, whatever index was passed.
	 */
	private AddRosterCmd(String account, String group, String groupName, String indexId)
	{
		extraName = null;
		contact = new ContactInfo2();
		rosterType = 0;
		mode = 0;
		this.account = account;
		this.group = group;
		this.groupName = groupName;
		if(Util.isEmpty(this.group))
			this.indexId = "";
		else
			this.indexId = indexId;
	}

	public AddRosterCmd(String account, String group, String groupName, String indexId, int rosterType)
	{
		this(account, group, groupName, indexId);
		this.rosterType = rosterType;
	}

	/**
	 * Sets the same defaults as the private constructor, leaving account, group and the other
	 * request fields null.
	 */
	public AddRosterCmd()
	{
		extraName = null;
		contact = new ContactInfo2();
		rosterType = 0;
		mode = 0;
	}

	@Override
	public final void parse(String message)
	{
		String result = XmlUtil.getAttribute(message, "result");
		if(result.equals("ok"))
		{
			success = true;
			// On success the inherited disposable flag is also cleared.
			disposable = false;
			// uri and ecpAccount both receive the reply's uri attribute.
			contact.uri = contact.ecpAccount = XmlUtil.getAttribute(message, "uri");
			contact.name = XmlUtil.unescape(XmlUtil.getAttribute(message, "name"));
			contact.etag = XmlUtil.getAttribute(message, "etag");
			contact.officeTel = XmlUtil.getAttribute(message, "office-tel");
			contact.secondMobileTel = XmlUtil.getAttribute(message, "second-mobile-tel");
			contact.mobileTel = XmlUtil.getAttribute(message, "mobile-tel");
			contact.businessTel = XmlUtil.getAttribute(message, "business-tel");
			contact.businessSms = XmlUtil.getAttribute(message, "business-sms");
			// Only the file name is copied into a fresh MediaDraft, and its other fields keep
			// their defaults.
			MediaDraft metaData = new MediaDraft();
			metaData.name = XmlUtil.getAttribute(message, "filename");
			contact.media = metaData;
			contact.remark = XmlUtil.unescape(XmlUtil.getAttribute(message, "remark"));
			contact.nickName = XmlUtil.unescape(XmlUtil.getAttribute(message, "nick-name"));
			// The order matters: minMatchKey is computed from reversedPhone, which is derived from
			// businessTel, so both lines must run after businessTel is set.
			contact.reversedPhone = PhoneUtil.reversePhone(contact.businessTel);
			contact.minMatchKey = PhoneUtil.getMinMatchKey(contact.reversedPhone);
			// isPublic is only ever set to true here; a uri with any other suffix leaves the flag
			// unchanged.
			if(contact.uri.endsWith("@public.im.example"))
				contact.isPublic = true;
		} else
		{
			errorCode = XmlUtil.getElement(message, "code");
		}
	}

	@Override
	public final String build()
	{
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_CMD_ADDROSTER.getCode();
		super.command = EcpCommand2.ECP_CMD_ADDROSTER.getCommand();
		// rosterType is appended as an int, so an object built through the no-argument constructor
		// sends type="0".
		buffer.append("<roster").append(" aid=\"").append(account).append("\"").append(" group=\"").append(XmlUtil.escape(group)).append("\" ").append("gpname=\"").append(XmlUtil.escape(groupName)).append("\" ").append("indexid=\"").append(indexId).append("\" ").append("type=\"").append(rosterType).append("\"").append("/>");
		return pack(buffer.toString());
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}

	@Override
	public final void dispose()
	{
		// contact is set to null before the base dispose runs, so reading contact after dispose
		// yields null.
		contact = null;
		super.dispose();
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_BUSY = 1;
	private static final int STATE_FAILED = 2;
	private static final int MODE_DEFAULT = 0;
	private static final int MODE_SYNC = 1;
	private static final int MODE_ASYNC = 2;
	private static final int MODE_FORCE = 3;
	private int mode;
}
