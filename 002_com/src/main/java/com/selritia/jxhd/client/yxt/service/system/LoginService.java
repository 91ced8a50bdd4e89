/*
 * Handles account sessions and platform setup against the school server: password login, throttled
 * automatic re-login, password change, logout, telecom-card checks, validation codes, password
 * reset, version lookup, splash images and the platform list. Each request is a HashMap with a CMD
 * code sent through Transport.doPost, and the reply is checked with the inherited checkValid and
 * isAddSuccess. A successful login writes the session id, token and platform key into inherited
 * fields and copies feature flags into static UserInfoService fields, which timeOutAutoLogin reads
 * back to log in again with stored credentials. Splash and platform data are cached in
 * SharedPreferences so that local data returns at once while background threads refresh it. Most
 * methods catch and log their own errors and return false, null or a default result; login and
 * modify rethrow, and convertToList lets errors reach its callers.
 */
package com.selritia.jxhd.client.yxt.service.system;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.ReturnMsg;
import com.selritia.jxhd.client.yxt.datamodel.Splash;
import com.selritia.jxhd.client.yxt.datamodel.system.Platform;
import com.selritia.jxhd.client.yxt.datamodel.system.Version;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.ConnectorHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportHttp;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Md5;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登录service
 */
public class LoginService extends BaseService
{
    /** 确定是否已经登录:用户自动登录判断提供的开关 */
    private static boolean                  resutl               = false;
    /** 上一次自动登录的时间 */
    private static long                     timeOutAutoLoginTime = 0;
    /**
     * A complete address read by getPlatformListFromServer; it is not joined to
     * Global.WebServerPath like the other requests.
     */
    private String                          urlForGetPlatformList        = "http://mobile.schoolapp.example/pts/list.json";
    /**
     * Used only by getVersionForUniform, when Global.isUniform() selects it in place of the
     * per-platform version request.
     */
    private String                          urlForGetUniformVersion        = "http://mobile.schoolapp.example/pts/version.json";
    
