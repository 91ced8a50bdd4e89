/*
 * Exposes native features to Cordova JavaScript: recording and playback dialogs, audio playback,
 * picture and video capture, image selection, compression and upload, sharing, menus, analytics
 * page events and network-state notifications. execute finds a public method of this class whose
 * name equals the action and calls it with the raw argument string and the callback, so each
 * action is a method taking (String, CallbackContext) that returns its success flag. Most actions
 * parse the argument as JSON and hand the work to the host NLCordovaActivity or its mWebViewUtils.
 * Several send results with keepCallback set, so one JavaScript callback can receive repeated
 * results, and the audio player, record dialog and network receiver live in fields between calls.
 */
package com.selritia.cordova.yxt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.common.NLCordovaActivity;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.util.AudioPlayerDialogUtils;
import com.selritia.jxhd.client.yxt.util.NLAudioPlayer;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.PopRecordDialogUtils;
import com.selritia.jxhd.client.yxt.util.PopRecordDialogUtils2;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.FileUploadProgressAsyncTaskForWebView;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YxtPlugin extends CordovaPlugin {
    public final String TAG = "YxtPlugin";
    public NLCordovaActivity activity;

    public NLAudioPlayer mNLAudioPlayer;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The cast ties this plugin to an NLCordovaActivity host; any other activity type makes
        // initialize throw ClassCastException.
        activity = (NLCordovaActivity) cordova.getActivity();
    }

    @Override
    public boolean execute(String action, final String args, final CallbackContext callbackContext) throws JSONException {
        boolean isSuccess = false;
        Log.d("YxtPlugin", "execute.action = " + action + "args = " + args);
        // Every action except openMenu passes through Tools.isFastDoubleClick(800) before
        // dispatch.
        if (!"openMenu".equals(action)) {
            Tools.isFastDoubleClick(800);
        }
        Method paraMethod;
        try {
            // Dispatch the action to the public method of the same name
            paraMethod = YxtPlugin.class.getMethod(action, String.class, CallbackContext.class);
            // getMethod sees only public methods with exactly (String, CallbackContext)
            // parameters. The return value goes through String.valueOf, so a method returning true
            // gives "true" and one returning nothing gives "null", which parses to false.
            isSuccess = Boolean.parseBoolean(String.valueOf(paraMethod.invoke(this, args, callbackContext)));
        } catch (Exception e) {
            // An unknown action, a JSON error or any exception thrown inside the action ends here
            // and execute reports false.
            Log.e(TAG, "execute failed: " + action, e);
        }
        return isSuccess;
    }

    /**
     * Shows the record dialog and returns at once; the outcome reaches JavaScript later through
     * the OnResult callbacks.
     */
    public boolean openRecordDialog(String message, final CallbackContext callbackContext) {
        PopRecordDialogUtils mPopRecordDialogUtils = new PopRecordDialogUtils(activity, new PopRecordDialogUtils.OnResult() {
            @Override
            public void onSuccess(Bundle result) {
                if (result != null) {
                    try {
                        // keepCallback leaves the JavaScript callback open, so the dialog can
                        // report more than one success result on it.
                        PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, bundle2Json(result));
                        mPlugin.setKeepCallback(true);
                        callbackContext.sendPluginResult(mPlugin);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }

            @Override
            public void onError(Bundle result) {
                String caught = "msg";
                JSONObject json = new JSONObject();
                try {
                    // Uses the dialog's own "msg" if it supplied one, otherwise the app's yxt_bad
                    // string, so the error object always has a "msg" key.
                    if (result != null && result.containsKey(caught)) {
                        callbackContext.error(json.put(caught, result.getString(caught)));
                    } else {
                        callbackContext.error(json.put(caught, activity.getString(R.string.yxt_bad)));
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
        mPopRecordDialogUtils.showRecordDialog();
        return true;
    }

    public boolean startRecordByOralEval(String message, final CallbackContext callbackContext) throws JSONException {
        return true;
    }

    public boolean stopRecordByOralEval(String message, final CallbackContext callbackContext) throws JSONException {
        return true;
    }

    /**
     * Any player still playing is stopped first, so at most one clip from this method plays at a
     * time.
     */
    public boolean playAudio(String message, final CallbackContext callbackContext) throws JSONException {
        if (mNLAudioPlayer != null && mNLAudioPlayer.isPlaying()) {
            mNLAudioPlayer.stopPlayer();
        }
        JSONObject json = new JSONObject(message);
        Log.d(TAG, message);
        MessageDialog item = new MessageDialog();
        item.contentType = 1;
        item.messageId = String.valueOf(System.currentTimeMillis());
        item.fileAddress = json.getString("filePath");

        // A new player is built on every call and stored, so stopAudio can reach it later.
        mNLAudioPlayer = new NLAudioPlayer(activity, null);
        // Only an existing local file is played and reported through the callback. Otherwise the
        // file is downloaded and the callback is not called by this method.
        if (mNLAudioPlayer.isRecordFileExist(item)) {
            mNLAudioPlayer.playAudio(item, new Runnable() {
                @Override
                public void run() {
                    callbackContext.success(getSuccessJson());
                }
            }, new Runnable() {
                @Override
                public void run() {
                    callbackContext.error(getErrorJson());
                }
            });
        } else {
            mNLAudioPlayer.downloadAudio(item);
        }
        return true;
    }

    public boolean stopAudio(String message, final CallbackContext callbackContext) {
        if (mNLAudioPlayer != null && mNLAudioPlayer.isPlaying()) {
            mNLAudioPlayer.stopPlayer();
        }
        // Dropping the reference makes the next playAudio start from a fresh player.
        mNLAudioPlayer = null;
        callbackContext.success(getSuccessJson());
        return true;
    }

    public boolean startRecordByPop(String message, final CallbackContext callbackContext) throws JSONException {
        PopRecordDialogUtils2.OnResult mOnResult = new PopRecordDialogUtils2.OnResult() {
            @Override
            public void onSuccess(Bundle result) {
                if (result != null) {
                    try {
                        JSONObject json = bundle2Json(result);
                        PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, json);
                        mPlugin.setKeepCallback(true);
                        callbackContext.sendPluginResult(mPlugin);
                    } catch (Exception e) {
                        activity.mWebViewUtils.catchException(callbackContext, e);
                    }
                }
            }

            @Override
            public void onError(Bundle result) {
                String caught = "msg";
                JSONObject json = new JSONObject();
                try {
                    if (result != null && result.containsKey(caught)) {
                        callbackContext.error(json.put(caught, result.getString(caught)));
                    } else {
                        callbackContext.error(json.put(caught, activity.getString(R.string.yxt_bad)));
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        };
        try {
            JSONObject data = new JSONObject(message);
            // maxLength defaults to 60 when absent.
            int maxLength = data.optInt("maxLength", 60);
            // The dialog is reused across calls and rebuilt only when maxLength changes. For
            // example, calls with 60 then 60 share one dialog, and a later call with 30 replaces
            // it. On the first call the field is null, so its initial length of 0 does not matter.
            if (mPopRecordDialogUtils2 == null || mPopRecordMaxLength != maxLength) {
                mPopRecordDialogUtils2 = new PopRecordDialogUtils2(activity, maxLength);
                mPopRecordMaxLength = maxLength;
            }
            mPopRecordDialogUtils2.showRecordDialog(mOnResult);
        } catch (Exception e) {
            activity.mWebViewUtils.catchException(callbackContext, e);
        }
        return true;
    }

    public AudioPlayerDialogUtils mAudioPlayerDialogUtils;

    public boolean playAudioByPop(String message, final CallbackContext callbackContext) throws JSONException {
        // Created lazily on first use and reused for later calls.
        if (mAudioPlayerDialogUtils == null) {
            mAudioPlayerDialogUtils = new AudioPlayerDialogUtils(activity);
        }
        JSONObject json = new JSONObject(message);
        String path = json.getString("filePath");
        mAudioPlayerDialogUtils.showPlayDialog(path);
        return true;
    }

    public boolean previewImage(String message, final CallbackContext callbackContext) throws JSONException {
        JSONObject json = new JSONObject(message);
        activity.mWebViewUtils.openImage(json.optString("url"));
        return true;
    }

    public boolean takePicture(String message, final CallbackContext callbackContext) throws JSONException {
        JSONObject json = new JSONObject(message);
        // Defaults to 9 pictures when "count" is absent.
        int count = json.optInt("count", 9);
        activity.mWebViewUtils.takePicture(callbackContext, count);
        return true;
    }

    public boolean takeVideo(String message, final CallbackContext callbackContext) throws JSONException {
        JSONObject json = new JSONObject(message);
        // The video limit in seconds is read from the "count" key and defaults to 30.
        int maxSecond = json.optInt("count", 30);
        activity.mWebViewUtils.takeVideo(callbackContext, maxSecond);
        return true;
    }

    public boolean openShareDialog(String message, final CallbackContext callbackContext) throws JSONException {
        JSONObject json = new JSONObject(message);
        activity.mWebViewUtils.openShare(
                json.optString("targetUrl"), json.optString("title"),
                json.optString("content"), json.optString("imageUrl")
        );
        return true;
    }

    public boolean openMenu(String message, final CallbackContext callbackContext) throws JSONException {
        JSONObject json = new JSONObject(message);
        // The whole argument object is turned into a menu record by MenuService before the menu
        // opens.
        activity.mWebViewUtils.openMenu(new MenuService(activity).readMenunRecordFromJson(json));
        return true;
    }

    public boolean scanQrCode(String message, final CallbackContext callbackContext) throws JSONException {
        JSONObject json = new JSONObject(message);
        return true;
    }

    public boolean removeChoosedImage(String message, final CallbackContext callbackContext) throws JSONException {
        try {
            final String filePath = new JSONObject(message).getString("filePath");
            final ObtainPicturesCall mPicturesCall = activity.mWebViewUtils.mPicturesCall;
            // Needs an active picture selection, its list and a non-empty path; otherwise
            // catchException gets a null exception and the method returns false.
            if (mPicturesCall != null && mPicturesCall.imageSelected != null && !TextUtils.isEmpty(filePath)) {
                ImageItem removeOne = null;
                // Removes only the first item whose imagePath equals the given path. Success is
                // reported whether or not a match was found.
                for (ImageItem item : mPicturesCall.imageSelected) {
                    if (filePath.equals(item.imagePath)) {
                        removeOne = item;
                        break;
                    }
                }
                if (removeOne != null) {
                    mPicturesCall.imageSelected.remove(removeOne);
                }
                callbackContext.success(getSuccessJson());
                return true;
            } else {
                activity.mWebViewUtils.catchException(callbackContext, null);
            }
        } catch (Exception e) {
            activity.mWebViewUtils.catchException(callbackContext, e);
        }
        return false;
    }

    public boolean clearChooseImage(String message, final CallbackContext callbackContext) throws JSONException {
        try {
            // Reports success even when there is no selection to clear.
            if (activity.mWebViewUtils.mPicturesCall != null) {
                activity.mWebViewUtils.mPicturesCall.clear();
            }
            callbackContext.success(getSuccessJson());
            return true;
        } catch (Exception e) {
            activity.mWebViewUtils.catchException(callbackContext, e);
        }
        return false;
    }

    public boolean compressImage(String message, final CallbackContext callbackContext) throws JSONException {
        try {
            JSONArray responseJson = new JSONArray();
            final JSONObject json = new JSONObject(message);
            JSONArray data = json.getJSONArray("filePaths");
            // compressImageOptions defaults to 100 and is passed to Utils.imageCompress for each
            // file.
            int compressImageOptions = json.optInt("compressImageOptions", 100);
            String filePath;
            for (int i = 0, length = data.length(); i < length; i++) {
                filePath = String.valueOf(data.get(i));
                // The result array keeps the order of filePaths: one value from
                // Utils.imageCompress per input path.
                responseJson.put(Utils.imageCompress(filePath, compressImageOptions));
            }
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, responseJson);
            mPlugin.setKeepCallback(true);
            callbackContext.sendPluginResult(mPlugin);
            return true;
        } catch (Exception e) {
            activity.mWebViewUtils.catchException(callbackContext, e);
        }
        return false;
    }

    public boolean upload(String message, final CallbackContext callbackContext) {
        try {
            HashSet<File> fileSet = new HashSet<>();
            final JSONObject json = new JSONObject(message);
            JSONArray data = json.getJSONArray("filePaths");
            int compressImageOptions = json.optInt("compressImageOptions", 100);
            String targetUrl = json.getString("targetUrl");
            String filePath;
            for (int i = 0, length = data.length(); i < length; i++) {
                filePath = String.valueOf(data.get(i));
                // A value above 100 uploads the original files; 100 or less uploads the compressed
                // copies.
                if (compressImageOptions > 100) {
                    // Collecting into a HashSet means a path listed twice is uploaded once.
                    fileSet.add(new File(filePath));
                } else {
                    fileSet.add(new File(Utils.imageCompress(filePath, compressImageOptions)));
                }
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("targetUrl", targetUrl);
            // The upload task receives the target URL and the file set through this map under the
            // keys "targetUrl" and "Data".
            map.put("Data", fileSet);
            FileUploadProgressAsyncTaskForWebView mFileUploadProgressAsyncTaskForWebView = new FileUploadProgressAsyncTaskForWebView(activity) {
                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Only positive progress values update the host's progress display.
                    if (values != null && values.length > 0 && values[0] > 0) {
                        YxtPlugin.this.activity.showProgress(values[0]);
                    }
                }

                @Override
                protected boolean onComplition(JSONObject result) {
                    boolean mResult = false;
                    try {
                        // A null upload result is replaced by an empty object, so JavaScript
                        // always gets an object.
                        if (result == null) {
                            result = new JSONObject();
                        }
                        mResult = new BaseService().isAddSuccess(result);
                        // The result is sent with OK status whatever isAddSuccess decides; that
                        // decision only becomes the task's return value.
                        PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, result);
                        mPlugin.setKeepCallback(true);
                        callbackContext.sendPluginResult(mPlugin);
                    } catch (Exception e) {
                        YxtPlugin.this.activity.mWebViewUtils.catchException(callbackContext, e);
                        mResult = false;
                    }
                    return mResult;
                }
            };
            mFileUploadProgressAsyncTaskForWebView.execute(map);
            return true;
        } catch (Exception e) {
            activity.mWebViewUtils.catchException(callbackContext, e);
        }
        return false;
    }

    public boolean initMobclickAgent(String message, final CallbackContext callbackContext) {
        ThirdUtils.initMobclickAgentForH5(activity, false);
        callbackContext.success();
        return true;
    }

    public boolean onResume(String message, final CallbackContext callbackContext) {
        ThirdUtils.onResume(activity, getMobclickAgentPageName(message));
        callbackContext.success();
        return true;
    }

    public boolean onPause(String message, final CallbackContext callbackContext) {
        ThirdUtils.onPause(activity, getMobclickAgentPageName(message));
        callbackContext.success();
        return true;
    }

    public boolean onEvent(String message, final CallbackContext callbackContext) {
        ThirdUtils.onEvent(activity, getMobclickAgentPageName(message));
        callbackContext.success();
        return true;
    }

    /**
     * Returns "" when the JSON has no "pageName", and null when the message is not valid JSON.
     */
    private String getMobclickAgentPageName(String message) {
        String pageName = null;
        try {
            JSONObject json = new JSONObject(message);
            pageName = json.optString("pageName");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return pageName;
    }

    private JSONObject bundle2Json(Bundle bundle) {
        return bundle2Json(null, bundle);
    }

    /**
     * Copies each Bundle entry into data, or into a new object when data is null. If any put
     * fails, the whole result becomes null rather than a partly filled object.
     */
    private JSONObject bundle2Json(JSONObject data, Bundle bundle) {
        JSONObject result = data;
        if (bundle != null) {
            try {
                if (result == null) {
                    result = new JSONObject();
                }
                for (String key : bundle.keySet()) {
                    result.put(key, bundle.get(key));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                result = null;
            }
        }
        return result;
    }

    /**
     * An empty or null message is replaced by a built-in default, so "msg" is always present.
     */
    private JSONObject getSuccessJson(String success) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (TextUtils.isEmpty(success)) {
                success = "成功";
            }
            json.put("msg", success);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            json = null;
        }
        return json;
    }

    private JSONObject getSuccessJson() {
        return getSuccessJson(null);
    }

    /**
     * Builds an object holding "errcode" 0 and a "msg" that falls back to a built-in default when
     * empty.
     */
    private JSONObject getErrorJson(String error) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("errcode", 0);
            if (TextUtils.isEmpty(error)) {
                error = "失败";
            }
            json.put("msg", error);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            json = null;
        }
        return json;
    }

    private JSONObject getErrorJson() {
        return getErrorJson(null);
    }

    public PopRecordDialogUtils2 mPopRecordDialogUtils2;

    private int mPopRecordMaxLength;

    private BroadcastReceiver mNetworkStateReceiver;

    /**
     * Any earlier receiver is unregistered first, so only one is active and only the latest
     * callback gets network events.
     */
    public boolean registerReceiverForNetwork(String action, final CallbackContext callbackContext) {
        if (mNetworkStateReceiver != null) {
            activity.unregisterReceiver(mNetworkStateReceiver);
        }
        mNetworkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject json = new JSONObject();
                    // Reports the network as available only when the broadcast does not flag lost
                    // connectivity and Tools.isNetworkAvailable also agrees.
                    boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    if (!noConnectivity && Tools.isNetworkAvailable()) {
                        json.put("state", "网络可用+++++");
                    } else {
                        json.put("state", "断网???");
                    }
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, json);
                    // keepCallback lets every later connectivity broadcast reuse this one
                    // JavaScript callback.
                    mPlugin.setKeepCallback(true);
                    callbackContext.sendPluginResult(mPlugin);
                } catch (Exception e) {
                    Tools.printStackTrace(TAG, e);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(mNetworkStateReceiver, filter);
        return true;
    }

    /**
     * Succeeds even when no receiver was registered.
     */
    public boolean unregisterReceiverForNetwork(String action, final CallbackContext callbackContext) {
        if (mNetworkStateReceiver != null) {
            activity.unregisterReceiver(mNetworkStateReceiver);
        }
        mNetworkStateReceiver = null;
        callbackContext.success();
        Tools.debugLog("unregisterReceiverForNetwork");
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters the network receiver when the plugin is destroyed. Any exception here,
            // including one from super.onDestroy, is logged and not rethrown.
            if (mNetworkStateReceiver != null) {
                activity.unregisterReceiver(mNetworkStateReceiver);
            }
            super.onDestroy();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
