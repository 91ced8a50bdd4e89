package com.quavivex.android.ecp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import unnamed.AppSession;

/**
 * Starts part one as the host would: Robolectric creates EcpApp from the manifest, EcpApp binds the kernel
 * through its bridge; the launcher does the host's share of the bind (creating the remote KernelService and
 * handing its binder to the connection), runs the main looper for a while and prints what the app sees.
 * The messaging server's address comes from -Decp.server.addrs (start.sh sets it); with -Dstart.account and
 * -Dstart.password the launcher logs in the way the login screen does, with command 6 through the app's bridge.
 * It also acts as a caller (another app) with a bridge of its own, printing the new IMs (53) and send results (54)
 * it hears; with -Dstart.to and -Dstart.text, once logged in, it sends that text IM (command 54).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final long RUN_SECONDS = Long.getLong("start.seconds", 20);

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("[start] application: " + app.getClass().getName());
		System.out.println("[start] server: " + System.getProperty("ecp.server.addrs"));

		// the host's part of bindService: the kernel's process creates the service, its binder goes to the bridge
		ServiceController<KernelService> host = Robolectric.buildService(KernelService.class);
		KernelService kernel = host.get();
		Intent bind = new Intent(app.getString(R.string.bootAction)).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KernelService.class),
				kernel.onBind(bind));
		host.create();
		Bridge caller = new Bridge(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				if (msg.what == 53) {
					System.out.println("[start] new IM from " + b.getString("account") + ": " + b.getString("content"));
				} else if (msg.what == 54) {
					System.out.println("[start] IM sent: " + b.getBoolean("ok"));
				}
			}
		});
		caller.doBridge();

		String account = System.getProperty("start.account");
		if (account != null) {
			Bundle login = new Bundle();
			login.putString("account", account);
			login.putString("password", System.getProperty("start.password"));
			login.putBoolean("isFirstLogin", true);
			((EcpApp) app).getBridge().sendCMD(KernelService.CMD_LOGIN, login);
			System.out.println("[start] login sent for " + account);
		}

		String to = System.getProperty("start.to");
		String shown = null;
		boolean connected = false;
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(RUN_SECONDS);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
			if (AppSession.remoteConnected != connected) {
				connected = AppSession.remoteConnected;
				System.out.println("[start] bridge to the kernel: " + (connected ? "connected" : "lost"));
			}
			if (AppSession.networkType != null && !AppSession.networkType.equals(shown)) {
				shown = AppSession.networkType;
				System.out.println("[start] network state shown: " + shown);
			}
			if (to != null && AppSession.syncing) {
				caller.sendCMD(54, MessageUtil.sendTextMessage(System.getProperty("start.text"), account, to, account,
						null, app));
				System.out.println("[start] IM to " + to + " sent");
				to = null;
			}
		}
		Bundle user = AppSession.getUserBundle();
		System.out.println("[start] logged in: " + AppSession.syncing + ", account: "
				+ (user == null ? null : user.getString("account")) + ", number: " + (user == null ? null : user.getString(AppSession.ECP_NUMBER)));
		kernel.onDestroy();
	}
}
