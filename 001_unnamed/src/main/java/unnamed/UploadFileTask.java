package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Posts the file at "file_path" as multipart/form-data to "file_righturl". It always ends by
 * committing an UploadFileResult whose "http_status" is 2 on success and 3 otherwise.
 */
public final class UploadFileTask extends Task {
	public static final int SERIAL_NUM = -65606;
	private KernelService kernelService;
	private boolean uploaded = false;
	private HttpURLConnection connection;
	
	private Bundle params;
	private File file;
	private Map formFields;
	private DataOutputStream outputStream;
	private FileInputStream fileStream;
	private InputStream responseStream;

	private int bytesSent;

	private static final String BOUNDARY = "---------7d4a6d158c9";
	private static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";
	private static final String OCTET_CONTENT_TYPE = "application/octet-stream";

	public UploadFileTask(KernelService kernelService, Bundle params) {
		super(SERIAL_NUM);
		this.kernelService = kernelService;
		this.params = params;
		uploaded = false;
		formFields = new HashMap();
		// Sent as the only text field, before the file part.
		formFields.put("date", (new SimpleDateFormat("yyyyMMddHHmmssSSS")).format(new Date()));
		file = new File(params.getString("file_path"));
		bytesSent = 0;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public void run() {
		try {

			String rightUrl = params.getString("file_righturl");
			String proxyHost;
			// A proxy is used only when one is configured and CommonUtil asks for it; otherwise
			// the connection is direct.
			if ((proxyHost = NetworkUtil.getDefaultProxyHost()) != null && proxyHost.length() > 0) {

				if (CommonUtil.isNeedSetProxyForNetRequest()){
					connection = (HttpURLConnection) new URL(rightUrl).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, NetworkUtil.getDefaultProxyPort())));
				}else {
					connection = (HttpURLConnection) new URL(rightUrl).openConnection();
				}
			} else {
				connection = (HttpURLConnection) new URL(rightUrl).openConnection();
				// Removing these system properties affects every later URL connection in the
				// process, not just this one.
				if (!Util.NullToString(params.getString("file_url")).equals(params.getString("file_righturl"))) {
					System.getProperties().remove("proxySet");
					System.getProperties().remove("http.proxyHost");
					System.getProperties().remove("http.proxyPort");
				}
			}
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			// This boundary must match the one written before each part and in the closing line,
			// or the server cannot split the body.
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------7d4a6d158c9");

			StringBuilder builder = new StringBuilder();
			for (Iterator i = formFields.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				builder.append("--");
				builder.append("---------7d4a6d158c9");
				builder.append("\r\n");
				builder.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append((String) entry.getKey()).append("\"\r\n\r\n").toString());
				builder.append((String) entry.getValue());
				builder.append("\r\n");
			}
			outputStream = new DataOutputStream(connection.getOutputStream());
			outputStream.write(builder.toString().getBytes());
			StringBuilder builder2 = new StringBuilder();
			builder2.append("--");
			builder2.append("---------7d4a6d158c9");
			builder2.append("\r\n");
			builder2.append((new StringBuilder("Content-Disposition: form-data;")).append("name=\"").append("file2").append("\";filename=\"").append(file.getName()).append("\"\r\n").toString());
			builder2.append((new StringBuilder("Content-Type: ")).append("application/octet-stream").append("\r\n\r\n").toString());
			outputStream.write(builder2.toString().getBytes());

			fileStream = new FileInputStream(file);
			
			// bytesSent counts the bytes written so far, in chunks of at most 1024.
			byte data[] = new byte[1024];
			int bytesRead;
			while ((bytesRead = fileStream.read(data)) != -1) {
				outputStream.write(data, 0, bytesRead);
				bytesSent += bytesRead;
				Thread.yield();
			}
			
			outputStream.write("\r\n".getBytes());
			// The closing delimiter is "--" + boundary + "--", that is "--" +
			// "---------7d4a6d158c9" + "--".
			byte endData[] = "-----------7d4a6d158c9--\r\n".getBytes();
			outputStream.write(endData);
			outputStream.flush();

			// Any response code other than 200 leaves uploaded false, so the result reports 3.
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				responseStream = connection.getInputStream();
				String result = InputStream2String(responseStream);
				int status = AttachmentStore2.getInstance(kernelService).getStatus(params.getInt("message_id"));
				if (result.startsWith("http://")) {

					if (status == 2)
						return;
					uploaded = true;
					params.putString("file_url", result);
				}
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (formFields != null) {
				formFields.clear();
				formFields = null;
			}
			if (file != null)
				file = null;

			// A failing close is logged, and the remaining cleanup and commitResult still run.
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fileStream = null;
			}

			if (responseStream != null) {
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				responseStream = null;
			}

			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outputStream = null;
			}

			if (connection != null) {
				connection.disconnect();
				connection = null;
			}

			if (uploaded)
				params.putInt("http_status", 2);
			else
				params.putInt("http_status", 3);

			commitResult(new UploadFileResult(this, params), CommitAction.WAKE_UP);
		}
	}

	/**
	 * Reads with the platform default charset and drops the line breaks, so a multi-line reply
	 * becomes one string.
	 */
	private static String InputStream2String(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader bin = new BufferedReader(new InputStreamReader(in), 1000);
		for (String line = bin.readLine(); line != null; line = bin.readLine())
			sb.append(line);

		return sb.toString();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
