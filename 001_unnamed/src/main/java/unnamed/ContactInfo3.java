package unnamed;

/**
 * A user card as the roster and user-info replies carry it (RecommendHolder, RosterParser).
 */
public final class ContactInfo3 {
	public String id;
	public String account;
	public String name;
	public String nickName;
	public String displayName;
	public String sex;
	public String remark;
	public String ecpNumber;
	public String reversedNumber;
	public String minMatchKey;
	public String phone;
	public String tel;
	public String mobile;
	public String secondMobile;
	public String officeTel;
	public String businessSms;
	public String email;
	public String address;
	public String indexId;
	public boolean isPublic;
	public MediaDraft photo;

	/** An entry with no ecp number names a group of the roster, not a person. */
	public boolean isGroupEntry() {
		return ecpNumber == null || ecpNumber.length() == 0;
	}
}
