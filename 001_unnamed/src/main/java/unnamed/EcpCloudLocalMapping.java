/*
 * Keeps a table mapping an ecp or cloud id to a local id. insertMapping adds a row, and hasMapping
 * checks whether any row holds a given ecp or cloud id. The table Uri is static and set by the
 * private constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * ecp或云端id与本地id的映射
 */
public final class EcpCloudLocalMapping extends EcpDao 
{
	private static Uri localMappingUri;
	
	private EcpCloudLocalMapping(Context context)
	{
		super(context);
		localMappingUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.ecporcloudtolocal");
	}
	
	private boolean insertMapping(String ecpOrCloudId, String localId)
	{
		// A null or empty ecp or cloud id returns false without touching the provider; localId is
		// not checked.
		if(ecpOrCloudId != null && ecpOrCloudId.length() > 0)
		{
			try {
			ContentValues values = new ContentValues();
			
			values.put("ecporcloudid", ecpOrCloudId);
			
			values.put("localid", localId);
			
			// No existence check is made first, so callers use hasMapping to avoid inserting the
			// same id twice.
			this.insert(localMappingUri, values);
			
			return true;
			}
			catch(Exception e)
			{
				logError(e);
			}
		}
		return false;
	}
	
	private boolean hasMapping(String ecpOrCloudId)
	{
		if(ecpOrCloudId != null && ecpOrCloudId.length() > 0)
		{
			Cursor cursor = null;
			try
			{
				cursor = this.query(localMappingUri, null, "ecporcloudid = ? ", new String[]{ecpOrCloudId}, null);

				// One or more matching rows counts as mapped.
				if(cursor != null && cursor.getCount() > 0)
				{
					return true;
				}
			}
			catch(Exception e)
			{
				logError(e);
			}
			finally
			{
				closeCursor(cursor);
			}
		}
		
		return false;
	}
}
