// Stand-in server for the school app (002): one call as a handler sees it. The request JSON's
// parameters (numbers come as JSON numbers or as text), the files of a multipart upload, the
// caller's session, and helpers for the reply: the {ResultState, ...} envelope and paged lists.
package server.school;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    /** Thrown when the call needs a user and has none: the reply is ResultState 101. */
    static final class NoSession extends RuntimeException {
    }

    final SchoolServer server;
    final Store store;
    final Map<String, Object> params;
    /** Uploaded files: the part's file name and its bytes, in the order sent. */
    final List<Map.Entry<String, byte[]>> files;
    /** The session id the client sent (JSESSIONID cookie), and its user; either may be null. */
    final String sessionId;
    final Map<String, Object> sessionUser;
    /** This server's address as the client reached it, ending in '/'. */
    final String baseUrl;
    /** Set by the login: the new session id, sent back as the JSESSIONID cookie. */
    String newSessionId;

    Call(SchoolServer server, Map<String, Object> params, List<Map.Entry<String, byte[]>> files,
            String sessionId, Map<String, Object> sessionUser, String baseUrl) {
        this.server = server;
        this.store = server.store;
        this.params = params;
        this.files = files;
        this.sessionId = sessionId;
        this.sessionUser = sessionUser;
        this.baseUrl = baseUrl;
    }

    boolean has(String key) {
        Object v = params.get(key);
        return v != null && !String.valueOf(v).isEmpty();
    }

    String str(String key) {
        Object v = params.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    long lng(String key) {
        long n = Store.num(params.get(key));
        return n == Long.MIN_VALUE ? 0 : n;
    }

    boolean bool(String key) {
        Object v = params.get(key);
        return v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(str(key)) || lng(key) == 1;
    }

    /** The caller: the session's user, or (on the calls without a session) the UserId sent. */
    Map<String, Object> user() {
        if (sessionUser != null) return sessionUser;
        Map<String, Object> u = has("UserId") ? store.find("Users", "UserId", params.get("UserId")) : null;
        if (u == null) throw new NoSession();
        return u;
    }

    long userId() {
        return Store.num(user().get("UserId"));
    }

    /** Keeps the uploaded files under the data dir and returns their URLs, in the order sent. */
    List<String> saveFiles() throws IOException {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : files) {
            String name = System.nanoTime() + "_" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(server.filesDir, name).toPath(), f.getValue());
            urls.add(baseUrl + "files/" + name);
        }
        return urls;
    }

    /** The reply envelope for a call that went through: ResultState 1. */
    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResultState", 1);
        return m;
    }

    /** The reply of a write: ResultState 1 and whether it was done. */
    static Map<String, Object> success(boolean done) {
        Map<String, Object> m = ok();
        m.put("Success", done);
        return m;
    }

    /** A reply the client shows as a refusal, with the server's text (ResultState 102). */
    static Map<String, Object> refused(String why) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResultState", 102);
        m.put("Name", why);
        return m;
    }

    /** A paged list: the rows of page PageIndex (1-based, PageSize rows) as {Count, List}. */
    Map<String, Object> page(List<?> rows) {
        Map<String, Object> m = ok();
        m.put("Count", rows.size());
        int size = (int) Math.min(Integer.MAX_VALUE, lng("PageSize"));
        int index = (int) Math.max(1, lng("PageIndex"));
        if (size <= 0) {
            m.put("List", rows);
        } else {
            long from = Math.min(rows.size(), (long) (index - 1) * size);
            m.put("List", rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
        }
        return m;
    }

    /** Copies the named keys of a row into a reply item (missing ones as ""). */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.get(k) == null ? "" : row.get(k));
        return m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
