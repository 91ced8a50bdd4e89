/*
 * Connects an Android WebView to its host Activity. The constructor sets up a download listener,
 * an optional developer refresh button and cache paths, and registers this object as the script
 * object "android_interface", so page script can call every @JavascriptInterface method. initData
 * reads the launch Bundle and either loads a URL directly or fetches a token on a background
 * thread and appends it before loading. Picture, video and file-input requests share one
 * ObtainPicturesCall, which answers Cordova callbacks or a pending ValueCallback once the host
 * forwards onActivityResult. The host must also forward state saving and restoring, pause and
 * resume.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLCommonShareUtil;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebView 通用方法
 */
public class WebViewUtils {
    /**
     * Shared by takePicture, takeVideo and openFileChooser. It is null until first needed and is
     * replaced by a new instance when takePicture or takeVideo asks for a different type, so
     * switching between types starts from a fresh helper.
     */
    public  ObtainPicturesCall mPicturesCall;
    private WebView mWebView;
    private Activity activity;
    /**
     * Pending answer for an HTML file input, set by openFileChooser. It receives the chosen file's
     * Uri, or null when the dialog is cancelled or onActivityResult sees RESULT_CANCELED; both
     * cancel paths then set it back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Created lazily by the first openShare call; onActivityResult forwards results to it only
     * after it exists.
     */
    private NLCommonShareUtil mNLShareUtil;
    /**
     * Copied once from a BaseActivity host and null for any other host, so most methods fall back
     * to NLCordovaActivity handling or a plain activity.finish.
     */
    private NLTopbar mNLTopbar;

