package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that decodes data as Base-64 encoded subject.
 */
public final class Base64InputStream extends InputStream {
    private InputStream in;
    private int[] buffer;
    private int bufferPos = 0;
    private boolean eof = false;

    /**
     * Create Base-64 input stream.
     *
     * @param in the base input stream.
     */
    public Base64InputStream(final InputStream in) {
        this.in = in;
    }

    @Override
    public final int read() throws IOException {
        // Refill when nothing is buffered or every decoded byte has been returned; read() yields 0
        // to 255, or -1 at end.
        if (this.buffer == null || this.bufferPos == this.buffer.length) {
            if (this.eof) {
                return -1;
            }
            decodeBlock();
            // An empty buffer means the base stream ended cleanly at a block boundary.
            if (this.buffer.length == 0) {
                this.buffer = null;
                return -1;
            }
            this.bufferPos = 0;
        }
        return this.buffer[this.bufferPos++];
    }

    /**
     * Decode block and put to buffer.
     *
     * @throws java.io.IOException when
     *                             -error while reading from base stream
     *                             -bad encodeBlock stream
     */
    private void decodeBlock() throws IOException {
        // Every block holds 4 Base-64 characters; the last one may be padded.
        char[] block = new char[4];
        // count the number of Base-64 characters
        int len = 0;

        while (true) {
            int c = this.in.read();
            // end of input is only valid at a block boundary
            if (c == -1) {
                if (len == 0) {
                    this.buffer = new int[0];
                    this.eof = true;
                    return;
                } else {
                    throw new IOException("Bad base64 stream");
                }
            }

            // skip line breaks, reject any other unknown character
            char ch = (char) c;
            // A pad character is accepted at any position here; where it sits is checked once the
            // block is complete.
            if (Base64Decoder.ALPHABET.indexOf(ch) != -1 || ch == Base64Decoder.PAD) {
                block[len++] = ch;
            } else if (ch != '\r' && ch != '\n') {
                throw new IOException("Bad base64 stream");
            }

            if (len == 4) {
                break;
            }
        }

        // verify that padding only occurs at the end of the block
        boolean pad = false;
        for (int i = 0; i < 4; ++i) {
            final char ch = block[i];
            if (ch == Base64Decoder.PAD) {
                if (!pad) {
                    pad = true;
                }
            } else {
                if (pad) {
                    throw new IOException("Bad base64 stream");
                }
            }
        }

        // count the length of buffer
        int resultLen = 0;
        // After a padded block the base stream must end; only trailing line breaks may follow.
        if (block[3] == Base64Decoder.PAD) {
            // a padded block must be the last one
            int next = this.in.read();
            while (next == '\r' || next == '\n') {
                next = this.in.read();
            }
            if (next != -1) {
                throw new IOException("Bad base64 stream");
            }
            this.eof = true;
            if (block[2] == Base64Decoder.PAD) {
                // two padding characters: one byte
                resultLen = 1;
            } else {

                // one padding character: two bytes
                resultLen = 2;
            }
        } else {
            // no padding: three bytes
            resultLen = 3;
        }

        // decode 4 character block
        int dec = 0;
        for (int i = 0; i < 4; ++i) {
            if (block[i] != Base64Decoder.PAD) {
                // Packs the four 6-bit indices into 24 bits; indices 19, 22, 5, 46 give 0x4D616E.
                dec = dec | (Base64Decoder.ALPHABET.indexOf(block[i]) << (6 * (3 - i)));
            }
        }

        // put result to buffer
        this.buffer = new int[resultLen];
        for (int i = 0; i < resultLen; ++i) {
            // Takes bytes from the top down, so 0x4D616E yields 77, 97, 110; a padded block keeps
            // only the first one or two.
            this.buffer[i] = dec >>> (8 * (2 - i)) & 0xFF;
        }
    }

    /**
     * @throws java.io.IOException when error on closing of base stream
     */
    @Override
    public final void close() throws IOException {
        this.in.close();
    }

}
