package com.selritia.jxhd.client.yxt.util.db.table;

/**
 * 列名与值
 */
public class KeyValue {
	private final String key;
	private final Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