    public WebViewUtils(final Activity activity, final WebView mWebView) {
        this.activity = activity;
        this.mWebView = mWebView;
        // Must come after the mWebView assignment above, because the listener is installed on that
        // field.
        setDownloadListener();
        // The reference is read only here, so a topbar the activity assigns later is not seen by
        // this object.
        if(activity instanceof BaseActivity) mNLTopbar = ((BaseActivity) activity).mNLTopbar;
        // 添加开发中的刷新按钮
        if (activity instanceof NLCordovaActivity && Global.isDeveloping) {
            // The button may not exist in the host's layout, which is why the result is
            // null-checked before use.
            final View mRefreshBtn = activity.findViewById(R.id.cordova_btn_refresh);
            if (mRefreshBtn != null) {
                mRefreshBtn.setVisibility(View.VISIBLE);
                mRefreshBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mRefreshBtn.startAnimation(AnimationUtils.loadAnimation(WebViewUtils.this.activity,
                                R.anim.rotate_refresh));
                        WebViewUtils.this.mWebView.reload();
                    }
                });
            }
        }
        // 注册JS接口
        mWebView.addJavascriptInterface(this, "android_interface");
        // Failures while configuring settings are only logged; the object is still built and the
        // script interface is already registered.
        try {
            WebSettings settings = mWebView.getSettings();
            // A single cache directory serves the app cache, the geolocation database and the web
            // database paths.
            String mCachePath = Utils.getCachePath();
            settings.setAppCachePath(mCachePath);
            settings.setGeolocationDatabasePath(mCachePath);
            settings.setDatabasePath(mCachePath);
            // 调试WebView
            if (Build.VERSION.SDK_INT > 18) WebView.setWebContentsDebuggingEnabled(Global.isAlpha());
        } catch (Exception e) {
            Tools.printStackTrace("WebViewUtils", e);
        }
    }

    /**
     * 页面初始化方法，读取Intent中的参数
     */
    public void initData() {
        // With no Intent or no extras this returns without loading anything. initData(Bundle) with
        // both url and appKey empty shows the error-reload view instead.
        if (activity.getIntent() == null || activity.getIntent().getExtras() == null) {
            return;
        }
        Bundle mBundle = activity.getIntent().getExtras();
        initData(mBundle);
    }

    /**
     * 页面初始化方法 <br>
     * 可以直接加载Url，也可以根据appKey获取token后拼接Url再加载
     * 
     * @param mBundle
     */
    public void initData(Bundle mBundle) {
        // The keys read here are "url", "appKey", "appKeyName", "isSSORequest" and "isHideTopbar";
        // the two booleans default to false.
        String url = mBundle.getString("url");
        final String appKey = mBundle.getString("appKey");
        final String appKeyName = mBundle.getString("appKeyName");
        // Selects both the token service call and the query parameter name ("token" or
        // "requestToken") used below.
        final boolean isSSORequest = mBundle.getBoolean("isSSORequest", false);
        boolean isHideTopbar = mBundle.getBoolean("isHideTopbar", false);
        //隐藏title bar
        if(isHideTopbar && mNLTopbar != null) mNLTopbar.setTopbarVisibility(View.GONE);
        // With nothing to load, the error-reload view is shown through the topbar, or through an
        // NLCordovaActivity host; any other host gets no feedback.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(appKey)) {
            if (mNLTopbar != null)
                mNLTopbar.doErrorReload();
            else if (activity instanceof NLCordovaActivity) {
                ((NLCordovaActivity) activity).doErrorReload();
            }
            return;
        }
        // Without an appKey no token is needed, so the URL is loaded exactly as given.
        if (TextUtils.isEmpty(appKey)) {
            loadUrl(url);
            return;
        }
        // The token lookup runs on a new thread; loadUrl posts the final load back to the UI
        // thread.
        if (mNLTopbar != null) mNLTopbar.setProgressBarVisibility(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    String requestToken;
                    String tokenName;
                    if (isSSORequest) {//单点的token，走单点接口
                        tokenName = "token";
                        // The result is either a token or a full http URL. The check below loads
                        // the URL as-is and skips every parameter appended later.
                        requestToken = new UserInfoService().getSSOTokenWithCache(appKey);

                        //返回的是HttpUrl则直接加载
                        if(Tools.isHttpUrl(requestToken)) {
                            loadUrl(requestToken);
                            return;
                        }
                    } else {
                        tokenName = "requestToken";
                        requestToken = new UserInfoService().getRequestToken(appKey);
                    }

                    // An empty token shows a toast and then throws, so control goes to the catch
                    // block below and the error-reload view appears.
                    if (TextUtils.isEmpty(requestToken)) {
                        ApplicationUtils.toastMakeTextLong("token为空");
                        throw new UnCatchException();
                    }
                    String diviStr = "?";
                    if (url.contains("?")) {
                        diviStr = "&";
                    }
                    StringBuffer str = new StringBuffer(url);
                    str.append(diviStr).append("platformType=android").append("&").append(tokenName).append("=")
                            .append(requestToken);
                    // appKeyName is appended verbatim after "&", so it must already be in
                    // key=value form.
                    if (!TextUtils.isEmpty(appKeyName)) {
                        str.append("&").append(appKeyName);
                    }
                    // Skipped when the built string already holds "&platformKey=", for example
                    // when appKeyName supplied it.
                    if(!str.toString().contains("&platformKey=")){
                        str.append("&platformKey=").append(BaseService.platformKey);
                    }
                    loadUrl(str.toString());
                } catch (final Exception e) {
                    // Runs on the worker thread. A topbar receives the exception itself; an
                    // NLCordovaActivity host logs the exception first and then reloads its error
                    // view.
                    if (WebViewUtils.this.mNLTopbar != null) {
                        WebViewUtils.this.mNLTopbar.doErrorReload(e);
                    } else if (WebViewUtils.this.activity instanceof NLCordovaActivity) {
                        Tools.printStackTrace(WebViewUtils.this.activity, e);
                        ((NLCordovaActivity) WebViewUtils.this.activity).doErrorReload();
                    }
                }
            }
        }).start();
    }

    @SuppressWarnings({ "JavascriptInterface" })
    public void loadUrl(final String url) {
        Tools.debugLog("web url = " + url);
        // Without a WebView the call is ignored after logging.
        if (mWebView == null) return;
        // Posted to the UI thread because initData calls this from its worker thread, and WebView
        // methods must run on the UI thread.
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    public String getBlankFile(String end) {
        return Uri.fromFile(Tools.getBlankFile(end)).toString();
    }

    /***
     * 设置下载监听
     */
    private void setDownloadListener() {
        // Only URLs that Tools.isHttpUrl accepts go to ItemClickListener.installApk; any other
        // download request is ignored.
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                if (Tools.isHttpUrl(url)) ItemClickListener.installApk(activity, null, url, null);
            }
        });
    }

    private void initObtainPicturesCall(final int type, final int maxCount) {
        // 101、102 为视频类型
        if (type == 101 || type == 102) {
            mPicturesCall = new ObtainPicturesCall(activity);
            // For video types the limit goes into a static field, so it applies to every
            // ObtainPicturesCall rather than to this instance alone.
            ObtainPicturesCall.UPLOAD_VIDEO_MAX = maxCount;
        } else {
            mPicturesCall = new ObtainPicturesCall(activity, maxCount);
        }
        // The type is stored so callers can compare getType() and decide whether to reuse this
        // instance.
        mPicturesCall.setType(type);
    }

    /**
     * 拍照或者选择相册
     * 
     * @param callbackContext
     * @param maxCount：最大上传数
     */
    public void takePicture(final CallbackContext callbackContext, final int maxCount) {
        // This guard only applies once a helper exists with a selection. Example: maxCount 9 with
        // 9 images already selected returns an error and opens no dialog. The message shows
        // getMax(), which comes from the helper and may differ from maxCount.
        if (mPicturesCall != null && mPicturesCall.imageSelected != null
                && mPicturesCall.imageSelected.size() >= maxCount) {
            String msg = "一次最多添加" + mPicturesCall.getMax() + "张图片！";
            ApplicationUtils.toastMakeTextLong(msg);
            callbackContext.error(msg);
            return;
        }
        ObtainPicturesCall.OnOperateReturnListener mOperateReturnListener = new ObtainPicturesCall.OnOperateReturnListener() {
            public void doResult(int requestCode) {
                // There are two success shapes: several selected images, sent as a sorted array of
                // paths, or one captured file, sent as a one-element array. Anything else reports
                // "error".
                if (mPicturesCall.imageSelected != null && mPicturesCall.imageSelected.size() > 0) {
                    ArrayList<ImageItem> imageSelected = mPicturesCall.getImageSelectedSorted();
                    JSONArray json = new JSONArray();
                    for (ImageItem item : imageSelected) {
                        json.put(item.imagePath);
                    }
                    Tools.debugLog("JSONArray.toString() = " + json.toString());
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, json);
                    // keepCallback keeps the Cordova callback open, so later selections can still
                    // be delivered through it.
                    mPlugin.setKeepCallback(true);
                    callbackContext.sendPluginResult(mPlugin);
                } else if (mPicturesCall.mFilePictures != null) {
                    JSONArray json = new JSONArray();
                    json.put(mPicturesCall.mFilePictures.getAbsolutePath());
                    Tools.debugLog("JSONArray.toString() = " + json.toString());
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, json);
                    mPlugin.setKeepCallback(true);
                    callbackContext.sendPluginResult(mPlugin);
                } else callbackContext.error("error");
            }
        };
        // An existing type-100 helper is reused, so its earlier selection is kept and counted by
        // the guard above, and its limit is not reset to the new maxCount.
        if (mPicturesCall == null || mPicturesCall.getType() != 100) {
            initObtainPicturesCall(100, maxCount);
        }
        // The listener is replaced on every call, so only the most recent callbackContext receives
        // results.
        mPicturesCall.setOnOperateReturnListener(mOperateReturnListener);
        mPicturesCall.showAlertDialog();
    }

    /**
     * 录视频或者选择相册
     * 
     * @param callbackContext
     * @param maxCount
     */
    public void takeVideo(final CallbackContext callbackContext, int maxCount) {
        ObtainPicturesCall.OnOperateReturnListener mOperateReturnListener = new ObtainPicturesCall.OnOperateReturnListener() {
            public void doResult(int requestCode) {
                // A video is returned as a single path string, not an array, and the helper is
                // cleared after sending so the file is not reported again.
                if (mPicturesCall.mFilePictures != null) {
                    Tools.debugLog("mPicturesCall.mFilePictures = " + mPicturesCall.mFilePictures);
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,
                            mPicturesCall.mFilePictures.getAbsolutePath());
                    mPlugin.setKeepCallback(true);
                    callbackContext.sendPluginResult(mPlugin);
                    mPicturesCall.clear();
                } else callbackContext.error("error");
            }
        };
        // Type 101 is used here, which routes maxCount into the static video limit in
        // initObtainPicturesCall.
        if (mPicturesCall == null || mPicturesCall.getType() != 101) {
            initObtainPicturesCall(101, maxCount);
        }
        mPicturesCall.setOnOperateReturnListener(mOperateReturnListener);
        mPicturesCall.showAlertDialog();
    }

    /**
     * H5 input type = "file" 唤起本地相册
     * 
     * @param uploadMsg
     * @param acceptType
     */
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stored in the field, not captured in the closure, so the cancel paths here and in
        // onActivityResult can answer it and then null it.
        mUploadMessage = uploadMsg;

        ObtainPicturesCall.OnOperateReturnListener mOperateReturnListener = new ObtainPicturesCall.OnOperateReturnListener() {
            public void doResult(int requestCode) {
                // The captured file is registered in the gallery before its Uri is handed to the
                // page.
                if (mPicturesCall.mFilePictures != null) {
                    addImageGallery(mPicturesCall.mFilePictures);
                    Uri mUri = Uri.fromFile(mPicturesCall.mFilePictures);
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(mUri);
                    }
                }
            }
        };
        // Unlike takePicture, an existing helper is reused whatever its type; only when none
        // exists is one made with type 100 and a limit of 1.
        if (mPicturesCall == null) {
            initObtainPicturesCall(100, 1);
        }
        mPicturesCall.setOnOperateReturnListener(mOperateReturnListener);
        mPicturesCall.showAlertDialog();
        // Cancelling the dialog answers the pending file input with null, so the page's request
        // does not stay open.
        if (mPicturesCall.mDialog != null) {
            mPicturesCall.mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            });
        }
    }

    /**
     * 扫一扫
     * 
     * @param callbackContext
     * @param type
     */
    public void scanQrCode(final CallbackContext callbackContext, int type) {
    }

    @JavascriptInterface
    public void refreshMenu(int resultCode, String msg) {
        // Script-interface calls arrive off the UI thread; any exception is logged rather than
        // passed back to the page.
        try {
            Tools.debugLog("开通结果 resultCode = " + resultCode + " msg = " + msg);
            // On 1, the "menu" extra is paid through MenuService and opened, the optional message
            // is shown, and the page always closes. Other codes keep the page open and show msg or
            // a default failure text.
            if (resultCode == 1) {
                Menun menu = (Menun) activity.getIntent().getSerializableExtra("menu");
                if (menu != null) {
                    new MenuService(activity).payMenu(menu);
                    new ItemClickListener(activity, null).doEvent(null, menu);
                } else {
                    ApplicationUtils.toastMakeTextLong(R.string.webview_no_menu);
                }
                if (!TextUtils.isEmpty(msg)) ApplicationUtils.toastMakeTextLong(msg);
                activity.finish();
            } else if (!TextUtils.isEmpty(msg)) {
                Utils.error(activity, msg);
            } else {
                Utils.error(activity, "操作失败");
            }
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        }
    }

    /**
     * 打开Intent中传入的菜单，并关闭当前页面
     * 
     * @param msg
     */
    @JavascriptInterface
    public void openMenu(String msg) {
        try {
            // The activity closes in the finally block, even when opening the menu throws.
            Menun menu = (Menun) activity.getIntent().getSerializableExtra("menu");
            if (menu != null) {
                new ItemClickListener(activity, null).doEvent(null, menu);
            } else {
                ApplicationUtils.toastMakeTextLong(R.string.webview_no_menu);
            }
            if (!TextUtils.isEmpty(msg)) ApplicationUtils.toastMakeTextLong(msg);
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        } finally {
            activity.finish();
        }
    }

    /**
     * 打开菜单
     * 
     * @param menu
     */
    public void openMenu(Menun menu) {
        try {
            // Failures while opening the menu are logged and never rethrown to the caller.
            new ItemClickListener(activity, null).doEvent(null, menu);
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        }
    }

    /**
     * 注册结果
     * 
     * @param resultCode
     *            1:成功，其他：失败
     */
    @JavascriptInterface
    public void onLoginResult(int resultCode, String msg) {
        try {
            Tools.debugLog("注册结果 resultCode = " + resultCode + " msg = " + msg);
            // On success the activity always finishes, but a result Intent carrying "userName" is
            // set only when msg is non-empty.
            if (resultCode == 1) {
                if (!TextUtils.isEmpty(msg)) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("userName", msg);
                    activity.setResult(Activity.RESULT_OK, mIntent);
                }
                activity.finish();
            } else if (!TextUtils.isEmpty(msg)) {
                Utils.error(activity, msg);
            } else {
                Utils.error(activity, "操作失败");
            }
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        }
    }

    /**
     * 登录
     * 
     * @param userName
     * @param password
     */
    @JavascriptInterface
    public void login(String userName, String password) {
        // Hands both values to the calling activity as a RESULT_OK Intent and closes the page.
        Intent mIntent = new Intent();
        mIntent.putExtra("userName", userName);
        mIntent.putExtra("password", password);
        activity.setResult(Activity.RESULT_OK, mIntent);
        activity.finish();
    }

    /**
     * 打电话
     * 
     * @param mPhone
     */
    @JavascriptInterface
    public void callPhone(String mPhone) {
        try {
            // An empty number shows a toast and starts nothing.
            if (TextUtils.isEmpty(mPhone)) {
                ApplicationUtils.toastMakeTextLong("号码为空.");
                return;
            }
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + mPhone));
            activity.startActivity(intent);
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        }
    }

    /**
     * toast信息给用户
     * 
     * @param str
     */
    @JavascriptInterface
    public void toastMake(String str) {
        // Shows the text as a long toast.
        ApplicationUtils.toastMakeTextLong(str);
    }

    /**
     * 打印调试信息
     * 
     * @param str
     */
    @JavascriptInterface
    public void printLog(String str) {
        // Empty input is logged as "log is empty" so the call still appears in the log.
        Tools.debugLog(TextUtils.isEmpty(str) ? "log is empty" : str);
    }

    /** 分享功能 */
    @JavascriptInterface
    public void openShare(final String targetUrl, final String title, final String content, final String imageUrl,
            final String definitionNo) {
        // onStart reports the share on a new thread with definitionNo, which is null when the
        // four-argument overload is used. onComplete does nothing.
        SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new PanelService().hadDoShare(definitionNo);
                    }
                }).start();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

            }
        };
        // The share helper is created once and reused for every later share.
        if (mNLShareUtil == null) mNLShareUtil = NLCommonShareUtil.getInstance(activity);
        mNLShareUtil.openShare(targetUrl, title, content, imageUrl, mSnsPostListener);
    }

    /** 分享功能 */
    @JavascriptInterface
    public void openShare(String targetUrl, String title, String content, String imageUrl) {
        // Delegates with a null definitionNo, which is still passed to hadDoShare when sharing
        // starts.
        openShare(targetUrl, title, content, imageUrl, null);
    }

    /** 获取手机的唯一识别码 */
    @JavascriptInterface
    public String getImei() {
        // Returns the value of Tools.getIMEI unchanged.
        return Tools.getIMEI();
    }

    /** 查询是否安装该应用 */
    @JavascriptInterface
    public boolean isInstalledApp(String packageName, int versionCode) {
        // The check itself is done by ItemClickListener.isInstalledApp.
        return ItemClickListener.isInstalledApp(packageName, versionCode);
    }

    /** 查询是否安装该应用 */
    @JavascriptInterface
    public boolean isInstalledApp(String packageName) {
        // Passes versionCode 0 to the two-argument check.
        return isInstalledApp(packageName, 0);
    }

    /** 启动独立的应用 */
    @JavascriptInterface
    public void startApp(String compPkg, String compCLS, String appId, String downloadUrl, String otherParams) {
        // Builds a Menun from the arguments and hands it to
        // ItemClickListener.startPersonalActivity. Failures are logged.
        try {
            Menun mMenun = new Menun();
            mMenun.compPkg = compPkg;
            mMenun.compCLS = compCLS;
            mMenun.appId = appId;
            mMenun.downloadUrl = downloadUrl;
            mMenun.sourcePlatform = -1;
            if (!TextUtils.isEmpty(otherParams)) {
                // Example: "category=x&a=1&b" sets category to "x" and params to {a=1}, and skips
                // "b" because it has no "=". "k=v=w" stores k to v and drops the rest. The map is
                // created even when no pair is kept.
                String[] params = otherParams.split("&");
                mMenun.params = new HashMap<String, String>();
                for (String str : params) {
                    // Each pair has its own try, so one bad pair is logged and the rest are still
                    // parsed.
                    try {
                        String[] param = str.trim().split("=");
                        if (param != null && param.length > 1) {
                            if ("category".equals(param[0])) {
                                mMenun.category = param[1];
                            } else {
                                mMenun.params.put(param[0], param[1]);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MenuService", e.getMessage(), e);
                    }
                }
            }
            ItemClickListener clicklistener = new ItemClickListener(activity, null);
            clicklistener.startPersonalActivity(mMenun);
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        }
    }

    @JavascriptInterface
    public void setClose2GoBack() {
        // Posted to the UI thread because script-interface calls arrive on another thread and
        // views may only be changed on the UI thread.
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Only the back button image is swapped; with no topbar nothing happens.
                    if (mNLTopbar != null)
                        ((ImageView) mNLTopbar.findViewById(R.id.iv_topbar_back)).setImageResource(R.drawable.topbar_common_btn_bg);
                } catch (Exception e) {
                    Tools.printStackTrace("WebViewUtils", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void setToolbarGone() {
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Hides the whole topbar, the same result as the isHideTopbar flag in
                    // initData.
                    if (mNLTopbar != null) mNLTopbar.setTopbarVisibility(View.GONE);
                } catch (Exception e) {
                    Tools.printStackTrace("WebViewUtils", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void addOnShowSoftInputListener() {
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Registers the soft-keyboard listener for the host activity.
                    OnShowSoftInputListener.addListener(activity);
                } catch (Exception e) {
                    Tools.printStackTrace("WebViewUtils", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void closeWindow() {
        try {
            // A topbar handles closing when present; otherwise the activity is finished directly.
            if (mNLTopbar != null) mNLTopbar.finish();
            else activity.finish();
        } catch (Exception e) {
            Tools.printStackTrace("WebViewUtils", e);
        }
    }

    @JavascriptInterface
    public void openImage(String url) {
        // Opens TouchImageActivity with the URL under the key "imageUrl".
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", url);
        Utils.startActivity(activity, TouchImageActivity.class, bundle);
    }

    @JavascriptInterface
    public void finish() {
        // Closes the host activity directly and never goes through the topbar.
        activity.finish();
    }

    /** 页面自己的缓存值：键在 "WebViewUtils_" 之下，与应用自己的设置分开 */
    @JavascriptInterface
    public void setCacheValue(String key, String value) {
        SPUtil.setValue("WebViewUtils_" + key, value);
    }

    @JavascriptInterface
    public String getCacheValue(String key) {
        // An unknown key returns an empty string, never null.
        return SPUtil.getValue("WebViewUtils_" + key, "");
    }

    /**
     * 加入到照片库
     * 
     * @param file
     */
    private void addImageGallery(File file) {
        // The entry is always inserted with MIME type image/jpeg, whatever the file's real format.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The host must forward its results here. A cancellation first answers any pending file input
     * with null, and then the picture helper and the share helper get the result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mPicturesCall != null) mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
        if (mNLShareUtil != null) mNLShareUtil.handleActivityResult(requestCode, resultCode, data);
    }

    public void saveInstanceState(Bundle savedInstanceState) {
        // The WebView is saved first; the picture helper's state is added only if a helper exists
        // at that moment.
        mWebView.saveState(savedInstanceState);
        if (mPicturesCall != null) {
            mPicturesCall.saveInstance(savedInstanceState);
        }
    }
    
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Helper state is restored only into a helper that already exists; on a fresh object
        // mPicturesCall is null, so that part of the Bundle goes unused.
        mWebView.restoreState(savedInstanceState);
        if (mPicturesCall != null) {
            mPicturesCall.restoreInstance(savedInstanceState);
        }
    }
    
    /*
     * 捕获异常信息
     */
    public void catchException(CallbackContext callbackContext, Exception mException) {
        // Sends a JSON error such as {"msg": <yxt_bad text>, "exception.getMessage()": <message>},
        // where the second key is that literal string. With a null callbackContext nothing is
        // sent.
        if (callbackContext != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("msg", activity.getString(R.string.yxt_bad));
                if(mException != null)
                    json.put("exception.getMessage()", mException.getMessage());
                callbackContext.error(json);
            } catch (Exception e) {
                Tools.printStackTrace("WebViewUtils", e);
            }
        }
    }

    public void onPause() {
        // Forwards the activity pause to the WebView when one is held.
        if (mWebView != null) mWebView.onPause();
    }

    public void onResume() {
        // Forwards the activity resume to the WebView when one is held.
        if (mWebView != null) mWebView.onResume();
    }
}
