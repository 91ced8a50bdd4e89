/*
 * Contact record with names, phone and note that Android can pass between components as a Parcel,
 * rebuilt through the creator held in CREATOR.
 */
package logic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CircleContactCreator;

public class CircleContact implements Parcelable {
	public String name;
	public String phone;
	public String shortName;
	public String fullName;
	public String note;
	public static final Parcelable.Creator CREATOR = new CircleContactCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The parcel order is shortName, fullName, name, phone, and a reader must follow it; note
		// is not written.
		out.writeString(shortName);
		out.writeString(fullName);
		out.writeString(name);
		out.writeString(phone);
	}
}
