/*
 * Static conversions between primitive values and byte arrays, plus UTF-8 string helpers. Ints and
 * longs are laid out little-endian, lowest byte at index 0, while short2byte writes the high byte
 * first. The string methods catch every exception, print it and return null.
 */
package com.selritia.jxhd.client.yxt.util.io;

public class TypeUtils {
    /**
     * Returns null instead of throwing when offset or count is out of range, including a negative
     * count, which is how getContent gets null for an empty response.
     */
    public static String byte2String(byte[] b, int offset, int count) {
        String Result = null;
        try {
            Result = new String(b, offset, count, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Result;
    }

    /**
     * An unknown encoding name is caught like any other error and gives null.
     */
    public static String byte2String(byte[] b, int offset, int count, String encode) {
        String Result = null;

        try {
            Result = new String(b, offset, count, encode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return Result;
    }

    /**
     * The two bytes -1 and -2 (0xFF, 0xFE) are put in front of the data in the buffer; only the
     * data after them is decoded as UTF-8.
     */
    public static String byte2String(byte[] b) {
        // Decoding starts at index 2 for b.length bytes, so the two prefix bytes never reach the
        // decoder and the result equals decoding b alone; a null b is caught and gives null.
        try {
            byte[] buff = new byte[b.length + 2];

            // 需要补足UTF编码识别码
            buff[0] = -1;
            buff[1] = -2;

            for (int i = 0; i < b.length; i++) {
                buff[i + 2] = b[i];
            }
            return new String(buff, 2, b.length, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Any nonzero byte, such as -1 or 2, is true.
     */
    public static Boolean byte2Boolean(byte b) {
        if (b == 0)
            return false;
        else
            return true;
    }

    /**
     * Unboxing a null Boolean throws NullPointerException, which is not caught.
     */
    public static byte boolean2Byte(Boolean value) {
        if (value.booleanValue()) {
            return (byte) 1;
        } else {
            return (byte) 0;
        }
    }

    /**
     * Reads four bytes from offset, lowest first: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513.
     * Masking each byte with 0xff stops a negative byte from sign-extending over the higher bytes.
     */
    public static int byte2int(byte[] b, int offset) {
        int out_int = 0;
        out_int = (int) (((b[offset + 0] & 0x000000ff)) | ((b[offset + 1] & 0x000000ff) << 8)
                | ((b[offset + 2] & 0x000000ff) << 16) | ((b[offset + 3] & 0x000000ff) << 24)) & 0xffffffff;
        return out_int;
    }

    public static int byte2int(byte[] b) {
        int out_int = 0;
        out_int = (int) ((b[0] & 0x000000ff) | ((b[1] & 0x000000ff) << 8) | ((b[2] & 0x000000ff) << 16)
                | ((b[3] & 0x000000ff) << 24)) & 0xffffffff;
        return out_int;
    }

    /**
     * The 0xffL masks widen each byte to long before shifting; an int shift by 32 or more would
     * wrap around instead of reaching the high bytes.
     */
    public static long byte2long(byte[] b) {
        long out_int = 0;
        out_int = (long) ((b[0] & 0x000000ffL) | ((b[1] & 0x000000ffL) << 8) | ((b[2] & 0x000000ffL) << 16)
                | ((b[3] & 0x000000ffL) << 24) | ((b[4] & 0x000000ffL) << 32) | ((b[5] & 0x000000ffL) << 40)
                | ((b[6] & 0x000000ffL) << 48) | ((b[7] & 0x000000ffL) << 56));
        return out_int;
    }

    public static long byte2long(byte[] b, int offset) {
        long out_int = 0;
        out_int = (long) ((b[offset + 0] & 0x000000ffL) | ((b[offset + 1] & 0x000000ffL) << 8)
                | ((b[offset + 2] & 0x000000ffL) << 16) | ((b[offset + 3] & 0x000000ffL) << 24)
                | ((b[offset + 4] & 0x000000ffL) << 32) | ((b[offset + 5] & 0x000000ffL) << 40)
                | ((b[offset + 6] & 0x000000ffL) << 48) | ((b[offset + 7] & 0x000000ffL) << 56));
        return out_int;
    }

    /**
     * Inverse of byte2int: 513 becomes {1, 2, 0, 0}.
     */
    public static byte[] int2byte(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[0] = (byte) ((n) & 0xff);
        return b;
    }

    public static void int2byte(int n, byte[] buf, int offset) {
        buf[offset + 3] = (byte) (n >> 24 & 0xff);
        buf[offset + 2] = (byte) (n >> 16 & 0xff);
        buf[offset + 1] = (byte) (n >> 8 & 0xff);
        buf[offset + 0] = (byte) ((n) & 0xff);
    }

    /**
     * Only the low 16 bits are kept, high byte first: 513 becomes {2, 1}, the reverse of the int
     * and long layout.
     */
    public static byte[] short2byte(int n) {
        byte[] b = new byte[2];

        b[0] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n & 0xff);

        return b;
    }

    public static void short2byte(int n, byte[] buf, int offset) {
        buf[offset + 0] = (byte) (n >> 8 & 0xff);
        buf[offset + 1] = (byte) (n & 0xff);
    }

    /**
     * Inverse of byte2long: the low byte goes to index 0.
     */
    public static byte[] long2byte(long n) {
        byte[] b = new byte[8];
        b[7] = (byte) (n >> 56);
        b[6] = (byte) (n >> 48);
        b[5] = (byte) (n >> 40);
        b[4] = (byte) (n >> 32);
        b[3] = (byte) (n >> 24);
        b[2] = (byte) (n >> 16);
        b[1] = (byte) (n >> 8);
        b[0] = (byte) (n);
        return b;
    }

    public static void long2byte(long n, byte[] buf, int offset) {
        buf[offset + 7] = (byte) (n >> 56);
        buf[offset + 6] = (byte) (n >> 48);
        buf[offset + 5] = (byte) (n >> 40);
        buf[offset + 4] = (byte) (n >> 32);
        buf[offset + 3] = (byte) (n >> 24);
        buf[offset + 2] = (byte) (n >> 16);
        buf[offset + 1] = (byte) (n >> 8);
        buf[offset + 0] = (byte) (n);
    }

    /**
     * Drops the first two bytes of the UTF-8 encoding, so "abcd" gives the bytes of "cd". An empty
     * or one-byte string makes the array size negative, which is caught and gives null; a two-byte
     * string gives an empty array.
     */
    public static byte[] string2byte(String data) {
        try {
            byte[] tmpBuff = data.getBytes("UTF-8");
            byte[] bs = new byte[tmpBuff.length - 2];
            for (int i = 0; i < bs.length; i++) {
                bs[i] = tmpBuff[i + 2];
            }
            return bs;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
