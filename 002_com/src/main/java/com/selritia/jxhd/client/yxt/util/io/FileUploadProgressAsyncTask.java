/*
 * Uploads files with JSON parameters as a multipart POST on an AsyncTask, shows a circular
 * progress dialog and passes the server's response text to the subclass's onComplition.
 * doInBackground picks the target URL. uploadFile then adds the common parameters, builds the body
 * with mapToHttpEntity and wraps it so that progress is published as a percentage. It sends the
 * request with the shared cookies or a JSESSIONID header, and a response containing ResultState
 * 101 triggers one automatic re-login and a retry. onPostExecute sets the dialog to 100 or -1
 * depending on what onComplition returns, then dismisses it.
 */
package com.selritia.jxhd.client.yxt.util.io;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.transport.ConnectorHttp;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLCircularProgressDialog;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileUploadProgressAsyncTask extends
        AsyncTask<Map<String, Object>, Integer, String> {
    /**
     * Total byte length of the multipart body, used as the divisor for the progress percentage.
     */
    private long totalSize;
    private CookieStore cookieStore;
    private String TAG = "FileUploadProgressAsyncTask";
    /**
     * Returned unchanged when the request throws or the status is not 200, so the subclass
     * receives this message instead of a server response.
     */
    private String strResult = "服务器无法连接，请检查网络";
    /**
     * Default endpoint, replaced when the parameters carry a non-empty targetUrl.
     */
    private String url = Global.WebServerPath + "mobile/action.ashx";
    private NLCircularProgressDialog progressDialog;
    private Context context;
    /**
     * Set before the retry, so a second ResultState 101 from the retried upload is returned as it
     * is instead of recursing again.
     */
    private boolean timeOutAutoLogin = false;// 是否已进行过超时自动登录

    /**
     * Receives the response text in onPostExecute; true sets the dialog to 100 and dismisses it
     * with 300, false sets -1 and dismisses it with 600.
     */
    protected abstract boolean onComplition(String result);

    public FileUploadProgressAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = NLCircularProgressDialog.createDialog(context);
        // The posted runnable makes the dialog cancelable only after the 20000 delay, so it cannot
        // be cancelled while the upload is starting.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null)
                        progressDialog.setCancelable(true);
                } catch (Exception e) {
                    Tools.printStackTrace(TAG, e);
                }
            }
        }, 20000);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Map<String, Object>... params) {
        // Only the first map is used; targetUrl stays in it, so mapToHttpEntity also puts it into
        // the JSON request.
        Map<String, Object> param = params[0];
        if (param.containsKey("targetUrl")) {
            String targetUrl = String.valueOf(param.get("targetUrl"));
            if (!TextUtils.isEmpty(targetUrl))
                url = targetUrl;
        }
        return uploadFile(url, param);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        boolean complitionResult = onComplition(result);
        try {
            if (complitionResult) {
                progressDialog.setProgress(100);
                progressDialog.dismiss(300);
            } else {
                progressDialog.setProgress(-1);
                progressDialog.dismiss(600);
            }
        } catch (Exception e) {
            progressDialog.setProgress(-1);
            Tools.printStackTrace(TAG, e);
        }
    }

    public String uploadFile(String url, Map<String, Object> paramsMap) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            Tools.threadSleep(300);
            // 附加公共参数
            ConnectorHttp.addDefualtParams(paramsMap);
            // 获取设置参数
            HttpEntity httpEntity = mapToHttpEntity(paramsMap);
            // 上传数据的总长度
            totalSize = httpEntity.getContentLength();
            // Each callback publishes 100 * transferred / totalSize as an int, for example 2500 of
            // 10000 bytes gives 25.
            ProgressOutHttpEntity entity = new ProgressOutHttpEntity(
                    httpEntity, new ProgressOutHttpEntity.ProgressListener() {
                @Override
                public void transferred(long transferedBytes) {
                    FileUploadProgressAsyncTask.this
                            .publishProgress((int) (100 * transferedBytes / totalSize));
                }

            });
            httpClient.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 8 * 1000);
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.setEntity(entity);
            // Reuses ConnectorHttp's cookie store when it holds cookies; otherwise it sends
            // BaseService.stateCode as a JSESSIONID cookie header, if that is set.
            cookieStore = ConnectorHttp.cookieStore;
            if (cookieStore != null && cookieStore.getCookies().size() > 0) {
                httpClient.setCookieStore(cookieStore);
            } else {
                if (BaseService.stateCode != null)
                    httpRequest.setHeader("Cookie", "JSESSIONID="
                            + BaseService.stateCode);
            }
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.i("ConnectorHttp", "--返回：" + strResult);
                // On ResultState 101 with no earlier retry, LoginService.timeOutAutoLogin is
                // tried; if it fails, the logged-out toast is shown and UnCatchException is
                // thrown.
                if (strResult.indexOf("\"ResultState\":101") != -1 && !timeOutAutoLogin) {
                    timeOutAutoLogin = true;
                    if (!LoginService.timeOutAutoLogin()) {
                    	ApplicationUtils.toastMakeText(R.string.STATE_LOGOUT);
                        throw new UnCatchException();
                    }
                    httpClient.setCookieStore(cookieStore);
                    // The retry builds a new client and entity from the same paramsMap, and
                    // addDefualtParams is applied to it again.
                    return uploadFile(url, paramsMap);
                } else {
                    cookieStore = httpClient.getCookieStore();
                }
            }
        } catch (Exception e) {
            Tools.printStackTrace( "FileUploadAsyncTask",e);
        } finally {
            // Shuts down this client's connection manager on every exit, including after a
            // recursive retry returns.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }

    // 解析map中参数
    @SuppressWarnings("unchecked")
    public HttpEntity mapToHttpEntity(Map<String, Object> map)
            throws JSONException, UnsupportedEncodingException {
        // A set, so the same File given twice is attached only once.
        HashSet<File> fileSet = new HashSet<File>();
        // 以上集合中是所要上传的文件
        // 上传的json数据参数封装成json对象
        JSONObject json = new JSONObject();
        // 获取参数列表
        Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            if (entry.getValue() != null) {
                // File values become parts only when they exist and are regular files; other File
                // values are dropped.
                if (entry.getValue() instanceof File) {
                    // 如果是文件就存在文件集合中
                    File mEntryFile = (File) entry.getValue();
                    if (mEntryFile.exists() && mEntryFile.isFile()) {
                        fileSet.add((File) entry.getValue());
                    }
                } else {
                    // A HashSet value adds its existing regular files as parts and is still put
                    // into the JSON as well.
                    if (entry.getValue() instanceof HashSet<?>) {
                        for (Object hashSetObejct : (HashSet<Object>) entry.getValue()) {
                            if (hashSetObejct instanceof File) {
                                File mEntryFile = (File) hashSetObejct;
                                if (mEntryFile.exists() && mEntryFile.isFile()) {
                                    fileSet.add(mEntryFile);
                                }
                            }
                        }
                    }
                    // Non-null, non-File values go into the JSON under their key; null entries are
                    // skipped entirely.
                    json.put(entry.getKey().toString(), entry.getValue());
                }
            }
        }
        Log.i("ConnectorHttp", "++请求 (文件上专)：" + json.toString());
        MultipartEntity mMultipartEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        // All parameters travel as one UTF-8 text part named request, and each file is a separate
        // part named Data.
        mMultipartEntity.addPart("request", new StringBody(json.toString(),
                Charset.forName("UTF-8")));
        // 将文件放入到MultipartEntity中
        for (File file : fileSet) {
            mMultipartEntity.addPart("Data", new FileBody(file));
        }
        return mMultipartEntity;
    }

}
