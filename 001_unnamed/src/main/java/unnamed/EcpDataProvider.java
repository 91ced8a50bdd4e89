package unnamed;

import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 有关联系人的多个表的操作的帮助类，写操作之后通知数据变化
 */
public final class EcpDataProvider extends EcpDao {

	/**
	 * Static, and set only in the constructor.
	 */
	private static Uri dataUri;

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public EcpDataProvider(Context context) {
		super(context);
		
		dataUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
	}

	/**
	 * 批量执行操作，之后通知data表的数据变化。
	 * 
	 * @param operations
	 *            the set of ContentProviderOperations to apply
	 * @return 执行结果，出错时返回null
	 */
	@Override
	public final ContentProviderResult[] applyBatch(
			ArrayList operations) {

		ContentProviderResult[] results = null;

		try {
			results = resolver
					.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);

			// The change is announced only after the batch returns without throwing. It always
			// goes to the data URI, whichever URIs the operations touched. On failure nothing is
			// notified and null is returned.
			resolver.notifyChange(dataUri, null);
		} catch (Exception e) {
			logError(e);
		}

		return results;
	}

	/**
	 * 在ecp contact provider中插入数据
	 * 
	 * @param uri
	 * @param values
	 * @return
	 */
	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		Uri ret = super.insert(uri, values);

		// Observers are notified only on the URI that was written. Observers of related views get
		// no notice from here.
		resolver.notifyChange(uri, null);

		return ret;
	}

	/**
	 * 在ecp contact provider中更新数据
	 * 
	 * @param uri
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int ret = super.update(uri, values, selection, selectionArgs);

		resolver.notifyChange(uri, null);

		return ret;
	}

	/**
	 * 在ecp contact provider中删除数据
	 * 
	 * @param uri
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	@Override
	public final int delete(Uri uri, String where, String[] selectionArgs) {
		int ret = super.delete(uri, where, selectionArgs);

		resolver.notifyChange(uri, null);

		return ret;
	}
}
