/*
 * Rebuilds a Circle from a Parcel by reading its fields in one fixed order: the long id, nine
 * strings from name to description, then the int level. Parcel reads are positional, so the
 * writing side must emit the same types in the same order or every later field shifts.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.bean.Circle;

/**
 * Reads a Circle from a Parcel.
 */
public final class CircleCreator implements Parcelable.Creator {

	/**
	 * Performs the same read sequence as createFromParcel; a change to the field order has to be
	 * made in both places.
	 */
	private static Circle readCircle(Parcel in) {
		Circle instance = new Circle();
		instance.id = in.readLong();
		instance.name = in.readString();
		instance.account = in.readString();
		instance.ecpNumber = in.readString();
		instance.phone = in.readString();
		instance.mobile = in.readString();
		instance.email = in.readString();
		instance.address = in.readString();
		instance.remark = in.readString();
		instance.description = in.readString();

		instance.level = in.readInt();

		return instance;
	}

	private static Circle[] newCircleArray(int size) {
		return new Circle[size];
	}

	@Override
	public Object[] newArray(int size) {
		return new Circle[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		Circle instance = new Circle();
		instance.id = in.readLong();
		instance.name = in.readString();
		instance.account = in.readString();
		instance.ecpNumber = in.readString();
		instance.phone = in.readString();
		instance.mobile = in.readString();
		instance.email = in.readString();
		instance.address = in.readString();
		instance.remark = in.readString();
		instance.description = in.readString();

		instance.level = in.readInt();

		return instance;
	}
}
