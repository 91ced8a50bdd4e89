package unnamed;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.massage.sms.SmsContentObserver;

public final class KernelSmsObserver extends SmsContentObserver {

	final KernelService service;
	
	public KernelSmsObserver(KernelService service) {
		super();
		this.service = service;
	}

	/**
	 * The handset's SMS store changed: its new messages are loaded (ApiRequestHandler).
	 */
	@Override
	protected void readSms() {
		service.smsLoader.sendRequest(null, null);
	}

}
