/*
 * Relays plugin payloads between the client and the server. onResult decodes the client's payload
 * bytes and sends them with their message id as a DndRequest. ioHandle wraps the text of
 * DndRequest and RawXmlRequest results in a Bundle under "plugin_payload" for the client, under
 * 1048577 and 1048578 respectively. Without a login, onResult instead tells the client the value
 * of AppSession.syncing under 1048579.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.log.LogPrinter;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

public final class PluginProxyHandler extends ServiceTaskListener {

	public PluginProxyHandler(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.register(DndRequest.SERIAL_NUM, this);
		((KernelService) this.service).dispatcher.register(
				145, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		// Every result reaching this handler is logged, whether it is claimed or not.
		LogPrinter.d("PluginProxy", new StringBuilder().append("ECP_PluginProxy:")
				.append(result.getSerialNum()).toString());
		switch (result.getSerialNum()) {
		case DndRequest.SERIAL_NUM: {
			DndRequest pluginProxyCmd = (DndRequest) result;
			Bundle args = new Bundle();
			args.putString("plugin_payload", pluginProxyCmd.getContent());
			((KernelService) this.service).updateClient(1048577, args);
		}
			break;
		case RawXmlRequest.SERIAL_NUM: {
			RawXmlRequest pluginProxyPayloadAck = (RawXmlRequest) result;
			Bundle args = new Bundle();
			args.putString("plugin_payload",
					pluginProxyPayloadAck.payload);
			((KernelService) this.service).updateClient(1048578,
					args);
		}
			break;
		default:
			handled = false;
		}
		return handled;
	}

	/**
	 * Both plugin serials are claimed on failure, with nothing sent to the client; any other
	 * serial returns false.
	 */
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		case DndRequest.SERIAL_NUM: {

		}
			return true;
		case RawXmlRequest.SERIAL_NUM: {

		}
			return true;
		default:
			return false;
		}
	}

	@Override
	public final void onResult(Object result) {
		if (AppSession.loggedIn == false) {
			// 未登录时通知客户端当前登录状态
			Bundle args = new Bundle();
			// The flag carries AppSession.syncing, not loggedIn, which is false on this path.
			args.putBoolean("plugin_islogin",
					AppSession.syncing);
			((KernelService) this.service).updateClient(1048579,
					args);
			LogPrinter.d("PluginProxy", "PluginProxyAction pluginProxyAction.start2");
		} else if (result instanceof Bundle) {
			Bundle args = (Bundle) result;
			byte[] byteArray = args
					.getByteArray("plugin_payload");
			// Decoded with the platform's default charset.
			String payload = new String(byteArray);
			String msgId = args.getString("plugin_msgid");
			sendRequest(new DndRequest(payload, msgId), 0);
		}
	}

	/**
	 * Send a plugin proxy payload ack
	 */
	private void sendAckPayload(Object result) {
		if (AppSession.loggedIn == false) {
			return;
		}
		if (result instanceof Bundle) {
			Bundle args = (Bundle) result;
			byte[] byteArray = args
					.getByteArray("plugin_payload");
			sendRequest(new RawXmlRequest(), 0);
		}
	}

	/**
	 * Each request is queued with a delay of 0 ms (0 seconds converted), the value 20, the
	 * service's ioCallback and the byte 3.
	 */
	private void sendRequest(Object request, int timerIndex) {
		((KernelService) this.service).ioService.requestService(
				((KernelService) this.service).ioSession,
				((KernelService) this.service).ioFilter,
				request,
				TimeUnit.SECONDS.toMillis(0),
				20,
				((KernelService) this.service).ioCallback,
				(byte) 3);

	}

}
