package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskProgress.TaskProgressType;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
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
 * Uploads the file at "file_path" as part "file1" and records the outcome in AttachmentStore2
 * under "message_id". It reports failures to progressReporter and always commits an
 * UploadMediaResult.
 */
public final class UploadMediaTask extends Task {
	public static final int SERIAL_NUM = -65618;
	private KernelService kernelService;
	private boolean uploaded = false;
	private HttpURLConnection connection;
	
	private Bundle params;
	private File file;
	private Map formFields;
	private DataOutputStream outputStream;
	private FileData filePart;
	private InputStream responseStream;
	private TransferProgressListener progressReporter;

	private static final String BOUNDARY = "---------7d4a6d158c9";
	private static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";
	private static final String OCTET_CONTENT_TYPE = "application/octet-stream";

	public UploadMediaTask(KernelService kernelService, TransferProgressListener progressReport, Bundle params) {
		super(0);
		this.kernelService = kernelService;
		this.progressReporter = progressReport;
		this.params = params;
		uploaded = false;
		formFields = new HashMap();
		formFields.put("date", (new SimpleDateFormat("yyyyMMddHHmmssSSS")).format(new Date()));
		file = new File(params.getString("file_path"));
		// filePart.data is fetched here, at construction; run only writes it out.
		filePart = new FileData("file1", file.getName(), Util.getFileForByte(file));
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
			AppLog.logDebug("HTTP","-------上传地址--"+rightUrl+"-----");
			String proxyHost;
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
					AppLog.logDebug("HTTP","-------上传--remove QAS-----");
					System.getProperties().remove("proxySet");
					System.getProperties().remove("http.proxyHost");
					System.getProperties().remove("http.proxyPort");
				}
			}
			connection.setConnectTimeout(20000);// 20
			connection.setReadTimeout(30000);// 30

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
			AppLog.logDebug("HTTP","-------开始发送数据------");
			StringBuilder builder2 = new StringBuilder();
			builder2.append("--");
			builder2.append("---------7d4a6d158c9");
			builder2.append("\r\n");
			builder2.append((new StringBuilder("Content-Disposition: form-data;")).append("name=\"").append("file1").append("\";filename=\"").append(file.getName()).append("\"\r\n").toString());
			builder2.append((new StringBuilder("Content-Type: ")).append("application/octet-stream").append("\r\n\r\n").toString());
			outputStream.write(builder2.toString().getBytes());

			outputStream.write(filePart.data, 0, filePart.data.length);
			outputStream.write("\r\n".getBytes());
			// The closing delimiter is "--" + boundary + "--", that is "--" +
			// "---------7d4a6d158c9" + "--".
			byte endData[] = "-----------7d4a6d158c9--\r\n".getBytes();
			outputStream.write(endData);
			outputStream.flush();
			AppLog.logDebug("HTTP","-------数据已发送------");
			int responseCode = connection.getResponseCode();
			AppLog.logDebug("HTTP","-------服务器响应--"+responseCode +"-----");
			if (responseCode == 200) {
				responseStream = connection.getInputStream();
				String result = InputStream2String(responseStream);
				int status = AttachmentStore2.getInstance(kernelService).getStatus(params.getInt("message_id"));
				// Only a URL reply whose stored status is not 2 counts as success. A status
				// already at 2 falls to the else branch and is set to 3.
				if (result.startsWith("http://")&&status != 2) {                            
					String imgurl = result;
					String imgurlName = result;
					// For the Weibo type the reply is split on commas: the shorter of the first
					// two parts is the name and the longer is the URL, so "a,bcd" gives name "a"
					// and URL "bcd". Equal lengths keep the first part as the name, and a reply
					// without a comma is used for both.
					if(Util.NullToString(params.getString("type")).equals(StoreType.Weibo_TYPE.getValue())){
						String[] resultStr= result.split(",");
						if(resultStr.length >= 2){
							if(resultStr[0].length() <= resultStr[1].length()){
								imgurlName = resultStr[0];
								imgurl = resultStr[1];
							}else{
								imgurlName = resultStr[1];
								imgurl = resultStr[0];
							}
							
						}else{
							imgurlName = resultStr[0];
							imgurl = resultStr[0];
						}
						
					}
					uploaded = true;

					AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"), 2);
					AttachmentStore2.getInstance(kernelService).updateFileUrl(params.getInt("message_id"), imgurlName, imgurl);
					// For other types the whole reply is stored as the name and put
					// into "file_url".
					params.putString("file_url", imgurlName);
				}else{

					AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
					progressReporter.onStateChanged(params, TransferDirection2.Upload, TaskProgressType.error);
				}
			}else{

				AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
				progressReporter.onStateChanged(params, TransferDirection2.Upload, TaskProgressType.error);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			// Store status codes here are 2 for uploaded, 3 for failed, and 0 after a timeout,
			// which is reported as cancel rather than error.
			AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"), 0);
			progressReporter.onStateChanged(params, TransferDirection2.Upload, TaskProgressType.cancel);
		} catch (Exception e) {
			e.printStackTrace();
			AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
			progressReporter.onStateChanged(params, TransferDirection2.Upload, TaskProgressType.error);
		} finally {
			if (formFields != null) {
				formFields.clear();
				formFields = null;
			}
			if (file != null)
				file = null;

			if (filePart != null)
				filePart = null;

			// A failing close is logged, and the remaining cleanup and commitResult still run.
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

			commitResult(new UploadMediaResult(this, params), CommitAction.WAKE_UP);
		}
	}

	private static String InputStream2String(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader bin = new BufferedReader(new InputStreamReader(in), 1000);
		for (String line = bin.readLine(); line != null; line = bin.readLine())
			sb.append(line);
		return sb.toString();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
