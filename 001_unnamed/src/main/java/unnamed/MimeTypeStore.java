/*
 * Holds the content-provider URI of the mimetype table. It is set by the private constructor, so
 * only this class can create an instance.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class MimeTypeStore extends EcpDao {
    private static Uri mimetypeUri;

    private MimeTypeStore(Context context) {
        super(context);
        mimetypeUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.mimetype");
    }
}
