/*
 * Passes string messages between script calls through one static map: addMessage stores the second
 * argument under the key given first, and getMessage returns and deletes it, so each message is
 * read once.
 */
package com.selritia.jxhd.client.yxt.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * PhoneGap通信插件
 */
public class PG_MessagePlugin extends Plugin {

	/**
	 * Static, so every plugin instance shares it; a repeated addMessage key replaces the earlier
	 * message.
	 */
	public static Map<String, String> Messages = new HashMap<String, String>();

	@Override
	public PluginResult execute(String action, JSONArray jsona, String callbackId) {
		PluginResult r = null;

		try {

			if (jsona.length() < 1) {
				r = new PluginResult(PluginResult.Status.INVALID_ACTION);
			}
			else {
				String key = jsona.getString(0);
				String res = "";

				if (action.equals("getMessage")) {
					res = Messages.get(key);

					Messages.remove(key);

					// A missing key and an empty message both give INVALID_ACTION.
					if (res == null || res.equals("")) {
						r = new PluginResult(PluginResult.Status.INVALID_ACTION);
					}
					else {
						r = new PluginResult(PluginResult.Status.OK, res);
					}
				}
				else if (action.equals("addMessage")) {
					String msg = jsona.getString(1);
					Messages.put(key, msg);

					r = new PluginResult(PluginResult.Status.OK, res);
				}
				else {
					r = new PluginResult(PluginResult.Status.INVALID_ACTION);
				}
			}
		}
		catch (JSONException e) {
			r = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}

		return r;
	}
}
