/*
 * Hides the view with GONE on a message whose what is 1; every other message is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class HideViewHandler extends Handler {

	final View view;

	public HideViewHandler(View view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
