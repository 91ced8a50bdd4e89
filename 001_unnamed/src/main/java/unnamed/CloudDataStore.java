/*
 * Holds a GroupDao2 built from the same Context. Each construction resets the shared static
 * cloud_data content URI to the same value.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class CloudDataStore extends EcpDao
{
	  public GroupDao2 groupDao;
	  private static Uri dataUri;

   private CloudDataStore(Context context)
  {
    super(context);
    this.groupDao = new GroupDao2(context);
    dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_data");
  }
}
