/*
 * Downloads one message attachment with HTTP GET, using keys from the task's Bundle. Its state is
 * stored in AttachmentStore2 under message_id: 4 once the headers arrive, 5 plus path, size and
 * audio length when complete, 0 on cancel or timeout, and 6 on a non-200 reply or another error.
 * TransferProgressListener receives a total-length event, per-chunk percent events and a final
 * state that matches the stored one. The finally block commits a MessageDownloadResult2 with
 * WAKE_UP, setting http_status to 5 after a full read and to 6 otherwise.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import logic.util.CommonUtil;
import logic.util.Util;

public final class MessageDownloadTask2 extends Task {
	public static final int TYPE_ID = -65594;

	private KernelService kernelService;
	private TransferProgressListener reporter;
	private Bundle params;
	private FileOutputStream outputStream;
	private InputStream inputStream;
	private HttpURLConnection connection;
	private File targetFile;
	private int downloadedBytes;
	private int totalBytes;
	private boolean finished = false;

	public MessageDownloadTask2(final KernelService kernelService,
			final TransferProgressListener taskReporter, final Bundle param) {
		super(0);
		this.kernelService = kernelService;
		this.reporter = taskReporter;
		this.params = param;
		this.downloadedBytes = 0;
		this.finished = false;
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
			String proxyHost = NetworkUtil.getDefaultProxyHost();
			// When a default proxy host exists, it is applied explicitly only if CommonUtil asks
			// for it; otherwise a plain openConnection is used.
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
				// With no proxy host and file_url differing from file_righturl (a null file_url
				// counts as empty), the JVM-wide proxy properties are removed for the whole
				// process.
				if (!Util.NullToString(this.params.getString("file_url")).equals(this.params.getString("file_righturl"))) {
					//去掉系统属性中的代理设置
					System.getProperties().remove("proxySet");
					System.getProperties().remove("http.proxyHost");
					System.getProperties().remove("http.proxyPort");
				}
			}
			
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
			connection.setRequestProperty("Charset", "UTF-8");
			// A non-200 status stores 6 and returns early. The finally block still commits a
			// result with http_status 6.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"),
						6);
				reporter.onStateChanged(params, TransferDirection2.Download,
						ITaskProgress.TaskProgressType.error);
				return;
			}
			// getContentLength returns -1 if the length is unknown, and the listener then receives
			// -1 as the total.
			this.totalBytes = connection.getContentLength();
			AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"),
					4);
			reporter.onProgress(params, TransferDirection2.Download,
					ITaskProgress.TaskProgressType.horizontal, this.totalBytes);
			
			// Any file already at file_path is replaced by a new empty one before writing.
			targetFile = new File(this.params.getString("file_path"));
			if (targetFile.exists()) {
				targetFile.delete();
			}
			targetFile.createNewFile();
			
			outputStream = new FileOutputStream(targetFile);
			inputStream = connection.getInputStream();
			byte[] buffer = new byte[1 * 1024];
			int len;
			// Losing the SD card or the network, or finding the target file gone, stops the loop
			// with finished still false. The partial file is then deleted and the store set to 0.
			while (CommonUtil.isSDcardExist()
					&& NetworkUtil.isNetworkAvailable(this.kernelService)) {
				len = inputStream.read(buffer);
				// Only end of stream sets finished.
				if (len == -1) {
					finished = true;
					break;
				}
				if(targetFile.exists())
				{
					outputStream.write(buffer, 0, len);
					// Example: 3000 bytes read in full 1024-byte buffers give progress of
					// 1024/3000, 2048/3000 and 3000/3000.
					this.downloadedBytes += len;
					reporter.onProgressRange(params,
							TransferDirection2.Download,
							ITaskProgress.TaskProgressType.percent,
							this.downloadedBytes, this.totalBytes);
					Thread.yield();
				}
				else
				{
					break;
				}
			}
			if (finished) {
				int mediaLen = 0;
				// Audio length is measured only for audio MIME types taken from memiType; other
				// files store 0.
				if(MimeTypes.isAudio(Util.NullToString(params.getString("memiType"))))
				{
					mediaLen = Util.getMediaLen(kernelService, targetFile);
				}
				AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"),
						5);
				// The file path, byte length and media length are saved after the status is set to
				// 5.
				AttachmentStore2.getInstance(kernelService).updateFilePath(params.getInt("message_id"), targetFile.getPath(), targetFile.length(), mediaLen);
				reporter.onStateChanged(params, TransferDirection2.Download,
						ITaskProgress.TaskProgressType.complete);
			} else {
				targetFile.delete();
				AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"),
						0);
				reporter.onStateChanged(params, TransferDirection2.Download,
						ITaskProgress.TaskProgressType.cancel);
			}
		} catch (SocketTimeoutException exo) {
			exo.printStackTrace();
			// A timeout resets the status to 0 and reports a cancel. This catch must come before
			// the general Exception catch.
			AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"),
					0);
			reporter.onStateChanged(params, TransferDirection2.Download,
					ITaskProgress.TaskProgressType.cancel);
		} catch (Exception e) {
			e.printStackTrace();
			AttachmentStore2.getInstance(kernelService).updateStatus(params.getInt("message_id"),
					6);
			reporter.onStateChanged(params, TransferDirection2.Download,
					ITaskProgress.TaskProgressType.error);
		} finally {
			// flush and close are not nested here. If flush throws, close, the rest of the cleanup
			// and the commit are all skipped.
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			}
			if (targetFile != null) {
				targetFile = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			// http_status depends only on finished, so every outcome except a full read gives 6.
			if (finished) {
				params.putInt("http_status", 5);
			} else {
				params.putInt("http_status", 6);
			}
			commitResult(new MessageDownloadResult2(this, params),
					ITaskRun.CommitAction.WAKE_UP);
		}
		} catch (Throwable thrown) {
			// Lets checked exceptions from the cleanup leave run, which declares none.
			throw rethrow(thrown);
		}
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
		throw (T) thrown;
	}
}
