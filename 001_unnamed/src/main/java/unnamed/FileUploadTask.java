package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskRun;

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
import java.util.Map.Entry;

import logic.util.CommonUtil;
import logic.util.Util;

public final class FileUploadTask extends Task {
	/**
	 * Delimits the parts in the body and is announced in the Content-Type header, so every part
	 * marker must use exactly this string.
	 */
	private static final String BOUNDARY = "---------7d4a6d158c9";
	private static final String MULTIPART_TYPE = "multipart/form-data";
	private static final String OCTET_STREAM_TYPE = "application/octet-stream";
	public static final int TYPE_ID = -65595;
	private KernelService kernelService;
	private TransferProgressListener reporter;
	private Bundle params;
	private HttpURLConnection connection;
	private InputStream responseStream;
	private DataOutputStream requestStream;
	private boolean uploaded = false;
	/**
	 * Plain form fields written before the file part. The constructor puts in only a date stamp.
	 */
	private Map formFields;
	private File file;
	private FilePart filePart;
	private int uploadState;

	public FileUploadTask(final KernelService kernelService,
			final TransferProgressListener taskReporter, final Bundle param) {
		super(0);
		this.kernelService = kernelService;
		this.reporter = taskReporter;
		this.params = param;
		this.uploaded = false;
		this.formFields = new HashMap();
		// "HH" is the 24-hour hour, so 14:05 formats as "14".
		this.formFields.put("date", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		// The file is read fully into memory when the task is built, not when it runs. A null
		// file_path makes new File throw here, outside run's error handling.
		this.file = new File(this.params.getString("file_path"));
		this.filePart = new FilePart("file1", this.file.getName(),
									 Util.getFileForByte(this.file));
		this.uploadState = 0;
	}

	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}

