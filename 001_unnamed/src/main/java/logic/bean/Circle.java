package logic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CircleCreator;

public class Circle implements Parcelable {
	public long id;
	public String name;
	public String account;
	public String ecpNumber;
	public String phone;
	public String mobile;
	public String email;
	public String address;
	public String remark;
	public String description;
	public int level;
	public static final Parcelable.Creator CREATOR = new CircleCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// CircleCreator reads them back in this order.
		out.writeLong(id);
		out.writeString(name);
		out.writeString(account);
		out.writeString(ecpNumber);
		out.writeString(phone);
		out.writeString(mobile);
		out.writeString(email);
		out.writeString(address);
		out.writeString(remark);
		out.writeString(description);
		out.writeInt(level);
	}
}
