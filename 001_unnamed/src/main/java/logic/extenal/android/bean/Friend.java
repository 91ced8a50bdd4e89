/*
 * Friend record with account, names, sex, file name, number and relation tags, flattened into an
 * Android Parcel. Tags travel as one string of codes, each ended by ";", where code "4" also
 * carries a value after ":". joinTags and writeToParcel build that string from the list, and
 * parseTags turns it back into RelationType objects with detail text.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendCreator;
import unnamed.RelationType;

public class Friend implements Parcelable {
	public String account;
	public String realName;
	public String nickName;
	public String sex;
	public String fileName;
	public String ecpNumber;
	/**
	 * Holds RelationType objects only, because toString, joinTags and writeToParcel cast every
	 * element, so any other type throws ClassCastException.
	 */
	public List tags = new ArrayList();
	public static final String FRIENDS_TAG = "friends";
	public static final String FRIEND_TAG = "friend";
	public static final String USER_TAG = "user";
	public static final String NAME_KEY = "name";
	public static final String COUNT_KEY = "count";
	public static final String FILE_NAME_KEY = "filename";
	public static final String ECP_NUMBER_KEY = "ecp_number";
	public static final String SEX_KEY = "sex";
	public static final String ACCOUNT_KEY = "account";
	public static final String REAL_NAME_KEY = "realname";
	public static final String NICK_NAME_KEY = "nickname";
	public static final String REASON_KEY = "reason";

	public static final Parcelable.Creator CREATOR = new FriendCreator();

	@Override
	public String toString() {
		StringBuilder temp = new StringBuilder();
		temp.append(account);
		temp.append(",");
		temp.append(realName);
		temp.append(",");
		temp.append(sex);
		temp.append(",");
		temp.append(ecpNumber);
		temp.append(",");
		for (Object relationType : tags) {
			RelationType rt = (RelationType) relationType;
			temp.append(rt.relationCode);
			temp.append(",");
			temp.append(rt.displayName);
			temp.append(",");
		}

		return temp.toString();
	}

	private static String joinTags(List relationTags) {

		// Returns null for a null or empty list; otherwise it starts from "" and appends each
		// non-null code plus ";". For example, tags "1" and "4" with displayName "5" give
		// "1;4:5;", and a list whose codes are all null gives "" rather than null.
		if (relationTags == null || relationTags.size() == 0) {
			return null;
		} else {
			String ret = new String();
			for (Object relationType : relationTags) {
				RelationType rt = (RelationType) relationType;
				if (rt.relationCode == null) {
					continue;
				} else {
					ret += rt.relationCode;
					// code "4" carries a count after the colon
					if (rt.relationCode.equals("4")) {
						ret += ":" + rt.displayName;
					}
					ret += ";";
				}
			}
			return ret;
		}
	}

	public static List parseTags(String tagsValue) {
		if (tagsValue == null) {
			return null;
		}

		List relationTags = new ArrayList();
		// split drops trailing empty pieces, so "1;4:5;" yields two tags, while an empty string
		// yields one tag with code "" and no detail.
		String[] relaions = tagsValue.split(";");
		for (String code : relaions) {
			RelationType rt = new RelationType();
			if (code.indexOf(":") >= 0) {
				// Limit -1 keeps an empty value, so "4:" gives displayName "". Text after a second
				// colon is ignored, and the value is also placed into the detail text.
				String[] values = code.split(":", -1);
				rt.relationCode = values[0];
				rt.displayName = values[1];
				rt.detail = String.format("有%s个共同好友", rt.displayName);
			} else {
				rt.relationCode = code;
				if (rt.relationCode.equals("1")) {
					rt.detail = "互有联系方式";
				} else if (rt.relationCode.equals("2")) {
					rt.detail = "有对方联系方式";
				} else if (rt.relationCode.equals("3")) {
					rt.detail = "对方有你联系方式";
				}
			}

			relationTags.add(rt);
		}

		return relationTags;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(account);
		out.writeString(realName);
		out.writeString(nickName);
		out.writeString(sex);
		out.writeString(ecpNumber);
		out.writeString(fileName);

		// Uses the same encoding as joinTags and writes it as the seventh string, after the six
		// scalar fields. A null or empty list writes null.
		String value = null;
		if (tags == null || tags.size() == 0) {
			value = null;
		} else {
			value = new String();
			for (Object relationType : tags) {
				RelationType rt = (RelationType) relationType;
				if (rt.relationCode == null) {
					continue;
				} else {
					value += rt.relationCode;
					if (rt.relationCode.equals("4")) {
						value += ":" + rt.displayName;
					}
					value += ";";
				}
			}
		}

		out.writeString(value);
	}
}
