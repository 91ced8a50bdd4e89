/*
 * Rebuilds a GmimItem from a Parcel by reading its type as a serializable, then name, value, and a
 * typed list of children that reuses GmimItem.CREATOR recursively. The reads must follow the order
 * in which the item was written to the parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.io.net.protocol.cmd.handler.GmimItem;

public final class GmimItemCreator implements Parcelable.Creator {

    @Override
    public final GmimItem createFromParcel(Parcel inputParcel) {
        GmimItem item = new GmimItem( ) ;
        item.type = ( GmimType ) inputParcel.readSerializable( ) ;
        item.name = inputParcel.readString( ) ;
        item.value = inputParcel.readString( ) ;
        inputParcel.readTypedList( item.children , GmimItem.CREATOR ) ;
        return item ;
    }

    @Override
    public final GmimItem[] newArray( int size ) {
        return new GmimItem[ size ] ;
    }
}
