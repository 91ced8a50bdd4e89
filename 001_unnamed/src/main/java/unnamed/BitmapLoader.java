/*
 * Base for a soft-reference bitmap cache whose subclasses supply lookup, local read, download and
 * storage, which BitmapLoadTask chains together.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public abstract class BitmapLoader {

	protected abstract Bitmap readLocal(String key);

	protected abstract Bitmap downloadBitmap(String url, String key);

	protected abstract void putBitmap(Bitmap bitmap, String key);

	/**
	 * Returns the cached bitmap only while its soft reference is live, since the collector may
	 * clear it; otherwise builds a BitmapLoadTask and returns null.
	 */
	private Bitmap loadBitmap(String url, String key) {
		boolean contained = false;
		SoftReference ref = null;
		contained = containsKey(key);
		if (contained && (ref = getReference(key)) != null && ref.get() != null) {
			return (Bitmap) ref.get();
		}
		new BitmapLoadTask(this, key, url);
		return null;
	}

	protected abstract SoftReference getReference(String key);

	protected abstract boolean containsKey(String key);
}
