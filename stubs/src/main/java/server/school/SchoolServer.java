// Stand-in for the school app's (002) server, which can't be had: a small working replacement on
// the JDK's HTTP server. It listens on 127.0.0.1 and answers POST {base}mobile/<name>.ashx
// (action, login, getVersion, ActionWithoutAuth, ForgetPassword) whose form field "request" (or
// multipart part "request", with the files as further parts) holds the JSON with CMD. Replies are
// {ResultState, ...}; the login opens a session (SessionId = JSESSIONID cookie) and action.ashx
// answers ResultState 101 while the session is unknown. Uploaded files are kept under the data dir
// and served back at {base}files/<name>, as are the seed's files (files/ beside seed.json). The
// store is seeded from seed.json. The register and forgotten-password pages the app opens in its
// web view are served from pages/.
//
// Run: java -cp stubs/target/classes server.school.SchoolServer [port=8090] [data dir]
package server.school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class SchoolServer {
    /** The areas of the app whose CMDs this server answers; each registers its own. */
    private static final List<Consumer<Cmds>> AREAS = List.of(ShellCmds::register, CommCmds::register,
            SchoolCmds::register, MediaCmds::register, SocialCmds::register);

    final Store store;
    final File filesDir;
    private final Cmds cmds = new Cmds();
    /** Session id to user id. */
    private final Map<String, Long> sessions = new HashMap<>();
    private HttpServer http;

    public SchoolServer() throws IOException {
        this(Files.createTempDirectory("school-server").toFile());
    }

    public SchoolServer(File dataDir) throws IOException {
        store = new Store();
        filesDir = new File(dataDir, "files");
        if (!filesDir.isDirectory() && !filesDir.mkdirs()) throw new IOException("can't make " + filesDir);
        for (Consumer<Cmds> area : AREAS) area.accept(cmds);
    }

    /** Listens on 127.0.0.1:port (0 takes a free port) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        SchoolServer server = args.length > 1 ? new SchoolServer(new File(args[1])) : new SchoolServer();
        server.start(port);
        System.out.println("School server on http://127.0.0.1:" + port + "/ (files in " + server.filesDir + ")");
    }

    /** Opens a session for the user and returns its id. */
    String openSession(long userId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, userId);
        return id;
    }

    /**
     * The user row of the session whose id ends with the code, or null: the weibo server
     * (server.weibo) shares this sign-in, and its packets carry the id without its first two bytes.
     */
    public Map<String, Object> sessionUser(String code) {
        synchronized (store) {
            if (code == null || code.length() < 16) return null;
            for (Map.Entry<String, Long> e : sessions.entrySet()) {
                if (e.getKey().endsWith(code)) return store.find("Users", "UserId", e.getValue());
            }
            return null;
        }
    }

    /** The user rows and the classes, which the weibo server takes as its members and classes. */
    public List<Map<String, Object>> rows(String table) {
        return store.table(table);
    }

    boolean hasSession(String id) {
        return id != null && sessions.containsKey(id);
    }

    void closeSession(String id) {
        if (id != null) sessions.remove(id);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int files = path.indexOf("/files/");
            int mobile = path.indexOf("/mobile/");
            if (files >= 0) {
                serveFile(ex, path.substring(files + 7));
            } else if (path.endsWith("/view/register/mobile.html") || path.endsWith("/GetPasswordV3.aspx")) {
                page(ex, path.endsWith(".html") ? "register.html" : "password.html");
            } else if (mobile >= 0 && path.endsWith(".ashx")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + host + path.substring(0, mobile + 1);
                answer(ex, path.substring(mobile + 8), base);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String endpoint, String base) throws Exception {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        List<Map.Entry<String, byte[]>> files = new ArrayList<>();
        String request;
        if (type.startsWith("multipart/")) {
            request = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), files);
        } else {
            String query = ex.getRequestURI().getRawQuery();
            String form = new String(body, StandardCharsets.ISO_8859_1);
            request = formField(query == null ? form : query + "&" + form, "request");
        }
        Map<String, Object> params = request == null ? new LinkedHashMap<>() : Json.parseObject(request);
        String sessionId = cookie(ex, "JSESSIONID");
        Map<String, Object> reply;
        synchronized (store) {
            Map<String, Object> user = hasSession(sessionId)
                    ? store.find("Users", "UserId", sessions.get(sessionId)) : null;
            Call call = new Call(this, params, files, sessionId, user, base);
            reply = dispatch(endpoint, call);
            if (call.newSessionId != null) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.newSessionId + "; Path=/");
            }
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> dispatch(String endpoint, Call call) throws Exception {
        String cmd = call.str("CMD");
        Cmds.Entry entry = cmds.get(cmd);
        if (entry == null) return Call.refused("CMD " + cmd + " is not served");
        Map<String, Object> expired = new LinkedHashMap<>();
        expired.put("ResultState", 101);
        if ("action.ashx".equalsIgnoreCase(endpoint) && !entry.open && call.sessionUser == null) return expired;
        try {
            return entry.handler.run(call);
        } catch (Call.NoSession e) {
            return expired;
        }
    }

    /** A page of the app's web view (pages/): GET shows it; its form POSTs back here and gets the page with the answer in its script's `r`. */
    private void page(HttpExchange ex, String page) throws Exception {
        String html;
        try (InputStream in = SchoolServer.class.getResourceAsStream("pages/" + page)) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> form = new LinkedHashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Map<String, Object> reply;
        synchronized (store) {
            Call call = new Call(this, form, new ArrayList<>(), null, null, "");
            reply = page.startsWith("register") ? ShellCmds.register(call) : ShellCmds.newPassword(call);
        }
        html = html.replace("var r = null;", "var r = " + Json.write(reply) + ";");
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(filesDir, new File(URLDecoder.decode(name, StandardCharsets.UTF_8)).getName());
        InputStream seedFile = f.isFile() ? null : SchoolServer.class.getResourceAsStream("files/" + f.getName());
        if (!f.isFile() && seedFile == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        try (InputStream in = f.isFile() ? Files.newInputStream(f.toPath()) : seedFile) {
            send(ex, 200, type == null ? "application/octet-stream" : type, in.readAllBytes());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Reads a multipart/form-data body: returns the "request" part, adds the file parts to files. */
    private static String multipart(byte[] body, String boundary, List<Map.Entry<String, byte[]>> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String request = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = headerParam(head, "name");
                String fileName = headerParam(head, "filename");
                if (fileName != null) {
                    files.add(new AbstractMap.SimpleEntry<>(fileName, content));
                } else if ("request".equals(name)) {
                    request = new String(content, StandardCharsets.UTF_8);
                }
            }
            at = next;
        }
        return request;
    }

    private static String headerParam(String head, String param) {
        String key = " " + param + "=\"";
        int i = head.indexOf(key);
        if (i < 0) i = head.indexOf(";" + param + "=\"");
        if (i < 0) return null;
        int from = i + key.length();
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
