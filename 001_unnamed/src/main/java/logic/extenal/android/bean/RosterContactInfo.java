/*
 * Personal roster contact holding ids, names, phone numbers, group placement, presence state,
 * device type, spellings and etag values. It is passed between Android components as a Parcel and
 * printed by toString. writeToParcel carries most fields in a fixed order, while state, terminal,
 * rosterType, etag and extraInfo stay on the instance only. getShowName chooses the label to show
 * from four name fields in priority order.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import unnamed.DeviceType;
import unnamed.RosterContactInfoCreator;
import unnamed.UserStatus;

/**
 * 个人通讯录实体类
 */
public class RosterContactInfo implements Parcelable {
	/** 联系人id */
	public String conId;
	public String userId;
	/** 联系人账号 */
	public String ecpAccount;
	/** 联系人名称 */
	public String name = "";
	/** 联系人显示名称 */
	public String displayName = "";
	/** 联系人昵称 */
	public String nickName = "";
	/** 联系人Ecp号码 */
	public String ecpNumber;
	/** 联系人手机 */
	public String mobile;
	/** 联系人第二个手机 */
	public String secondMobile;
	/** 联系人商务短信 */
	public String businessSms;
	/** 联系人商务电话 */
	public String businessTel;
	/** 联系人办公电话 */
	public String officeTel;
	/** 联系人分组ID */
	public String groupId;
	/** 联系人在此分组中的序列号 */
	public String indexId;
	/** 联系人文件名称 */
	public String fileName;
	/** 在线状态 */
	public String state = UserStatus.Offline.getValue();
	/** 设备类型 */
	public String terminal = DeviceType.PC.getDeviceCode();
	public String rosterType;
	/** 性别 */
	public String sex;
	/** 企邮地址 */
	public String email;
	public String homeTel;
	/** 备注 */
	public String remark;
	/** 联系人分组名称 */
	public String groupName;
	/**
	 * etagValue, not etag, is the field that writeToParcel carries and that toString prints under
	 * the label "etag=".
	 */
	public String etagValue;

	public String etag;
	public String uri;
	/** extra information the parcel carries */
	public String extraInfo;
	public String fullSpelling;// 全拼
	public String shortSpelling;// 简拼
	public static final String ID_KEY = "id";
	public static final String ROSTER_TAG = "roster";
	public static final String DISPLAY_NAME_KEY = "display-name";
	public static final String NICK_NAME_KEY = "nick-name";
	public static final String ECP_NUMBER_KEY = "EcpNumber";
	public static final String GROUP_KEY = "group";
	public static final String GROUP_ID_KEY = "groupid";
	public static final String INDEX_ID_KEY = "indexid";
	public static final String FILE_NAME_KEY = "filename";
	public static final String REMARK_KEY = "remark";
	public static final String USER_ID_KEY = "userId";

	public static final String SEX_KEY = "sex";
	public static final String HOME_TEL_KEY = "home-tel";
	public static final String EMAIL_KEY = "email";
	public static final String FULL_SPELLING_KEY = "fullspelling";
	public static final String SHORT_SPELLING_KEY = "shortspelling";
	public static final String NAME_KEY = "name";
	public static final String URI_KEY = "uri";
	public static final String ETAG_KEY = "etag";
	public static final String OFFICE_TEL_KEY = "office-tel";
	public static final String MOBILE_KEY = "mobile";
	public static final String SECOND_MOBILE_KEY = "second-mobile";
	public static final String MOBILE_TEL_KEY = "mobile-tel";
	public static final String SECOND_MOBILE_TEL_KEY = "second-mobile-tel";
	public static final String BUSINESS_TEL_KEY = "business-tel";
	public static final String BUSINESS_SMS_KEY = "business-sms";

	public static final String ROSTER_LIST_TAG = "rosterlist";
	public static final String ROSTER_INFO_TAG = "rosterinfo";
	public static final String CON_ID_KEY = "conId";
	public static final String SORT_KEY = "sort_key";

	/**
	 * CREATOR holds a RosterContactInfoCreator, which the Parcelable contract uses to rebuild
	 * instances; its reads must follow the order used by writeToParcel.
	 */
	public static final Parcelable.Creator CREATOR = new RosterContactInfoCreator();

	/**
	 * Delegates to Util.isEmpty on ecpNumber, which has no initializer and starts null.
	 */
	private boolean isEcpNumberEmpty() {
		return Util.isEmpty(ecpNumber);
	}

