/*
 * Fetches HTTP resources into strings or files. getContent reads a whole body into a string.
 * download and downloadShowProgress stream into a blank file from Tools.getBlankFile and rename it
 * to the final path once the body is read; downloadShowProgress also reports progress to a
 * Handler. The instance downFile methods write under SDPATH through getInputStreamFromURL and
 * write2SDFromInput and return -1, 0 or 1. When Tools.isNetworkAvailable is false, the static
 * downloads call ApplicationUtils.returnLogin and throw UnCatchException, while the three-argument
 * downFile calls it and returns -1.
 */
package com.selritia.jxhd.client.yxt.util.io;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Md5;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class URLConnectionDownloader {

    // SDCard Path
    public static String SDPATH = Environment.getExternalStorageDirectory() + File.separator;

    /**
     * Overwritten by every getInputStreamFromURL call, so it holds the last URL opened by this
     * instance.
     */
    private URL url = null;
    /**
     * Copy buffer size in bytes for write2SDFromInput.
     */
    private int FILESIZE = 1 * 1024;

    /**
     * SDPATH is a public static field, so a change to it moves every path built by isFileExist,
     * createSDFile and createSDDir.
     */
    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * The whole body is buffered in memory before decoding; an unknown charset name also gives
     * null, because byte2String catches the error.
     */
    public static String getContent(String urlString, String encode) throws Exception {
        URL url = new URL(urlString);
        URLConnection con = url.openConnection();
        InputStream is = con.getInputStream();
        try {
            byte[] bs = new byte[1024];
            String content;
            // The whole response is read. An empty response makes len -1, and
            // byte2String then returns null.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = is.read(bs)) != -1) {
                bos.write(bs, 0, n);
            }
            byte[] data = bos.toByteArray();
            int len = data.length > 0 ? data.length : -1;
            content = TypeUtils.byte2String(data, 0, len, encode);
            return content;
        } finally {
            is.close();
        }
    }

    /**
     * Only acts when Tools.isHttpUrl accepts the URL; an existing file at the path from
     * Utils.getpath is kept and not downloaded again.
     */
    public static void download(String urlString) throws Exception {
        if (Tools.isHttpUrl(urlString)) {
            String savePath = Utils.getpath(urlString);
            File file = new File(savePath);
            if (!file.exists()) {
                // 下载函数
                download(urlString, savePath);
            }
        }
    }

    public static void download(String urlString, String path) throws Exception {

        urlString = Tools.replaceUriSession(urlString);

        // Checked before any connection is opened; the thrown UnCatchException stops the caller
        // after ApplicationUtils.returnLogin has been called.
        if (!Tools.isNetworkAvailable()) {
            ApplicationUtils.returnLogin();
            throw new UnCatchException();
        }
        // 构造URL
        URL url = new URL(urlString);
        // 打开连接
        URLConnection con = url.openConnection();
        // 输入流
        InputStream is = con.getInputStream();
        // 1K的数据缓冲
        byte[] bs = new byte[1024];
        // 创建临时文件
        File mTempFile = Tools.getBlankFile("");
        // 输出的文件流
        OutputStream os = null;
        // The input stream is opened outside this try, so the finally still closes it when
        // creating the output stream fails.
        try {
            os = new FileOutputStream(mTempFile);
            // 读取到的数据长度
            int len;
            // 开始读取
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
        } finally {
            // 完毕，关闭所有链接
            if (os != null) {
                os.close();
            }
            is.close();
        }

        // The body goes to a temporary file first so the final path only appears after the whole
        // response has been read; an exception while reading propagates before this point and
        // leaves the final path untouched.
        if (mTempFile != null && mTempFile.exists()) {
            File mFinalFile = new File(path);
            mTempFile.renameTo(mFinalFile);
        }
    }

    public static void downloadShowProgress(Handler handler, String urlString) throws Exception {

        urlString = Tools.replaceUriSession(urlString);

        if (!Tools.isNetworkAvailable()) {
            ApplicationUtils.returnLogin();
            throw new UnCatchException();
        }
        InputStream is = null;
        OutputStream os = null;
        // 创建临时文件
        File mTempFile = Tools.getBlankFile("");

        try {
            // 构造URL
            URL url = new URL(urlString);
            // 打开连接
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            // 获取文件大小.
            long length = httpConnection.getContentLength();
            // Only 404 is checked here; other error statuses make getInputStream throw an
            // IOException, which is rethrown like any other exception.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("downloadShowProgress ResponseCode = 404");
            }

            is = httpConnection.getInputStream();
            if (is != null) {
                os = new FileOutputStream(mTempFile);

                // 读到的数据长度
                int len;
                // 长度进度.
                int progressLength = 0;
                byte[] buf = new byte[256];
                // 开始读取
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    progressLength += len;
                    // Progress is sent as message what 0 with a Float fraction, only when the
                    // length is known: 256 of 1024 bytes gives 0.25.
                    if (length > 0) {
                        handler.sendMessage(handler.obtainMessage(0, (float) progressLength * 1.0f / length));
                    }
                }
            }
            // The streams are closed before the rename so the whole body is on disk when the file
            // is moved.
            os.close();
            is.close();

            if (mTempFile != null && mTempFile.exists()) {
                // 移到按URL生成的保存路径
                File mFinalFile = new File(Utils.getpath(urlString));
                mTempFile.renameTo(mFinalFile);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // Close errors are only logged, so they do not replace an exception already being
                // thrown.
                Log.e("URLConnectionDownloader", e.getMessage(), e);
            }
        }
    }

    /**
     * 下载文件
     * 
     * @param urlStr
     * @param savePath 要保存的跟路径 (注意 必须是： 如：Settings.ImagePath)
     * @param fineName 用原来的文件名：fileName
     * @return -1下载失败 0下载成功 1该文件已经存在，不需要重新下载
     */
    public int downFile(String urlStr, String savePath, String fineName) {
        // The network check comes before the existence check, so an offline call returns -1 even
        // when SDPATH + savePath + fileName already exists.
        int result = -1;
        if (!Tools.isNetworkAvailable()) {
            ApplicationUtils.returnLogin();
            return result;
        }
        String fileName = fineName;
        boolean isFileExist = false; // 标记文件是否已经存在
        isFileExist = isFileExist(savePath + fileName);
        if (!isFileExist) {
            InputStream inputStream = null; // 输入流用于接收输入流数据
            try {
                inputStream = getInputStreamFromURL(urlStr);
                File resultFile = write2SDFromInput(savePath, fileName, inputStream);
                // write2SDFromInput has already deleted any partial file when it returns null.
                if (resultFile == null) {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 下载文件，文件名取URL的MD5加原扩展名
     * 
     * @param urlStr
     * @param savePath 要保存的跟路径(注意权限)
     * @return -1下载失败 0下载成功 1该文件已经存在，不需要重新下载
     */
    public int downFile(String urlStr, String savePath) {
        int result = -1;
        // Unlike the three-argument version, no network check is made; an offline failure ends in
        // the catch below and returns -1.
        String fName = Md5.toMd5(urlStr);
        // The extension is everything after the last dot, lowercased: ".../pic.JPG" gives "jpg".
        // Only the last path segment without the query is used; if it has no dot, the whole
        // segment is used. Because the name is the MD5 of the full URL,
        // the same URL always maps to the same file and returns 1 once the file is saved.
        String segment = urlStr;
        if (segment.indexOf('?') >= 0) {
            segment = segment.substring(0, segment.indexOf('?'));
        }
        segment = segment.substring(segment.lastIndexOf('/') + 1);
        String end = segment.substring(segment.lastIndexOf(".") + 1, segment.length()).toLowerCase();
        String fileName = fName + "." + end;
        // 判断文件是否已经存在
        boolean isFileExist = false;
        isFileExist = isFileExist(savePath + fileName);
        if (!isFileExist) {
            InputStream inputStream = null; // 输入流用于接收输入流数据
            try {
                inputStream = getInputStreamFromURL(urlStr);
                File resultFile = write2SDFromInput(savePath, fileName, inputStream);
                if (resultFile == null) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 根据 URL 获取 inputStream
     */
    public InputStream getInputStreamFromURL(String urlStr) throws IOException {
        // The caller owns the returned stream and must close it; both downFile methods do so in
        // their finally blocks.
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        url = new URL(urlStr); // 新建一个URL对象
        urlConn = (HttpURLConnection) url.openConnection(); // 打开一个URL对应的资源的链接
        inputStream = urlConn.getInputStream(); // 并且获得一个输入流
        return inputStream;
    }

    /**
     * 在 SDcard上创建文件
     */
    public File createSDFile(String fileName) throws IOException {
        // createNewFile leaves an existing file in place, and the FileOutputStream opened
        // afterwards in write2SDFromInput truncates it. The parent directory must already exist,
        // which is why write2SDFromInput calls createSDDir first.
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * 在 SDcard 上创建目录
     */
    public File createSDDir(String dirName) {
        // mkdirs also creates missing parents and makes no change when the directory already
        // exists.
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String fileName) {
        // The name is relative to SDPATH, so callers pass paths below external storage, not
        // absolute paths.
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * 将一个 inputStream 里面的数据写入到 SDCard
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        // Paths are joined by plain concatenation, so path needs a trailing separator: "img/" with
        // "a.jpg" gives SDPATH + "img/a.jpg", while "img" would give "imga.jpg". On any exception
        // the partly written file is deleted and null is returned. The input stream is left open
        // for the caller.
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(path); // 创建目录
            file = createSDFile(path + fileName); // 创建文件
            // 以指定的文件创建一个新的FileOutputStream对象，该文件由file对象指定
            output = new FileOutputStream(file);
            byte[] buffer = new byte[FILESIZE];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // 清空缓冲区
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
