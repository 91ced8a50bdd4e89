/*
 * Intercepts WebView resource requests whose URL contains "injection" and answers them locally
 * instead of over the network. If the URL also contains "injectionContext", the rest of the path
 * names a file, which must resolve inside the external storage directory. For such a file, png and
 * jpeg images are streamed through Utils.getInputStreamFromLocal at a width and height taken from
 * the query, and other types are read as they are. Other "injection" URLs are opened from the
 * app's assets, and anything else, or any request that throws, goes to the Cordova
 * SystemWebViewClient.
 */
package com.selritia.cordova.yxt;

import android.annotation.TargetApi;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * WebViewClient that serves "injection" URLs from the app assets and
 * "injectionContext" URLs from local files on the handset's shared storage (no other file:
 * one elsewhere is missing for the page), scaling png/jpeg images.
 */
public class NLSystemWebViewClient extends SystemWebViewClient {

    private final String mTagPath = "injection";
    private final String mTagPathContext = "injectionContext";

    private final int defaultWidth = 240;
    /**
     * Keeps the screen's aspect ratio at the default width: on a 1080x1920 screen this is 1920 *
     * (240 / 1080f) = 426.67, truncated to 426.
     */
    private final int defaultHeight = (int) (ApplicationUtils.getScreenHeight() * (defaultWidth / (float) ApplicationUtils.getScreenWidth()));

    public NLSystemWebViewClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // The tag is matched anywhere in the URL, not as a path segment.
            if (!TextUtils.isEmpty(url) && url.contains(mTagPath)) {
                URI uri = new URI(url);
                String path = uri.getPath();
                String mMimeTypm = Utils.getMimeTyp(path);
                // Every "injectionContext" URL also contains "injection", so the more specific tag
                // has to be tested here, inside the outer match, or context URLs would be looked
                // up as assets.
                if (url.contains(mTagPathContext)) {
                    // Keeps everything after the tag, leading slash included, so the remainder is
                    // an absolute file path: "/injectionContext/sdcard/a.png" gives
                    // "/sdcard/a.png".
                    String assetPath = path.substring(path.indexOf(mTagPathContext) + mTagPathContext.length(), path.length());
                    // The canonical path resolves ".." and links before the prefix test. The
                    // appended separator stops a sibling such as "/sdcard2/x" from passing as
                    // inside "/sdcard". The thrown exception is caught below and the request goes
                    // to the default client.
                    if (!new File(assetPath).getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                        throw new FileNotFoundException(assetPath);
                    }
                    if (mMimeTypm.contains("png") || mMimeTypm.contains("jpeg")) {
                        int width = 0;
                        int height = 0;
                        // When a parameter repeats, the loop keeps its last value. A non-numeric
                        // width or height makes Integer.valueOf throw, and the request then falls
                        // through to the default client.
                        List<NameValuePair> mNameValuePairs = URLEncodedUtils.parse(uri, "UTF-8");
                        for (NameValuePair item : mNameValuePairs) {
                            if ("width".equals(item.getName())) {
                                width = Integer.valueOf(item.getValue());
                            } else if ("height".equals(item.getName())) {
                                height = Integer.valueOf(item.getValue());
                            }
                        }
                        // Without a width, the width becomes 240 and the height stays as parsed
                        // (possibly 0). Height falls back to defaultHeight only when a width was
                        // given.
                        if (width == 0) {
                            width = defaultWidth;
                        } else if (height == 0) {
                            height = defaultHeight;
                        }
                        InputStream fileInputStream = Utils.getInputStreamFromLocal(assetPath, width, height);
                        return new WebResourceResponse(mMimeTypm, "UTF-8", fileInputStream);
                    } else {
                        File file = new File(assetPath);
                        return new WebResourceResponse(mMimeTypm, "UTF-8", new FileInputStream(file));
                    }
                } else {
                    Log.i("xdt", "SystemWebViewClient shouldInterceptLoadRequest " + url);
                    // The extra 1 skips the slash after the tag, leaving a path relative to the
                    // assets root: "/x/injection/www/a.js" gives "www/a.js".
                    String assetPath = path.substring(path.indexOf(mTagPath) + mTagPath.length() + 1, path.length());
                    InputStream fileInputStream = view.getContext().getAssets().open(assetPath);
                    return new WebResourceResponse(mMimeTypm, "UTF-8", fileInputStream);
                }
            }
        } catch (Exception e) {
            Log.e("xdt", e.getMessage(), e);
        }
        // Reached when the URL has no tag or when any step above threw.
        return super.shouldInterceptRequest(view, url);
    }
}
