/*
 * Fetches the given URL over HTTP, through a fixed HTTP proxy when CommonUtil reports one is
 * needed, and extracts a key and a phone number from the response body. The outcome goes into a
 * new Bundle holding the url and "ok", plus "phone" and "key" on success. That Bundle is committed
 * in a ProxyPhoneResult.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import logic.util.CommonUtil;
import logic.util.Util;

public final class ProxyPhoneTask extends Task {

	private String url;
	public static final int TASK_SERIAL = -65566;
	
	public ProxyPhoneTask(String url) {
		super(0);
		this.url = url;
	}

	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);

		// Stays empty if connecting or reading throws, and the check below turns that into
		// ok=false.
		String result = "";
		HttpURLConnection con = null;
		try {
			// Timeouts are set on both the proxied and the direct connection.
			if (CommonUtil.isNeedSetProxyForNetRequest()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
				con = (HttpURLConnection) new URL(url).openConnection(proxy);
				con.setConnectTimeout(20 * 1000);
				con.setReadTimeout(30 * 1000);
			} else {
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(20 * 1000);
				con.setReadTimeout(30 * 1000);
			}
			// readStream joins lines without separators, so the body is matched as one string.
			InputStream stream = con.getInputStream();
			result = readStream(stream);
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		// expected response: ...KEY=<key>;PHONE=<phone>
		if (TextUtils.isEmpty(result) || result.indexOf("KEY=") < 0
				|| result.indexOf("PHONE=") < 0
				|| result.indexOf(";" + "PHONE=") < result.indexOf("KEY=") + 4) {
			// Reached when the body is empty, lacks either marker, or ;PHONE= starts before the
			// key text begins, which would make the key substring invalid.
			bundle.putBoolean("ok", false);
		} else {
			// Phone is everything after the first PHONE=, and key is the text between KEY= and
			// ;PHONE=. For example, X;KEY=ab12;PHONE=138 gives key ab12 (indexes 6 to 10) and
			// phone 138.
			String phone = result
					.substring(result.indexOf("PHONE=") + 6);
			String key = result.substring(result.indexOf("KEY=") + 4,
					result.indexOf(";" + "PHONE="));
			AppLog.logDebug("EEEE", "TYPE_CTWAP! phone=" + phone);
			// An empty part still fails. For example, KEY=;PHONE= passes the check above but
			// yields an empty key and an empty phone.
			if (Util.isNotEmpty(phone) && Util.isNotEmpty(key)) {
				bundle.putBoolean("ok", true);
				bundle.putString("phone", phone);
				bundle.putString("key", key);
			} else {
				bundle.putBoolean("ok", false);
			}
		}

		this.commitResult(new ProxyPhoneResult(this, bundle), CommitAction.WAKE_UP);
	}
	
	private static String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Reads through a 1000-char buffer. The stream is closed here, while the caller releases
		// the connection.
		BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}
	
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}

}
