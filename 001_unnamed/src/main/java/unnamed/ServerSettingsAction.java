/*
 * Loads the account's server-side settings and keeps a local copy of some of them. onResult caches
 * the caller's Bundle under key 201 and sends a ConfigRequest for its "configtype" list one second
 * later. On the serial 68 reply, a success stores sms_push, search_allow and nominate in a
 * UserSettings row and logs every entry. A failure asks again through onResult using the default
 * list from buildConfigBundle. In both cases the cached bundle goes back to the client under key
 * 201.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ServerSettingsAction extends ServiceTaskListener {
	private SettingsPrefs configStore;

	public ServerSettingsAction(final KernelService service) {
		super(service);

		// Assigns the settingsStore field that is declared at the bottom of the class.
		this.settingsStore = new SystemSettingDao(service);
	}

	@Override
	public final void init() {

		((KernelService)(service)).dispatcher.register(68, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = true;

		switch (result.getSerialNum()) {
		case 68: {
			ConfigRequest request = (ConfigRequest) result;

			// This bundle is read without a null check, so onResult must have cached it first.
			Bundle args = (Bundle) AppSession.sparseCache
					.get(201);
			String account = args.getString("account");

			// A failed reply goes back through onResult, so the retry waits the same 1000 ms,
			// caches a new bundle under key 201 and runs only while logged in; each failed reply
			// schedules one more attempt.
			if (request.success) {
				this.configStore = SettingsPrefs.getInstance(
						this.service, account);

				Map<String, String> settings = request.getEntries();
				settings.get("push");
				String smspush = settings.get("sms_push");
				String searchAllow = settings.get("search_allow");
				String nominate = settings.get("nominate");
				settings.get("token");
				// search_allow is stored in ecpFlag and nominate in extraInfo; push and token are
				// read but not stored.
				UserSettings setInfo = new UserSettings();
				setInfo.userId = account;
				setInfo.smspushAllow = smspush;
				setInfo.extraInfo = nominate;
				setInfo.ecpFlag = searchAllow;
				boolean success = false;
				// A null querySetting result means the account has no row yet, so the settings are
				// inserted; otherwise the existing row is updated.
				if (null == this.settingsStore.querySetting(account)) {
					success = this.settingsStore.insertSetting(setInfo);
					AppLog.logTagTwo("setInfo" + setInfo);
					AppLog.logTagTwo("读取服务器设置后本地数据书第一次写入成功否？" + success);
				} else {
					success = this.settingsStore.updateSetting(setInfo);
					AppLog.logTagTwo("读取服务器设置后本地数据书写入成功否？" + success);
					AppLog.logTagTwo("setInfo" + setInfo);
				}

				for (Iterator iterator = settings.entrySet().iterator(); iterator.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                    // the token value is not written to the log
                    String value = "token".equals(entry.getKey()) ? "***" : (String) entry.getValue();
                    AppLog.logTagTwo("服务器设置："+ (String) entry.getKey() +" 为     "+ value);
                }
			} else {
				((KernelService)(service)).serverSettingsAction.onResult(buildConfigBundle(account));
			}

			((KernelService)(service)).updateClient(
					201, args);
		}
			break;

		default:
			handled = false;
		}

		return handled;
	}

	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {

		return false;
	}

	@Override
	public final void onResult(Object data) {

		// The request is sent with a 1000 ms delay, and only for a Bundle received while logged
		// in.
		if (AppSession.loggedIn && data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			String account = bundle.getString("account");
			ArrayList<String> type = bundle
					.getStringArrayList("configtype");

			AppSession.sparseCache.put(
					201, data);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
					((KernelService)(service)).ioFilter, new ConfigRequest(type), 1000L);
		}
	}

	/**
	 * Builds the bundle that onResult expects, asking for the five keys push, sms_push,
	 * search_allow, nominate and token.
	 */
	public static Bundle buildConfigBundle(
			final String account) {
		final List<String> type = new ArrayList<String>();
		type.add("push");
		type.add("sms_push");
		type.add("search_allow");
		type.add("nominate");
		type.add("token");

		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		// The cast holds because the list was created as an ArrayList, the type that
		// putStringArrayList requires.
		bundle.putStringArrayList("configtype",
				(ArrayList<String>) type);

		return bundle;
	}

	private SystemSettingDao settingsStore;
}
