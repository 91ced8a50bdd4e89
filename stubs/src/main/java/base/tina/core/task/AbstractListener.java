/* Stand-in for the tina task framework (no served package): a listener with a bind serial and an on/off flag. */
package base.tina.core.task;

import base.tina.core.task.infc.ITaskListener;

public abstract class AbstractListener implements ITaskListener {
	protected boolean enabled = true;
	private int bindSerial;

	@Override
	public int getBindSerial() {
		return bindSerial;
	}

	@Override
	public void setBindSerial(int bindSerial) {
		this.bindSerial = bindSerial;
	}

	@Override
	public boolean isEnable() {
		return enabled;
	}
}
