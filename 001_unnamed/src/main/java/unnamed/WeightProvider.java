/*
 * Holds the content URI of the weight table. Only the private constructor assigns it, and the
 * class declares no other members.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class WeightProvider extends EcpDao {

    private static Uri weightUri;
     
    private WeightProvider(Context context) {
        super(context);
        weightUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.weight");
    }
     

}
