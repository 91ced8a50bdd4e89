package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSession;
import unnamed.ConnectState;

/** A caller binds the kernel through its bridge, sends commands and hears the kernel's answers. */
@RunWith(RobolectricTestRunner.class)
public class KernelServiceTest {
	private KernelService kernel;
	private final List<Message> heard = new ArrayList<Message>();

	@Before
	public void bindKernel() throws Exception {
		JobServer.get(); // the run's server setting, read once, before the first kernel
		// as after an allocs answer naming a server that is down: the kernel stays offline
		AppSession.allocated = true;
		AppSession.serverAddress = "127.0.0.1:1";
		Application app = RuntimeEnvironment.getApplication();
		// the host's part of a bind: the service's binder goes to whoever binds it
		ServiceController<KernelService> host = Robolectric.buildService(KernelService.class);
		kernel = host.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KernelService.class),
				kernel.onBind(new Intent(app.getString(R.string.bootAction))));
		host.create();
		AppSession.loggedIn = false;
	}

	@After
	public void stopKernel() {
		kernel.onDestroy();
		AppSession.allocated = false;
		AppSession.serverAddress = null;
	}

	private Bridge sdkCaller() {
		Bridge bridge = new Bridge(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		});
		bridge.doBridge();
		shadowOf(Looper.getMainLooper()).idle();
		return bridge;
	}

	@Test
	public void commandWhileOfflineIsAnsweredNotConnected() {
		Bundle args = new Bundle();
		args.putString("nickName", "Al");
		sdkCaller().sendCMD(185, args); // a profile update
		shadowOf(Looper.getMainLooper()).idle();

		Message answer = null;
		for (Message m : heard) {
			if (m.what == 185) {
				answer = m;
			}
		}
		assertTrue(answer.getData().getBoolean("apNotconnected"));
		assertEquals("xxxxxxxxxx", answer.getData().getString("code"));
	}

	@Test
	public void networkStateReachesTheAppsBridge() {
		shadowOf(Looper.getMainLooper()).idle(); // EcpApp binds once its onCreate is over
		kernel.notifyNetworkState(ConnectState.LoginOK);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(AppSession.remoteConnected);
		assertEquals("LoginOK", AppSession.networkType);
	}
}
