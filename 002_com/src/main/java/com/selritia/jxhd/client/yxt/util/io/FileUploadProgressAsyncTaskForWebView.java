/*
 * Uploads files and parameters in the background, reporting progress and a JSON result.
 * doInBackground takes the URL from the map's "targetUrl" entry. uploadFile then adds default
 * parameters and builds a multipart body with mapToHttpEntity. It wraps that body in a
 * ProgressOutHttpEntity whose callback publishes percentages, posts it, and turns the reply into a
 * success or error JSONObject. The result reaches the subclass's onComplition on the UI thread,
 * and because "targetUrl" stays in the map it is also sent inside the request part.
 */
package com.selritia.jxhd.client.yxt.util.io;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.transport.ConnectorHttp;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文件上传
 */
public abstract class FileUploadProgressAsyncTaskForWebView extends AsyncTask<Map<String, Object>, Integer, JSONObject> {
    private String TAG = "FileUploadProgressAsyncTaskForWebView";
    private Context context = null;

    public FileUploadProgressAsyncTaskForWebView(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // The boolean that onComplition returns is ignored here.
        onComplition(result);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected JSONObject doInBackground(Map<String, Object>... maps) {
        // If "targetUrl" is missing or empty the URL stays empty, and any exception from posting
        // to it is caught in uploadFile and becomes the error JSON; a null value becomes the text
        // "null", which is not empty.
        String url = "";
        // Only the first map passed to execute is read.
        Map<String, Object> param = maps[0];
        if (param.containsKey("targetUrl")) {
            String targetUrl = String.valueOf(param.get("targetUrl"));
            if (!TextUtils.isEmpty(targetUrl)) {
                url = targetUrl;
            }
        }
        JSONObject json = uploadFile(url, param);
        return json;
    }

    /**
     * Returns the server's JSON with ResultState 1 and Success true only when the status is 200
     * and its "code" is 20000. Any other reply keeps its fields but gets the failure flags from
     * getErrorJson, and any exception yields the default error object, so the result is never
     * null.
     */
    public JSONObject uploadFile(String url, Map<String, Object> paramsMap) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            Tools.threadSleep(300);
            // 加上固定参数
            ConnectorHttp.addDefualtParams(paramsMap);

            HttpEntity httpEntity = mapToHttpEntity(paramsMap);
            final long totalSize = httpEntity.getContentLength();
            ProgressOutHttpEntity entity = new ProgressOutHttpEntity(httpEntity, new ProgressOutHttpEntity.ProgressListener() {
                @Override
                public void transferred(long size) {
                    // Percent example: 512 of 2048 bytes sent gives (512 * 100) / 2048 = 25;
                    // multiplying in long before dividing keeps small fractions from rounding to
                    // zero.
                    publishProgress((int) ((size * 100) / totalSize));
                }
            });

            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            String strResult = EntityUtils.toString(httpResponse.getEntity());
            // nextValue returns whatever JSON value the body holds; a body that is not a JSON
            // object makes this cast throw, and the catch below returns the error JSON.
            JSONObject object = (JSONObject) new JSONTokener(strResult).nextValue();
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    && object.optInt("code") == 20000) {
                object.put("ResultState", 1);
                object.put("Success", true);
            } else {
                object = getErrorJson(object);
            }
            return object;
        } catch (Exception e) {
            Tools.printStackTrace(TAG, e);
            return getErrorJson();
        } finally {
            // A new client is built for each upload, so its connection manager is shut down on
            // every path, success or failure.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Map 转 HttpEntity
     */
    public HttpEntity mapToHttpEntity(Map<String, Object> map) throws JSONException, UnsupportedEncodingException {
        // Null values are left out. A File value goes only into fileSet, and only if it exists and
        // is a regular file. A HashSet value adds its existing File members to fileSet and is also
        // put into the JSON, since that branch has no continue. Every other value goes only into
        // the JSON request part, and duplicate files collapse in the HashSet.
        HashSet<File> fileSet = new HashSet<File>();
        JSONObject json = new JSONObject();
        // 循环查找出需要上传的文件，放进fileSet里面
        for (Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue() != null) {
                if (entry.getValue() instanceof File) {

                    File mEntryFile = (File) entry.getValue();
                    if (mEntryFile.exists() && mEntryFile.isFile()) {
                        fileSet.add((File) entry.getValue());
                    }
                    continue;
                }
                // 文件数组
                if (entry.getValue() instanceof HashSet) {
                    for (Object hashSetObejct : (HashSet) entry.getValue()) {
                        if (hashSetObejct instanceof File) {
                            File mEntryFile = (File) hashSetObejct;
                            if (mEntryFile.exists() && mEntryFile.isFile())
                                fileSet.add(mEntryFile);
                        }
                    }
                }
                json.put(entry.getKey().toString(), entry.getValue());
            }
        }

        Log.i("ConnectorHttp", "++请求 (文件上专)：" + json.toString());
        MultipartEntity mMultipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 上文件时以request用参数的形式传参
        mMultipartEntity.addPart("request", new StringBody(json.toString(), Charset.forName(HTTP.UTF_8)));

        for (File file : fileSet) {
            // Every file goes under the same part name "Data", in the set's iteration order, which
            // is not defined.
            mMultipartEntity.addPart("Data", new FileBody(file));
        }
        return mMultipartEntity;
    }

    /**
     * Called on the UI thread with uploadFile's result.
     */
    protected abstract boolean onComplition(JSONObject result);

    public JSONObject getErrorJson() {
        return getErrorJson(null);
    }

    /**
     * With null, builds a new object carrying the fixed no-connection message. Otherwise it keeps
     * the server's fields, such as its own "msg", and only adds ResultState -1 and Success false;
     * if a put fails, it falls back to a fresh default object.
     */
    public JSONObject getErrorJson(JSONObject jo) {
        try {
            if (jo == null) {
                jo = new JSONObject();
                jo.put("msg", "服务器无法连接，请检查网络");
            }
            jo.put("ResultState", -1);
            jo.put("Success", false);
        } catch (Exception e) {
            Tools.printStackTrace(TAG, e);
            return getErrorJson();
        }
        return jo;
    }
}
