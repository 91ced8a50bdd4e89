/*
 * Saves, loads and deletes files by path and decodes image files into bitmaps. Both save methods
 * create missing parent folders first and return the written file length, or -1 when writing
 * fails.
 */
package logic.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttachmentStore {
	
	public static long save(byte[] attData, String path) {
		File saveFile = new File(path);
		if (!saveFile.getParentFile().exists()) {
			File parent = saveFile.getParentFile();
			parent.mkdirs();// 如果父文件夹不存在则创建
		}
		try {
			saveFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				fos.write(attData);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return saveFile.length();
	}

	/**
	 * Copies the stream in 1024-byte chunks and closes it on success as well as on failure, so the
	 * caller gives up the stream. On an IOException, a partly written file is deleted and -1 is
	 * returned.
	 */
	public static long save(InputStream is, String path) {
		File saveFile = new File(path);
		long fileSize = -1;
		FileOutputStream fos = null;
		if (!saveFile.getParentFile().exists()) {
			File parent = saveFile.getParentFile();
			parent.mkdirs();// 如果父文件夹不存在则创建
		}
		try {
			saveFile.createNewFile();
			fos = new FileOutputStream(saveFile);
			int len = 0;
			byte[] b = new byte[1024];
			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			is.close();
			fos.flush();
			fos.close();
			fileSize = saveFile.length();
		} catch (IOException e) {
			closeQuietly(fos);
			closeQuietly(is);
			if (saveFile.exists()) {
				saveFile.delete();
			}
		}
		return fileSize;
	}
	
	public static byte[] load(String path) {
		try {
			File file = new File(path);
			// The buffer is sized from the file length and filled by one read call; a missing or
			// unreadable file gives null.
			byte[] baos = new byte[(int) file.length()];
			FileInputStream fis = new FileInputStream(file);
			try {
				fis.read(baos);
			} finally {
				fis.close();
			}
			
			return baos;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	public static void delete(String path) {
		if ((path == null) || path == "") {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static Bitmap getBitmap(String imagePath) {
		File iconFile = new File(imagePath);
		if (!iconFile.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(imagePath);
	}
	
	public static Map getAllAvatar(String directoryPath){
		Map map = new LinkedHashMap();
		File directory = new File(directoryPath);
		if (!directory.exists() || !directory.isDirectory()) {
            return map;
		}
		String[] fileName = directory.list();
		int fileCount = fileName.length;
		for (int i = 0; i < fileCount; i++) {
			String fileN = fileName[i];
			// The path is plain concatenation, so directoryPath has to end with a separator. Files
			// that do not decode are left out, and keys keep the listing order.
			String imagePath = directoryPath + fileN;
			Bitmap bitmap = AttachmentStore.getBitmap(imagePath);
			if(bitmap != null){
				map.put(fileN, bitmap);
			}
		}
		return map;
	}

	/**
	 * Close errors are ignored because this runs only while cleaning up after a failed copy.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
	
}
