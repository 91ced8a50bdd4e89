/*
 * Raw contact read task that builds one profile per raw contact id, each seeded from an optional
 * shared profile. When run, it stamps every profile in the pack with the shared profile's contact
 * id and commits the pack with a wake-up. A null id array makes run return without committing
 * anything.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.infc.ITaskRun;

import com.pelnelor.tina.android.plugin.contacts.sync.RawContactPack;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactProfile;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactReadTask;

import java.util.Collection;

public final class RawContactProfileReadTask extends RawContactReadTask {
    RawContactDetailProfile profile;

    public RawContactProfileReadTask(Context contextp, int[] rawContactIDsp,
                                     RawContactDetailProfile profilep) {
        super(contextp, rawContactIDsp);
        profile = profilep;
    }

    @Override
    public final void dispose() {
        // Resets the shared profile before dropping it, so the task no longer holds it after
        // dispose.
        if (profile != null)
            profile.reset();
        profile = null;
        super.dispose();
    }

    @Override
    protected final void initProfileMap() {
        // Each raw id gets its own profile keyed by that id; with no shared profile the new
        // profiles are left as the constructor built them.
        for (int i = 0; i < rawContactIDs.length; i++) {
            RawContactDetailProfile profilex = new RawContactDetailProfile(
                    rawContactIDs[i]);
            if (profile != null)
                profile.copyTo(profilex);
            profileMap.put(rawContactIDs[i], profilex);
        }

    }

    @Override
    public final void run() {
        if (rawContactIDs == null) {
            return;
        }

        RawContactPack pack = this.getPack();

        // 复制联系人本地ID, 外部可以通过 rawProfile.setContactID() 方法设置。
        if (profile != null)
            for (RawContactProfile rawprofilex : (Collection<RawContactProfile>) (Collection) pack.profiles) {
                // The cast through a raw Collection lets the pack's profiles be iterated as
                // RawContactProfile; without a shared profile their contact ids are left
                // unchanged.
                rawprofilex.setContactID(profile.getContactID());
            }

        commitResult(pack, ITaskRun.CommitAction.WAKE_UP);
    }

}
