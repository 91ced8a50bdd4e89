/*
 * Serves bitmaps from a process-wide memory cache and from image files on storage, filling in the
 * hooks of BitmapLoader. Every instance shares BitmapCache.sInstance, which the first constructor
 * creates, so putBitmap, containsKey, getReference and clearCache all act on the same two maps.
 * containsKey checks the soft map and then the overflow map, while putBitmap only adds to the soft
 * map.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

import logic.util.CommonUtil;

/**
 * 从内存缓存或SDcard读取图片的loader（继承自BitmapLoader）
 */
public final class SdcardImageCache extends BitmapLoader {

	
	/**
	 * 默认的最大缓冲区大小
	 */
	private static final int maxBufferSize = 4096;
	private BitmapCache memoryCache;
	private Context context;

	private SdcardImageCache(Context context) {
		super();
		// The first construction creates the shared cache; later instances reuse it, so cached
		// bitmaps outlive any single loader.
		if (BitmapCache.sInstance == null) {
			BitmapCache.sInstance = new BitmapCache();
		}
		this.memoryCache = BitmapCache.sInstance;
		this.context = context;

	}

	/**
	 * 检查指定的key在内存中是否存在
	 */
	@Override
	public final boolean containsKey(String key) {
		if (memoryCache.softCache.containsKey(key)) {
			return true;
		}
		return memoryCache.overflowCache.containsKey(key);
	}

	/**
	 * 按URL获取图片，目前始终返回null
	 * @param url 服务器端url
	 * @param fileName 本地文件名
	 */
	@Override
	public final Bitmap downloadBitmap(String url, String fileName) {
		// 设置线程的优先级别为后台
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// The background priority set just above applies to the calling thread and remains in
		// effect after this method returns.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		
		return null;
	}

	@Override
	public final Bitmap readLocal(String fileName) {
		// Resolves the file name to a readable path; an empty path means nothing to load, so null
		// is returned without touching storage.
		String localPath = CommonUtil.getReadPath(fileName, null);
		if (TextUtils.isEmpty(localPath)) {
			return null;
		}
		return CommonUtil.getImageInSdcard(localPath);
	}

	/**
	 * 获取之前已缓存的图片资源
	 */
	@Override
	public final SoftReference getReference(String key) {
		Bitmap imageBitmap = memoryCache.get(key);
		if (imageBitmap != null) {
			// Wraps the cached bitmap in a fresh SoftReference on each call; null means the key is
			// not cached.
			return new SoftReference(imageBitmap);
		}
		return null;
	}

	/**
	 * 将图片以软引用放入内存缓存
	 */
	@Override
	public final void putBitmap(Bitmap bitmap, String key) {
		// Null bitmaps and empty keys are ignored, so nothing is stored under an empty key.
		if (bitmap == null || TextUtils.isEmpty(key)) {
			return;
		}
		try {
			memoryCache.softCache.put(key, new SoftReference<>(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从内存缓存中移除指定key
	 * @param key key-指定的key
	 */
	private boolean checkMemory(String key) {
		return memoryCache.remove(key);
	}

	/**
	 * 生成图片占位符，目前始终返回null
	 * @param path 获取的相对地址
	 */
	private static Bitmap makePlaceholder(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		return null;
	}

	/**
	 * 清空内存缓存
	 */
	private void clearCache() {
		// Empties both maps of the shared cache, which affects every SdcardImageCache instance.
		if (this.memoryCache != null) {
			this.memoryCache.softCache.clear();
			this.memoryCache.overflowCache.clear();
		}
	}

}
