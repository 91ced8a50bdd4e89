/*
 * Changes a contact's display name on the server and reports the result to clients under 146.
 * onResult works only while logged in. It caches the caller's Bundle under 146, queues it, and
 * sends a ModDisnameRequest built from mType, mId and displayname on the shared session. When not
 * logged in it sends a not-connected notice instead. init registers for serials 47 and 65609. On a
 * 47 reply, ioHandle takes the oldest queued Bundle and adds ok and code, then hands it to a
 * ContactUpdateTask on success or sends it to clients on failure. A ProfileSyncResult's own bundle
 * is passed to clients under 146 unchanged.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedList;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactTask extends ServiceTaskListener {

    // The reply is a new object parsed from the message, so the bundles wait here in sending
    // order; replies on the one session come back in that order.
    private final LinkedList<Bundle> pendingBundles = new LinkedList<Bundle>();

    public ContactTask(KernelService k) {
        super(k);
    }

    public final boolean ioHandle(ITaskResult taskResult,
            TaskService taskService) {
        boolean result = true;
        switch (taskResult.getSerialNum()) {
            case 47:
                ModDisnameRequest rs = (ModDisnameRequest) taskResult;
                // Bundle kept by onResult for this request; the shared slot is only a fallback.
                Bundle bundle;
                // The poll here and the add in onResult both lock pendingBundles, so neither sees
                // the list half-changed.
                synchronized (pendingBundles) {
                    bundle = pendingBundles.poll();
                }
                // With an empty queue, the Bundle last cached under 146 by onResult stands in.
                if (bundle == null)
                    bundle = (Bundle) AppSession.sparseCache
                        .get(146);
                bundle.putBoolean("ok", rs.ok);
                bundle.putString("code", rs.code);
                // On success the Bundle, now carrying ok and code, goes to a ContactUpdateTask
                // bound to this listener's serial. Only a failure is reported to clients from
                // here.
                if (rs.ok) {
                    ((KernelService) this.service).mAService
                            .requestService(new ContactUpdateTask(
                                    (KernelService) this.service, bundle),
                                    getBindSerial());
                } else {
                    ((KernelService) this.service).updateClient(
                            146, bundle);

                }
                break;
            case ProfileSyncResult.RESULT_SERIAL:
                ProfileSyncResult profileSyncResult = (ProfileSyncResult) taskResult;
                ((KernelService) this.service).updateClient(
                        146, profileSyncResult.bundle);

                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns false for every result and does nothing else.
     */
    public final boolean exceptionCaught(ITaskResult taskResult,
            TaskService taskService) {
        boolean result = false;

        return result;
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(
                47, this);
        ((KernelService) this.service).dispatcher.register(
                65609, this);
    }

    @Override
    public final void onResult(Object data) {
        // loggedIn is set in LoginTask.onConnected once a socket session exists, so no request is
        // built without one.
        if (AppSession.loggedIn) {
            if (data instanceof Bundle) {
                Bundle cache = (Bundle) data;
                int mType = cache.getInt("mType");
                int contact_id = cache.getInt("contact_id");
                String mId = cache.getString("mId");
                String displayname = cache.getString("displayname");
                String account = cache.getString("account");
                // The shared slot is overwritten on every call, so it only ever holds the newest
                // Bundle. The queue below keeps one entry per request.
                AppSession.sparseCache.put(
                        146, cache);
                ModDisnameRequest request = new ModDisnameRequest(mType, mId, displayname);
                // The Bundle is queued before the request is sent, so the reply to this request
                // always finds it waiting.
                synchronized (pendingBundles) {
                    pendingBundles.add(cache);
                }
                ((KernelService) this.service).ioService
                        .requestService(
                                ((KernelService) this.service).ioSession,
                                ((KernelService) this.service).ioFilter,
                                request);
            }
        } else {
            // When not logged in, no request is sent and clients get a not-connected notice under
            // 146 with a null payload.
            notifyApNotConnected(146, null);
        }
    }
}
