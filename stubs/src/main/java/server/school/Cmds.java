// Stand-in server for the school app (002): the table of CMD handlers. Each area of the app
// registers its CMDs from its own class of this package (see SchoolServer.AREAS).
package server.school;

import java.util.HashMap;
import java.util.Map;

public final class Cmds {
    /** Answers one CMD: returns the reply (see Call.ok, Call.success, Call.page). */
    public interface Handler {
        Map<String, Object> run(Call c) throws Exception;
    }

    static final class Entry {
        final Handler handler;
        /** Served without a session (login, version, splash, the ActionWithoutAuth calls). */
        final boolean open;

        Entry(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    /** A CMD of action.ashx: answered with ResultState 101 when the session is unknown. */
    public void on(int cmd, Handler h) {
        entries.put(String.valueOf(cmd), new Entry(h, false));
    }

    /** A CMD that needs no session. */
    public void open(int cmd, Handler h) {
        entries.put(String.valueOf(cmd), new Entry(h, true));
    }

    Entry get(String cmd) {
        return entries.get(cmd.trim());
    }
}
