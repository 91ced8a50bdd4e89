/*
 * Parcelable creator that rebuilds CircleContact objects from a Parcel and allocates typed arrays
 * for them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.bean.CircleContact;

public final class CircleContactCreator
    implements Parcelable.Creator
{

    private static CircleContact readCircleContact(Parcel parcel)
    {
        CircleContact contact = new CircleContact();
        // Four strings are read in the fixed order name, phone, fullName, shortName; the writing
        // side must use the same order or the fields shift.
        contact.name = parcel.readString();
        contact.phone = parcel.readString();
        contact.fullName = parcel.readString();
        contact.shortName = parcel.readString();
        return contact;
    }

    private static CircleContact[] newCircleContactArray(int i)
    {
        return new CircleContact[i];
    }

    @Override
    public final Object[] newArray(int i)
    {
        // Returns a CircleContact array of the requested size, with every slot null.
        return newCircleContactArray(i);
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return readCircleContact(parcel);
    }

    public CircleContactCreator()
    {
    }
}
