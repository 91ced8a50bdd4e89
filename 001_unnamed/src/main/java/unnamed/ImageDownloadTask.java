/*
 * Task that downloads an image over HTTP and writes it to a file under the package's folder in the
 * data root on external storage. It then stores the new path against the record ID in the logo
 * store and commits a result bundle. The bundle carries id and file_url on every path, and ok
 * tells whether the file was saved. The HTTP client's connection manager is shut down in finally,
 * before the result is committed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** 下载图片 */
public final class ImageDownloadTask extends Task
{
	public static final int TASK_SERIAL = -65599;

	private LogoStore imageDao;

	private String recordId;

	private String fileUrl;

	private KernelService service;

	public ImageDownloadTask(KernelService service, String recordId, String fileUrl)
	{
		super(0);
		this.service = service;
		this.recordId = recordId;
		this.fileUrl = fileUrl;
		imageDao = new LogoStore(service);
	}

	@Override
	public final void initTask()
	{
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run()
	{
		Bundle bundle = new Bundle();
		HttpClient client = new DefaultHttpClient();
		try
		{
			// 返回ID
			bundle.putString("id", recordId);
			bundle.putString("file_url", fileUrl);
			HttpGet method = new HttpGet(fileUrl);
			HttpResponse response = client.execute(method);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				byte[] media = EntityUtils.toByteArray(response.getEntity());
				if (media != null && CommonUtil.isSDcardExist())
				{
					// 获取文件名称
					String filename = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
					String filePath = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(service) + File.separator + filename;
					File file = Util.getByteForFile(new File(filePath), media);
					// Success is judged by the file existing after the write, and only then do the
					// bytes go into the bundle and the path into the store.
					if (file.exists())
					{
						bundle.putByteArray("img_blob_bt", media);
						// 修改保存路径
						imageDao.updatePath(recordId, filePath);
						bundle.putBoolean("ok", true);
					}
					else
					{
						bundle.putBoolean("ok", false);
					}
				}
				else
				{
					bundle.putBoolean("ok", false);
				}
			}
			else
			{
				bundle.putBoolean("ok", false);
				// A non-200 response also puts the status code in the bundle as text, for example
				// 404 becomes "404".
				bundle.putString("code", String.valueOf(statusCode));
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a bad URL or a network error, leaves ok false, and the result
			// is still committed below.
			bundle.putBoolean("ok", false);
			e.printStackTrace();
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		// A result is committed on every path, whether the download succeeded or failed.
		commitResult(new ImageDownloadResult(this, bundle), ITaskRun.CommitAction.WAKE_UP);

	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}
}
