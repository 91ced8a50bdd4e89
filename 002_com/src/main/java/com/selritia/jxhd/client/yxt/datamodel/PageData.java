/*
 * Holder for one page of list results: the rows, a total record count and an error flag.
 */
package com.selritia.jxhd.client.yxt.datamodel;

import java.util.ArrayList;

/**
 * 封装list、recordCount
 */
public class PageData {
	private ArrayList list = new ArrayList();
	private int recordCount;

	// 标记请求是否失败
	public boolean isError = false;

	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	/**
	 * 返回总记录数
	 * 
	 * @return 返回 total
	 */
	public int getRecordCount() {
		// A zero count falls back to the list size, so recordCount 0 with three rows returns 3.
		return (recordCount == 0 && list != null) ? list.size() : recordCount;
	}

	/**
	 * 重置总记录
	 */
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * 总记录数减一
	 */
	public void decreaseRecordCount() {
		// The count stops at 0 rather than going negative.
		if (recordCount > 0) {
			recordCount--;
		}
	}

	/** 命令结果中分页数据的键 */
	public static String classString() {
		return "PageData";
	}
}