	/**
	 * Starts from "" and takes the first of displayName, nickName, name and ecpAccount that
	 * Util.isEmpty rejects, returning "" when all are rejected. For example, displayName "" and
	 * nickName "Bob" give "Bob" even when name is set.
	 */
	private String getShowName() {
		String userName = "";
		if (!Util.isEmpty(displayName)) {
			userName = displayName;
		} else if (!Util.isEmpty(nickName)) {
			userName = nickName;
		} else if (!Util.isEmpty(name)) {
			userName = name;
		} else if (!Util.isEmpty(ecpAccount)) {
			userName = ecpAccount;
		}
		return userName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes 24 strings, with businessSms before secondMobile, unlike the declaration order,
		// and the creator must read exactly this sequence. Fields initialised to "" write "", and
		// the rest write null until they are set.
		out.writeString(conId);
		out.writeString(userId);
		out.writeString(ecpAccount);
		out.writeString(name);
		out.writeString(displayName);
		out.writeString(nickName);
		out.writeString(ecpNumber);
		out.writeString(mobile);
		out.writeString(businessSms);
		out.writeString(secondMobile);
		out.writeString(businessTel);
		out.writeString(officeTel);
		out.writeString(groupId);
		out.writeString(indexId);
		out.writeString(fileName);
		out.writeString(remark);
		out.writeString(groupName);
		out.writeString(etagValue);
		out.writeString(fullSpelling);
		out.writeString(shortSpelling);
		out.writeString(uri);
		out.writeString(sex);
		out.writeString(homeTel);
		out.writeString(email);
	}

	@Override
	public String toString() {
		// Wraps labelled pieces in "[" and "]", with each piece after the first prefixed by ";".
		// Some labels differ from the field names (fullspell, simplespell, and etag for
		// etagValue), and null fields print as "null".
		List<String> paraList = new ArrayList<String>();
		paraList.add(new StringBuilder().append("[conId=").append(conId)
				.toString());
		paraList.add(new StringBuilder().append(";fullspell=")
				.append(fullSpelling).toString());
		paraList.add(new StringBuilder().append(";simplespell=")
				.append(shortSpelling).toString());
		paraList.add(new StringBuilder().append(";sex=").append(sex).toString());
		paraList.add(new StringBuilder().append(";homeTel=").append(homeTel)
				.toString());
		paraList.add(new StringBuilder().append(";email=").append(email)
				.toString());
		paraList.add(new StringBuilder().append(";userId=").append(userId)
				.toString());
		paraList.add(new StringBuilder().append(";ecpAccount=")
				.append(ecpAccount).toString());
		paraList.add(new StringBuilder().append(";name=").append(name)
				.toString());
		paraList.add(new StringBuilder().append(";displayName=")
				.append(displayName).toString());
		paraList.add(new StringBuilder().append(";nickName=").append(nickName)
				.toString());
		paraList.add(new StringBuilder().append(";ecpNumber=")
				.append(ecpNumber).toString());
		paraList.add(new StringBuilder().append(";mobile=").append(mobile)
				.toString());
		paraList.add(new StringBuilder().append(";businessSms=")
				.append(businessSms).toString());
		paraList.add(new StringBuilder().append(";secondMobile=")
				.append(secondMobile).toString());
		paraList.add(new StringBuilder().append(";businessTel=")
				.append(businessTel).toString());
		paraList.add(new StringBuilder().append(";officeTel=")
				.append(officeTel).toString());
		paraList.add(new StringBuilder().append(";groupID=").append(groupId)
				.toString());
		paraList.add(new StringBuilder().append(";indexId=").append(indexId)
				.toString());
		paraList.add(new StringBuilder().append(";fileName=").append(fileName)
				.toString());
		paraList.add(new StringBuilder().append(";remark=").append(remark)
				.toString());
		paraList.add(new StringBuilder().append(";groupName=")
				.append(groupName).toString());
		paraList.add(new StringBuilder().append(";etag=").append(etagValue)
				.toString());
		// state and terminal are printed here even though writeToParcel leaves them out.
		paraList.add(new StringBuilder().append(";state=").append(state)
				.toString());
		paraList.add(new StringBuilder().append(";terminal=")
				.append(terminal).toString());
		paraList.add(new StringBuilder().append(";email=").append(email)
				.toString());
		paraList.add(new StringBuilder().append(";homeTel=").append(homeTel)
				.toString());
		paraList.add("]");
		// Joins the pieces with no separator, because each one already carries its own prefix.
		StringBuilder sb = new StringBuilder();
		for (String aa : paraList) {
			sb.append(aa);
		}
		return sb.toString();
	}
}
