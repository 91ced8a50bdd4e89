/*
 * Runs an Android service that logs, once a second, whether this app's process is in the
 * foreground, and offers bound clients a name lookup and an auto-login trigger. onCreate starts a
 * polling thread that calls isAppOnForeground, and onDestroy clears bRunning so that loop ends.
 * Clients reach query and autoLogin through the NLServiceBinder that onBind returns.
 */
package com.selritia.jxhd.client.yxt.activity.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.util.List;

public class NLService extends Service {
	public static final String TAG = "NLService";
    /**
     * Volatile so the polling thread sees the false that onDestroy writes from another thread.
     */
    volatile boolean bRunning = true;
    int i = 0;
	@Override
	public IBinder onBind(Intent intent) {
        Log.i(TAG, "bind");
		return binder;
	}
	
	private String[] names = {"张三", "李四", "王五"};
	
	private IBinder binder = new NLServiceBinder();
	
	public class NLServiceBinder extends Binder{
		public NLService getService(){
			// Hands out the service object itself, so callers invoke its methods directly rather
			// than through IPC.
			return NLService.this;
		}
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
        Log.i(TAG, "create");
        createThread();
	}

	private void createThread(){
		   new Thread(new Runnable() {
				
				public void run() {
					try{
					    // The flag is checked only after each sleep, so the loop may run up to one
					    // more second after onDestroy. An interrupt ends it through the catch.
					    while(bRunning){
					    	if(isAppOnForeground()){
					         Log.i(TAG, (i++)+"前台");
					    	}else{
						         Log.i(TAG, (i++)+"后台");
					    	}
					        Thread.sleep(1000);
					    }
					}catch(Exception e){
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}).start();
	}
	
	private boolean isAppOnForeground() {  
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> appProcesses =  
                activityManager.getRunningAppProcesses();  
        String packageName = getPackageName();  
        // A null list is treated as background.
        if (appProcesses == null) {  
            return false;  
        }  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            // Only a process whose name equals the package name counts.
            if (appProcess.processName.equals(packageName) &&  
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
        return false;  
    } 

	
	public String query(int no){
		// query(1) gives names[0] and query(3) gives names[2]; zero, negatives and 4 or more give
		// null.
		if(no > 0 && no <4){
			return names[no-1];
		}
		return null;
	}
	
	public void autoLogin(){
		if(UserInfoService.currentUserInfo == null){
			LoginService loginService = new LoginService();
			loginService.timeOutAutoLogin();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "startCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public boolean onUnbind(Intent intent) {
        Log.i(TAG, "unbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
        Log.i(TAG, "rebind");
		super.onRebind(intent);
	}
	
	@Override
	public void onDestroy() {
        Log.i(TAG, "destroy");
        // Stops the polling loop started in onCreate.
        bRunning = false;
		super.onDestroy();
	}
}
