/*
 * Routes taps on menu grid items to the feature each Menun describes, and holds static helpers for
 * launching external player apps, Cordova pages and package installs. A click must pass the
 * enabled flag, MenuService's function-limit check and the pay check in isInstalled_PayApp before
 * doEvent chooses by appType: 1 launches an installed companion app or installs it, 2 opens an H5
 * page in WebviewActivity or NLCordovaActivity, 0 starts an activity of this app by class name.
 * Launches that need a token fetch it on a new thread behind a progress dialog that finally
 * dismisses. Most player helpers check the network and the installed player version before
 * starting it.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.common.NLCordovaActivity;
import com.selritia.jxhd.client.yxt.activity.common.WebviewActivity;
import com.selritia.jxhd.client.yxt.activity.video.VideoMonitorActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.SystemUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * MODULE_NAME is the bundle key carrying the display name for started screens; the three
     * package names pick special launch paths in startPersonalActivity, the update hint in
     * catchException, and for the weibo package a minimum version of 302 in isInstalledApp.
     */
    public static final String MODULE_NAME = "MODULE_NAME", ydtPackageName= "air.com.selritia.ydt",mellerexWeiboPackageName= "cn.mellerex.weibo",tbktPackageName="com.selritia.tbkt_old";
    private Activity activity;
    /**
     * Adapter rows; each row map is expected to hold a Menun under the key menu, which onItemClick
     * casts without a check.
     */
    private ArrayList<HashMap<String, Object>> menuls = null;

    public ItemClickListener(Activity activity, ArrayList<HashMap<String, Object>> menuls) {
        this.activity = activity;
        this.menuls = menuls;
    }

    /**
     * Any exception during the click, including a row without a Menun, is caught and only logged.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        try {
            Menun menun = (Menun) menuls.get(position).get("menu");
            if(menun.enabled){
                // The click goes on only when checkFunctionLimit returns false and
                // isInstalled_PayApp returns true; this listener is passed along to MenuService.
                if (!MenuService.checkFunctionLimit(activity, menun, view, this)) {
                    if(isInstalled_PayApp(menun))
                        doEvent(view,menun);
                }
            }else {
                // Disabled items only show their remark in a prompt dialog.
                Utils.showDialog(activity, menun.remark, activity.getString(R.string.prompt), null);
            }
        } catch (Exception e) {
            Log.e("ItemClickListener", e.getMessage(), e);
        }
    }
    
    /**
     * Dispatches on menun.appType; values other than 0, 1 and 2 do nothing. A
     * ClassNotFoundException or ActivityNotFoundException from any branch ends in an error message
     * on alpha builds or a dialog offering a version check, while other exceptions are only
     * logged.
     */
    public void doEvent(View view, Menun menun){
    	try {
            Bundle mBundle = new Bundle();
            // Every target screen receives the menu's app name under MODULE_NAME.
            mBundle.putString(MODULE_NAME, menun.appName);
            if (menun.appType == 1) {// 用一个安装包软件
            	// The launch is skipped when Tools.isFastDoubleClick(500) returns true.
            	if(!Tools.isFastDoubleClick(500))
            		startPersonalActivity(menun);
            } else if (menun.appType == 2) {// H5页面

            	// For H5 items compCLS holds the page URL rather than a class name, and appId is
            	// sent both alone and as an appKey= query fragment.
            	mBundle.putString("url", menun.compCLS);
            	mBundle.putString("appKey", menun.appId);
            	mBundle.putString("appKeyName", "appKey="+menun.appId);
            	
            	// Menu params are copied in after the fixed keys, so a param named url, appKey or
            	// appKeyName replaces the value set above.
            	putOtherParams(mBundle, menun);
            	
            	// A URL containing NLCordovaActivity, &cordova or ?cordova opens in the Cordova
            	// screen and returns; otherwise the page opens in WebviewActivity.
            	if(menun.compCLS.contains("NLCordovaActivity") || menun.compCLS.contains("&cordova") || menun.compCLS.contains("?cordova")){
                	try {
            			startNLCordova(activity, mBundle);
            			return;
            		} catch (Exception e) {
            			Tools.printStackTrace("ItemClickListener", e);
            		}
            	}

            	Utils.startActivity(activity, WebviewActivity.class,
            			mBundle);
            } else if (menun.appType == 0) {// 平台app
            	// For platform apps compPkg is a class name relative to this prefix; for example
            	// weibo.WeiboMainActivity becomes the full class name loaded by Class.forName.
            	String packagePath = "com.selritia.jxhd.client.yxt.activity.";
            	TextView tvNewmsg = null;
            	// view is null when called from performClick, so the badge handling below is
            	// skipped then.
            	if(view != null)
            		tvNewmsg = (TextView) view.findViewById(R.id.tv_new_msg);
            	//如果当前有新消息的提示（小红点）
            	if (tvNewmsg != null && tvNewmsg.getVisibility() == View.VISIBLE) {
            		tvNewmsg.setVisibility(View.GONE);
            		if(activity instanceof MainPanelActivity)
            			((MainPanelActivity)activity).removeFunctionNewMsgMap(menun.appId);
            		setSysMsgReaded(menun);
				}
            	
            	// A VideoCardDaily entry opens the CardDaily screen flagged with isFromVideoCard;
            	// for example card.VideoCardDaily becomes card.CardDaily under the prefix.
            	if(menun.compPkg.contains("card.VideoCardDaily")){
            		mBundle.putBoolean("isFromVideoCard", true);
            		String className = packagePath + menun.compPkg.replaceFirst("card.VideoCardDaily", "card.CardDaily");
            		Utils.startActivity(activity, Class.forName(className),mBundle);
            	}else{
            		String className = packagePath + menun.compPkg;
            		// Only this branch stores the class name under lastActivity in SPUtil.
            		SPUtil.setValue("lastActivity", className);
            		// The weibo main screen also gets action 1 plus the current user's id and
            		// name; a null UserInfoService.currentUserInfo throws here and the exception
            		// is only logged.
            		if ((packagePath + "weibo.WeiboMainActivity").equals(className)) { // 微博进个人模式，与面板重新打开时一样
            			mBundle.putInt("action", 1);
            			mBundle.putLong("userId", UserInfoService.currentUserInfo.getUserId());
            			mBundle.putString("userName", UserInfoService.currentUserInfo.getUsername());
            		}
            		Utils.startActivity(activity, Class.forName(className),mBundle);
            	}
            }
        } catch (Exception ex) {
            Log.e("ItemClickListener", ex.getMessage(),ex);
            // Only a missing class or activity gets a user-facing message; the check-update button
            // runs SystemUtils.checkVersion(true).
            if (ex instanceof ClassNotFoundException || ex instanceof ActivityNotFoundException) {
	            if (Global.isAlpha())
	                Utils.error(activity, "找不到：" + menun.appName + "功能，请确认已是最新版");
	            else {
	            	HashMap<String, String> map = new HashMap<String, String>();
	            	map.put("title", "找不到");
	            	map.put("content", "找不到：" + menun.appName + "功能，请确认已是最新版");
	            	map.put("btn_yes", "检查更新");
	            	map.put("btn_no", "以后再说");
	            	Tools.confiremDialog(activity, new Runnable() {
						public void run() {
							new SystemUtils(activity).checkVersion(true);
						}
					}, null, map);
	            }
            }
        }
    }

    /**
     * Runs the same checks as onItemClick for a Menun chosen in code; the null view makes doEvent
     * skip the badge handling.
     */
    public void performClick(Menun menun){
    	if(menun.enabled){
            if (!MenuService.checkFunctionLimit(activity, menun, null, this)) {
                if(isInstalled_PayApp(menun))
                	doEvent(null, menun);
            }
        }else {
            Utils.showDialog(activity, menun.remark, activity.getString(R.string.prompt), null);
        }
    }
    
    /**
     * Builds an explicit intent from compPkg and compCLS, returning null if building it throws.
     */
    public Intent getIntent(Menun menun){
    	Intent intent = null;
    	try {
    		intent = new Intent();
            intent.setComponent(new ComponentName(menun.compPkg, menun.compCLS));
		} catch (Exception e) {
			Log.e("ItemClickListener", e.getMessage(), e);
			intent = null;
		}
    	return intent;
    }

    /**
     * Launches the companion app when it is installed at menun.version or newer; otherwise
     * installApk runs with the menu's download URL, and only if one is set.
     */
    public void startPersonalActivity(Menun menun) {
        String packageName = menun.compPkg;

        if (isInstalledApp(packageName, menun.version)) {
            Intent intent = ApplicationUtils.getAppInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            // An explicit component from compPkg and compCLS replaces the launcher intent when
            // compCLS is set or when the package has no launcher activity.
            if(intent == null || !TextUtils.isEmpty(menun.compCLS))
            {
                intent=getIntent(menun);
            }

            // Menu params go into this intent's extras; the intent is used only by the last three
            // launch paths, since the three special packages build their own intents.
            putOtherParams(intent, menun);
            
            if ("com.dmx.lbs".equals(packageName)) {
            	startAppLBS(menun);
            	
            } else if (mellerexWeiboPackageName.equals(packageName)) {
            	startMellerexWeibo(menun);
            	
            } else if(ydtPackageName.equals(packageName) ||
            		   	tbktPackageName.equals(packageName)
            		 ) {
            	startNLApplication(menun);
            	
            }  else {
            	// sourcePlatform 1 adds an inline token, 2 adds a request token and the platform
            	// key, and any other value starts the intent unchanged.
            	if(menun.sourcePlatform == 1)
            		startAppInline(intent);
            	else if(menun.sourcePlatform == 2)
            		startAppByToken(intent, menun);
            	else 
            		activity.startActivity(intent);
            }
            // Counted as soon as the launch is dispatched, even though token-based launches start
            // the app later on their own thread.
            ThirdUtils.countEvent(activity, packageName);
        } else {
            if (!TextUtils.isEmpty(menun.downloadUrl)) {
                installApk(activity, menun.appName, menun.downloadUrl, null);
            }
        }
    }
    
    /**
     * Returns false whenever the menu needs payment, after doing one of three things: installing a
     * missing companion app, toasting a pay page that is not an HTTP URL, or opening the pay page.
     * Free menus return true.
     */
    public boolean isInstalled_PayApp(Menun menun) {
    	boolean isInstalled = true ;
    	
    	if(menun.isNeedToPay()){
        	
        	// A minimum version of 0 accepts any installed version, except the weibo package,
        	// which isInstalledApp raises to 302.
        	if(menun.appType == 1 && (!isInstalledApp(menun.compPkg,0)))//没有组件，直接下载
        		installApk(activity, menun.appName, menun.downloadUrl, null);
        	else if(!Tools.isHttpUrl(menun.payPage))
        		ApplicationUtils.toastMakeTextLong("地址有误 PayPage=" + menun.payPage);
        	else{
        		
        		// The pay page opens in WebviewActivity with a title built from the app name, the
        		// app key, addAndroidInterface set to true and the Menun itself as a serializable
        		// extra.
        		Bundle bundle = new Bundle();
        		bundle.putString(MODULE_NAME, "开通《"+menun.appName+"》");
        		bundle.putString("url", menun.payPage);
        		bundle.putString("appKey", menun.appId);
        		bundle.putString("appKeyName", "appKey="+menun.appId);
        		bundle.putBoolean("addAndroidInterface", true);
        		bundle.putSerializable("menu", menun);

        		Utils.startActivity(activity, WebviewActivity.class, bundle);
        	}
        	
        	return false;
        	
    	}
    	
    	return isInstalled;
    }
    
    /**
     * The token is fetched on a new thread; an empty token ends the launch without a message, and
     * finally dismisses the progress dialog on every path.
     */
    public void startAppByToken(final Intent intent,final Menun menun) {
        Utils.showProgressDialog(activity, "请稍候", "正在获取身份验证码…");

        new Thread(new Runnable() {
            public void run() {
                try {
                	Intent mIntent = intent;
                    String requestToken = new UserInfoService().getRequestToken(menun.appId);
                    if (TextUtils.isEmpty(requestToken)) {
                        return;
                    }

                    // A non-empty compCLS replaces the given intent with a new one, so extras
                    // already merged into it by putOtherParams are not carried over.
                    if (!TextUtils.isEmpty(menun.compCLS)){
                    	mIntent = new Intent();
                    	mIntent.setComponent(new ComponentName(menun.compPkg, menun.compCLS));
                    }

                    mIntent.putExtra("requestToken", requestToken);
                    mIntent.putExtra("platformKey", BaseService.platformKey);
                    // Goes through the private startActivity wrapper, which logs the extras and
                    // reports launch failures instead of throwing.
                    startActivity(mIntent);

                } catch (Exception ex) {
                    Log.e("ItemClickListener", ex.getMessage(), ex);
                } finally {
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Like startAppByToken but always builds a launcher-category intent for compPkg and compCLS;
     * the later setAction replaces ACTION_MAIN with ACTION_VIEW.
     */
    public void startAppLBS(final Menun menu) {
        Utils.showProgressDialog(activity, "请稍候", "正在获取身份验证码…");

        new Thread(new Runnable() {
            public void run() {
                try {
                    String requestToken = new UserInfoService().getRequestToken(menu.appId);
                    if (TextUtils.isEmpty(requestToken)) {
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.putExtra("requestToken", requestToken);
                    intent.putExtra("platformKey", BaseService.platformKey);
                    intent.setComponent(new ComponentName(menu.compPkg, menu.compCLS));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);

                } catch (Exception ex) {
                    Log.e("ItemClickListener", ex.getMessage(), ex);
                } finally {
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
    }

    public void startMellerexWeibo(final Menun mMenun) {
        Utils.showProgressDialog(activity, "请稍候", "正在获取身份验证码…");

        new Thread(new Runnable() {
            public void run() {
                try {
                    // The inline token is requested with the menu category, not the app id.
                    String token = new UserInfoService().getInlineToken(mMenun.category);
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    // Always targets LoginActivity in the weibo package, whatever compPkg and
                    // compCLS say.
                    Intent intent = getMellerexWeiboIntent();
                    intent.putExtra("token", token);
                    // user_type maps user type 50 to 1, 60 or a temporary user to 2, and 40 to 3;
                    // other types send no user_type. Example: a temporary user whose type is 50
                    // still gets 1, because 50 is tested first.
                    if(UserInfoService.currentUserInfo!=null){
                    	int userType = UserInfoService.currentUserInfo.getUserType();
                    	if(userType == 50)
                    		intent.putExtra("user_type", 1);
                    	else if(userType == 60 || UserInfoService.isTemporaryUser())
                    		intent.putExtra("user_type", 2);
                    	else if(userType == 40){
                    		intent.putExtra("user_type", 3);
                    	}
                    }
                    // The menu category is added as an intent category only when present.
                    if (!TextUtils.isEmpty(mMenun.category)){
	                    intent.addCategory(mMenun.category);
	                } 
                    putOtherParams(intent, mMenun);
                    startActivity(intent);

                } catch (Exception ex) {
                    Log.e("ItemClickListener", ex.getMessage(), ex);
                } finally {
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
        
        
    }

    /**
     * Fetches an inline token on a worker thread and adds it to the given intent under token
     * before starting it; an empty token ends the launch silently.
     */
    public void startAppInline(final Intent intent) {
        Utils.showProgressDialog(activity, "请稍候", "正在获取身份验证码…");

        new Thread(new Runnable() {
            public void run() {
                try {
                    String token = new UserInfoService().getInlineToken();
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }

                    intent.putExtra("token", token);
                    startActivity(intent);

                } catch (Exception ex) {
                    Log.e("ItemClickListener", ex.getMessage(), ex);
                } finally {
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Used for the ydt and tbkt_old packages; the token and platform key go both as extras and in
     * the intent data, for example requestToken=abc,platformKey=k.
     */
    public void startNLApplication(final Menun menu) {
        Utils.showProgressDialog(activity, "请稍候", "正在获取身份验证码…");

        new Thread(new Runnable() {
            public void run() {
                try {
                    String requestToken = new UserInfoService().getRequestToken(menu.appId);
                    if (TextUtils.isEmpty(requestToken)) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(menu.compPkg, menu.compCLS));
                    
                    intent.putExtra("requestToken", requestToken);
                    intent.putExtra("platformKey", BaseService.platformKey);
                    intent.setData(Uri.parse("requestToken="+requestToken+","+"platformKey="+BaseService.platformKey));

                    // Only the IWrongActivity component also gets user extras from
                    // setIWrongIntentExtra.
                    if("com.selritia.tbkt_old.activity.iwrong.IWrongActivity".equals(menu.compCLS))
                        setIWrongIntentExtra(intent);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.e("ItemClickListener", ex.getMessage(), ex);
                } finally {
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
    }


    /**
     * Adds note extras by user type: 50 sends type 0 with the user's own id as student id, 60
     * sends type 1 with CurrentChildrenId, 40 sends type 2 with an empty student id; other types
     * get only the common fields. A null current user is caught after the source extra has already
     * been added.
     */
    public void setIWrongIntentExtra(Intent intent) {
        try {
            UserInfo userInfo=UserInfoService.currentUserInfo;
            intent.putExtra("intent_key_note_from", "6");
            intent.putExtra("intent_key_note_user_id", String.valueOf(userInfo.getUserId()));
            intent.putExtra("intent_key_note_name", userInfo.getUsername());

            if(userInfo.getUserType()==50)//学生
            {
                intent.putExtra("intent_key_note_user_type", "0");
                intent.putExtra("intent_key_note_student_id", String.valueOf(userInfo.getUserId()));
            }
            else if(userInfo.getUserType()==60)//家长
            {
                intent.putExtra("intent_key_note_user_type", "1");
                intent.putExtra("intent_key_note_student_id", String.valueOf(UserInfoService.CurrentChildrenId));
            }
            else if(userInfo.getUserType()==40)//班主任
            {
                intent.putExtra("intent_key_note_user_type", "2");
                intent.putExtra("intent_key_note_student_id", "");
            }
        } catch (Exception ex) {
            Log.e("ItemClickListener", ex.getMessage(), ex);
        }
    }


    /**
     * Runs PanelService.setSysMsgReaded on its own thread so the click handler does not wait for
     * it; nothing reports the outcome.
     */
    private void setSysMsgReaded(final Menun menun) {
        new Thread(new Runnable() {
            public void run() {
                PanelService service = new PanelService();
                service.setSysMsgReaded(menun.appId);
            }
        }).start();
    }

    /**
     * Called from the token worker threads as well as directly; any launch failure goes to
     * catchException instead of propagating.
     */
    private void startActivity(Intent intent) {
        try {
        	Tools.printBundle(intent.getExtras());
            activity.startActivity(intent);
        } catch (Exception ex) {
            catchException(intent, ex);
        }
    }

    /**
     * Shows the update hint only for a missing class or activity in one of the three special
     * packages, posting it to the UI thread because the caller may be a worker thread. An intent
     * with no component throws inside and is just logged.
     */
    private void catchException(Intent intent, Exception ex) {
        try {
            Log.e("ItemClickListener", ex.getMessage(), ex);
            String packageName = intent.getComponent().getPackageName();
            if ((ex instanceof ClassNotFoundException || ex instanceof ActivityNotFoundException) && (ydtPackageName.equals(packageName) || tbktPackageName.equals(packageName) || mellerexWeiboPackageName.equals(packageName))) {
	            	Utils.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	 Utils.error(activity, "打开失败，请确认是最新的扩展包");
	                    }
	                });
            }
        } catch (Exception ex1) {
            Log.e("ItemClickListener", ex1.getMessage(), ex1);
        }
    }
    /**
     * Explicit intent for the LoginActivity of the weibo package, with no extras.
     */
    public static Intent getMellerexWeiboIntent(){
    	Intent intent = new Intent();
        intent.setComponent(new ComponentName(mellerexWeiboPackageName, "cn.mellerex.LoginActivity"));
        return intent;
    }

    /**
     * Merges menu params into the intent's existing extras, creating a bundle when the intent has
     * none; the merged bundle is put back because Intent.getExtras returns a copy.
     */
    public static void putOtherParams(Intent intent, Menun menun){
    	Bundle bundle = intent.getExtras();
    	if(bundle == null)
    		bundle = new Bundle();
    	putOtherParams(bundle, menun);

    	intent.putExtras(bundle);
    }

    /**
     * Copies every entry of menun.params as a string, overwriting existing keys of the same name;
     * a null map adds nothing, and errors are logged.
     */
    public static void putOtherParams(Bundle bundle, Menun menun){
        try {
        	HashMap<String, String> map = menun.params;
        	if(map!=null){
	        	for(String key : map.keySet()){
	        		bundle.putString(key, map.get(key));
	        	}
        	}
        } catch (Exception e) {
        	Log.e("ItemClickListener", e.getMessage(), e);
		}
    }
    
    /************************************* 播放器判断 *****************************/
    private static final int JXPlayerVersionCode=1,
    		vlcPlayerVersionCode=2,
    		homecaVersionCode=2,
    		oPlayerVersionCode=1;
    
    /**
     * 教学云播放器
     */
    public static boolean isInstalledTbktPlayer(final Activity activity){
    	// A minimum version of 0 accepts any installed version; the Runnable given to the dialog
    	// starts the player download through UpdateService.
    	return isInstalledApp(activity, "com.selritia.videplay", "您的手机暂未安装播放器", 0, new Runnable() {
			public void run() {
        		new UpdateService(activity).installOtherApk("视频播放器", "http://player-store.example:8082/apps/player/yhynvn.apk");
        	}
		});
    	
    }
    /**
     * oplayer 播放器
     */
    public static boolean isInstalledOplayerApp(final Activity activity){
    	// Requires at least oPlayerVersionCode, which is 1.
    	return isInstalledApp(activity, "com.selritia.yxt.oplayer", "您的手机暂未安装播放器", oPlayerVersionCode, new Runnable() {
			public void run() {
        		new UpdateService(activity).installOtherApk("视频播放器", "http://player-download.example/NLOPlayer.apk");
        	}
		});
    }
    /**
     * Homeca 播放器
     */
    public static boolean isInstalledHomecaApp(final Activity activity){
    	// Requires at least homecaVersionCode, which is 2.
    	return isInstalledApp(activity, "com.selritia.homeca.demo", "您的手机暂未安装播放器", homecaVersionCode, new Runnable() {
			public void run() {//Homeca
        		new UpdateService(activity).installOtherApk("视频播放器", "http://player-download.example/HomecaPlayer.apk");
        	}
		});
    }
    /**
     * VLC 播放器
     */
    public static boolean isInstalledVLCPlayerApp(final Activity activity){
    	// Requires at least vlcPlayerVersionCode, which is 2.
    	return isInstalledApp(activity, "com.selritia.yxt.vlc", "您的手机暂未安装播放器", vlcPlayerVersionCode, new Runnable() {
			public void run() {
        		new UpdateService(activity).installOtherApk("视频播放器", "http://player-download.example/NLVLCPlayer.apk");
        	}
		});
    }
    /**
     * VideoLAN 播放器
     */
    public static boolean isInstalledJXPlayerApp(final Activity activity){
    	// Requires at least JXPlayerVersionCode, which is 1.
    	return isInstalledApp(activity, "com.selritia.videolan.vlc", "您的手机暂未安装播放器", JXPlayerVersionCode, new Runnable() {
			public void run() {//videolan
        		new UpdateService(activity).installOtherApk("视频播放器", "http://player-download.example/JXPlayer.apk");
        	}
		});
    }
    /**
     * 其他厂商的
     */
    public static boolean isInstalledOtherPlayerApp(final Activity activity,final PlayInfo mPlayInfo){
    	// Package, minimum version and download URL all come from the PlayInfo.
    	return isInstalledApp(activity, mPlayInfo.compPKG, "您的手机暂未安装播放器",  mPlayInfo.playerVersion, new Runnable() {
			public void run() {
        		new UpdateService(activity).installOtherApk("视频播放器", mPlayInfo.playerDownloadUrl);
        	}
		});
    }

    /**
     * 家校易信
     */
    public static boolean isInstalledMellerexApp(final Activity activity){
    	// Uses the overload with version 0, which isInstalledApp raises to 302 for this package;
    	// the download runs only when a MELLEREX_DOWNLOAD_URL is stored.
    	return isInstalledApp(activity, mellerexWeiboPackageName, "您的手机暂未安装《 家校易信》。",  new Runnable() {
			public void run() {// 家校易信
        		String url = SPUtil.getValue("MELLEREX_DOWNLOAD_URL", "");
        		if(!TextUtils.isEmpty(url))
        			installApk(activity, "家校易信", SPUtil.getValue("MELLEREX_DOWNLOAD_URL", ""), null);
        	}
		});
    }
    
    /********************* start player *********************************/
    
    public static void startOplayer(Activity activity,String url,String title) {
    	// Starts only when the network check passes and the oplayer package is installed at
    	// version 1 or newer.
    	if(Tools.isNetworkAvailableAndshowMsg() && isInstalledOplayerApp(activity)){
    		Intent intent = new Intent();
    		intent.setComponent(new ComponentName("com.selritia.yxt.oplayer", "com.selritia.yxt.oplayer.ui.VideoPlayerActivity"));
    		intent.addCategory("video_player");
    		intent.putExtra("path", url);
    		intent.putExtra("title", title);
    		activity.startActivity(intent);
        }
    }
    
    public static void startVLCplayer(Activity activity,String url) {
    	if(Tools.isNetworkAvailableAndshowMsg() && isInstalledVLCPlayerApp(activity)){
    		Intent intent = new Intent();
    		intent.setComponent(new ComponentName("com.selritia.yxt.vlc", "com.selritia.yxt.vlc.ui.VideoPlayerActivity"));
    		intent.addCategory("video_player");
    		intent.putExtra("path", url);
    		activity.startActivity(intent);
        }
    }
    
    /**
     * Starts VideoMonitorActivity for a result with request code 1, with no network or install
     * check.
     */
    public static void startDefaultPlayer(Activity activity,String url) {
    	Bundle bundle = new Bundle();
        bundle.putString("URL",url);
        Utils.startActivityForResult(activity, VideoMonitorActivity.class, bundle, 1);
    }
    /**
     * 优先用扩展包内的播放器，没有则用 oplayer
     */
    public static void startNLPlayer(Activity activity,String url,String title){
    	startNLPlayer(activity, url, title, null);
    }
    /**
     * Tries the video screen in the tbkt_old package first, then oplayer at version 1 or newer; if
     * neither is installed, run is executed when given, otherwise the player download starts. An
     * empty URL only shows a toast. An exception in the first try falls through to the second; one
     * in the second shows a toast and stops.
     */
    public static void startNLPlayer(Activity activity,String url,String title, Runnable run){
    	if (Tools.isNetworkAvailableAndshowMsg()) {
	    	if(TextUtils.isEmpty(url))
	    		ApplicationUtils.toastMakeTextLong("地址为空");
			else {
				String mPackageName = tbktPackageName;
				try {
					// A minimum of 0 accepts any installed version of the package.
					if (isInstalledApp(mPackageName, 0)) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setComponent(new ComponentName(mPackageName, "com.selritia.videoplaybdu.VideoPlayActivity"));
			            intent.putExtra("VideoPath", url);
			            activity.startActivity(intent);
			            return;
					}
				} catch (Exception e) {
					Tools.printStackTrace("ItemClickListener", e);
				}

				mPackageName = "com.selritia.yxt.oplayer";
				try {
					if (isInstalledApp(mPackageName, 1)) {
						Intent intent = new Intent();
						intent.setComponent(new ComponentName(mPackageName, "com.selritia.yxt.oplayer.ui.VideoPlayerActivity"));
			    		intent.addCategory("video_player");
			    		intent.putExtra("path", url);
			    		intent.putExtra("title", title);
			            activity.startActivity(intent);
			            return;
					} else if(run != null){
						run.run();
						return;
					}
				} catch (Exception e) {
					Tools.printStackTrace("ItemClickListener", e);
					ApplicationUtils.toastMakeTextLong("打开失败");
					return;
				}
				// Reached when no player was started and run is null.
				new UpdateService(activity).installOtherApk("视频播放器", "http://player-download.example/NLOPlayer.apk");
			}
		}
    }
    /**
     * 打开教学云播放器
     */
    public static void startTbktPlayer(Activity activity,String url){
    	// Starts only when the network check passes and the player package is installed; the data
    	// URI and VideoPath extra carry the request.
    	if (Tools.isNetworkAvailableAndshowMsg() && isInstalledTbktPlayer(activity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.selritia.videplay", "com.selritia.videplay.VideoPlayActivity"));
            intent.setData(Uri.parse("NLVideoPlay"));
            intent.putExtra("VideoPath", url);
            Tools.printBundle(intent.getExtras());
            activity.startActivity(intent);
        }
    }
    /**
     * 打开 Homeca 摄像头录像回放
     */
    public static void startHomecaCardPlayer(Activity activity,PlayInfo mPlayInfo, String title) {
        // Sends the server URL, title, device number and time range, with the account and password
        // only when non-empty; any exception shows a toast with the card time values.
        if (Tools.isNetworkAvailableAndshowMsg() && isInstalledHomecaApp(activity)) {
        	try {
	            Intent intent = new Intent();
	            intent.setComponent(new ComponentName("com.selritia.homeca.demo",
	                    "com.dyne.homeca.playrecord.RemoteRecordPlayActivity"));
	            intent.putExtra("Cameraserverurl", mPlayInfo.url);
	            intent.putExtra("Camerasn", title);
	            intent.putExtra("Camerain", mPlayInfo.deviceNo);
	            intent.putExtra("beginTime",mPlayInfo.getBeginTime());
	            intent.putExtra("endTime",mPlayInfo.getEndTime());
	            if(!TextUtils.isEmpty(mPlayInfo.account))
	            	intent.putExtra("UserName", mPlayInfo.account);
	            if(!TextUtils.isEmpty(mPlayInfo.password))
	            	intent.putExtra("Password", mPlayInfo.password);

	            Tools.printBundle(intent.getExtras());
	            activity.startActivity(intent);
	        } catch (Exception e) {
	        	Tools.printStackTrace("startHomecaCardPlayer", e);
	        	ApplicationUtils.toastMakeTextLong("时间格式不正 swingCardTime=" + mPlayInfo.swingCardTime + " |swingCardTimeDeviation="+mPlayInfo.swingCardTimeDeviation);
			}
        }
    }


    /**
     * 打开 Homeca 摄像头播放
     */
    public static void startHomecaPlayer(Activity activity,PlayInfo mPlayInfo) {
        // Live camera view with the fixed title string and optional credentials, started only
        // after the network and version-2 install checks.
        if (Tools.isNetworkAvailableAndshowMsg() && isInstalledHomecaApp(activity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.selritia.homeca.demo", "com.selritia.homeca.demo.VideoActivity"));
            intent.putExtra("Cameraserverurl", mPlayInfo.url);
            intent.putExtra("Camerasn", "视频监控");
            intent.putExtra("Camerain", mPlayInfo.deviceNo);

            if(!TextUtils.isEmpty(mPlayInfo.account))
            	intent.putExtra("UserName", mPlayInfo.account);
            if(!TextUtils.isEmpty(mPlayInfo.password))
            	intent.putExtra("Password", mPlayInfo.password);

            Tools.printBundle(intent.getExtras());
            activity.startActivity(intent);
        }
    }

    /**
     * 打开 HM 播放器
     */
    public static void startHMPlayer(Activity activity,PlayInfo mPlayInfo) {
        // Component, credentials and optional path come from the PlayInfo; the install check uses
        // its playerVersion as the minimum.
        if (Tools.isNetworkAvailableAndshowMsg() && isInstalledOtherPlayerApp(activity,mPlayInfo)) {
        	Intent intent = new Intent();
            intent.setComponent(new ComponentName(mPlayInfo.compPKG, mPlayInfo.compCLS));
            intent.putExtra("deviceName", mPlayInfo.deviceNo);
            intent.putExtra("userName", mPlayInfo.account);
            intent.putExtra("password", mPlayInfo.password);
            if(!TextUtils.isEmpty(mPlayInfo.url))
            	intent.putExtra("path", mPlayInfo.url);

            Tools.printBundle(intent.getExtras());
            activity.startActivity(intent);
        }
    }
    
    /**
     * 打开 JX 播放器
     */
    public static void startJXPlayer(Activity activity,String url) {
        // Starts only when the network check passes and the player package is at version 1 or
        // newer.
        if (Tools.isNetworkAvailableAndshowMsg() && isInstalledJXPlayerApp(activity)) {
        	Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.selritia.videolan.vlc", "org.videolan.vlc.gui.PlayerActivity"));
            intent.putExtra("path", url);
            Tools.printBundle(intent.getExtras());
            activity.startActivity(intent);
        }
    }

    /**
     * 用合作方的播放器按参数播放视频
     */
    public static void startOtherPlayerByParams(Activity activity,PlayInfo mPlayInfo){
    	// Sends the path, control-power flag and extra parameter from the PlayInfo to its
    	// component.
    	if (Tools.isNetworkAvailableAndshowMsg() && isInstalledOtherPlayerApp(activity,mPlayInfo)) {
    		Intent intent = new Intent();
    		intent.setComponent(new ComponentName(mPlayInfo.compPKG, mPlayInfo.compCLS));
    		intent.putExtra("path", mPlayInfo.url);
    		intent.putExtra("HasControlPower", mPlayInfo.isControlPower);
    		intent.putExtra("ExParam", mPlayInfo.exParam);
    		Tools.printBundle(intent.getExtras());
            activity.startActivity(intent);
		}

    }
    
    /**
     * Picks the player by playerType: an empty URL is refused only for types up to 3; 22, or 2 on
     * a card view, plays a card recording; 2 plays live Homeca; 3 JX; 4 HM; 9 the built-in screen;
     * any other type above 4 the partner player; everything else oplayer. Example: type 2 with
     * isCardView true goes to startHomecaCardPlayer.
     */
    public static void startPlayer(Activity activity,PlayInfo mPlayInfo, String title){
    	try {
    		if(TextUtils.isEmpty(mPlayInfo.url) && mPlayInfo.playerType <= 3)
    			ApplicationUtils.toastMakeTextLong("播放地址为空.");
    		else if(mPlayInfo.playerType == 22 || (mPlayInfo.isCardView && mPlayInfo.playerType == 2))
    			startHomecaCardPlayer(activity,mPlayInfo,title);
        	else if(mPlayInfo.playerType == 2)
    			startHomecaPlayer(activity,mPlayInfo);
    		else if(mPlayInfo.playerType == 3)
    			startJXPlayer(activity,mPlayInfo.url);
    		else if(mPlayInfo.playerType == 4)
    			startHMPlayer(activity,mPlayInfo);
    		else if(mPlayInfo.playerType == 9)
    			startDefaultPlayer(activity,mPlayInfo.url);
    		else if(mPlayInfo.playerType > 4)
    			startOtherPlayerByParams(activity,mPlayInfo);
    		else
    			startOplayer(activity,mPlayInfo.url,title);
				
		} catch (Exception e) {
			// A missing class shows an update hint; every exception is printed.
			if(e instanceof ClassNotFoundException)
				Utils.error(activity, "找不到：视频监控功能，请确认已是最新版");
			Tools.printStackTrace(activity, e);
		}
    }
    
    public static void startNLCordova(Context context, String url){
    	Bundle mBundle = new Bundle();
    	mBundle.putString("url", url);

		startNLCordova(context, mBundle);
    }

    /**
     * Appends refreshTime with the current milliseconds so each open gets a distinct URL:
     * page.html?id=1 becomes page.html?id=1&refreshTime=... and page.html becomes
     * page.html?refreshTime=....
     */
    public static void startNLCordova(Context context, Bundle mBundle){
		try {
	    	String url = mBundle.getString("url");
			if(!TextUtils.isEmpty(url)){
				String diviStr;

				if(url.contains("?"))
					diviStr = "&";
				else
					diviStr = "?";
				StringBuffer mStrBuffer = new StringBuffer(url);
				mStrBuffer.append(diviStr).append("refreshTime="+System.currentTimeMillis());
				mBundle.putString("url", mStrBuffer.toString());
			}



			Intent intent = new Intent();
			intent.putExtras(mBundle);
			// FLAG_ACTIVITY is an extra holding the NEW_TASK value, not a flag set on this intent.
			intent.putExtra("FLAG_ACTIVITY",Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, NLCordovaActivity.class);
			context.startActivity(intent);

		} catch (Exception ex) {
			Log.e("ItemClickListener" , ex.getMessage(),ex);
		}
    }

    /******************** 公用方法 ********************/
    public static boolean isInstalledApp(Activity activity ,String packageName, String alertStr,Runnable run){
    	return isInstalledApp(activity, packageName, alertStr, 0, run);
    }
    /**
     * Returns false when the package is missing or older than versionCode, and then shows alertStr
     * with run attached, but only for a non-null activity and a non-empty message.
     */
    public static boolean isInstalledApp(Activity activity ,String packageName, String alertStr,int versionCode,Runnable run) {
    	boolean isInstalled = true;

    	if (isInstalledApp(packageName, versionCode)) {
    	} else {
    		isInstalled = false;
    		if(activity != null)
    		if(!TextUtils.isEmpty(alertStr)){
    			Utils.showDialog(activity, alertStr, "提示", false, run);
    		}
		}
		return isInstalled;
	}
    
    /**
     * True only when PackageManager returns the package with versionCode at least the given
     * minimum; a not-found package or any other error gives false. The weibo package needs at
     * least 302 whatever is passed: asking for 0 checks against 302, asking for 400 keeps 400.
     */
    public static boolean isInstalledApp(String packageName,int versionCode) {
        boolean isInstalled = true;

        try {
        	if(mellerexWeiboPackageName.equals(packageName) && versionCode < 302)// 至少需要 302 版本
        		versionCode = 302;
        	PackageInfo p = null;
			p = ApplicationUtils.getAppInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if(null == p || p.versionCode < versionCode){
				isInstalled = false;
			}
        } catch (Exception e) {
			isInstalled = false;
		}

        return isInstalled;
    }

    /**
     * URLs that are set and do not end in .apk open in the browser and return; an empty or .apk
     * URL goes to InstallApkTask on a new thread behind a progress dialog.
     */
    public static void installApk(Activity activity, String appName, String url,
            String packageName) {
        try {
            if(!TextUtils.isEmpty(url) && !url.endsWith(".apk")){
                Tools.downloadByBrowser(activity, url);
                return;
            }
        } catch (Exception e) {
            Tools.printStackTrace(activity, e);
        }
        Utils.showProgressDialog(activity, "请稍候", 3000L);
        new Thread(new InstallApkTask(url, activity, appName, packageName)).start();
    }
}
