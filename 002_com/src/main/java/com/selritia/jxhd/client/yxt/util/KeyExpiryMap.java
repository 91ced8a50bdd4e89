/*
 * Stores each key's lifetime in milliseconds as its value and records its put time in a second
 * map. A key counts as present only while fewer than that many milliseconds have passed since it
 * was put; containsKey removes it from both maps once expired, and get and put go through
 * containsKey.
 */
package com.selritia.jxhd.client.yxt.util;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 具有默认得键值过期策略的HashMap
 */
public class KeyExpiryMap<K, V> extends ConcurrentHashMap<K, Long> implements
		Serializable {
	/**
	 * 键的存入时间
	 */
	private ConcurrentHashMap<K, Long> putTimeStamps;
	{
		putTimeStamps = new ConcurrentHashMap<K, Long>();
	}

	public KeyExpiryMap(int initialCapacity, float loadFactor,
			int concurrencyLevel) {
		super(initialCapacity, loadFactor, concurrencyLevel);
	}

	public KeyExpiryMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public KeyExpiryMap(int initialCapacity) {
		super(initialCapacity);
	}

	public KeyExpiryMap() {
	}

	@Override
	public Long get(Object key) {
		return containsKey(key) ? super.get(key) : null;
	}

	@Override
	public Long put(K key, Long value) {
		// Re-putting a key clears the old pair first, so the lifetime restarts from now.
		if (containsKey(key)) {
			remove(key);
		}
		putTimeStamps.put(key, System.currentTimeMillis());
		return super.put(key, value);
	}

	@Override
	public boolean containsKey(Object key) {
		boolean result = false;
		Long expiry = super.get(key);
		Long putTime = putTimeStamps.get(key);
		// Example: value 5000 put at t=0 is present at t=4999; at t=5000 it is absent and removed.
		if (expiry != null && putTime != null) {
			if (System.currentTimeMillis() - putTime.longValue() < expiry
					.longValue()) {
				result = true;
			} else {
				remove(key);
			}
		}
		return result;
	}

	@Override
	public Long remove(Object key) {
		putTimeStamps.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear() {
		putTimeStamps.clear();
		super.clear();
	}
}
