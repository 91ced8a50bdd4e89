/*
 * Application object that sets up shared pieces at startup and answers the bridge framework's
 * questions from string resources. onCreate initialises BatchMessage, reads screen info, then
 * loads the boot action, which remoteBootAction returns until setBootAction replaces it. Bridges
 * are built as UiBridge with this app and a null third argument.
 */
package com.quavivex.android.ecp;

import android.content.Context;

import com.pelnelor.tina.android.ipc.framework.BaseApp;
import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.opensdk.ThirdParty;

import logic.extenal.android.bean.Message_History;
import logic.ui.util.ScreenUtil;

import unnamed.BatchMessage;
import unnamed.UiBridge;

public class EcpApp extends BaseApp implements ThirdParty {
   

    @Override
    public void onCreate() {
        super.onCreate();
        BatchMessage.init();
        ScreenUtil.GetInfo(this);
      // Read only after super.onCreate and the two setup calls, so remoteBootAction returns null
      // if it is asked before this line runs.
      bootAction = getString(R.string.bootAction);
    }

    @Override
    public boolean isServiceRemote() {
        return true;// 是否在远程端
    }

    @Override
    public String remoteBootAction() {
        return bootAction;// 远端的启动服务action
    }

    @Override
    public String actionCPermission() {
      return getString(R.string.actionCPermission);
    }

    @Override
    public String actionSPermission() {
      return getString(R.string.actionSPermission);
    }

    private UiBridge newBridge(Context context) {
        return new UiBridge(context, this, null);
    }

    public int messageCount;
	public Message_History messageHistory;
    private String bootAction;
	
	public void setBootAction(String bootAction) {
		this.bootAction = bootAction;
	}
	
	public String getConsultResultAction() {
		return getString(R.string.consultResultAction);
	}

	public String getConsultResultAuthority() {
		return getString(R.string.consultResultAuthority);
	}

	public String getConsultResultPermission() {
		return getString(R.string.consultResultPermission);
	}

	public String getConsultResultScheme() {
		return getString(R.string.consultResultScheme);
	}

	public String getVoteAction() {
		return getString(R.string.voteResultAction);
	}

	public String getVoteData() {
		return getString(R.string.consultResultScheme)+"://"+getString(R.string.consultResultAuthority);
	}

	/**
	 * Uses the same consultResultPermission resource as getConsultResultPermission, so vote and
	 * consult results share one permission.
	 */
	public String getVotePermission() {
		return getString(R.string.consultResultPermission);
	}

	public BaseBridge bindBridge(Context context) {
		
		return new UiBridge(context, this, null);
	}

}
