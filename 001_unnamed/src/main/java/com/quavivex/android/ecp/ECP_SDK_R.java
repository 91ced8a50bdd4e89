package com.quavivex.android.ecp;

import android.content.Context;

/**
 * The kernel's bind action and permissions, looked up by name in the hosting package's resources,
 * so an SDK caller reaches the kernel the way the app itself does.
 */
final class ECP_SDK_R {
	private ECP_SDK_R() {
	}

	private static String string(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}

	static String remoteBootAction(Context context) {
		return string(context, "bootAction");
	}

	static String actionCPermission(Context context) {
		return string(context, "actionCPermission");
	}

	static String actionSPermission(Context context) {
		return string(context, "actionSPermission");
	}
}
