/*
 * Blocking task that turns its args bundle into a ContactDetail and stores it in the contact sync
 * store under the ADDRESS group, keyed by the contact's userId. The result is committed with a
 * wake-up and carries the same bundle the task was given.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class AddressSyncTask extends Task {
    public static final int SERIAL = -65608;
    final ContactSyncDao addressStore;
    final Bundle args;

    public AddressSyncTask(KernelService service, Bundle bundle) {
        super(SERIAL);
        this.args = bundle;
        this.addressStore = new ContactSyncDao(service);
    }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {
        final ContactDetail contact = PabContactUtils.contactFromBundle(args);
        // A contact with an empty userId is not stored, but the result below is still committed.
        if(Util.isNotEmpty(contact.userId)) {
            addressStore.updateContact(contact.userId, ContactGroup3.ADDRESS, contact);
        }
        commitResult(new AddressSyncResult(this, args), ITaskRun.CommitAction.WAKE_UP);
    }

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }


}
