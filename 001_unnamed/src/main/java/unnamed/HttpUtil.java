/*
 * Static HTTP helpers over HttpURLConnection. request and openConnection2 encode parameters with
 * buildQuery, pick a direct or proxied connection from NetworkUtil's default proxy, apply 20 s
 * connect and 30 s read timeouts, and send any non-GET call as POST with a form body. request and
 * uploadFile read the reply through readStream. parseQuery and parseUrlParams split query strings
 * back into maps, checkApiError and parseApiError turn JSON error bodies into ApiError, and md5
 * hashes text to lowercase hex. Failures are logged and rethrown as RuntimeException, except in
 * requestViaProxy, which returns an empty string.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络相关处理方法类  GET POST  DLOWLOAD  UPLOAD
 * 
 */
public final class HttpUtil {

    /**
     * Methods are compared with equals, and the request helpers send any method other than
     * METHOD_GET as POST.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * 生成查询条件字符串
     * 
     * @param _params
     *            查询参数
     * @return "key1=value1&key2=value2"
     */
    private static String buildQuery(final Map _params) {
        // A null map yields an empty string; request and openConnection2 check for null first and
        // never reach this case.
        if (_params == null)
            return "";

        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        // Keys and values are joined unencoded in the map's iteration order, so {a=1, b=2} in a
        // HashMap may give "a=1&b=2" or "b=2&a=1".
        for (final Object key : _params.keySet()) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            // Each value must be a String or the cast throws ClassCastException; a null value is
            // written as the text "null".
            final String valueAndType = (String) _params.get(key);
            builder.append(key + "=" + valueAndType);
        }
        return builder.toString();
    }

    /**
     * 解析查询字串
     * 
     * @param query
     *            key1=value1&key2=value2大小写敏感
     * @return 参数键值对，另含完整的查询字串（键为"url"）
     */
    private static Map parseQuery(final String query) {
        final Map map = new HashMap();
        if (null != query) {
            // The full query is stored under "url" first, so a parameter literally named url
            // replaces it later.
            map.put("url", query);
            for (final String params : query.split("&")) {
                // Only the text between the first and second "=" is kept: "a=1&b&c=x+y" gives
                // a="1" and c="x y", and b is skipped because it has no value.
                final String[] param = params.split("=");

                if (param.length > 1) {
                    map.put(param[0], URLDecoder.decode(param[1]));
                }
            }
        }
        return map;
    }

    /**
     * 解析URL参数
     * 
     * @param urlString
     *            以rrconnect开头的地址
     * @return 参数键值对
     */
    private static Map parseUrlParams(final String urlString) {
        // Every occurrence of the literal is replaced, not only a leading one, so that
        // java.net.URL can parse the text.
        final String tempUrlString = urlString.replace("rrconnect", "http");
        Map map = null;
        try {
            final URL url = new URL(tempUrlString);
            // 解析query部分
            map = parseQuery(url.getQuery());
            // 解析ref部分
            map.putAll(parseQuery(url.getRef()));
            return map;
        } catch (final MalformedURLException e) {
        }
        // A malformed address yields an empty map rather than an exception.
        return new HashMap();
    }

    /**
     * 从服务器GET一个字符串回来
     * 
     * @param url
     *            内容Url地址
     */
    private static String getText(final String url) {
        // Plain GET without parameters; errors come back as RuntimeException from request.
        return request(url, METHOD_GET, null);
    }

    /**
     * 从服务器GET一个字符串回来（主要针对代理网络）
     * 
     * @param url
     *            内容Url地址
     */
    private static String getViaProxy(final String url, final String proxyHost,
            final int proxyPort) {
        // Unlike getText, a failure here returns an empty string instead of throwing.
        return requestViaProxy(url, METHOD_GET, null, proxyHost, proxyPort);
    }

    /**
     * 从服务器GET一个字符串回来
     * 
     * @param url
     *            内容Url地址
     * @param _params
     *            查询参数
     */
    private static String getWithParams(final String url, final Map _params) {
        // request appends the parameters to the URL, so "/a" with {k=v} becomes "/a?k=v".
        return request(url, METHOD_GET, _params);
    }

    /**
     * POST方式请求服务器上的内容并获取返回的结果
     * 
     * @param url
     *            服务器的地址
     * @param _params
     *            要传递给服务器的参数
     * @return 内容
     */
    @SuppressWarnings("unused")
    private static String postWithParams(final String url, final Map _params) {
        // The parameters go in the request body as UTF-8 form text, not in the URL.
        return request(url, METHOD_POST, _params);
    }

    /**
     * 从服务器请求数据
     * 
     * @param mContent
     *            请求的页面地址
     * @param method
     *            请求方式，必须是GET或POST其中一种
     * @param _params
     *            需要提交的数据，在GET方式里会被拼接成字符串到URL里。
     * @return 请求到的文本内容
     */
    private static String request(final String mContent, final String method,
            final Map _params) {
        HttpURLConnection conn = null;
        String mcontent = null;

        String url = mContent;
        // Only GET puts parameters in the URL; POST keeps the address unchanged and writes them to
        // the body below.
        if (method.equals(METHOD_GET) && _params != null) {
            url = url + "?" + buildQuery(_params);
        }

        try {
            AppLog.logDefault(method + " URL: " + url);

            final String hostOfProxy = NetworkUtil.getDefaultProxyHost();
            // With no default proxy host the connection is direct, and the JVM-wide http proxy
            // system properties are cleared, which also affects other connections in the process.
            if (null == hostOfProxy || hostOfProxy.length() <= 0) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                AppConfig.isEnabled();
                System.getProperties().remove("proxySet");
                System.getProperties().remove("http.proxyHost");
                System.getProperties().remove("http.proxyPort");
            } else {
                // With a proxy host, CommonUtil decides whether to route through it explicitly;
                // otherwise the connection opens with default settings.
                if (CommonUtil.isNeedSetProxyForNetRequest()) {
                    final Proxy proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(hostOfProxy,
                                    NetworkUtil.getDefaultProxyPort()));
                    conn = (HttpURLConnection) new URL(url)
                            .openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                }
            }

            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(30 * 1000);
            // setRequestMethod and setDoOutput must come before getOutputStream, and the body must
            // be written before getInputStream sends the request and reads the reply.
            if (!method.equals(METHOD_GET)) {
                conn.setRequestMethod(METHOD_POST);
                conn.setDoOutput(true);
                if (_params != null) {
                    conn.getOutputStream().write(
                            buildQuery(_params).getBytes("UTF-8"));
                }
            }
            // The whole body is read as one string and the connection is closed on success.
            mcontent = readStream(conn.getInputStream());
            conn.disconnect();
        } catch (final Exception e) {
            AppLog.logError("openUrl:", e.toString());
            if (conn != null)
                conn.disconnect();
            throw new RuntimeException(e.getMessage(), e);
        }

        return mcontent;
    }

    /**
     * 从服务器请求数据——通过代理（支持GET跟POST）
     * 
     * @param mContent
     *            请求的页面地址
     * @param method
     *            请求方式，必须是GET或POST其中一种
     * @param _params
     *            未使用
     * @return 请求到的文本内容，失败时为空字符串
     */
    private static String requestViaProxy(final String mContent,
            final String method, final Map _params, final String hostOfProxy,
            final int portOfProxy) {
        final boolean isGetMethod = method.equals(METHOD_GET);
        String mcontent = "";

        HttpURLConnection conn = null;
        try {
            AppLog.logDefault(method + " URL: " + mContent);
            // Timeouts are set only on the explicit proxy path; the other branch keeps the
            // connection's defaults.
            if (CommonUtil.isNeedSetProxyForNetRequest()) {
                final Proxy proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(hostOfProxy, portOfProxy));
                conn = (HttpURLConnection) new URL(mContent)
                        .openConnection(proxy);
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(30 * 1000);
            } else {
                conn = (HttpURLConnection) new URL(mContent).openConnection();
            }
            // _params is never sent here: POST goes out with no body and GET adds nothing to the
            // URL.
            if (!isGetMethod) {
                conn.setRequestMethod(METHOD_POST);
                conn.setDoOutput(true);
            }
            mcontent = readStream(conn.getInputStream());
            conn.disconnect();
        } catch (final Exception e) {
            AppLog.logError("openUrlByProxy:", e.toString());
            if (conn != null)
                conn.disconnect();
            AppLog.logDefault(e.getMessage());
        }
        return mcontent;
    }

    /**
     * GET方式请求服务器上的内容并获取返回的{@link java.net.HttpURLConnection}
     * 
     * @param url
     *            服务器的地址
     * @param _params
     *            要传递给服务器的参数
     * @return {@link java.net.HttpURLConnection}
     */
    private static HttpURLConnection openGet(final String url,
            final Map _params) {
        // Returns an open, configured connection; the caller still has to read the response and
        // disconnect.
        return openConnection2(url, METHOD_GET, _params);
    }

    /**
     * POST方式请求服务器上的内容并获取返回的{@link java.net.HttpURLConnection}
     * 
     * @param url
     *            服务器的地址
     * @param _params
     *            要传递给服务器的参数
     * @return {@link java.net.HttpURLConnection}
     */
    private static HttpURLConnection openPost(final String url,
            final Map _params) {
        // The form body is already written when this returns.
        return openConnection2(url, METHOD_POST, _params);
    }

    /**
     * 打开到服务器的连接
     * 
     * @param mContent
     *            请求的页面地址
     * @param method
     *            请求方式，必须是GET或POST其中一种
     * @param _params
     *            需要提交的数据，在GET方式里会被拼接成字符串到URL里。
     * @return 已设置好的连接
     */
    private static HttpURLConnection openConnection2(final String mContent,
            final String method, final Map _params) {
        HttpURLConnection conn = null;
        String url = mContent;
        // Same URL and proxy handling as request, but the connection is handed back without
        // reading the response.
        if (method.equals(METHOD_GET) && _params != null) {
            url = url + "?" + buildQuery(_params);
        }

        try {
            AppLog.logDefault("download:" + method + " URL: " + url);
            // 判断是否需要代理
            final String hostOfProxy = NetworkUtil.getDefaultProxyHost();
            if (null == hostOfProxy || hostOfProxy.length() <= 0) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                AppConfig.isEnabled();
                System.getProperties().remove("proxySet");
                System.getProperties().remove("http.proxyHost");
                System.getProperties().remove("http.proxyPort");
            } else {
                if (CommonUtil.isNeedSetProxyForNetRequest()) {
                    final Proxy proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(hostOfProxy,
                                    NetworkUtil.getDefaultProxyPort()));
                    conn = (HttpURLConnection) new URL(url)
                            .openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                }
            }
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (!method.equals(METHOD_GET)) {
                conn.setRequestMethod(METHOD_POST);
                conn.setDoOutput(true);
                if (_params != null) {
                    conn.getOutputStream().write(
                            buildQuery(_params).getBytes("UTF-8"));
                }
            }
            // For POST the body has already been written, so only the response remains to be read.
            return conn;
        } catch (final Exception e) {
            AppLog.logError("getHttpURLConnectionByUrl:", e.toString());
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 阅读文本流
     * 
     * @param in
     *            一个{@link java.io.InputStream}
     * @return 文本
     * @throws IOException
     */
    private static String readStream(final InputStream in) throws IOException {
        final StringBuilder sb = new StringBuilder();
        // The reader decodes with the platform default charset through a 1000-character buffer.
        final BufferedReader r = new BufferedReader(new InputStreamReader(in),
                1000);
        // readLine drops line terminators, so lines are joined with no separator: "a\nb" becomes
        // "ab".
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        // The caller's stream is closed here, after the last line.
        in.close();

        return sb.toString();
    }

    /**
     * 检查服务器是否返回了错误
     * 
     * @param str
     *            服务器返回的结果
     * @return 如果{@code str}是服务器返回的错误信息，则返回该错误信息， 否则返回{@code null}
     */
    private static ApiError checkApiError(final String str) {
        // Any occurrence of the text error_code, even inside a normal payload, sends the string to
        // parseApiError; a null string throws NullPointerException.
        if (str.indexOf("error_code") >= 0) {
            return parseApiError(str);
        } else {
            return null;
        }
    }

    /**
     * 把JSON解析成错误对象
     * 
     * @param json
     *            JSON文本
     * @return 一个错误对象
     */
    private static ApiError parseApiError(final String json) {
        try {
            // Non-JSON text, or a missing error_code or error_msg field, throws JSONException,
            // which is rethrown as RuntimeException; the raw JSON is kept in the ApiError.
            final JSONObject obj = new JSONObject(json);
            final ApiError ret = new ApiError(
                    obj.getInt("error_code"), obj.getString("error_msg"), json);
            return ret;
        } catch (final JSONException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 为字符串生成MD5结果字符串
     * 
     * @param text
     *            需要生成MD5的字符串
     * @return MD5结果，全部是 [0-9a-f]
     */
    private static String md5(final String text) {
        // Null, empty or whitespace-only text returns null; other text is hashed untrimmed, so "
        // a" and "a" give different results.
        if (text == null || text.trim().length() <= 0) {
            return null;
        }

        try {
            // Java requires every platform to support UTF-8, so the catch only wraps the checked
            // exception.
            return digestMd5(text.getBytes("UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static String digestMd5(final byte[] b) {
        String result = null;
        final MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            final StringBuffer sb = new StringBuffer();
            // Each digest byte becomes two lowercase hex digits, high nibble first. Masking before
            // the shift avoids sign extension, so byte -1 gives "ff" and 10 gives "0a", and the
            // 16-byte digest yields 32 characters.
            for (final byte element : md.digest(b)) {
                sb.append(Integer
                        .toHexString((element & 0xf0) >>> 4));
                sb.append(Integer.toHexString(0xf & element));
            }
            result = sb.toString();
        } catch (final Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return result;
    }



    /**
     * 根据url发送http请求上传文件
     * 
     * @param actionUrl
     *            本次action URL
     * @param params
     *            参数
     * @param files
     *            文件数据
     * @return 服务器响应的数据
     */
    private static String uploadFile(final String actionUrl,
            final Map params, final FileData[] files) {
        AppLog.logDefault("upload:URL:" + actionUrl);
        // 发送一个post请求
        final String boundary = "---------7d4a6d158c9"; // 数据分隔线
        final String MPboundary = "--" + boundary;
        final String multiPart = "multipart/form-data";
        HttpURLConnection conn = null;
        DataOutputStream ds = null;

        try {
            AppLog.logDefault("uploadFileByPost___start");
            final URL uri = new URL(actionUrl);

            // 构建请求
            final String hostOfProxy = NetworkUtil.getDefaultProxyHost();
            if (null == hostOfProxy || hostOfProxy.length() <= 0) {
                conn = (HttpURLConnection) uri.openConnection();
                AppConfig.isEnabled();
                System.getProperties().remove("proxySet");
                System.getProperties().remove("http.proxyHost");
                System.getProperties().remove("http.proxyPort");
            } else {
                if (CommonUtil.isNeedSetProxyForNetRequest()) {
                    final Proxy proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(hostOfProxy,
                                    NetworkUtil.getDefaultProxyPort()));
                    conn = (HttpURLConnection) uri.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) uri.openConnection();
                }
            }
            // 设置超时时间
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(30 * 1000);
            // 允许输入、输出
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // 不使用cache
            conn.setUseCaches(false);

            conn.setRequestMethod(METHOD_POST);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", multiPart + "; boundary="
                    + boundary);

            StringBuilder sb = new StringBuilder();
            // 发送文字参数
            final Iterator<Map.Entry> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                final Map.Entry entry = iter.next();
                sb.append(MPboundary);
                sb.append("\r\n");
                // Keys and values must be Strings; each value is written as is, after the blank
                // line that ends the part headers.
                sb.append("Content-Disposition: form-data; name=\""
                        + (String) entry.getKey() + "\"\r\n\r\n");
                sb.append((String) entry.getValue());
                sb.append("\r\n");
            }
            // 发送文件数据
            ds = new DataOutputStream(
                    conn.getOutputStream());
            // Text parts are encoded with the platform default charset, and so are the file part
            // headers.
            ds.write(sb.toString().getBytes());
            // Each file part has a disposition naming its key and file name, a Content-Type line,
            // a blank line, the raw bytes and a trailing CRLF.
            for (final FileData file : files) {
                sb = new StringBuilder();
                sb.append(MPboundary);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data;name=\"" + file.key
                        + "\";filename=\"" + file.fileName + "\"\r\n");
                sb.append("Content-Type: " + file.contentType + "\r\n\r\n");
                ds.write(sb.toString().getBytes());
                ds.write(file.data, 0, file.data.length);
                ds.write("\r\n".getBytes());
                AppLog.logInfo("picdown", "发送url=" + actionUrl + ";file length="
                        + file.data.length);
            }
            // The closing delimiter is the boundary line with "--" appended, and it must follow
            // the last part.
            ds.write((MPboundary + "--" + "\r\n").getBytes());
            ds.flush();

            // Any status other than 200 counts as failure and ends up in the catch below.
            if (conn.getResponseCode() != 200)
                throw new RuntimeException("请求url失败");

            final String res = readStream(conn.getInputStream());
            AppLog.logInfo("upload response", res);
            ds.close();
            conn.disconnect();

            AppLog.logDefault("uploadFileByPost___end");

            return res;
        } catch (final Exception e) {
            AppLog.logError("upload:", e.toString());
            try {
                if (ds != null)
                    ds.close();
            } catch (final IOException ignored) {
            }
            if (conn != null)
                conn.disconnect();
            AppLog.logError("picdown", "文件上传失败 message=" + e.getMessage());
            throw new RuntimeException(e);
        }
    }
}
