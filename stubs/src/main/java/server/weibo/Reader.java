// Stand-in for the school app's (002) weibo server: reads a packet as the app's StreamWriter
// wrote it (little-endian numbers; strings and byte blocks after an int length; UTF-8).
package server.weibo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Reader {
    private final ByteBuffer b;
    int pos;

    Reader(byte[] data) {
        b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    int remaining() {
        return b.limit() - pos;
    }

    int i32() {
        int v = b.getInt(pos);
        pos += 4;
        return v;
    }

    long i64() {
        long v = b.getLong(pos);
        pos += 8;
        return v;
    }

    boolean bool() {
        return b.get(pos++) != 0;
    }

    byte[] raw(int n) {
        byte[] out = new byte[n];
        b.get(pos, out);
        pos += n;
        return out;
    }

    byte[] bytes() {
        int n = i32();
        return n <= 0 ? new byte[0] : raw(n);
    }

    String str() {
        return new String(bytes(), StandardCharsets.UTF_8);
    }
}
