/*
 * Background job for BitmapLoader: reads the bitmap for key from local storage, downloads it from
 * url only when that gives null, and stores any non-null result under key.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapLoadTask implements Runnable {

	final String key;
	final String url;
	final BitmapLoader cache;

	BitmapLoadTask(BitmapLoader cache, String key, String url) {
		this.cache = cache;
		this.key = key;
		this.url = url;
	}

	@Override
	public final void run() {
		Bitmap bitmap = cache.readLocal(key);
		if (bitmap == null) {
			bitmap = cache.downloadBitmap(url, key);
		}
		if (bitmap != null) {
			cache.putBitmap(bitmap, key);
		}
	}
}
