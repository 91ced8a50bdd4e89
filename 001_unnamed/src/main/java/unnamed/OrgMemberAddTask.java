/*
 * Removes one organisation group for an account, choosing the group kind from the bundle's
 * EabType. It then commits a result that carries the same bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class OrgMemberAddTask extends Task {
    /**
     * Named service, but it holds the ContactStore built from the kernel service.
     */
    private ContactStore service;
    private Bundle bundle;
    public static final int serialNum = -65600;


    public OrgMemberAddTask(KernelService service,Bundle bundle) {
        // Tasks that pass 0 differ here: this one passes its own serial number to the base
        // constructor.
        super(serialNum);
        this.bundle   = bundle;
        this.service  = new ContactStore(service);
    }

    @Override
    public void initTask() {
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public void run() {
        String account       = bundle.getString("account");
        String orgategoryId  = bundle.getString("orgID");
        String EabType       = bundle.getString("EabType");
        ArrayList<String> orgId = new ArrayList<String>();
        // deleteGroups takes a list, so the single id is wrapped; a missing orgID adds a null
        // element.
        orgId.add(orgategoryId);
        // The server no longer knows the organisation (404): EabType "01" removes it from COMPANY
        // and "30" from SHARE; any other value removes nothing, but the result is still committed.
        if(Util.NullToString(EabType).equals("01")) {
            service.deleteGroups(account, ContactGroup3.COMPANY, orgId);
        }
        else if(Util.NullToString(EabType).equals("30")) {
            service.deleteGroups(account, ContactGroup3.SHARE, orgId);
        }
        // The list is local and is cleared once both checks are done.
        orgId.clear();
        commitResult(new OrgMemberAddTaskResult(this,bundle), CommitAction.WAKE_UP);
    }

    @Override
    public final int getSerialNum() {
        return OrgMemberAddTask.serialNum;
    }

}
