/*
 * Abstract content observer base for DAO observers: subclasses supply refresh(), an enabled flag
 * starts true, and self-notifications are declined.
 */
package unnamed;

import android.database.ContentObserver;

/**
 * @category DAO Observer
 * content provider观察者
 */

public abstract class AbstractDaoObserver extends ContentObserver {
	protected boolean		enabled	= true;

	public AbstractDaoObserver() {
		// A null Handler means onChange is delivered directly rather than posted to a looper.
		super(null);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}



	/**
	 * 刷新数据
	 */
	protected abstract void refresh();

	@Override
	public void onChange(boolean selfChange) {

	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
