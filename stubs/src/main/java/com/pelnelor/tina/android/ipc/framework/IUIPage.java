/* Stand-in for the tina IPC framework (no served package): a page a BaseActivity shows. */
package com.pelnelor.tina.android.ipc.framework;

import android.view.View;

import base.tina.core.task.infc.IDisposable;

public interface IUIPage extends IDisposable {
	View getView();

	boolean isHistoryInclude();

	boolean handleBack();
}
