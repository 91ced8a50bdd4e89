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

	public ImReplyByRuleRequest contactQuery = new ImReplyByRuleRequest();
	EcpContactProvider localStore;

	private String userId;
	private String contactId;

	private String getUserId() {
		return userId;
	}

	private void setUserId(String user_id) {
		this.userId = user_id;
	}

	private String getContactId() {
		return contactId;
	}

	private void setContactId(String contact_id) {
		this.contactId = contact_id;
	}
	
	public ContactInfoTask2(KernelService service) {
		super(service);

		localStore = new EcpContactProvider(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {

		boolean ret = true;
		switch (taskResult.getSerialNum()) {

		case 154:
		{
			ImReplyByRuleRequest result = (ImReplyByRuleRequest) taskResult;

			if (result.success) {
				System.out.println("==获取返回===");
				Bundle bundle = new Bundle();
				bundle.putBoolean("localDBOk", true);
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
	public final boolean exceptionCaught(ITaskResult throwable,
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
			if (arg instanceof Bundle) {

				contactQuery = new ImReplyByRuleRequest();
				System.out.println("====开始获取========");
				Bundle bundle = (Bundle) arg;
				String pubId = bundle.getString("account");
				String user_id = bundle.getString("user_id");
				setUserId(user_id);

				String contact_id = bundle.getString("contact_id");
				setContactId(contact_id);
				
				String rulename = bundle.getString("ruleName");
				contactQuery.setPubId(pubId);
				contactQuery.setRuleName(rulename);
			}

			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter, contactQuery);
		}
	}
}
