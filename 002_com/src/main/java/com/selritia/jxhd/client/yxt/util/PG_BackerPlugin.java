/*
 * Handles two script calls from the web page: goBack closes the hosting Activity, and
 * goBackToLocalWeb loads a URL into the same web view.
 */
package com.selritia.jxhd.client.yxt.util;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * PhoneGap子系统定义一个Plugin
 */
public class PG_BackerPlugin extends Plugin {
	@Override
	public PluginResult execute(String action, JSONArray jsona, String callbackId) {
		PluginResult r = null;

		// 回到原生Activity
		if (action.equals("goBack")) {
			ctx.getActivity().finish();
			r = new PluginResult(PluginResult.Status.OK);
		}
		else if (action.equals("goBackToLocalWeb")) {
			try {

				if (jsona.length() < 1) {
					r = new PluginResult(PluginResult.Status.INVALID_ACTION);
				}
				else {
					String addr = jsona.getString(0);

					if (!addr.startsWith("file:///")) {
						r = new PluginResult(PluginResult.Status.INVALID_ACTION);
					}
					else {
						webView.loadUrl(addr);
						r = new PluginResult(PluginResult.Status.OK);
					}
				}
			}
			catch (JSONException e) {
				r = new PluginResult(PluginResult.Status.INVALID_ACTION);
			}
		}
		else {
			// Unknown action names also report INVALID_ACTION rather than throwing.
			r = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}

		return r;
	}
}
