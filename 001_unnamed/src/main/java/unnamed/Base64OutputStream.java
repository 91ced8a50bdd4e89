package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that encodes data as Base-64 encoded subject.
 *
 */
public final class Base64OutputStream extends OutputStream {

    /**
     * Underlying stream.
     */
    private OutputStream out = null;
    /**
     * Buffer for pending bytes.
     */
    private int pending = 0;
    /**
     * Number of pending bytes in the buffer.
     */
    private int pendingCount = 0;
    /**
     * Number of characters written on the current line.
     */
    private int lineCount = 0;
    /**
     * Maximal line length; zero or less disables line breaks.
     */
    private int lineLenth = 0;

    /**
     * Wrap a stream.
     * Each line have no more then 76 characters
     *
     * @param stm the stream.
     */
    private Base64OutputStream(final OutputStream stm) {
        this(stm, 76);
    }

    /**
     * Wrap a stream with maximal length of strings.
     *
     * @param stm     the stream to wrap.
     * @param maxLine maximal length of string.
     */
    public Base64OutputStream(final OutputStream stm, final int maxLine) {
        this.out = stm;
        this.lineLenth = maxLine;
    }

    @Override
    public final void write(final int m) throws IOException {
        // Only the low 8 bits count; successive bytes fill bits 16-23, then 8-15, then 0-7 of
        // pending.
        final int e = m & 0xFF;
        final int shift = 16 - this.pendingCount * 8;
        final int val = e << shift;
        this.pending |= val;
        this.pendingCount += 1;

        if (this.pendingCount == 3) {
            writeBlock();
        }
    }

    @Override
    public final void close() throws IOException {
        // Encodes a trailing one or two bytes with padding; without close they are never written.
        writeBlock();
        this.out.close();
    }

    /**
     * Write buffer as Base-64 encoded block.
     *
     * @throws java.io.IOException when error with underlying I/O.
     */
    protected final void writeBlock() throws IOException {
        if (this.pendingCount <= 0) {
            return;
        }
        // The break goes before the block, when another block would pass lineLenth;
        // lineCount grows by 4, so 76 gives 19 blocks per line.
        if (this.lineLenth > 0 && this.lineCount > 0 && this.lineCount + 4 > this.lineLenth) {
            this.out.write("\r\n".getBytes());
            this.lineCount = 0;
        }

        // mask of 6-bit leads
        final int mask = 63;

        // Shifting left by 8, 14, 20 or 26 and then right by 26 isolates bits 23-18, 17-12, 11-6
        // and 5-0; 0x4D616E gives indices 19, 22, 5, 46.
        final char ch0 = Base64Decoder.ALPHABET.charAt(this.pending << 8 >>> (2 + 3 * 8) & mask);
        final char ch1 = Base64Decoder.ALPHABET.charAt(this.pending << 14 >>> (2 + 3 * 8) & mask);
        // One pending byte gives two characters and two pads; two bytes give three characters and
        // one pad.
        final char ch2 = this.pendingCount < 2
                ? Base64Decoder.PAD
                : Base64Decoder.ALPHABET.charAt(this.pending << 20 >>> (2 + 3 * 8) & mask);
        final char ch3 = this.pendingCount < 3
                ? Base64Decoder.PAD
                : Base64Decoder.ALPHABET.charAt(this.pending << 26 >>> (2 + 3 * 8) & mask);
        this.out.write(ch0);
        this.out.write(ch1);
        this.out.write(ch2);
        this.out.write(ch3);
        this.lineCount += 4;
        // Reset so the next write starts again at bit 16.
        this.pendingCount = 0;
        this.pending = 0;
    }

}
