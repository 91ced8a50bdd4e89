/*
 * Shows an update notice in two steps. onResult sends an AutoUpdateNotifyCmd, and its reply fills
 * updateBundle with the download URL, version, cleaned notice text and title before queuing an
 * AutoUpdateCheckTask on mAService. That task's AutoUpdateCheckResult returns to the same
 * ioHandle. Client code 0xa6 receives updateBundle only when the versions differ. init registers
 * both serial numbers, and updateBundle carries the state between the steps.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 自动更新提示
 */
public final class UpdateNoticeAction extends ServiceTaskListener {
  /**
   * One Bundle is reused across notices. Each notice overwrites its keys, and the check step sends
   * whatever it holds at that moment.
   */
  Bundle updateBundle;
  KernelService service2;

  public UpdateNoticeAction(KernelService s) {
    super(s);

    service2 = s;
    updateBundle = new Bundle();

  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case AutoUpdateNotifyCmd.SERIAL_NUM:
        AutoUpdateNotifyCmd cmd = (AutoUpdateNotifyCmd)result;

       // Removes the tags <br/>, <p> and </p>. For example, "<p>Fixes<br/>x</p>" becomes "Fixesx".
       String versionNotice2=cmd.versionNotice.replaceAll("<br/>", "").replaceAll("<p>","").replaceAll("</p>", "");
       // The title is the text after the last "/" of the URL, so "a/b/app.apk" gives "app.apk".
       // With no "/", lastIndexOf returns -1 and the whole URL is kept.
       String appttie=cmd.url.substring(cmd.url.lastIndexOf("/")+1);
       updateBundle.putString("download", cmd.url);
       updateBundle.putString("update_version", cmd.version);
       updateBundle.putString("update_version_notice", versionNotice2);
       updateBundle.putString("is_compel_update", cmd.compelUpdate);
       updateBundle.putString("download_type", "1");
       updateBundle.putString("packname", "com.quavivex.android.ecptest");
       updateBundle.putString("title", appttie);
       AppLog.logTagFour("++++++++++++++++++++++++++"+cmd.url+"");
       
       ((KernelService)service).mAService.requestService(new AutoUpdateCheckTask(service, updateBundle), this.getBindSerial());
       
       
      break;
      case AutoUpdateCheckResult.serialNumber:
    	  AutoUpdateCheckResult cmd2 = (AutoUpdateCheckResult)result;
    	   String updateVersion = cmd2.params.getString("update_version");
    	   AppLog.logTagFour("++++++++++++++++++++++++++"+updateVersion+"++++oldversion:"+cmd2.updateVersion);
    	   // Compares the version in the task's params with cmd2.updateVersion. The client is
    	   // notified only when they differ, such as "2.1" against "2.0".
    	   if(!(updateVersion.equals(cmd2.updateVersion)))
    	   {
    		   ((KernelService)service).updateClient(0xa6, updateBundle);
           }

     break;
      default:
        handled = false;
        break;
    }
      return handled;
  }

  
  @Override
  public final boolean exceptionCaught(ITaskResult result, TaskService svc) {
	  
	  int tt=result.getSerialNum();
	  
	  return false;
  }

  @Override
  public final void init() {
    ((KernelService)service).dispatcher.register(AutoUpdateNotifyCmd.SERIAL_NUM, this);
    ((KernelService)service).dispatcher.register(AutoUpdateCheckResult.serialNumber, this);

  }

  @Override
  public final void onResult(Object data) {
    if(false == AppSession.loggedIn) {
      return;
    }
  

    AutoUpdateNotifyCmd cmd = new AutoUpdateNotifyCmd();
    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);
  }
}
