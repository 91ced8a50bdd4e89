/*
 * Parse result with a success flag, a message and extra string pairs.
 */
package com.selritia.jxhd.client.yxt.datamodel;

import java.util.HashMap;

/**
 * 列表数据-Parse反馈信息
 */
public class ReturnMsg {
	public boolean success = false;
	public String message = "";
	public HashMap<String, String> other;
}
