// Stand-in for the Cordova 2 API's org.apache.cordova.api.Plugin (removed in Cordova 3; no registry serves it).
package org.apache.cordova.api;

import android.webkit.WebView;

import org.json.JSONArray;

public abstract class Plugin {
    public CordovaInterface ctx;
    public WebView webView;

    public void setContext(CordovaInterface ctx) { this.ctx = ctx; }

    public void setView(WebView webView) { this.webView = webView; }

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
