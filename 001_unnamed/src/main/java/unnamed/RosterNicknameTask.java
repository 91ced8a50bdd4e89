/*
 * Blocking task that flattens a followee search result into parallel arrays in the caller's bundle
 * and commits that bundle in a RosterNicknameResult. For each user it records the account, name,
 * nickname and ECP number. It also checks whether that account is on the roster of the user given
 * by the bundle's "account" entry. The bundle keys match those of RosterBusinessTelTask except for
 * the nickname and number arrays.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

public final class RosterNicknameTask extends Task {
    public static final int SERIAL = -65568;
    private EcpContactSyncer rosterStore;
    private RosterResultList searchResult;
    private Bundle args;

    public RosterNicknameTask(KernelService service, SearchFollowees request, Bundle bundle) {
        super(SERIAL);
        this.rosterStore = new EcpContactSyncer(service);
        this.searchResult = request.followees;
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
        // users must be non-null because every array takes its size from it; for three users each
        // array has three slots, filled in list order through index.
        String[] account_array = new String[searchResult.users.size()];
        String[] name_array = new String[searchResult.users.size()];
        String[] nickname_array = new String[searchResult.users.size()];
        String[] number_array = new String[searchResult.users.size()];
        boolean[] isroster_array = new boolean[searchResult.users.size()];

        int index = 0;
        String ecpAccount;
        for (RosterContactInfo roster : (ArrayList<RosterContactInfo>) searchResult.users) {
            account_array[index] = ecpAccount = roster.ecpAccount;
            name_array[index] = roster.name;
            nickname_array[index] = roster.nickName;
            number_array[index] = roster.ecpNumber;

            // An empty account skips the store lookup and is reported as not on the roster.
            if (Util.isNotEmpty(ecpAccount)) {
                isroster_array[index] = rosterStore.isRoster(userid, ecpAccount);
            } else {
                isroster_array[index] = false;
            }
            index++;
        }

        args.putInt("search_roster_size", searchResult.users != null ? searchResult.users.size() : 0);

        args.putStringArray("account_array", account_array);
        args.putStringArray("name_array", name_array);
        args.putStringArray("nickname_array", nickname_array);
        args.putStringArray("number_array", number_array);
        args.putBooleanArray("isRoter_array", isroster_array);
        commitResult(new RosterNicknameResult(this, args), ITaskRun.CommitAction.WAKE_UP);
    }

    @Override
    public final void dispose() {
        // Clears the followee list before releasing it; the args bundle is left with the committed
        // result.
        searchResult.clear();
        searchResult = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }
}
