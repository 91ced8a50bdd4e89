/*
 * Runs a heartbeat on its own thread that, after every 60 sleeps of 5 seconds, posts command 10002
 * with the session code and then refreshes push aliases and tags. start() also starts the push and
 * update transports and launches the loop only when it is not already running. stop() stops those
 * transports and clears the running flag, which the loop checks after each sleep, so the thread
 * exits within about 5 seconds.
 */
package com.selritia.jxhd.client.yxt.service.system;

import android.util.Log;

import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.transport.TransportUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 心跳服务
 */
public class StateService implements Runnable {
	private final static int interval = 60; // 60次 * 5000毫秒 = 5分钟
	private static StateService stateService = null; // 服务
	/**
	 * The loop also ends when it is no longer the thread stored here, so after a stop and start
	 * any older thread still sleeping exits instead of running alongside.
	 */
	private static volatile Thread thread = null; // 心跳服务线程
	private static volatile boolean bRunning = false; // 是否在线状态
	/** 应用最后在前台的时间（毫秒），被杀后恢复时据此判断是否需重新登录 */
	public static long lastOnForegroundTime;

	/**
	 * 开始心跳服务
	 */
	public static void start() {
		TransportUpdateUtils.start();

		TransportUtils.start(); // 添加消息推送接收Socket服务长连接
		if (stateService == null) { // 如果心跳服务为空，初始化服务
			stateService = new StateService();
		}
		if (!bRunning) { // 如果不在线，开始心跳服务
			bRunning = true;
			// Storing the thread before starting it lets the new loop pass its identity check.
			thread = new Thread(stateService);
			thread.start();
		}
	}

	/**
	 * 结束心跳服务
	 */
	public static void stop() {
		TransportUpdateUtils.stop();

		TransportUtils.stop(); // 结束消息推送接收Socket服务
		bRunning = false; // 非在线状态
	}

	/**
	 * 每5分钟发送一次请求
	 */
	public void run() {
		try {
			while (bRunning && thread == Thread.currentThread()) { // 在线状态，执行下面的代码
				for (int i = 0; i < interval; i++) { // 一个循环执行60次，5分钟
					Thread.sleep(5000); // 5秒1次
					if (!bRunning || thread != Thread.currentThread())
						return; // 如果为离线状态，退出执行
				}
				// The heartbeat result is ignored, so a failed heartbeat does not stop the loop.
				stateService.stateHttp(); // Http发送一次数据给服务器
				ThirdUtils.initAliasAndTags(); // 初始化别名和标签
			}
		} catch (Exception e) {
			Log.e("StateService", e.getMessage(), e);
		}

	}

	/**
	 * 把参数发给http服务，判断是否排除中断
	 * 
	 * @return boolean
	 */
	public boolean stateHttp() {
		boolean bSuccess = true;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "10002"); // 心跳headCMD
			map.put("SessionId", BaseService.stateCode); // 分配到的stateCode

			String responseString = Transport.doPost(map); // 数据发送并取回返回值
			JSONTokener jt = new JSONTokener(responseString);
			JSONObject jo = (JSONObject) jt.nextValue();
			// optInt gives 0 for a missing field, so a reply without ResultState counts as a
			// failure, as does any parse or transport error.
			if (jo.optInt("ResultState") != 1) // 如果状态为1，则为服务正常
				bSuccess = false;

		} catch (Exception e) {
			Log.e("StateService", e.getMessage(), e);
			bSuccess = false;
		}
		return bSuccess;
	}

}
