/*
 * Data holder for one contact record: an int version plus sixteen string fields that all start as
 * empty strings, alongside constants naming the list element, the per-contact element and one key
 * for each of those sixteen fields. Nothing here reads or writes the fields; the constants let
 * other code use the same element and key names.
 */
package unnamed;

public final class ContactColumns {
	/**
	 * Defaults to 0; no key constant below corresponds to it.
	 */
	public int version;

	public String contactId = "";
	public String eabType = "";
	public String name = "";
	public String ecpNumber = "";
	public String ecpAccount = "";

	public String officePhone = "";
	public String homePhone = "";
	public String mobile = "";
	public String mobile2 = "";
	public String officeVpn = "";
	public String mobileVpn = "";

	public String email = "";
	public String spellFull = "";
	public String spellSimple = "";
	public String orgId = "";
	public String relationOrder = "";

	public static final String contactListTag = "ContactList";
	public static final String contactInfoTag = "ContactInfo";
	public static final String contactIdKey = "ContactID";
	public static final String eabTypeKey = "EabType";
	public static final String nameKey = "Name";
	public static final String ecpNumberKey = "EcpNumber";
	public static final String ecpAccountKey = "EcpAccount";
	public static final String officePhoneKey = "OfficePhone";
	public static final String homePhoneKey = "HomePhone";
	public static final String mobileKey = "Mobile";
	public static final String mobile2Key = "Mobile2";
	public static final String officeVpnKey = "OfficeVPN";
	public static final String mobileVpnKey = "MobileVPN";
	public static final String emailKey = "Email";
	public static final String spellFullKey = "SpellFull";
	public static final String spellSimpleKey = "SpellSimple";
	public static final String orgIdKey = "OrgID";
	public static final String relationOrderKey = "RelationOrder";
    /**
     * From here down the keys have no matching field in this class, so values under them cannot be
     * stored on an instance.
     */
    public static final String orgNameKey = "OrgName";
    public static final String isEditAbleKey = "IsEditAble";
    public static final String lastUpdateByKey = "LastUpdateBy";
    public static final String lastUpdateTimeKey = "LastUpdateTime";
    public static final String noteKey = "Note";
    public static final String officeAddrKey = "OfficeAddr";
    public static final String sexKey = "Sex";
	/**
	 * Lower-case with an underscore, unlike every other key here.
	 */
	public static final String sortKeyName = "sort_key";
}