    /**
     * 用户登录
     * @param userName 用户名
     * @param password 密码
     * @return [true:登录成功 | false:登录失败]
     */
    public boolean login(String userName, String password) throws Exception {
        // Passing null selects the plain login command, since TextUtils.isEmpty(null) is true in
        // the three-argument overload.
        return login(userName, password, null);
    }
    
    
    /**
     * 用户登录
     * @param userName 用户名
     * @param password 密码
     * @return [true:登录成功 | false:登录失败]
     */
    public boolean login(String userName, String password, String validateKey) throws Exception {
        boolean result = false;
        try {
            // The password is hashed only when the global flag asks for it, and the digest is
            // upper-cased before sending.
            if (Global.isLoginNeedEncryptionPassoword()) {
                password = Md5.toMd5(password).toUpperCase();
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("Account", userName);
            params.put("Password", password);
            // Here the server is asked to send a validation code, whereas timeOutAutoLogin asks
            // for none with the same login command.
            params.put("IsSendValidateCode", true);
            params.put("ClientVersion", Global.clientType);
            params.put("System", 200);
            // The user type comes from the "fj_userType" preference and falls back to "0" when it
            // was never stored.
            params.put("UserType" , ApplicationUtils.readSP.getString("fj_userType", "0"));
            params.put("IMEI" , Tools.getIMEI());
            // An empty or null validateKey sends the plain login command; a non-empty one switches
            // the command and adds the code, so one method serves both the first attempt and a
            // retry that carries a code.
            if (TextUtils.isEmpty(validateKey)) {
                params.put("CMD", "10001");
            } else {
                params.put("CMD", "10016");
                params.put("ValidateCode", validateKey);
            }
            // The shared cookie store is reset before posting, as timeOutAutoLogin also does, so
            // each login request begins from a reset store.
            ConnectorHttp.cookieStore = null;
            JSONObject json = checkValid(Transport.doPost(Global.WebServerPath + "mobile/login.ashx", params));
            
            // Session values are read only on success, so a failed login leaves stateCode, token
            // and platformKey from any earlier session untouched.
            result = isAddSuccess(json);
            
            if (result) {
                // Only opt accessors are used, so missing keys become empty strings or false and a
                // partial reply still counts as a successful login.
                stateCode = json.optString("SessionId", "");
                token = json.optString("Token", "");
                platformKey = json.optString("PlatformKey", "");
                
                // These flags live statically on UserInfoService, where timeOutAutoLogin later
                // checks isNeedValidateCode before logging in again.
                UserInfoService.isCheckFunctionCanUsed = json.optBoolean("CheckFunctionCanUsed", false);
                UserInfoService.isNeedValidateCode = json.optBoolean("NeedValidateCode", false);
                UserInfoService.isShowAdvertise = json.optBoolean("IsShowAd", false);
                UserInfoService.hasPhotoActivity = json.optBoolean("HasPhotoActivity", false);
                UserInfoService.platformId = json.optString("PlatformId", "");
            }
        }
        catch (Exception e) {
            // Errors are logged, handed to the inherited handleException and rethrown, so a
            // failure here never comes back as false.
            Log.e("LoginService", e.getMessage(), e);
            handleException(e);
            throw e;
        }
        return result;
    }
    
    /**
     * 自动初始化登录
     * @return [true:登录成功，false：登录失败]
     */
    public synchronized static boolean timeOutAutoLogin() {
        // Static and synchronized, so concurrent callers queue up; with the window below, once one
        // of them logs in successfully the others get true without posting.
        boolean result = false;
        try {
            // The checks run in order: with no current user, or with a validation code pending,
            // false is returned without any request, since this path never sends a code.
            if (UserInfoService.currentUserInfo == null) { // 必须依次满足情况
                result = false;
            } else if (UserInfoService.isNeedValidateCode) {
                result = false;
            } else {
                // resutl holds the last automatic login outcome and timeOutAutoLoginTime its time
                // in ms. A login is posted when the last one failed or is at least 5000 ms old;
                // e.g. success at 10,000 and a call at 13,000 gives 3,000 < 5,000 and returns true
                // at once, while a call at 15,000 logs in again.
                if ((!resutl) || (System.currentTimeMillis() - timeOutAutoLoginTime) >= 5000) { // 在5秒钟内判断防止太多的初始化登录
                    String password = null;
                    if (Global.isLoginNeedEncryptionPassoword()) {
                        // The same hashing rule as login, applied to the password saved on
                        // UserInfoService.
                        password = Md5.toMd5(UserInfoService.Password).toUpperCase();
                    } else {
                        password = UserInfoService.Password;
                    }
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("CMD", "10001");
                    params.put("Account", UserInfoService.UserName);
                    params.put("Password", password);
                    // Unlike login(), this request asks for no validation code and always uses the
                    // plain login command.
                    params.put("IsSendValidateCode", false);
                    params.put("ClientVersion", Global.clientType);
                    params.put("System", 200);
                    params.put("UserType", ApplicationUtils.readSP.getString("fj_userType", "0"));
                    params.put("IMEI" , Tools.getIMEI());
                    ConnectorHttp.cookieStore = null;
                    // resutl is cleared before the request so that, if the post or parsing throws,
                    // the stored outcome is already a failure.
                    resutl = false;
                    final String json = Transport.doPost(Global.WebServerPath + "mobile/login.ashx", params);
                    // checkValid and isAddSuccess are instance methods of BaseService, so
                    // short-lived instances are created to call them from this static method.
                    JSONObject object = new BaseService().checkValid(json);
                    resutl = new BaseService().isAddSuccess(object);
                    
                    if (resutl) // 登录成功处理
                    {
                        // The flags go both to the static UserInfoService fields and to
                        // currentUserInfo, which was checked non-null at the start.
                        UserInfoService.isNeedValidateCode = object.optBoolean("NeedValidateCode", false);
                        UserInfoService.isCheckFunctionCanUsed = object.optBoolean("CheckFunctionCanUsed", false);
                        
                        UserInfoService.isShowAdvertise = object.optBoolean("IsShowAd", false);
                        UserInfoService.hasPhotoActivity = object.optBoolean("HasPhotoActivity", false);
                        UserInfoService.platformId = object.optString("PlatformId", "");
                        UserInfoService.currentUserInfo.isShowAdvertise = object.optBoolean("IsShowAd", false);
                        UserInfoService.currentUserInfo.hasPhotoActivity = object.optBoolean("HasPhotoActivity", false);
                        UserInfoService.currentUserInfo.platformId = object.optString("PlatformId", "");
                        
                        // * 有可能需要登录校验码
                        if (UserInfoService.isNeedValidateCode) {
                            // Returning here gives false while resutl stays true and the time is
                            // not updated; later calls then stop at the isNeedValidateCode check
                            // until a login() reply clears that flag.
                            return result; // 需要输入校验码，登录不成功
                        }
                        // Unlike login(), session values are replaced only when no validation code
                        // is pending.
                        stateCode = object.optString("SessionId", "");
                        token = object.optString("Token", "");
                        platformKey = object.optString("PlatformKey", "");
                        
                        // Only with function checks enabled is MenuService asked to set up its
                        // function limit list after a re-login.
                        if (UserInfoService.isCheckFunctionCanUsed()) // 自动登录检测开通功能
                        {
                            MenuService.initFunctionLimitListIfNull();
                        }
                        // * 登录完成
                    }
                    // The time is recorded after failures too, but a failure leaves resutl false,
                    // so the next call still retries at once.
                    timeOutAutoLoginTime = System.currentTimeMillis(); // 记录下时间
                    result = resutl;
                }
                else {
                    // Within the window and after a successful login, true is returned with no
                    // request.
                    result = true; // 在5秒钟内已经登录过了就不在登录
                }
            }
        }
        catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
            // Any exception clears both the outcome and the time, so the next call always attempts
            // a fresh login while this one returns false.
            resutl = false;
            timeOutAutoLoginTime = 0;
        }
        return result;
    }
    
