/*
 * Contact read task that loads one contact's data through EcpContactProvider and then either
 * commits it directly or hands it on to a raw-contact read. When the loaded profile's dirtyFlag is
 * positive, that value is used to look up raw contact ids and the phone rows are dropped from the
 * profile. A RawContactProfileReadTask is then requested on the schedule service under this task's
 * listen serial. Otherwise the single profile is committed in a RawContactPack.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.infc.ITaskRun;

import com.pelnelor.tina.android.plugin.contacts.sync.ContactReadTask;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactPack;

public final class ContactPhoneReadTask extends ContactReadTask {
    public static final int SERIAL = -65580;
    static final String TAG = "ECP_BASE";
    String uid;
    int sourceId;

    @Override

    public final int getSerialNum() {
        return SERIAL;
    }

    private ContactPhoneReadTask(Context contextp, int sourceId, String uid) {
        super(contextp, sourceId);
        this.uid = uid;
    }

    @Override
    public final void dispose() {
        uid = null;
        super.dispose();
    }

    @Override
    public final void run() {
        AppLog.logTagThree("下面四行代码是否运行？");

        // 从通讯录的联系人获取的信息
        RawContactDetailProfile orlProfile = new EcpContactProvider(context)
                .getContactData(contactId, uid);

        AppLog.logTagThree("cId : " + contactId + "uId : " + uid + "local_CID : "
                + orlProfile.dirtyFlag);

        if (orlProfile.dirtyFlag > 0) {

            // Each phone row must hold at least four entries; the slots and rows are nulled so the
            // profile passed on below has phones set to null.
            int[] ids = getRawContactIds(orlProfile.dirtyFlag);

            if (orlProfile.phones != null) {
                for (int i = 0, c = orlProfile.phones.length; i < c; i++) {
                    orlProfile.phones[i][0] = null;
                    orlProfile.phones[i][1] = null;
                    orlProfile.phones[i][2] = null;
                    orlProfile.phones[i][3] = null;
                    orlProfile.phones[i] = null;
                }
            }
            orlProfile.phones = null;

            scheduleService.requestService(new RawContactProfileReadTask(
                    context, ids, orlProfile), false, getListenSerial());
            // No result is committed on this path; the requested RawContactProfileReadTask commits
            // its own pack.
            return;
        }
        RawContactPack pack = new RawContactPack();
        pack.addProfile(orlProfile);

        commitResult(pack, ITaskRun.CommitAction.WAKE_UP);
    }

}
