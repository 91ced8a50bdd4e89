/*
 * Downloads one image over HTTP on a worker thread, saves it to the file that Utils.getpath(url)
 * names, and decodes that file into a down-sampled Bitmap. Byte counts flow through
 * publishProgress to onProgressUpdate, which drives the ImageViewProgress bar. onPostExecute then
 * shows either the bitmap or a default drawable, chosen by the loadFailed flag that the worker
 * thread sets.
 */
package com.selritia.jxhd.client.yxt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.selritia.jxhd.client.yxt.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {
	private ImageViewProgress pdView;

	private boolean loadFailed;

	/**
	 * Shared cache of soft references keyed by the image URL. It may be null, in which case
	 * nothing is cached.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache; 
	
	public DownloadImgTask(ImageViewProgress iView,
			Map<String, SoftReference<Bitmap>> imageCache) {
		this.pdView = iView;
		pdView.init();
		this.imageCache = imageCache;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];

		InputStream is = null;
		OutputStream os = null;
		Bitmap bmp = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			// 下载图片
			String savePath = Utils.getpath(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			printHttpResponse(httpResponse);
			HttpEntity httpEntity = httpResponse.getEntity();

			// 读取图片内容到InputStream
			long length = httpEntity.getContentLength();
			is = httpEntity.getContent();
			// When the entity gives no stream, null is returned without setting loadFailed, so
			// onPostExecute passes null to setImageBitmap.
			if (is != null) {
				os = new FileOutputStream(savePath);
				// 每次读取256字节的数据
				byte[] buf = new byte[256];
				int count = 0;

				while (true) {
					int bytesRead = is.read(buf);
					if (bytesRead == -1)
						break;
					os.write(buf, 0, bytesRead);					
					count = count + bytesRead;
					// 图片下载的百分比
					float p = count * 1.0f / length;
					// getContentLength is negative when the size is unknown, so no progress is
					// published then. With a length of 1024, after 512 bytes p is 0.5.
					if (length > 0)
						publishProgress(p);					
				}
				// 传入图片存储的文件对象
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 仅获取图片的尺寸
				options.inJustDecodeBounds = true;
				// This first pass only fills options.outWidth and outHeight from the saved file;
				// the real bitmap comes from the second decode.
				bmp = BitmapFactory.decodeFile(savePath, options);
				options.inJustDecodeBounds = false;

				// 计算取样数
				final int IMAGE_MAX_SIZE = 800;
				// Both bounds are 800, so the target side is 800 and the pixel limit passed on is
				// 800 * 800 = 640000.
				int width = Math.min(IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
				options.inSampleSize = Utils.computeSampleSize(options, width,
						width * width);

				options.inInputShareable = true;
				options.inPurgeable = true;
				bmp = BitmapFactory.decodeFile(savePath, options);
				if (imageCache != null) {
					imageCache.put(url, new SoftReference<Bitmap>(bmp));
				}
				return bmp;
			} else {
				return null;
			}

		} catch (Exception e) {
			Log.e("DownloadImgTask", e.getMessage(), e);
			Utils.imageRecycled(bmp);
			loadFailed = true;
			return null;
		} finally {
			// Runs on every path, the early returns included, so both streams are closed and the
			// client's connections are shut down once per task.
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		pdView.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		pdView.setPorterDuffMode(false);
		pdView.setLoading(false);
		if (loadFailed) {
			// 下载出错时使用默认图片
			pdView.setImageResource(R.drawable.album_no_photo);
		} else {
			pdView.setImageBitmap(result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private void printHttpResponse(HttpResponse httpResponse) {
		Header[] headers = httpResponse.getAllHeaders();
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
		}
		httpResponse.getParams();
	}
}
