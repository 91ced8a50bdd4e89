/*
 * User profile with account, settings, phone numbers, names, sync markers, avatar and login time,
 * declared Parcelable so it can be handed between Android components.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ErrorCode;

public class User implements Parcelable {
	public String user_id;
	public String passwd;
	public String is_passwd;
	public String status;
	public String is_sound;
	public String is_vibrator;
	public String ecp_number;
	public String bind_phone;
	public String mobile;
	public String second_mobile;
	public String officevpn;
	public String mobilevpn;
	public String realname;
	public String nickname;
	public String sex;
	public String email;
	public String remark;
	public String sms_sign;
	public String sendSMSType;
	public String CallPhoneType;
	public ErrorCode businessStatus;
	public String is_inited;
	public String syn_roster;
	public String syn_pab;
	public String syn_eba;
	public String syn_mobile;
	public byte[] img_blob;
	public String img_path;
	public String key;
	public String imsi;
	public long login_time;
	public String permission;

	/**
	 * Sets every String field it touches to "", img_blob to null, businessStatus to
	 * ErrorCode.UNKNOWN and login_time to 0. sms_sign, sendSMSType and CallPhoneType are not set
	 * here and start null.
	 */
	public User() {
		// 账号信息
		user_id = "";
		passwd = "";
		is_passwd = "";
		// 设置信息
		status = "";
		is_sound = "";
		is_vibrator = "";
		// 基本信息
		ecp_number = "";
		bind_phone = "";
		mobile = "";
		second_mobile = "";
		officevpn = "";
		mobilevpn = "";
		// 扩展信息
		realname = "";
		nickname = "";
		img_path = "";

		img_blob = null;

		sex = "";
		email = "";
		remark = "";

		businessStatus = ErrorCode.UNKNOWN;

		is_inited = "";
		// 同步信息
		syn_roster = "";
		syn_pab = "";
		syn_eba = "";
		syn_mobile = "";
		key = "";
		imsi = "";
		login_time = 0;
		permission = "";
	}

	@Override
	public int hashCode() {
		// Gives the same value as Object.hashCode, so two users with equal fields hash differently
		// unless they are the same instance; equals is not overridden in this class either.
		return super.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
