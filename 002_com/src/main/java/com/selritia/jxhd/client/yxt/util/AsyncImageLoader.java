/*
 * Loads images off the UI thread and caches them twice: decoded bitmaps in a memory map of soft
 * references, and downloaded files on disk under the app's cache path. loadBitmap answers from
 * memory when it can. Otherwise it queues work on a five-thread pool that fetches or reuses the
 * disk file, decodes it downsampled, optionally rounds it, caches it and posts it back through a
 * Handler to the callback. One shared instance serves callers until clear drops it.
 */
package com.selritia.jxhd.client.yxt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	
	/**
	 * Shared by pool threads and callers, hence the synchronized wrapper; the VM may reclaim
	 * softly held bitmaps, leaving entries whose get() returns null.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache;
	/**
	 * Created lazily by getInstance without a lock and reset to null by clear.
	 */
	private static AsyncImageLoader asyncImageLoader = null;

	private AsyncImageLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}

	private ExecutorService pool = Executors.newFixedThreadPool(5);

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * 根据imageUrl获取Bitmap对象
	 * 
	 * @param imageUrl
	 * @param maxImageWidth
	 * @param maxImageHeight
	 * @param round
	 * @param imageCallback
	 * @return
	 */
	public Bitmap loadBitmap(final String imageUrl, final int maxImageWidth, final int maxImageHeight, final boolean round,
			final ImageCallback imageCallback) {
		// The key joins URL, size and rounding, for example "a.png{100,80}" or "a.png{100,80,r}",
		// so each size and shape is cached separately.
		final StringBuilder sb = new StringBuilder(imageUrl);
		sb.append('{').append(maxImageWidth).append(',').append(maxImageHeight).append(round ? ",r}" : "}");
		final String imageIndex = sb.toString();
		// An entry whose bitmap was reclaimed is removed so the image is loaded again below.
		if (imageCache.containsKey(imageIndex)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageIndex);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}else{
				imageCache.remove(imageIndex);
			}
		}
		
		// The no-argument Handler binds to the calling thread's Looper, so loadBitmap needs a
		// Looper thread, normally the UI thread, and the callback runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl, maxImageWidth, maxImageHeight, round);
				// Failed loads are not cached, so the next request retries; the callback still
				// receives null.
				if(bitmap != null){
					imageCache.put(imageIndex, new SoftReference<Bitmap>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		});
		// Null means the image will arrive later through imageCallback.
		return null;
	}

	/**
	 * Null or blank URLs give null. With round set, a copy with corner radius 10 is returned and
	 * the source bitmap is recycled.
	 */
	private Bitmap loadImageFromUrl(String imageUrl, int width, int height, boolean round) {
		Bitmap bm=null; 
		if (imageUrl != null && imageUrl.trim().length()!= 0) {
			bm = getBitmapWithCache(MyApp.getInstance(), imageUrl, width, height);
			if(round){
				Bitmap nb = Utils.toRoundCorner(bm, 10);
                if(bm != null){
                	if(!bm.isRecycled()){
                	    bm.recycle();
                	}
                }
                return nb;
			}
		}
		return bm;
	}
	
	/**
	 * An existing disk file is reused without downloading again; a failed download returns null.
	 */
	public Bitmap getBitmapWithCache(Context context, String url, int width, int height){
		String rootpath = Utils.getCachePath(context);
		String fileName = Md5.toMd5(url);
		// The extension is taken from after the last dot, and left off when it holds a '/'
		// (no dot in the file name), as in Utils.getpath. The disk file is MD5(url).ext.
		String extName = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
		String path = rootpath + File.separator + "temp";
		File tempDir = new File(path);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		
		String cacheFile = rootpath + File.separator + "temp" + File.separator + fileName + (extName.contains("/") ? "" : "." + extName);
		File tmpFile = new File(cacheFile);
		Bitmap bitmap;
		if (!tmpFile.exists()) {
			try {
				URLConnectionDownloader.download(url, cacheFile);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		bitmap = getBitmapFromFile(tmpFile, width, height);
        return bitmap;
	}
	
	/**
	 * Reads the bounds first; an image that fits the box is decoded at full size, a larger one is
	 * subsampled.
	 */
	private Bitmap getBitmapFromFile(File dst, int width, int height) {
        if (null != dst && dst.exists() && width > 0 && height > 0) {
       	    System.gc();
       	    BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(dst.getPath(), opts);
            if(width < opts.outWidth || height < opts.outHeight){
                opts.inSampleSize = computeSampleSize(opts, Math.min(width, height), width*height);
                opts.inJustDecodeBounds = false;
                opts.inInputShareable = true;
                opts.inPurgeable = true;
                return BitmapFactory.decodeFile(dst.getPath(), opts);
            }
            return  BitmapFactory.decodeFile(dst.getPath());
        }
        return null;
    }
	
	
	
	// 返回适合的缩放大小
    public int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // The raw factor is rounded up to a power of two up to 8, else to a multiple of 8.
        // Example: 1000x800 into 100x80 gives lowerBound ceil(sqrt(800000/8000)) = 10 and
        // upperBound min(12, 10) = 10, so 10 becomes 16, about 62x50.
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound keeps the pixel count within maxNumOfPixels, upperBound keeps both sides at least
     * minSideLength; -1 disables a limit.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
             int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

	/**
	 * Tasks already queued still run after shutdown. The next getInstance builds a fresh loader
	 * with a new pool.
	 */
	public static void clear(){
		if(asyncImageLoader != null){
			try {
				asyncImageLoader.pool.shutdown();
				Utils.clearImageCache(asyncImageLoader.imageCache);
				
			} catch (Exception e) {
				Log.e(AsyncImageLoader.class.getSimpleName(), e.getMessage(), e);
			}finally{
				asyncImageLoader.pool = null;
				asyncImageLoader = null;
			}
		}
	}

    public static AsyncImageLoader getInstance() {
		if(asyncImageLoader == null){
			asyncImageLoader = new AsyncImageLoader();
		}
		return asyncImageLoader;
	}
    
    public void putBitmapToImageCache(String imageUrl, Bitmap bitmap) {
    	Utils.putBitmapToImageCache(imageUrl, bitmap, imageCache);
	}
    
}
