/* Replacement messaging server for part one: the HTTP side. POST (multipart/form-data, as the kernel's upload
 * tasks send it) keeps the file part and answers its download URL; GET /file/<id> returns it. */
package server.kernel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class FileEndpoint implements HttpHandler {
	private final KernelServer server;

	FileEndpoint(KernelServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
				byte[] data = filePart(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
				String id = UUID.randomUUID().toString().replace("-", "");
				synchronized (server.store) {
					server.store.files.put(id, data);
				}
				KernelServer.log("upload " + id + " (" + data.length + " bytes)");
				reply(ex, 200, (server.httpBase() + "file/" + id).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = ex.getRequestURI().getPath();
			byte[] data = null;
			if (path.startsWith("/file/")) {
				synchronized (server.store) {
					data = server.store.files.get(path.substring(6));
				}
			}
			if (data == null) {
				reply(ex, 404, new byte[0]);
			} else {
				reply(ex, 200, data);
			}
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** the bytes of the first part that carries a file name; the whole body when it is no multipart form */
	static byte[] filePart(byte[] body, String contentType) {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return body;
		}
		byte[] boundary = ("--" + contentType.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String b = new String(boundary, StandardCharsets.ISO_8859_1);
		int from = 0;
		int start;
		while ((start = text.indexOf(b, from)) >= 0) {
			int headEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + b, headEnd < 0 ? start : headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			if (text.substring(start, headEnd).contains("filename=")) {
				return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			from = next + 2;
		}
		return body;
	}
}
