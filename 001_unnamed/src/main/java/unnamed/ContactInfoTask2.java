/*
 * Fetches contact info with an ImReplyByRuleRequest built from a client bundle and tells the
 * client when the server answers. onResult stores the user and contact ids in fields and sends the
 * query. When a successful reply arrives, ioHandle reads those fields back and pushes them with
 * localDBOk under code 350. The ids are held in single fields, so a second query made before the
 * first reply overwrites them, and that reply is reported with the latest ids.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 联系人信息拉取
 *
 */
public final class ContactInfoTask2 extends ServiceTaskListener {

	/**
	 * Query that is sent on each call; a new one is built each time the argument is a Bundle.
	 */
	public ImReplyByRuleRequest contactQuery = new ImReplyByRuleRequest();
	EcpContactProvider localStore;

	private String userId;
	private String contactId;

	private String getUserId() {
		return userId;
	}

	private void setUserId(String userId) {
		this.userId = userId;
	}

	private String getContactId() {
		return contactId;
	}

	private void setContactId(String contactId) {
		this.contactId = contactId;
	}
	
	public ContactInfoTask2(KernelService service) {
		super(service);

		localStore = new EcpContactProvider(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {

		boolean ret = true;
		switch (taskResult.getSerialNum()) {

		case ImReplyByRuleRequest.SERIAL_NUM:
		{
			ImReplyByRuleRequest result = (ImReplyByRuleRequest) taskResult;

			// A failed reply causes no client update, only a log line.
			if (result.success) {
				System.out.println("==获取返回===");
				Bundle bundle = new Bundle();
				bundle.putBoolean("localDBOk", true);
				// The ids come from the last onResult call, not from the reply itself.
				bundle.putString("user_id", getUserId());
				bundle.putString("contact_id", getContactId());
				System.out.println("devuser:" + result.getContent());
				((KernelService) service).updateClient(
						350, bundle);
				System.out.println("devuser:updateClient");
			} else {
				System.out.println("devuser:send cmd ioHandle");
			}

		}
			break;
		default: {
			ret = false;
		}
			break;
		}

		return ret;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.addListener(
				153, this);
	}

	@Override
	public final void onResult(Object arg) {

		if (AppSession.loggedIn) {
			// When the argument is not a Bundle, the previous contactQuery is sent again
			// unchanged, with whatever pub id and rule name it last held.
			if (arg instanceof Bundle) {

				contactQuery = new ImReplyByRuleRequest();
				System.out.println("====开始获取========");
				Bundle bundle = (Bundle) arg;
				String pubId = bundle.getString("account");
				String userId = bundle.getString("user_id");
				setUserId(userId);

				String contactId = bundle.getString("contact_id");
				setContactId(contactId);
				
				// The pub id comes from the "account" key, and the rule name from "ruleName".
				String ruleName = bundle.getString("ruleName");
				contactQuery.setPubId(pubId);
				contactQuery.setRuleName(ruleName);
			}

			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter, contactQuery);
		}
	}
}
