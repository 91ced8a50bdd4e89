/*
 * Blocking task that turns a roster search result into parallel arrays in the caller's bundle and
 * commits that bundle in a RosterBusinessTelResult. For each found contact it records the account,
 * name, display name and business phone. It also asks the contact syncer whether that account is
 * on the roster of the user named by the bundle's "account" entry. Position i of every array
 * describes the same contact.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

public final class RosterBusinessTelTask extends Task {
    public static final int SERIAL = -65568;
    private EcpContactSyncer rosterStore;
    private RosterDetailResultList searchResult;
    private Bundle args;

    public RosterBusinessTelTask(KernelService service, SearchRoster request, Bundle bundle) {
        super(0);
        this.rosterStore = new EcpContactSyncer(service);
        this.searchResult = request.rosterResult;
        this.args = bundle;
    }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {
        String userid = args.getString("account");
        // All arrays are sized from infos up front, so infos must be non-null here; with two
        // contacts each array has length 2, and indexes 0 and 1 follow the list order.
        String[] account_array = new String[searchResult.infos.size()];
        String[] name_array = new String[searchResult.infos.size()];
        String[] dispname_array = new String[searchResult.infos.size()];
        String[] businessTel_array = new String[searchResult.infos.size()];
        boolean[] isroster_array = new boolean[searchResult.infos.size()];

        int index = 0;
        String ecpAccount;
        for (RosterContactInfo roster : (ArrayList<RosterContactInfo>) searchResult.infos) {
            account_array[index] = ecpAccount = roster.ecpAccount;
            name_array[index] = roster.name;
            dispname_array[index] = roster.displayName;
            businessTel_array[index] = roster.businessTel;
            // Contacts without an account are reported as not on the roster, and the store is not
            // queried for them.
            if (Util.isNotEmpty(ecpAccount)) {
                isroster_array[index] = rosterStore.isRoster(userid, ecpAccount);
            } else {
                isroster_array[index] = false;
            }
            index++;
        }

        args.putInt("search_roster_size", searchResult.infos != null ? searchResult.infos.size() : 0);

        args.putStringArray("account_array", account_array);
        args.putStringArray("name_array", name_array);
        args.putStringArray("dispname_array", dispname_array);
        args.putStringArray("businessTel_array", businessTel_array);
        args.putBooleanArray("isRoter_array", isroster_array);
        commitResult(new RosterBusinessTelResult(this, args), ITaskRun.CommitAction.WAKE_UP);
    }

    @Override
    public final void dispose() {
        // Clears the search result list before dropping it; the args bundle stays with the
        // committed result.
        searchResult.clear();
        searchResult = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }
}
