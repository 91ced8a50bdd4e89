/*
 * Blocking task that, when run, asks the kernel service's organization address task for address
 * book data for one account, once for each open time window. Window 31 queues a delayed request of
 * EAB type "01" and window 35 one of type "30", both for org ID "0". Every request takes the next
 * value of a per-instance request id that rises by REQUEST_STEP, so with both windows open the two
 * requests carry ids 10 and 20. The other helpers start phone-contact, address-book or refresh
 * work with the same id scheme.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class AccountSyncTask extends Task {
    public static final int SERIAL = -65597;

    /**
     * Gap between consecutive request ids: each request method adds it before building its bundle,
     * so one task instance issues ids 10, 20, 30 and so on.
     */
    private static final int REQUEST_STEP = 10;
    private String account;
    private int requestId = 0;

    final KernelService service;
    final ContactStore orgStore;
    final CommonInfoDao etagStore;

    public AccountSyncTask(KernelService service, String account) {
        super(SERIAL);
        this.service = service;
        this.account = account;
        this.orgStore = new ContactStore(service);
        this.etagStore = new CommonInfoDao(service);
    }

    /**
     * Marks the task as blocking before the base initialization runs.
     */
    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();

    }

    @Override
    public final void run() {
        // Windows 34 and 14 are checked but trigger no sync
        TimeWindows.isWithinTimeWindow(34);
        TimeWindows.isWithinTimeWindow(14);
        if (TimeWindows.isWithinTimeWindow(31)) {
            syncOrgEab01(account, "0");
        }
        if (TimeWindows.isWithinTimeWindow(35)) {
            syncOrgEab30(account, "0");
        }

    }


    /**
     * Phone sync starts unless syn_mobile is empty or equals YesNo.N. In those cases the address book
     * sync is requested instead.
     */
    private void syncUser(User dto, String account_p) {
        // Advances the shared request id first, so this request does not reuse the id of an
        // earlier request from the same task.
        requestId += REQUEST_STEP;
        Bundle bundle = new Bundle();
        bundle.putString("account", account_p);

        String value = dto.syn_mobile;
        if (!Util.isEmpty(value) && !value.equals(YesNo.N.getValue())) {
            PhoneContactsHandler phoneSyncTask = new PhoneContactsHandler(service);
            phoneSyncTask.startDelayed(bundle, requestId);
        } else {
            ContactEtagHandler addressBookTask = new ContactEtagHandler(service);
            addressBookTask.startDelayed(bundle, requestId);
        }
    }

    /**
     * Reads the stored etag for the account under SyncKey.pabsync_etag and passes it to the
     * refresh action in the bundle, empty or not, under the next request id.
     */
    private void syncEtag(String account_p) {
        requestId += REQUEST_STEP;
        String etag = etagStore.getValue(account_p, SyncKey.pabsync_etag);
        Bundle bundle = new Bundle();
        bundle.putString("account", account_p);
        bundle.putString("etag", etag);
        if (Util.isEmpty(etag)) {
            service.pabRefreshAction.startDelayed(bundle, requestId);
        } else {
            service.pabRefreshAction.startDelayed(bundle, requestId);
        }
    }

    /**
     * Queues an organization address request of EAB type 01 for the given org ID; the bundle
     * carries the account, the org ID, a blank version and the type, keyed by the next request id.
     */
    private void syncOrgEab01(String account_p, String orgID) {
        requestId += REQUEST_STEP;
        String version = "";
        orgID.equals("0");
        Bundle bundle = new Bundle();
        bundle.putString("account", account_p);
        bundle.putString("orgID", orgID);
        bundle.putString("orgVersion", version);
        bundle.putString("EabType", "01");
        service.orgAddressTask.requestDataDelayed(bundle, requestId);
    }

    /**
     * Builds the same request as syncOrgEab01 but with EAB type 30; because both methods advance
     * requestId, calling them in turn gives distinct ids.
     */
    private void syncOrgEab30(String account_p, String orgID) {
        requestId += REQUEST_STEP;
        String version = "";
        orgID.equals("0");
        Bundle bundle = new Bundle();
        bundle.putString("account", account_p);
        bundle.putString("orgID", orgID);
        bundle.putString("orgVersion", version);
        bundle.putString("EabType", "30");
        service.orgAddressTask.requestDataDelayed(bundle, requestId);
    }

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }

}
