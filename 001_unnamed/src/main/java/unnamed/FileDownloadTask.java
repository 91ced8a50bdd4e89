/*
 * Fetches one file with HTTP GET, using keys from the task's Bundle, and reports each step to the
 * TransferProgressListener. The listener receives a total-length event, then one percent event per
 * chunk, then a final complete, cancel or error state. The caller's FileTransferRecord is updated
 * in place. The finally block commits a FileDownloadResult holding the params and the record with
 * WAKE_UP, setting http_status to 5 after a full read and to 6 in every other case.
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

/**
 * Downloads "file_righturl" into "file_path" and writes the state into the given FileTransferRecord. The
 * status is 4 once headers arrive, 5 when complete, 0 on cancel or timeout, and 6 on error.
 */
public final class FileDownloadTask extends Task {
	public static final int TYPE_ID = -65604;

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
	private FileTransferRecord message;

	public FileDownloadTask(final KernelService kernelService,
			final TransferProgressListener taskReporter, final Bundle param, FileTransferRecord message) {
		super(0);
		this.kernelService = kernelService;
		this.reporter = taskReporter;
		this.params = param;
		this.downloadedBytes = 0;
		this.finished = false;
		this.message = message;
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
			// When a default proxy host exists, it is applied explicitly only if CommonUtil says
			// requests need it. Otherwise a plain openConnection is used.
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
				// With no proxy host, the JVM-wide proxy properties are removed when file_url
				// differs from file_righturl; a null file_url counts as empty. The removal affects
				// every later connection in the process, not only this one.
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
			// Any status other than 200 sets status 6 and returns. The finally block still commits
			// a result, with http_status 6.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				message.status = 6;
				reporter.onStateChanged(params, TransferDirection2.Download, ITaskProgress.TaskProgressType.error);
				return;
			}
			// getContentLength returns -1 when the server sends no length. The total then reaches
			// the listener as -1.
			this.totalBytes = connection.getContentLength();
			message.status = 4;
			reporter.onProgress(params, TransferDirection2.Download, ITaskProgress.TaskProgressType.horizontal, this.totalBytes);
			
			// Any existing file at file_path is deleted and recreated empty, so earlier content is
			// replaced rather than appended to.
			targetFile = new File(this.params.getString("file_path"));
			if (targetFile.exists()) {
				targetFile.delete();
			}
			targetFile.createNewFile();
			
			outputStream = new FileOutputStream(targetFile);
			inputStream = connection.getInputStream();
			byte[] buffer = new byte[1 * 1024];
			int len;
			// The loop also stops, with finished left false, if the SD card or the network goes
			// away between chunks or if the target file disappears. Those cases end in the cancel
			// branch, which deletes the partial file.
			while (CommonUtil.isSDcardExist()
					&& NetworkUtil.isNetworkAvailable(this.kernelService)) {
				len = inputStream.read(buffer);
				// End of stream (-1) is the only way finished becomes true.
				if (len == -1) {
					finished = true;
					break;
				}
				if(targetFile.exists())
				{
					outputStream.write(buffer, 0, len);
					// Example: a 2500-byte body read in full 1024-byte buffers arrives as 1024,
					// 1024 and 452 bytes, so progress is reported as 1024/2500, 2048/2500 and
					// 2500/2500.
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
				// Media length is measured only when the memiType key holds an audio MIME type;
				// otherwise 0 is stored.
				if(MimeTypes.isAudio(Util.NullToString(params.getString("memiType"))))
				{
					mediaLen = Util.getMediaLen(kernelService, targetFile);
				}
				message.status = 5;
				message.filePath = targetFile.getPath();
				message.fileSize = targetFile.length();
				message.mediaLen = mediaLen;
				reporter.onStateChanged(params, TransferDirection2.Download,
						ITaskProgress.TaskProgressType.complete);
			} else {
				targetFile.delete();
				message.status = 0;
				reporter.onStateChanged(params, TransferDirection2.Download,
						ITaskProgress.TaskProgressType.cancel);
			}
		} catch (SocketTimeoutException exo) {
			exo.printStackTrace();
			message.status = 0;
			reporter.onStateChanged(params, TransferDirection2.Download,
					ITaskProgress.TaskProgressType.cancel);
		} catch (Exception e) {
			e.printStackTrace();
			message.status = 6;
			reporter.onStateChanged(params, TransferDirection2.Download,
					ITaskProgress.TaskProgressType.error);
		} finally {
			// The nested try/finally closes the output stream even if flush throws. The input
			// stream, the connection and the commit are still reached even if closing the output
			// stream throws.
			try {
			if (outputStream != null) {
				try {
					outputStream.flush();
				} finally {
					outputStream.close();
					outputStream = null;
				}
			}
			} finally {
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
			// http_status depends only on finished, so a non-200 reply, a cancel or any exception
			// all produce 6.
			if (finished) {
				params.putInt("http_status", 5);
			} else {
				params.putInt("http_status", 6);
			}
			commitResult(new FileDownloadResult(this, params, message),
					ITaskRun.CommitAction.WAKE_UP);
			}
		}
		} catch (Throwable thrown) {
			// Lets the checked IOExceptions thrown while closing leave run, which declares none.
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
