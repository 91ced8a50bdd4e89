/*
 * LinkedHashMap in access order that caps itself at 20 entries by handing its eldest entry to the
 * owning BitmapCache's overflowCache.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 软引用的Lru缓存，超出热点数量时将最旧的项移入溢出缓存
 */
final class SoftLruMap extends LinkedHashMap
{

    private static final long serialVersionUID = 8873184667639123345L;

    final BitmapCache owner;

    SoftLruMap(BitmapCache bitmapCache, int capacity, float loadFactor,
            boolean accessOrder)
    {
        super(10, 0.75F, true);
        owner = bitmapCache;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest)
    {
        // Called after each put, so the 21st entry pushes out the least recently accessed entry.
        if (size() > 20)
        {
            owner.overflowCache.put(eldest.getKey(),
                    eldest.getValue());
            return true;
        }
        else
            return false;
    }
}
