/*
 * Result carrying the bundle from ImageDownloadTask; dispose drops the bundle reference and then
 * runs the base disposal.
 */
package unnamed;

import android.os.Bundle;

/** 下载图片任务 */
public final class ImageDownloadResult extends BaseResult
{

	public static final int RESULT_SERIAL = 65599;

	final ImageDownloadTask task;

	public Bundle result;

	public ImageDownloadResult(ImageDownloadTask task, Bundle result)
	{
		super();
		this.task = task;
		this.result = result;
	}

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

	@Override
	public final void dispose()
	{
		this.result = null;
		super.dispose();
	}
}
