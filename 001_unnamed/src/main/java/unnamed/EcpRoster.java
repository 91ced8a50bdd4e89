package unnamed;

import logic.util.Util;

/**
 * One friend of the roster download (dlroster) as EcpContactSyncer stores it: the public contact row and
 * its data rows (name, number, e-mail, address, ...), keyed by the min-match key of its ecp number.
 */
public final class EcpRoster {
	public String account;
	public String matchKey;
	public String ecpNumber;
	public String phone;
	public String familyName;
	public String middleName;
	public String givenName;
	public String remark;
	public String email;
	public String address;
	public String organization;
	public String company;
	public String title;
	public String url;
	public String note;
	public String ecpExtra;
	public boolean isPublic;
	public ContactGroup2 group;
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
		String name = Util.NullToString(familyName) + Util.NullToString(middleName) + Util.NullToString(givenName);
		return Util.isNotEmpty(name) ? name : account;
	}
}