    /**
     * 更改密码
     * @param oldPsw 旧密码
     * @param newPsw 新密码
     * @return [true:修改成功 | false:修改失败]
     */
    public boolean modify(String oldPsw, String newPsw) throws Exception {
        boolean result = false;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", "10010");
            // The passwords go out exactly as given, with no MD5 step as in login, to the default
            // endpoint of Transport.doPost(params).
            params.put("OldPassword", oldPsw);
            params.put("NewPassword", newPsw);
            JSONObject json = checkValid(Transport.doPost(params));
            
            result = isAddSuccess(json);
        }
        catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
            handleException(e);
            // As in login, the exception is rethrown after handleException.
            throw e;
        }
        return result;
    }
    
    /**
     * 退出登录
     * @return [true:成功 | false:失败]
     */
    public boolean exit() {
        boolean result = false;
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", "10003");
            
            String json = Transport.doPost(params);
            JSONObject object;
            // The reply is parsed directly instead of through checkValid; success needs
            // ResultState equal to 1, and a missing key reads 0 and gives false.
            JSONTokener jsonParser = new JSONTokener(json);
            object = (JSONObject)jsonParser.nextValue();
            result = object.optInt("ResultState") == 1;
        }
        catch (Exception e) {
            // Failures are only printed, so logout reports false rather than throwing.
            Tools.printStackTrace("LoginService", e);
        }
        return result;
    }
    
    /**
     * 获取版本号
     * @return 版本号
     */
    public Version get() {
        Version version = null;
        // Uniform builds read a fixed version endpoint; others ask the current platform server,
        // which also returns PlatformUrl.
        if (Global.isUniform()) {
            version = getVersionForUniform();
        } else {
            try {
                version = new Version();
                HashMap<String, Object> params = new HashMap<String, Object>();
                // CMD is an int here, while the other requests pass strings.
                params.put("CMD", 10004);
                params.put("ClientVersion", Global.clientType);
                
                String json = Transport.doPost(Global.WebServerPath + "mobile/getVersion.ashx", params);
                JSONObject object = checkValid(json);
                
                version.setVersionCode(object.optInt("Ver", 0));
                // ClientDownloadUrl and PlatformUrl use getString, so a reply missing either
                // throws and the method returns null, whereas a missing Ver just gives 0.
                version.setDownloadUrl(object.getString("ClientDownloadUrl"));
                version.setWebserverPath(object.getString("PlatformUrl"));
                version.minVersionCode = object.optInt("MinVersionCode", 0);//如果后台没有返回MinVersionCode 默认最小版本号最小即为0
                String content = object.optString("UpdateContent");
                // An empty UpdateContent leaves whatever content the new Version already holds.
                if (!TextUtils.isEmpty(content)) {
                    version.content = content;
                }
            } catch (Exception e) {
                Log.e("LoginService", e.getMessage(), e);
                // null stands for any failure, including a reply that checkValid rejects.
                version = null;
            }
        }
        return version;
    }
    
    
    public void testCircleApi() {
        try{
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The cached SSO token for "circle" is sent as the Authorization parameter; the GET
            // reply is discarded and errors are only logged.
            params.put("Authorization", new UserInfoService().getSSOTokenWithCache("circle"));
            TransportHttp.doGet("http://circle.schoolapp.example/api/circles/getAllCircle", params);
        }catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
        }
    }
    
    public Version getVersionForUniform() {
        Version version = null;
        try {
            // Here Ver is read with getInt, so a missing value throws and yields null, unlike
            // get() which defaults it to 0; no web server path is set on this Version.
            JSONObject object = TransportHttp.doGet(urlForGetUniformVersion);
            version = new Version();
            version.setVersionCode(object.getInt("Ver"));
            version.setDownloadUrl(object.getString("ClientDownloadUrl"));
            version.minVersionCode = object.optInt("MinVersionCode", 0);//如果后台没有返回MinVersionCode 默认最小版本号最小即为0
            String content = object.optString("UpdateContent");
            if (!TextUtils.isEmpty(content)) {
                version.content = content;
            }
        } catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
            version = null;
        }
        return version;
    }
    
    /** * * * * * * 电 信 校 验 * * * * * * */
    /**
     * * 电 信 校 验
     * @param userName 账号
     * @return [true: | false:]
     */
    public boolean getAccountTelecomCard(String userName) {
        boolean result = false;
        
        // An empty account returns false with no request and no progress dialog.
        if (TextUtils.isEmpty(userName)) {
            result = false;
            return result;
        }
        // A positive answer is cached under the account joined with Global.WebServerPath, so it is
        // remembered per account and server; account "a" on two servers gets two separate keys.
        // Negative answers are never stored and are asked again each time.
        if (SPUtil.getValue(userName + Global.WebServerPath, false)) { // 用户已经是电信用户
            result = true;
            return result;
        }
        try {
            // The dialog uses the inherited activity and is dismissed in the finally block, also
            // when the request fails.
            Utils.showProgressDialog(activity, "请稍候", "正在较验是否为电信卡...");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", "10013");
            params.put("Account", userName);
            params.put("ClientVersion", Global.clientType);
            String json = Transport.doPost(Global.WebServerPath + "mobile/ActionWithoutAuth.ashx", params);
            JSONObject object;
            JSONTokener jsonParser = new JSONTokener(json);
            // Parsed without checkValid, as in exit().
            object = (JSONObject)jsonParser.nextValue();
            result = isAddSuccess(object);
            if (result) {
                SPUtil.setValue(userName + Global.WebServerPath, result);
            }
        }
        catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
            result = false;
        }
        finally {
            Utils.dismissProgressDialog();
        }
        return result;
    }
    
    /**
     * 忘记密码
     * @param moblile 手机号码
     * @return 结果信息
     */
    public ReturnMsg forgetPwd(String moblile) {
        
        ReturnMsg mReturnMsg = new ReturnMsg();
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", "20016");
            params.put("Mobile", moblile);
            // ContactPhone, Content and Result use required getters; if one is missing, the catch
            // shows the network toast and fields already set stay on the returned object.
            JSONObject result = checkValid(Transport.doPost(Global.WebServerPath + "mobile/ForgetPassword.ashx", params));
            
            // The other map is created even when result is null.
            mReturnMsg.other = new HashMap<>();
            if (result != null) {
                mReturnMsg.other.put("contactPhone", result.getString("ContactPhone")); //客服电话
                mReturnMsg.message = result.getString("Content");
                // success is set only when Result equals 1; otherwise it keeps the value the new
                // ReturnMsg started with.
                if (result.getInt("Result") == 1) { //连接成功
                    mReturnMsg.success = true; //是否成功
                }
            }
        }
        catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
            // Every failure, including a malformed reply, shows the same network toast, and the
            // partly filled ReturnMsg is still returned.
            ApplicationUtils.toastMakeTextLong("网络不给力,请重新操作");
        }
        return mReturnMsg;
    }
    
    /**
     * 重发校验码
     * @return 结果信息
     */
    public ReturnMsg resend() {
        
        ReturnMsg mReturnMsg = new ReturnMsg();
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", "10020");
            // Only the command is sent, to the default endpoint; success comes from isAddSuccess
            // and the message from Msg, empty when absent.
            JSONObject result = checkValid(Transport.doPost(params));
            if (result != null) {
                mReturnMsg.success = isAddSuccess(result); //是否成功
                mReturnMsg.message = result.optString("Msg");
            }
        }
        catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
            ApplicationUtils.toastMakeTextLong("网络不给力,请重新操作");
            // On failure the result is reset explicitly, so callers get success false and an empty
            // message along with the toast.
            mReturnMsg.success = false;
            mReturnMsg.message = "";
        }
        return mReturnMsg;
    }
    
    /**
     * Sends the user's code with its own command and fills ReturnMsg the same way as resend(),
     * including the reset and toast on failure.
     */
    public ReturnMsg validateTelecomPhone(String authcode) {
        
        ReturnMsg mReturnMsg = new ReturnMsg();
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", "10021");
            params.put("Code", authcode);
            JSONObject result = checkValid(Transport.doPost(params));
            if (result != null) {
                
                mReturnMsg.success = isAddSuccess(result); //是否成功
                mReturnMsg.message = result.optString("Msg");
            }
        }
        catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
            ApplicationUtils.toastMakeTextLong("网络不给力,请重新操作");
            mReturnMsg.success = false;
            mReturnMsg.message = "";
        }
        return mReturnMsg;
    }
    
    /**
     * 获取启动页
     * @param reload 是否重新加载
     */
    public Splash getSplashImage(boolean reload) {
        Splash result = new Splash();
        try {
            // With reload the server fetch runs on a new thread that this method does not wait
            // for, so the value returned below is the one stored earlier and fresh data shows up
            // on a later call.
            if (reload) {
                //启动线程去服务器获取
                new Thread(new Runnable() {
                    public void run() {
                        getSplashImageFromServer();
                    }
                }).start();
            }
            
            //本地有则直接返回本地的数据
            String lastStr = ApplicationUtils.readSP.getString("SplashImage", "");
            // With nothing stored, the default Splash is returned; stored text that checkValid
            // rejects is only logged.
            if (!TextUtils.isEmpty(lastStr)) {
                JSONObject object = checkValid(lastStr);
                result.enabled = object.optBoolean("IsEnabled", false);
                result.splashImage = object.optString("TransitionImage");
                result.loginBackGround = object.optString("LoginBackGroundImage");
            }
        }catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
        }
        return result;
    }
    
    /**
     * 从服务器获取启动页并保存到本地
     */
    public void getSplashImageFromServer() {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("CMD", "10301");
            // The raw reply text is what gets stored, so getSplashImage later reparses it with the
            // same keys.
            String restult = Transport.doPost(Global.WebServerPath + "mobile/ActionWithoutAuth.ashx", params);
            
            JSONObject object = checkValid(restult);
            Splash mSplash = new Splash();
            mSplash.enabled = object.optBoolean("IsEnabled", false);
            mSplash.splashImage = object.optString("TransitionImage");
            mSplash.loginBackGround = object.optString("LoginBackGroundImage");
            
            //下载图片
            if (mSplash.enabled) {
                URLConnectionDownloader.download(mSplash.splashImage);
                URLConnectionDownloader.download(mSplash.loginBackGround);
            }
            
            //保存到SP
            SharedPreferences mSharedPreferences = ApplicationUtils.readSP;
            // commit() writes synchronously, which here runs on the worker thread when started
            // from getSplashImage.
            mSharedPreferences.edit().putString("SplashImage", restult).commit();
        }catch (Exception e) {
            Log.e("LoginService", e.getMessage(), e);
        }
    }
    
    
    public ArrayList<Platform> getPlatformListFromLocal() {
        ArrayList<Platform> platformList = null;
        try {
            // Reads the platform.json file through Tools; the method returns null if reading fails
            // or the List array is missing.
            JSONObject json = Tools.readLocalJsonString("platform.json");
            platformList = convertToList(json);
        }catch (Exception e) {
            Tools.printStackTrace("LoginService", e);
        }
        return platformList;
    }
    
    
    public ArrayList<Platform> getPlatformListFromServer() {
        ArrayList<Platform> platformList = null;
        String jsonStr = "";
        try {
            DefaultHttpClient client = null;
            try {
                // A 200 reply is kept as text and saved under "PlatformListString"; any other
                // status throws UnCatchException, so the same catch falls back to the last saved
                // text.
                HttpGet httpRequest  = new HttpGet(urlForGetPlatformList);
                client = new DefaultHttpClient();
                HttpResponse httpResponse = client.execute(httpRequest);
                if(httpResponse.getStatusLine().getStatusCode() == 200) {
                    String resultStr = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
                    jsonStr = resultStr;
                    SPUtil.setEspecialValue("PlatformListString", jsonStr);
                } else {
                    throw new UnCatchException();
                }
            } catch (Exception e) {
                Tools.printStackTrace("LoginService", e);
                jsonStr = SPUtil.getEspecialValue("PlatformListString", "");
                if (TextUtils.isEmpty(jsonStr)) {
                    // With no saved text, null is returned; the finally block still shuts down the
                    // client first.
                    return platformList;
                }
            } finally {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            
            JSONTokener mJSONTokener = new JSONTokener(jsonStr);
            JSONObject json = null;
            // The text may begin with non-object values, so up to three values are read and the
            // first JSONObject is used; if none is one, json stays null and the outer catch leaves
            // the result null.
            for (int i = 0; i < 3; i++) { //最多读取3个值，取第一个JSON对象
                Object value = mJSONTokener.nextValue();
                if (value instanceof JSONObject) {
                    json = (JSONObject)value;
                    break;
                }
            }
            platformList = convertToList(json);
            //存本地 没有网络还能用
            SPUtil.setValueNoSerializableKey("PlatformList", platformList);
        }catch (Exception e) {
            Tools.printStackTrace("LoginService", e);
        }
        return platformList;
    }
    
    private ArrayList<Platform> convertToList(JSONObject object) throws Exception {
        // A missing List array throws to the caller; each entry is parsed in its own try, so a bad
        // one is logged and skipped, e.g. three entries with the second lacking PlatformName yield
        // a list of two.
        JSONArray jsonArray =  object.getJSONArray("List");
        ArrayList<Platform> platformList = new ArrayList<Platform>();
        final int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                Platform mPlatform = new Platform();
                mPlatform.name = json.getString("PlatformName");
                mPlatform.url = json.getString("PlatformUrl");
                // PlatformName, PlatformUrl, Platformkey, ClientType, CharacterType and
                // IsCheckTelecomCard are required; the other fields take defaults, with
                // IsOpenRegister defaulting to true.
                mPlatform.key = json.getString("Platformkey");
                mPlatform.mellerexKey = json.optString("MellerexKey");
                mPlatform.SSOPlatformKey = json.optString("SSOPlatformkey");
                mPlatform.clientType = json.getInt("ClientType");
                mPlatform.type = json.getInt("CharacterType");
                mPlatform.isCheckTelecomCard = json.getBoolean("IsCheckTelecomCard");
                mPlatform.isOpenRegister = json.optBoolean("IsOpenRegister", true);
                mPlatform.weiboPort = json.optInt("WeiboPort");
                platformList.add(mPlatform);
            } catch (Exception e) {
                Tools.printStackTrace("LoginService", e);
            }
        }
        return platformList;
    }
    
    /**
     * 获取系统列表
     * @param isOnlyLocal true:只从本地拿 fale: 优先拿本地的。
     */
    public ArrayList<Platform> getPlatformList(boolean isOnlyLocal) {
        // The saved list is read first; with isOnlyLocal it is returned as is, possibly null.
        ArrayList<Platform> list = (ArrayList<Platform>) SPUtil.getValueNoSerializableKey("PlatformList", null);
        
        // do/while(false) acts as a block that break can leave early, so only one of the three
        // paths runs.
        do {
            if (isOnlyLocal) {
                break;
            }
            
            //本地没有结果或是下拉刷新，则直接从服务器获取
            if (list == null || TransportHttp.getPullToRefresh()) {
                list = getPlatformListFromServer();
                break;
            }
            
            //有结果直接返回，延迟2秒在后台更新
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        new Thread(new Runnable() {
                            public void run() {
                                getPlatformListFromServer();
                            }
                        }).start();
                }
            }, 2000L);
        } while(false);
        return list;
    }

    public ArrayList<Platform> getPlatformList() {
        // Same as getPlatformList(false): the saved list first, the server when none is saved or a
        // refresh is under way.
        return getPlatformList(false);
    }
}
