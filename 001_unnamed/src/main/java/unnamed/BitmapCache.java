/*
 * Keeps bitmaps through SoftReferences in two tiers: an access-ordered SoftLruMap for recent
 * entries, and a ConcurrentHashMap that receives what the SoftLruMap evicts once it holds more
 * than 20. Lookups check the recent tier first and refresh its order, then fall back to the
 * overflow tier, which drops entries whose bitmap has been collected. Removal clears the reference
 * and recycles a live bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务：图片缓存管理器，管理所有内存中的图片，可以对缓存图片进行替换。<br>
 * 描述：管理所有内存中的图片，可以对缓存图片进行替换。如果内存中图片被大量使用，可使用此缓存管理器<br>
 */
public final class BitmapCache
{

    /**
     * 最大的热点数量
     */
    private static final int MAX_HOT_SIZE = 20;

    /**
     * 软引用的HashMap缓存
     */
    HashMap softCache;

    /**
     * 热点缓存超出容量时移入的软引用缓存
     */
    ConcurrentHashMap overflowCache;

    /**
     * 实例对象
     */
    static BitmapCache sInstance;

    /**
     * 构造函数
     */
    BitmapCache()
    {
        // The map is given this instance so that its eviction hook can write into overflowCache.
        softCache = new SoftLruMap(this, 10, 0.75F, true);
        overflowCache = new ConcurrentHashMap(10);
    }

    /**
     * 获取单例
     */
    private static BitmapCache getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new BitmapCache();
        }
        return sInstance;
    }

    /**
     * 根据key值判断缓存中是否含有该图片
     */
    private boolean contains(String key)
    {
        if (softCache.containsKey(key))
        {
            return true;
        }
        return overflowCache.containsKey(key);
    }

    /**
     * 从缓存中获取图片
     *
     * @return Bitmap
     */
    public final Bitmap get(String key)
    {
        SoftReference reference;
        Bitmap value;
        if (TextUtils.isEmpty(key))
        {
            return null;
        }
        // Reads and reorders of softCache in get and remove lock on the map itself.
        synchronized (softCache)
        {
            reference = (SoftReference) softCache.get(key);
            if (reference != null)
            {
                // Removing and re-putting moves the key to the most recent end, so it is the last
                // to be pushed into overflow.
                softCache.remove(key);
                softCache.put(key, reference);
                // This can be null if the bitmap was collected; unlike in the overflow tier, the
                // entry is kept here.
                return (Bitmap) reference.get();
            }
        }
        reference = (SoftReference) overflowCache.get(key);
        if (reference != null)
        {
            if ((value = (Bitmap) reference.get()) != null)
            {
                return value;
            }
            overflowCache.remove(key);
        }
        return null;
    }

    /**
     * 移除缓存内图片
     */
    public final boolean remove(String key)
    {
        if (TextUtils.isEmpty(key))
        {
            return false;
        }
        SoftReference reference;
        Bitmap bitmap;
        synchronized (softCache)
        {
            reference = (SoftReference) softCache.remove(key);
            if (reference == null)
            {
                reference = (SoftReference) overflowCache.remove(key);
            }
        }
        if (reference != null)
        {
            bitmap = (Bitmap) reference.get();
            reference.clear();
            // True comes back only when a live, unrecycled bitmap was found; a cleared or already
            // recycled bitmap still loses its entry but gives false, and a failed recycle is
            // printed and still gives true.
            if (!(bitmap == null || bitmap.isRecycled()))
            {
                try
                {
                    bitmap.recycle();
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * put操作
     */
    private void put(String key, Bitmap bitmap)
    {
        // A put that takes the map past 20 entries makes SoftLruMap move its eldest entry into
        // overflowCache.
        softCache.put(key, new SoftReference(bitmap));
    }

    /**
     * 清空缓存
     */
    private void clear()
    {
        softCache.clear();
        overflowCache.clear();
    }

    /**
     * 获取溢出缓存
     */
    private static ConcurrentHashMap getOverflowCache(BitmapCache bitmapCache)
    {
        return bitmapCache.overflowCache;
    }
}
