/*
 * Static helpers that decode bitmaps from streams, files or byte arrays, optionally downsampled,
 * and write a bitmap to a file. The scaled decoders make two passes: a bounds-only decode to read
 * the size, then a real decode with a computed sample size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

	private static Bitmap decodeStream(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	private static Bitmap decodeStreamSampled(InputStream is, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(is, null, opts);
	}

	private static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	private static Bitmap decodeFileScaled(String path, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Sample size is the larger integer ratio of real to requested size, so the result fits
		// both limits: 1600x1200 asked for 400x400 gives max(4, 3) = 4, about 400x300. A zero reqW
		// or reqH throws ArithmeticException; a ratio of 0 or 1 decodes at full size.
		int scaleW = opts.outWidth / reqW;
		int scaleH = opts.outHeight / reqH;
		int sampleSize = scaleW > scaleH ? scaleW : scaleH;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static Bitmap decodeBytesScaled(byte[] data, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int scaleW = opts.outWidth / reqW;
		int scaleH = opts.outHeight / reqH;
		int sampleSize = scaleW > scaleH ? scaleW : scaleH;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		if (path == null || bitmap == null) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// The extension is the text after the last dot, or the whole name if there is none;
			// only lowercase "png" writes PNG, anything else writes JPEG, both at quality 100.
			String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
			if ("png".equals(ext)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		} finally {
			fos.close();
		}
	}
}
