package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone of a buildrelation request: written as &lt;phone id name invite type&gt;phone&lt;/phone&gt;.
 * A caller hands a list of them to the kernel in its Bundle ("phone"), so it is Parcelable.
 */
public class BuildrelationPhoneObject implements Parcelable {
	public String id;
	public String name;
	public String phone;
	public String type;
	public String invite;

	public static final Parcelable.Creator<BuildrelationPhoneObject> CREATOR = new Parcelable.Creator<BuildrelationPhoneObject>() {
		@Override
		public BuildrelationPhoneObject createFromParcel(Parcel in) {
			BuildrelationPhoneObject o = new BuildrelationPhoneObject();
			o.id = in.readString();
			o.name = in.readString();
			o.phone = in.readString();
			o.type = in.readString();
			o.invite = in.readString();
			return o;
		}

		@Override
		public BuildrelationPhoneObject[] newArray(int size) {
			return new BuildrelationPhoneObject[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(phone);
		out.writeString(type);
		out.writeString(invite);
	}
}
