/*
 * ContactInfo extended with an edit flag and the last-update author and time; these are appended
 * after the base parcel block and rebuilt through the subclass's own CREATOR.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ContactInfoECreator;

public class ContactInfoE extends ContactInfo {
	public int editAble;
	public String lastUpdateBy;
	public String lastUpdateTime;
	public static final String IS_EDIT_ABLE_KEY = "IsEditAble";
	public static final String LAST_UPDATE_BY_KEY = "LastUpdateBy";
	public static final String LAST_UPDATE_TIME_KEY = "LastUpdateTime";

	public static final Parcelable.Creator CREATOR = new ContactInfoECreator();

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// After the base fields come editAble as an int, then lastUpdateBy, then lastUpdateTime.
		out.writeInt(editAble);
		out.writeString(lastUpdateBy);
		out.writeString(lastUpdateTime);
	}

}
