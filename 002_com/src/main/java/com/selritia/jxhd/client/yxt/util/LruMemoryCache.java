package com.selritia.jxhd.client.yxt.util;

import android.util.LruCache;

import java.util.ArrayList;

/**
 * 内存 LRU 缓存。按比例构造时容量为最大堆的该比例，以 KB 计（子类的 sizeOf 以 KB 计）。
 */
public class LruMemoryCache<K, V> extends LruCache<K, V> {

	public LruMemoryCache(int maxSize) {
		super(maxSize);
	}

	public LruMemoryCache(float percentOfHeap) {
		super(Math.max(1, (int) (Runtime.getRuntime().maxMemory() / 1024 * percentOfHeap)));
	}

	/** 移除键以 key 开头的所有项（同一地址的各尺寸） */
	public void removeAllByKey(String key) {
		for (K k : new ArrayList<K>(snapshot().keySet())) {
			if (String.valueOf(k).startsWith(key)) {
				remove(k);
			}
		}
	}
}
