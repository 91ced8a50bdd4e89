// Stand-in for the Cordova 2 API's org.apache.cordova.DroidGap (removed in Cordova 3; no registry serves it).
// A WebView screen: loadUrl shows the page; the page calls plugins through window.cordovaBridge.exec(service,
// action, argsJson, callbackId), each service named by a <plugin name=".." value="class"/> entry of res/xml/config.xml.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class DroidGap extends Activity implements CordovaInterface {
    protected WebView appView;
    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setWebViewClient(new WebViewClient());
        appView.addJavascriptInterface(this, "cordovaBridge");
        setContentView(appView);
        readPluginConfig();
    }

    private void readPluginConfig() {
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) return;
        try {
            XmlResourceParser xml = getResources().getXml(id);
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && "plugin".equals(xml.getName()))
                    pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
            }
        } catch (Exception ignored) {
        }
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @JavascriptInterface
    public String exec(String service, String action, String args, String callbackId) {
        PluginResult r;
        try {
            Plugin p = plugins.get(service);
            if (p == null) {
                String cls = pluginClasses.get(service);
                if (cls == null) return new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION).getJSONString();
                p = (Plugin) Class.forName(cls).newInstance();
                p.setContext(this);
                p.setView(appView);
                plugins.put(service, p);
            }
            r = p.execute(action, new JSONArray(args == null ? "[]" : args), callbackId);
        } catch (org.json.JSONException e) {
            r = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        } catch (Exception e) {
            r = new PluginResult(PluginResult.Status.ERROR, String.valueOf(e));
        }
        return r == null ? new PluginResult(PluginResult.Status.NO_RESULT).getJSONString() : r.getJSONString();
    }

    @Override
    public void onDestroy() {
        if (appView != null) appView.destroy();
        super.onDestroy();
    }
}
