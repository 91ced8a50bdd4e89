// Stand-in for the school app's (002) weibo server: writes a reply as the app's StreamReader
// reads it (little-endian numbers; strings after an int length, UTF-8; booleans as one byte).
package server.weibo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Writer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Writer i32(int v) {
        return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
    }

    Writer i64(long v) {
        return raw(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array());
    }

    Writer bool(boolean v) {
        out.write(v ? 1 : 0);
        return this;
    }

    Writer str(String s) {
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        return i32(b.length).raw(b);
    }

    Writer raw(byte[] b) {
        out.write(b, 0, b.length);
        return this;
    }

    /** Drops what was written (a reply that turns into an error code). */
    Writer reset() {
        out.reset();
        return this;
    }

    byte[] bytes() {
        return out.toByteArray();
    }
}
