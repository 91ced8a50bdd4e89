// Stand-in server for the school app (002): its store. Each top-level array of the seed file
// (seed.json beside this class) is a table of rows; what clients send is kept in the same tables,
// in memory, for the life of the server. Callers hold the store's lock (the server runs one call
// at a time).
package server.school;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** Top-level objects of the seed (single settings such as the version or the splash). */
    private final Map<String, Map<String, Object>> settings = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    @SuppressWarnings("unchecked")
    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            Map<String, Object> seed = Json.parseObject(out.toString(StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> e : seed.entrySet()) {
                if (e.getValue() instanceof List) {
                    List<Map<String, Object>> rows = table(e.getKey());
                    for (Object o : (List<Object>) e.getValue()) rows.add((Map<String, Object>) o);
                } else if (e.getValue() instanceof Map) {
                    settings.put(e.getKey(), (Map<String, Object>) e.getValue());
                }
            }
        }
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> setting(String name) {
        return settings.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) if (where.test(row)) out.add(row);
        return out;
    }

    /** The row whose key holds the id (compared as numbers or text), or null. */
    Map<String, Object> find(String table, String key, Object id) {
        for (Map<String, Object> row : table(table)) if (same(row.get(key), id)) return row;
        return null;
    }

    /** A new id for a row of the table, past every id the table already holds under the key. */
    long nextId(String table, String key) {
        long max = lastIds.getOrDefault(table, 0L);
        for (Map<String, Object> row : table(table)) max = Math.max(max, num(row.get(key)));
        lastIds.put(table, max + 1);
        return max + 1;
    }

    /** Adds a row with a new id under the key and returns it. */
    Map<String, Object> insert(String table, String key, Map<String, Object> row) {
        row.put(key, nextId(table, key));
        table(table).add(row);
        return row;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return String.valueOf(a).equals(String.valueOf(b))
                || (a instanceof Number || b instanceof Number) && num(a) == num(b) && num(a) != Long.MIN_VALUE;
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Boolean) return ((Boolean) o) ? 1 : 0;
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
