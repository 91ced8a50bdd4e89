/*
 * Loads bitmaps into image views by trying an in-memory cache, then a decoded local file, and
 * finally a download run on a shared pool of five worker threads. The public overloads fill a
 * LoaderImageOptions and pass it to load, which fills in default sizes and placeholder resources
 * before the worker loads the image. Each cache key is built from the URL and the requested width
 * and height, so one URL cached at two sizes takes two entries. Handlers created on the calling
 * thread deliver results and drop any result whose URL no longer matches the view's tag.
 * imageViewProgressMap holds one lock object per URL while a load is running, and errorUrlSet
 * records URLs that failed on progress views.
 */
package com.selritia.jxhd.client.yxt.activity.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.LruMemoryCache;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yxt.util.ui.NLCircleImageView;
import com.selritia.jxhd.client.yxt.util.ui.circularavatar.NLCircleSynthesisImageView;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	/**
	 * These resource ids serve as keys for View.setTag(int, Object), which accepts only resource
	 * ids; the two keys differ, so the stored URL and the saved scale type stay separate.
	 */
	private static final int TAG_KEY = R.drawable.album_default_photo;
	private static final int TAG_SCALE_TYPE = R.drawable.error_load_photo;
	private static final int default_photo = R.drawable.album_default_photo;
	private static final int error_photo = R.drawable.error_load_photo;

	/**
	 * At most five loads run at once; any further requests wait in the pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);

	/**
	 * One static cache is shared by every caller and overload, and by getBitmapCache.
	 */
	final static BitmapCache bitmapCache = new BitmapCache();

	public static final int screenWidth = ApplicationUtils.getScreenWidth(); // 窗口宽度
	public static final int screenHeight = ApplicationUtils.getScreenHeight(); // 窗口高度

	/**
	 * Holds URLs whose progress-view load failed; while a URL is in this set, the progress view
	 * shows the retry image without starting a new download.
	 */
	final static HashSet<String> errorUrlSet = new HashSet<String>();
	/**
	 * Maps a URL (or a joined URL key for composite views) to a lock object while a background
	 * load for it is running.
	 */
	final static HashMap<String, Object> imageViewProgressMap = new HashMap<String, Object>();

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 */
	public static void loadDrawableSuitableImage(final ImageView image,
			final String imageUrl) {
		loadDrawableSuitableImage(image, imageUrl, false);
	}

	/**
	 * 载入图片
	 * @param image
	 * @param isRoundCorner
	 * @param imageUrl
	 */
	public static void loadDrawableSuitableImage(final ImageView image,
			final String imageUrl, boolean isRoundCorner) {
		LoaderImageOptions mLoaderImageOptions = new LoaderImageOptions();
		mLoaderImageOptions.isRoundCorner = isRoundCorner;
		// With isSuitableImage set, load replaces width and height with the view's own size times
		// 1.2.
		mLoaderImageOptions.isSuitableImage=true;
		load(image, imageUrl, mLoaderImageOptions);
	}

	/** 图片载入完成的回调（在主线程） */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private static final AsyncImageLoader instance = new AsyncImageLoader();

	public static AsyncImageLoader getInstance() {
		return instance;
	}

	/**
	 * 载入图片：已缓存或在本地时直接返回，否则返回 null，下载后交给回调
	 * 
	 * @param imageUrl
	 * @param imageCallback
	 * @param height 读取高度
	 */
	public static Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback, final int height) {
		// Returns a drawable at once on a memory or local hit; otherwise it returns null and later
		// calls imageCallback from the calling thread.
		if (TextUtils.isEmpty(imageUrl))
			return null;
		final int width = screenWidth;
		Bitmap bitmap = bitmapCache.get(imageUrl, width, height);
		if (bitmap == null) {
			bitmap = Utils.getBitmapFromLocal(imageUrl, width, height);
			if (bitmap != null)
				bitmapCache.put(imageUrl, width, height, bitmap);
		}
		if (bitmap != null)
			return new BitmapDrawable(ApplicationUtils.getAppInstance().getResources(), bitmap);
		// The Handler binds to the caller's Looper, so this method must be called on a thread that
		// has one, normally the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A null msg.obj reaches the callback as a null drawable, which reports a failed
				// or skipped load.
				imageCallback.imageLoaded(msg.obj == null ? null : new BitmapDrawable(
						ApplicationUtils.getAppInstance().getResources(), (Bitmap) msg.obj), imageUrl);
			}
		};
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					// A non-HTTP URL that wasn't found locally leaves bitmap null, so the callback
					// gets null.
					if (Tools.isHttpUrl(imageUrl)) {
						URLConnectionDownloader.download(imageUrl, Utils.getpath(imageUrl));
						bitmap = Utils.getBitmapFromLocal(imageUrl, width, height);
					}
					if (bitmap != null)
						bitmapCache.put(imageUrl, width, height, bitmap);
				} catch (Exception e) {
					Tools.printStackTrace("AsyncImageLoader", e);
				}
				// The message is sent after the try/catch, so the callback also fires after an
				// exception.
				handler.sendMessage(handler.obtainMessage(1, bitmap));
			}
		});
		return null;
	}

	/** 载入圆角图片 */
	public static void loadDrawableRoundCorner(final ImageView image,
			final String imageUrl) {
		loadDrawable(image, imageUrl, true);
	}

	/**
	 * 载入图片
	 * @param image
	 * @param imageUrl
	 */
	public static void loadDrawable(final ImageView image,
			final String imageUrl) {
		loadDrawable(image, imageUrl, false);
	}

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 * @param isRoundCorner
	 */
	public static void loadDrawable(final ImageView image,
			final String imageUrl, boolean isRoundCorner) {
		LoaderImageOptions mLoaderImageOptions = new LoaderImageOptions();
		mLoaderImageOptions.isRoundCorner = isRoundCorner;
		load(image, imageUrl, mLoaderImageOptions);
	}

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 */
	public static void loadDrawable(final ImageView image,
			final String imageUrl, int height) {
		LoaderImageOptions mLoaderImageOptions = new LoaderImageOptions();
		mLoaderImageOptions.height = height;
		load(image, imageUrl, mLoaderImageOptions);
	}

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 */
	public static void loadDrawable(final ImageView image,
			final String imageUrl, int width, int height) {
		LoaderImageOptions mLoaderImageOptions = new LoaderImageOptions();
		mLoaderImageOptions.width = width;
		mLoaderImageOptions.height = height;
		load(image, imageUrl, mLoaderImageOptions);
	}
	
	public static void load(final ImageView image, final String imageUrl,
			int height, boolean isRoundCorner) {
		LoaderImageOptions mLoaderImageOptions = new LoaderImageOptions();
		mLoaderImageOptions.height = height;
		mLoaderImageOptions.isRoundCorner = isRoundCorner;
		load(image, imageUrl, mLoaderImageOptions);
	}

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 */
	public static void load(final ImageView image, final String imageUrl,
			int width,int height,boolean isRoundCorner) {
		LoaderImageOptions mLoaderImageOptions = new LoaderImageOptions();
		mLoaderImageOptions.width = width;
		mLoaderImageOptions.height = height;
		mLoaderImageOptions.isRoundCorner = isRoundCorner;
		load(image, imageUrl, mLoaderImageOptions);
	}

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 */
	public static void load(final ImageView image, final String imageUrl,
			LoaderImageOptions mLoaderImageOptions) {
		if (image == null)
			return;
		if (mLoaderImageOptions.isSuitableImage) {
			// For example, a 100x80 view gives a 120x96 load size; before layout, getWidth returns
			// 0, so the size passed on is 0.
			mLoaderImageOptions.width = (int) (image.getWidth() * 1.2);
			mLoaderImageOptions.height = (int) (image.getHeight() * 1.2);
		} else {
			// Zero means the size was not set; for example, a height of 0 on a 1920-pixel-high
			// screen becomes 1920.
			if (mLoaderImageOptions.width == 0) {
				mLoaderImageOptions.width = screenWidth;
			}
			if (mLoaderImageOptions.height == 0) {
				mLoaderImageOptions.height = screenHeight;
			}
		}
		// A resource id of 0 means no placeholder was chosen, so the album placeholder is used.
		if (mLoaderImageOptions.defaultPhoto == 0) {
			mLoaderImageOptions.defaultPhoto = default_photo;
		}
		if (mLoaderImageOptions.errorPhoto == 0) {
			mLoaderImageOptions.errorPhoto = error_photo;
		}
		loadImageByOptions(image, imageUrl, mLoaderImageOptions);
	}

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 */
	private static void loadImageByOptions(final ImageView image,
			final String imageUrl, LoaderImageOptions mLoaderImageOptions) {
		if (image == null)
			return;
		Bitmap bitmap = null;
		final int width = mLoaderImageOptions.width;
		final int height = mLoaderImageOptions.height;
		final OnLoadImageFinishListener mOnLoadImageFinishListener = mLoaderImageOptions.mOnLoadImageFinishListener;
		final boolean isRoundCorner=mLoaderImageOptions.isRoundCorner;
		try {
			if (TextUtils.isEmpty(imageUrl)) {
				throw new Exception();
			}
			// The URL recorded here lets the handler discard a late result after the view has been
			// reused for another URL.
			image.setTag(TAG_KEY, imageUrl);

			if (!(image instanceof NLCircleImageView)) {
				// The scale type is saved so setImageBitmapRoundCorner can restore it after the
				// error path has switched the view to CENTER_INSIDE.
				image.setTag(TAG_SCALE_TYPE, image.getScaleType());
			}

			bitmap = bitmapCache.get(imageUrl, width, height);
			if (bitmap != null) {
				setImageBitmapRoundCorner(image, bitmap,isRoundCorner);
			} else {
				bitmap = Utils.getBitmapFromLocal(imageUrl, width, height);
				if (bitmap != null) {
					bitmapCache.put(imageUrl, width, height, bitmap);
					setImageBitmapRoundCorner(image, bitmap,isRoundCorner);
				} else {

					if (!(image instanceof NLCircleImageView)) {
						Utils.setResourcesDrawable(image,
								mLoaderImageOptions.defaultPhoto);
					}
					// The task below locks on this object, so a second request for the same URL
					// waits and then finds the bitmap in the cache or local file instead of
					// downloading it again.
					if (!imageViewProgressMap.containsKey(imageUrl))
						imageViewProgressMap.put(imageUrl, new Object());
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							// The handler acts only on what 1, and only while the view's tag still
							// holds this URL.
							if (msg.what == 1
									&& imageUrl.equals(String.valueOf(image
											.getTag(TAG_KEY)))) {
								if (mOnLoadImageFinishListener == null) {
									setImageBitmap(image, msg, isRoundCorner);
								} else
									mOnLoadImageFinishListener.setImageBitmap(
											image, imageUrl, (Bitmap) msg.obj);
							}
						}
					};
					pool.execute(new Runnable() {
						public void run() {
							Bitmap bitmap = null;
							try {
								try {
									// If a finished task has already removed the entry, a new
									// object is used; it is shared with no one, so it doesn't make
									// this load wait.
									Object mSyncObject = imageViewProgressMap
											.get(imageUrl);
									if (mSyncObject == null) {
										mSyncObject = new Object();
									}
								synchronized (mSyncObject) {
									bitmap = bitmapCache.get(imageUrl, width,
											height);
									if (bitmap == null) {
										bitmap = Utils.getBitmapFromLocal(
												imageUrl, width, height);
									}
									// The download writes to the path from Utils.getpath, and the
									// file is then decoded again at the requested size.
									if (bitmap == null
											&& Tools.isHttpUrl(imageUrl)) {
										URLConnectionDownloader
												.download(
														imageUrl,
														Utils.getpath(imageUrl));
										bitmap = Utils.getBitmapFromLocal(
												imageUrl, width, height);

									}
								}
								// A null bitmap is turned into an exception so the catch below
								// shows the error photo and calls onError.
								if (bitmap == null)
									throw new Exception();

								handler.sendMessage(handler.obtainMessage(1,
										bitmap));

								bitmapCache.put(imageUrl, width, height,
										bitmap);
								} catch (Exception e) {
									// setErrorResult sends its view changes through
									// Utils.runOnUiThread, since this code runs on a pool thread.
									setErrorResult(image, bitmap,
											mLoaderImageOptions, e);
								}
							} finally {
								// The entry is removed on success and on failure, so the next
								// request for this URL registers a new lock.
								imageViewProgressMap.remove(imageUrl);
								
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// An empty URL also ends here, so the error photo appears at once without any
			// background work.
			setErrorResult(image, bitmap, mLoaderImageOptions, e);
		}

	}

	/**
	 * 载入图片
	 * 
	 * @param image
	 * @param imageUrl
	 */
	private static void load(final ImageViewProgress image,
			final String imageUrl, LoaderImageOptions mLoaderImageOptions) {
		if (image == null)
			return;
		// This overload is reached through loadImageViewProgress, which has already filled in
		// sizes and placeholders.
		image.setPorterDuffMode(false);
		image.setLoading(false);
		final int width = mLoaderImageOptions.width;
		final int height = mLoaderImageOptions.height;
		final boolean clickable = mLoaderImageOptions.isClickable;
		final OnLoadImageFinishListener mOnLoadImageFinishListener = mLoaderImageOptions.mOnLoadImageFinishListener;
		if (mLoaderImageOptions.progressTextColor != 0) {
			image.textColor = mLoaderImageOptions.progressTextColor;
		}
		if (mLoaderImageOptions.foregroundBitmapColor != 0) {
			image.foregroundBitmapColor = mLoaderImageOptions.foregroundBitmapColor;
		}
		Bitmap bitmap = null;
		try {
			if (TextUtils.isEmpty(imageUrl)) {
				throw new UnCatchException();
			}

			image.setTag(TAG_KEY, imageUrl);

			bitmap = bitmapCache.get(imageUrl, width, height);// 从内存中读取图片
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				if (clickable) {
					image.setClickListener(imageUrl);
				}
			} else {
				bitmap = Utils.getBitmapFromLocal(imageUrl, width, height);// 从本地中读取图片
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
					if (clickable) {
						image.setClickListener(imageUrl);
					}
					bitmapCache.put(imageUrl, width, height, bitmap);
				} else {
					// Message codes: 0 carries a progress value, 1 shows the loading state, 2
					// carries the finished bitmap, and 3 shows the retry image.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							try {
								// A reused view whose tag is missing or names another URL ignores
								// every message.
								if (image.getTag(TAG_KEY) == null
										|| !imageUrl
												.equals(String.valueOf(image
														.getTag(TAG_KEY))))
									return;
								if (msg.what == 0) {

									// msg.obj is turned into a string and then a float, so a Float
									// such as 0.07f sets the progress to 0.07.
									image.setProgress(Float.valueOf(String
											.valueOf(msg.obj)));
								} else if (msg.what == 1) {

									image.loadWidth = width;

									image.setScaleType(ScaleType.CENTER_INSIDE);
									image.init();
								} else if (msg.what == 2) {

									image.setPorterDuffMode(false);
									image.setLoading(false);
									if (mOnLoadImageFinishListener == null)
										setImageBitmap(image, msg, false);
									else
										mOnLoadImageFinishListener
												.setImageBitmap(image,
														imageUrl,
														(Bitmap) msg.obj);
									// The scale type is set to CENTER_CROP after the bitmap is
									// shown, replacing the CENTER_INSIDE used during loading.
									image.setScaleType(ScaleType.CENTER_CROP);
									if (clickable) {
										image.setClickListener(imageUrl);
									}
								} else if (msg.what == 3) {

									// The URL is marked as failed; tapping the view removes the
									// mark and reloads with the same height and clickable flag
									// only, because load(ImageViewProgress, String, int, boolean)
									// builds new options.
									errorUrlSet.add(imageUrl);
									image.setPorterDuffMode(false);
									image.setLoading(false);
									image.setScaleType(ScaleType.CENTER_INSIDE);
									Utils.setResourcesDrawable(
											image,
											R.drawable.backgroud_nodata_click);
									image.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											errorUrlSet.remove(imageUrl);
											load(image, imageUrl, height,
													clickable);

										}
									});
								}

							} catch (Exception e) {
								Tools.printStackTrace("AsyncImageLoader", e);
							}
						}
					};
					// A URL that failed before goes straight to the retry image and starts no
					// task.
					if (errorUrlSet.contains(imageUrl)) {
						handler.sendEmptyMessage(3);
					} else {
						// On the first request for a URL the default photo is shown; if a load is
						// already running, the view moves to the loading state and shows 0.07
						// progress, and a task is still queued that waits on the lock.
						if (!imageViewProgressMap.containsKey(imageUrl)) {
							imageViewProgressMap.put(imageUrl, new Object());
							Utils.setResourcesDrawable(image,
									mLoaderImageOptions.defaultPhoto);
						} else {
							handler.sendEmptyMessage(1);
							handler.sendMessage(handler.obtainMessage(0, 0.07f));

						}
						pool.execute(new Runnable() {
							public void run() {
								Bitmap bitmap = null;
								try {
									try {
										Object mSyncObject = imageViewProgressMap
												.get(imageUrl);
										if (mSyncObject == null) {
											mSyncObject = new Object();
										}
										synchronized (mSyncObject) {
											bitmap = bitmapCache.get(imageUrl,
													width, height);
											if (bitmap == null) {
												bitmap = Utils
														.getBitmapFromLocal(
																imageUrl,
																width, height);
											}
											if (bitmap == null
													&& Tools.isHttpUrl(imageUrl)) {
												// Message 1 switches the view to the loading state
												// before downloadShowProgress, which gets the
												// handler so it can post messages while it
												// downloads.
												handler.sendEmptyMessage(1);
												URLConnectionDownloader
														.downloadShowProgress(
																handler,
																imageUrl);
												bitmap = Utils
														.getBitmapFromLocal(
																imageUrl,
																width, height);

											}
										}

										if (bitmap == null)
											throw new Exception();
										handler.sendMessage(handler
												.obtainMessage(2, bitmap));
										bitmapCache.put(imageUrl, width, height,
												bitmap);
									} catch (Exception e) {
										Tools.printStackTrace("AsyncImageLoader",
												e);
										// On failure the view gets the retry state through message
										// 3, and any bitmap already decoded is recycled.
										handler.sendEmptyMessage(3);
										Utils.imageRecycled(bitmap);
									}
								} finally {
									imageViewProgressMap.remove(imageUrl);
								}
							}
							
						});
					}
				}
			}

		} catch (Exception e) {

			setErrorResult(image, bitmap, mLoaderImageOptions, e);
		}

	}

	public static void loadImageByOptions(
			final NLCircleSynthesisImageView image,
			final ArrayList<String> imageUrls,
			LoaderImageOptions mLoaderImageOptions) {
		if (image == null)
			return;
		// Sizes are used as given, with no screen-size defaults; unset values stay 0 and become
		// part of each cache key.
		final int width = mLoaderImageOptions.width;
		final int height = mLoaderImageOptions.height;
		Bitmap bitmap = null;
	
		// The view's tag is the URLs joined with nothing between them, so ["a", "b"] gives "ab".
		final StringBuffer imageUrlKey = new StringBuffer();
		final ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();
		try {
			if (imageUrls == null || imageUrls.size() < 1) {
				throw new Exception();
			}

			for (String url : imageUrls) {
				imageUrlKey.append(url);
			}
			image.setTag(TAG_KEY, imageUrlKey.toString());
			if (!imageViewProgressMap.containsKey(imageUrlKey.toString()))
				imageViewProgressMap.put(imageUrlKey.toString(), new Object());
			for (String url : imageUrls) {
				try {
					bitmap = bitmapCache.get(url, width, height);
					if (bitmap != null) {
						bmps.add(bitmap);
						continue;
					}
					bitmap = Utils.getBitmapFromLocal(url, width, height);
					if (bitmap != null) {
						bitmapCache.put(url, width, height, bitmap);
						bmps.add(bitmap);
						continue;
					}
					
					if (bitmap != null) {
						continue;
					}
					else{
						// When any URL is missing, the partial list is dropped, one default photo
						// is shown, and the background task loads the full set.
						bmps.clear();
						ArrayList<Bitmap> mTempBitmaps=new ArrayList<Bitmap>();
						mTempBitmaps.add(BitmapFactory.decodeResource(ApplicationUtils.getAppInstance().getResources(), R.drawable.album_default_photo));
						image.setImageBitmaps(mTempBitmaps);
						break;
					}
				} catch (Exception e) {
					Tools.printStackTrace("AsyncImageLoader", e);
				}
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1
							&& imageUrlKey.toString().equals(
									String.valueOf(image.getTag(TAG_KEY)))) {
						if (image.getVisibility() == View.VISIBLE)
							Tools.doAnimationFade(image);
						image.setImageBitmaps(bmps);

					}
				}
			};			if (bmps.size() == imageUrls.size()) {
				image.setImageBitmaps(bmps);
				return;
			}
			pool.execute(new Runnable() {
				public void run() {
					try {
						ArrayList<Bitmap> mTempBitmaps;
						Bitmap bitmap = null;
						mTempBitmaps = new ArrayList<Bitmap>();
						for (String url : imageUrls) {
							try {
								bitmap = bitmapCache.get(url, width, height);
								if (bitmap != null) {
									mTempBitmaps.add(bitmap);
									continue;
								}
								bitmap = Utils.getBitmapFromLocal(url, width,
										height);
								if (bitmap != null) {
									bitmapCache.put(url, width, height, bitmap);
									mTempBitmaps.add(bitmap);
									continue;
								}
								// A URL that still fails is skipped, so the list can end up
								// shorter than imageUrls.
								if (bitmap == null && Tools.isHttpUrl(url)) {
									URLConnectionDownloader.download(url,
											Utils.getpath(url));
									bitmap = Utils.getBitmapFromLocal(url,
											width, height);
								}
								if (bitmap != null) {
									bitmapCache.put(url, width, height, bitmap);
									mTempBitmaps.add(bitmap);
								}
							} catch (Exception e) {
								Tools.printStackTrace("AsyncImageLoader", e);
								handler.sendEmptyMessage(3);
							}
						}
						if (mTempBitmaps.size() > 0)
							handler.sendEmptyMessage(1);
						bmps.addAll(mTempBitmaps);
					} finally {
						imageViewProgressMap.remove(imageUrlKey.toString());
					}
				}

			});
		} catch (Exception e) {
			// A null or empty URL list, or any other error above, shows the error photo as the
			// only bitmap.
			Tools.printStackTrace("AsyncImageLoader", e);
			bmps.clear();
			bmps.add(BitmapFactory.decodeResource(ApplicationUtils
					.getAppInstance().getResources(),
					R.drawable.error_load_photo));
			image.setImageBitmaps(bmps);
		}

	}

	/**
	 * 加载图片
	 * 
	 * @param image
	 * @param imageUrl
	 * @param mLoaderImageOptions
	 */
	public static void loadImageViewProgress(final ImageViewProgress image,
			final String imageUrl, LoaderImageOptions mLoaderImageOptions) {
		if (image == null)
			return;
		// Here the suitable size is the view's exact size, with no 1.2 factor as in load.
		if (mLoaderImageOptions.isSuitableImage) {
			mLoaderImageOptions.width = image.getWidth();
			mLoaderImageOptions.height = image.getHeight();
		} else {
			if (mLoaderImageOptions.width == 0) {
				mLoaderImageOptions.width = screenWidth;
			}
			if (mLoaderImageOptions.height == 0) {
				mLoaderImageOptions.height = screenHeight;
			}
		}
		if (mLoaderImageOptions.defaultPhoto == 0) {
			mLoaderImageOptions.defaultPhoto = default_photo;
		}
		if (mLoaderImageOptions.errorPhoto == 0) {
			mLoaderImageOptions.errorPhoto = error_photo;
		}
		load(image, imageUrl, mLoaderImageOptions);
	}

	/**
	 * 加载图片
	 * 
	 * @param image
	 * @param imageUrl
	 * @param height
	 * @param onClick
	 */
	public static void load(final ImageViewProgress image,
			final String imageUrl, int height, boolean onClick) {
		// Only height is set; width is left at 0 and becomes the screen width in
		// loadImageViewProgress.
		LoaderImageOptions mLoaderImageOptions = new LoaderImageOptions();
		mLoaderImageOptions.height = height;
		mLoaderImageOptions.isClickable = onClick;
		loadImageViewProgress(image, imageUrl, mLoaderImageOptions);
	}

	/**
	 * 清空缓存内容
	 */
	public static void clear() {
		// Resets the failure marks, the cached bitmaps and the in-flight locks.
		errorUrlSet.clear();
		bitmapCache.clear();
		imageViewProgressMap.clear();
	}
	
	/**
	 * 清空errorUrlSet内容
	 */
	public static void clearErrorUrl() {
		errorUrlSet.clear();
	}

	public static void clear(String url) {
		bitmapCache.clear(url);
	}

	/** 设置图片 */
	static void setImageBitmap(ImageView iv, Message msg,boolean isRoundCorner) {
		// The fade runs only on a visible view; the bitmap is set either way.
		if (iv.getVisibility() == View.VISIBLE)
			Tools.doAnimationFade(iv);
		setImageBitmapRoundCorner(iv, (Bitmap) msg.obj,isRoundCorner);

	}
	private static void setImageBitmapRoundCorner(ImageView iv, Bitmap bitmap,
			boolean isRoundCorner) {
		// A failed load can deliver a null bitmap; it is ignored, so the placeholder stays.
		if (iv == null || bitmap == null)
			return;
		if (!(iv instanceof NLCircleImageView)) {
			if (iv.getTag(TAG_SCALE_TYPE) != null)
				iv.setScaleType((ScaleType) iv.getTag(TAG_SCALE_TYPE));
		}
		if(isRoundCorner)
			iv.setImageBitmap(Utils.toRoundCorner(bitmap, 16));
		else 
			iv.setImageBitmap(bitmap);
	}

	/**
	 * Logs the error, recycles the bitmap (which may be null), then on the UI thread shows
	 * options.errorPhoto in CENTER_INSIDE and calls the listener's onError.
	 */
	private static void setErrorResult(final ImageView image,
			Bitmap bitmap, final LoaderImageOptions options,
			Exception e) {
		Tools.printStackTrace("AsyncImageLoader", e);

		Utils.imageRecycled(bitmap);
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				if (image != null && !(image instanceof NLCircleImageView)) {
					image.setScaleType(ScaleType.CENTER_INSIDE);
					Utils.setResourcesDrawable(image, options.errorPhoto);
				}
				if (options != null
						&& options.mOnLoadImageFinishListener != null) {
					options.mOnLoadImageFinishListener.onError();
				}

			}
		});
	}

	public static BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	/**
	 * 位图缓存实现
	 * 
	 */
	public static class BitmapCache {

		/**
		 * Passed to LruMemoryCache as the cache budget; sizeOf reports kilobytes, so a 1000x1000
		 * ARGB_8888 bitmap (4,000,000 bytes) counts as 3906.
		 */
		private final float PERCENT = 0.25f;
		private LruMemoryCache<String, Bitmap> mMemoryCache;

		public BitmapCache() {
			mMemoryCache = new LruMemoryCache<String, Bitmap>(PERCENT) {
				protected int sizeOf(String key, Bitmap bitmap) {
					// 重写此方法来衡量每张图片的大小
					return bitmap.getByteCount() / 1024;
				}
			};
		}

		public void put(String key, Bitmap bitmap) {
			try {
				// The first bitmap stored under a key is kept; a later put with the same key
				// doesn't replace it.
				if (mMemoryCache.get(key) == null) {
					mMemoryCache.put(key, bitmap);
				}
			} catch (Exception e) {
				Tools.printStackTrace("BitmapCache", e);
			}
		}

		public void put(String url, int width, int height, Bitmap bitmap) {
			if (url == null || bitmap == null)
				return;
			// Keys have the form url_width_height, so "pic.jpg" at 720x1280 becomes
			// "pic.jpg_720_1280" after Tools.removeUriSession.
			url = Tools.removeUriSession(url);
			put(url + "_" + width + "_" + height, bitmap);
		}

		public Bitmap get(String url) {
			try {
				if (mMemoryCache != null) {
					Bitmap bitmap = mMemoryCache.get(url);
					if (bitmap != null) {
						return bitmap;
					}
					mMemoryCache.remove(url);
				}
			} catch (Exception e) {
				Tools.printStackTrace("BitmapCache", e);
			}
			return null;
		}

		/**
		 * The width is 0, so this matches only entries stored with width 0.
		 */
		public Bitmap get(String url, int height) {
			return get(url, 0, height);
		}

		public Bitmap get(String url, int width, int height) {
			url = Tools.removeUriSession(url);
			return get(url + "_" + width + "_" + height);
		}

		public void clear() {
			try {
				mMemoryCache.evictAll();
			} catch (Exception e) {
				Tools.printStackTrace("BitmapCache clear", e);
			}
		}

		public void clear(String url) {
			mMemoryCache.removeAllByKey(url);
		}

	}

	public static interface OnLoadImageFinishListener {
		public void setImageBitmap(ImageView iv, String url, Bitmap bitmap);

		public void onError();
	}

	public static class LoaderImageOptions {
		public int width;// 宽度
		public int height;// 高度
		public boolean isClickable;
		public boolean isSuitableImage;// 使用合适的方式取图片，不用再用设置宽高
		public boolean isRoundCorner;// 圆角处理
		public OnLoadImageFinishListener mOnLoadImageFinishListener;
		public int defaultPhoto;
		public int errorPhoto;
		public int progressTextColor = 0;
		public int foregroundBitmapColor = 0;
	}
}
