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
	 * Prints a fixed marker line to standard output on every call.
	 */
	@Override
	protected void readSms() {
		System.out.println("--------------88888-----------");
	}

}
