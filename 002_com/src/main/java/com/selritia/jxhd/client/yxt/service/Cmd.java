/*
 * Describes one server request as a command number plus lazily created parameters, an optional URL
 * override, a caching flag and a list of commands it depends on. Callers chain putParam and
 * addDependency, and post then hands the whole object to TransportUtils.doPost.
 */
package com.selritia.jxhd.client.yxt.service;

import com.selritia.jxhd.client.yxt.transport.TransportUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Cmd {

	/**
	 * 更新 或 获取延迟数据
	 */
	private boolean isUpdating = false;
	/**
	 * 是否缓存本地
	 */
	private boolean isCacheData = true;
	/**
	 * 命令值
	 */
	private int cmd;

	/**
	 * 请求数据的post参数
	 */
	private HashMap<String, Object> paramsMap;
	/**
	 * 该命令依赖的命令
	 */
	private ArrayList<Cmd> dependencyList;

	/**
	 * 实例化命令方法：如需要延迟更新用isUpdting参数 true
	 * 
	 * @param cmd
	 *            命令
	 * @param isUpdting
	 *            更新 或 获取延迟数据
	 */
	public Cmd(int cmd, boolean isUpdting) {
		this.cmd = cmd;
		this.isUpdating = isUpdting;
	}

	/**
	 * 实例化命令方法：非更新获取数据方法
	 * @param cmd
	 */
	public Cmd(int cmd) {
		this.cmd = cmd;
	}

	/**
	 * 获取数据方法
	 * @return cmd请求数据
	 * @throws Exception
	 */
	public JSONObject post() throws Exception {
		return TransportUtils.doPost(this);
	}

	/**
	 * 获取该cmd依赖的其他cmd
	 * 
	 * @return
	 */
	public int[] getDependency() {
		// Returns the command numbers of the dependencies in insertion order, with duplicates
		// included. When none were added it returns an empty array, not null.
		int[] dependency;
		if (dependencyList == null || dependencyList.isEmpty()) {
			dependency = new int[0];
		} else {
			dependency = new int[dependencyList.size()];
			int size = dependencyList.size();
			for (int i=0; i<size; i++) {
				dependency[i] = dependencyList.get(i).cmd;
			}
		}
		return dependency;
	}

	/**
	 * 添加 依赖的其他命令
	 * @param command
	 * @return
	 */
	public Cmd addDependency(Cmd command) {
		if (dependencyList == null) {
			dependencyList = new ArrayList<Cmd>();
		}
		dependencyList.add(command);
		return this;
	}

	/**
	 * 移除AddDependency方法添加的依赖
	 * @param command
	 */
	public void removeDependency(Cmd command) {
		if (dependencyList != null) {
			// Removal uses equals, which Cmd does not override, so only the same instance matches,
			// and only its first occurrence is removed.
			dependencyList.remove(command);
		}
	}

	public Cmd putParam(String key, Object value) {
		if (paramsMap == null) {
			paramsMap = new HashMap<String, Object>();
		}
		paramsMap.put(key, value);
		return this;
	}

	public HashMap<String, Object> getParamsMap() {
		if (paramsMap == null) {
			paramsMap = new HashMap<String, Object>();
		}
		// CMD is added only when absent, so a CMD set earlier through putParam takes priority over
		// the constructor's value.
		if (!paramsMap.containsKey("CMD")) paramsMap.put("CMD", cmd);
		return paramsMap;
	}

	public String getRequestUrl(String requestUrl) {
		String requestUrl2 = requestUrl;
		// A URL set with setRequestUrl replaces the caller's default. It is stored as an ordinary
		// parameter, so it also appears in the map that getParamsMap returns.
		if (paramsMap != null && paramsMap.containsKey("requestUrl")) {
			requestUrl2 = String.valueOf(paramsMap.get("requestUrl"));
		}
		return requestUrl2;
	}

	public void setRequestUrl(String requestUrl) {
		putParam("requestUrl", requestUrl);
	}

	/**
	 * 是否缓存本地
	 * @param isCacheData
	 */
	public void setCacheData(boolean isCacheData) {
		this.isCacheData = isCacheData;
	}

	/**
	 * 是否缓存本地（更新命令不缓存）
	 * @return 是否缓存
	 */
	public boolean isCacheData() {
		// A command created as updating never reports caching, whatever setCacheData was given.
		return !isUpdating && isCacheData;
	}

	public boolean isUpdating() {
		return isUpdating;
	}
}