	public void run() {
		// the cleanup may throw checked exceptions, which are passed on undeclared
		try {
		try {
			String fileUrl = this.params.getString("file_righturl");
			AppLog.logDebug("HTTP", "-------上传地址--" + fileUrl + "-----");
			String proxyHost = NetworkUtil.getDefaultProxyHost();
			if (proxyHost != null && proxyHost.length() > 0) {
				if (CommonUtil.isNeedSetProxyForNetRequest()) {
					connection = (HttpURLConnection) new URL(fileUrl)
							.openConnection(new Proxy(Proxy.Type.HTTP,
											new InetSocketAddress(proxyHost,
													NetworkUtil
															.getDefaultProxyPort())));
				} else {
					connection = (HttpURLConnection) new URL(fileUrl)
							.openConnection();
				}
			}else {
				connection = (HttpURLConnection) new URL(fileUrl)
				.openConnection();
				if (!Util.NullToString(this.params.getString("file_url")).equals(this.params.getString("file_righturl"))) {
					//去掉系统属性中的代理设置
					AppLog.logDebug("HTTP", "-------上传--remove QAS-----");
					System.getProperties().remove("proxySet");
					System.getProperties().remove("http.proxyHost");
					System.getProperties().remove("http.proxyPort");
				}
			}
			
			// Output is enabled; HttpURLConnection turns the request into a POST once
			// getOutputStream is called, since no method is set.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", MULTIPART_TYPE
										  + "; boundary=" + BOUNDARY);
			
			StringBuilder contentBody = new StringBuilder();
			Map.Entry<String, String> entry;
			// Each field is written as --BOUNDARY, CRLF, a Content-Disposition line naming the
			// field, a blank line, the value and CRLF. The date field's value is a 17-digit
			// timestamp.
			Iterator<Entry<String, String>> fields = formFields.entrySet().iterator();
			while (fields.hasNext()) {
				entry = fields.next();
				contentBody.append("--");
				contentBody.append(BOUNDARY);
				contentBody.append("\r\n");
				contentBody.append("Content-Disposition: form-data; name=\"")
						   .append(entry.getKey())
						   .append("\"\r\n\r\n");
				contentBody.append(entry.getValue());
				contentBody.append("\r\n");
			}
			requestStream = new DataOutputStream(connection.getOutputStream());
			// getBytes uses the platform default charset, for both the field text and the part
			// headers below.
			requestStream.write(contentBody.toString().getBytes());
			AppLog.logDebug("HTTP", "-------开始发送数据------");
			
			StringBuilder fileHead = new StringBuilder();
			fileHead.append("--");
			fileHead.append(BOUNDARY);
			fileHead.append("\r\n");
			// The file part header carries the file name as given, inside quotes, with an
			// octet-stream content type.
			fileHead.append("Content-Disposition: form-data;name=\"file1\";filename=\""
							+ file.getName() + "\"\r\n");
			fileHead.append("Content-Type: " + OCTET_STREAM_TYPE + "\r\n\r\n");
			requestStream.write(fileHead.toString().getBytes());
			
			requestStream.write(filePart.data, 0, filePart.data.length);
			// CRLF closes the file part. The final boundary with a trailing -- then ends the body.
			requestStream.write("\r\n".getBytes());
			
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
			requestStream.write(end_data);

			requestStream.flush();
			AppLog.logDebug("HTTP", "-------数据已发送------");

			 // getResponseCode completes the request and waits for the server's status line.
			 int responseCode = connection.getResponseCode();
			 AppLog.logDebug("HTTP", "-------服务器响应--"+responseCode+"-----");
			if (responseCode == HttpURLConnection.HTTP_OK) {
				responseStream = connection.getInputStream();
				String responseMessage = readResponse(responseStream);
				// Reads the attachment's current status first. A 2 means the store already records
				// the upload.
				int status = AttachmentStore2.getInstance(this.kernelService).getStatus(params.getInt("message_id"));//查看消息的当前状态
				if(responseMessage.startsWith("http://") && status != 2){
					// Outside the Weibo type, the whole body is both the path and the thumbnail
					// URL, and it becomes "file_url" in params.
					String path = responseMessage;
					String thumbnail_path = responseMessage;
					// For the Weibo type, the reply is split on commas. With at least two parts,
					// the shorter of the first two becomes the path and the longer one the
					// thumbnail, and a tie makes the first part the path; for example, parts of 20
					// and 26 characters give the 20-character part as the path. With fewer than
					// two parts, the whole reply is used for both.
					if (Util.NullToString(this.params.getString("type")).equals(StoreType.Weibo_TYPE.getValue())) {
						String[] fileUrl2 = responseMessage.split(",");
						if(fileUrl2.length >= 2){
							if(fileUrl2[0].length() <= fileUrl2[1].length()){
								path = fileUrl2[0];
								thumbnail_path = fileUrl2[1];
							}else{
								path = fileUrl2[1];
								thumbnail_path = fileUrl2[0];
							}
						}
					}
					this.uploaded = true;
					AttachmentStore2.getInstance(this.kernelService).updateStatus(params.getInt("message_id"),
							2);
					AttachmentStore2.getInstance(this.kernelService).updateFileUrl(params.getInt("message_id"), path, thumbnail_path);
					params.putString("file_url", path);
				} else if (responseMessage.startsWith("http://")) {
					this.uploaded = true;
				}else{
					AttachmentStore2.getInstance(this.kernelService).updateStatus(params.getInt("message_id"),
							3);
					reporter.onStateChanged(params, TransferDirection2.Upload,
							ITaskProgress.TaskProgressType.error);
				}
			} else {
				AttachmentStore2.getInstance(this.kernelService).updateStatus(params.getInt("message_id"),
						3);
				reporter.onStateChanged(params, TransferDirection2.Upload,
						ITaskProgress.TaskProgressType.error);
			}
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			// A timeout resets the store to 0 and reports a cancel rather than an error.
			AttachmentStore2.getInstance(this.kernelService).updateStatus(params.getInt("message_id"),
					0);
			reporter.onStateChanged(params, TransferDirection2.Upload,
					ITaskProgress.TaskProgressType.cancel);
		} catch (Exception e) {
			e.printStackTrace();
			AttachmentStore2.getInstance(this.kernelService).updateStatus(params.getInt("message_id"),
					3);
			reporter.onStateChanged(params, TransferDirection2.Upload,
					ITaskProgress.TaskProgressType.error);
		} finally {
			// Drops the form fields and the in-memory file bytes, so they are not kept after the
			// request.
			if (formFields != null) {
				formFields.clear();
				formFields = null;
			}
			if (file != null) {
				file = null;
			}
			if (filePart != null) {
				filePart = null;
			}
			// If a close here throws, the remaining cleanup and the commit are skipped, and the
			// exception leaves run through rethrow.
			if (responseStream != null) {
				responseStream.close();
				responseStream = null;
			}
			if (requestStream != null) {
				requestStream.close();
				requestStream = null;
			}
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			if (uploaded) {
				params.putInt("http_status", 2);
			} else {
				params.putInt("http_status", 3);
			}
			commitResult(new FileUploadResult(this, params), ITaskRun.CommitAction.WAKE_UP);
		}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static String readResponse(InputStream responseStream) throws
			IOException {
		StringBuilder result = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				responseStream), 1000);
		String buffer = reader.readLine();
		while (buffer != null) {
			result.append(buffer);
			buffer = reader.readLine();
		}
		return result.toString();
	}

	public void dispose() {
		super.dispose();
	}

	@Override
	public int getSerialNum() {
		return TYPE_ID;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The erased cast rethrows the original Throwable unchanged, even a checked one.
		throw (T) thrown;
	}
}
