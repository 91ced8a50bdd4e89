package unnamed;

import logic.util.Util;

/**
 * A roster contact: the user card the server sends (user_info, roster lists, addroster replies) and the
 * roster row it is kept as.
 */
public final class ContactInfo2 {
	/** owner of the roster row, and the contact's ecp account in it */
	public String userId;
	public String ecpAccount;
	/** local contact id (0: not linked) */
	public int contactId;
	/** roster row type (Direction) */
	public String type;
	public String ownerId;

	public String account;
	public String id;
	public String indexId;
	public String tel;
	public String uri;
	public String etag;
	public String name;
	public String nick;
	public String nickName;
	public String realName;
	public String displayName;
	public String remark;
	public String sex;
	public String address;
	public String email;
	public String number;
	public String ecpNumber;
	public String reversedPhone;
	public String reversedNumber;
	public String minMatchKey;
	public String mobile;
	public String mobileTel;
	public String secondMobile;
	public String secondMobileTel;
	public String officeTel;
	public String homeTel;
	public String smsTel;
	public String businessSms;
	public String businessTel;
	public boolean isPublic;
	/** the roster group the friend is put in */
	public ContactGroup2 group;
	/** added through the server (a roster sync stores it) rather than locally */
	public boolean viaService;
	public MediaDraft photo;
	public MediaDraft avatar;
	public MediaDraft media;

	/** the contact's data row as the local contact view holds it */
	public String dataName;
	public String dataGroup;
	public String dataExtra;
	public String dataNote;

	/** as the roster download stores it: the min-match key of its number, its name parts and details */
	public String matchKey;
	public String phone;
	public String familyName;
	public String middleName;
	public String givenName;
	public String organization;
	public String company;
	public String title;
	public String url;
	public String note;
	public String ecpExtra;
	public Extra extraInfo;

	/** A typed extra value (the roster's business number, say). */
	public static final class Extra {
		public String value;
		public String subtype;
	}

	/** The name shown for the friend: the remark, else the full name, else the account. */
	public String getDisplayName() {
		if (Util.isNotEmpty(remark)) {
			return remark;
		}
		String full = Util.NullToString(familyName) + Util.NullToString(middleName) + Util.NullToString(givenName);
		return Util.isNotEmpty(full) ? full : account;
	}

	/** An entry with no ecp number names a group of the roster, not a person. */
	public boolean isGroupEntry() {
		return Util.isEmpty(ecpNumber);
	}

	/** a user element that carried nothing to keep */
	public boolean isEmpty() {
		return account == null && ecpNumber == null && name == null && nick == null;
	}
}
