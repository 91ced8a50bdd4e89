package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * XOR hex encoding, digest and byte-shift helpers.
 */
public final class MessageCrypto {

    // Encrypts a message with the key; the first argument is ignored
    private static String encryptHexSkipArg(String unused, String message, String key) {
        return encryptHex(message, key);
    }

    // Decrypts a hex string with the key; the first argument is ignored
    private static String decryptHexSkipArg(String unused, String hexData, String key) {
        return decryptHex(hexData, key);
    }

    // XOR-based encryption returning hex string
    public static String encryptHex(String message, String key) {
        byte[] msgBytes = null;
        try {
            msgBytes = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] keyBytes = key.getBytes();
        int msgLen = msgBytes.length;
        int keyLen = keyBytes.length;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < msgLen; i++) {
            // an empty key leaves the bytes as they are (plain hex)
            if (keyLen > 0) {
                msgBytes[i] ^= keyBytes[i % keyLen];
            }
            String hex = Integer.toHexString(msgBytes[i] & 0xFF);
            // result is discarded; the output stays lowercase
            hex.toUpperCase();
            if (hex.length() == 1) {
                result.append("0").append(hex);
            } else {
                result.append(hex);
            }
        }
        return result.toString();
    }

    // Decrypt hex string - convert hex to bytes, XOR decrypt, return as UTF-8
    public static String decryptHex(String hexString, String key) {
        int hexLen = hexString.length();
        byte[] decoded = new byte[hexLen / 2];
        for (int i = 0; i < hexLen / 2; i++) {
            String hi = hexString.substring(i * 2, i * 2 + 1);
            String lo = hexString.substring(i * 2 + 1, i * 2 + 2);
            decoded[i] = (byte) ((byte) (Integer.parseInt(hi, 16) << 4) | Integer.parseInt(lo, 16));
        }
        byte[] keyBytes = key.getBytes();
        int decodedLen = decoded.length;
        int keyLen = keyBytes.length;
        for (int i = 0; i < decodedLen && keyLen > 0; i++) {
            decoded[i] ^= keyBytes[i % keyLen];
        }
        try {
            return new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Parse hex-encoded string into byte array
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len / 2; i++) {
            String hi = hex.substring(i * 2, i * 2 + 1);
            String lo = hex.substring(i * 2 + 1, i * 2 + 2);
            bytes[i] = (byte) ((byte) (Integer.parseInt(hi, 16) << 4) | Integer.parseInt(lo, 16));
        }
        return bytes;
    }

    // Helper: decode two hex characters to one byte
    private static byte hexPairToByte(String hi, String lo) {
        return (byte) ((byte) (Integer.parseInt(hi, 16) << 4) | Integer.parseInt(lo, 16));
    }

    // Digest of string as lowercase hex; null on any failure
    public static String digestHex(String input) {
        try {
            byte[] input_bytes = input.getBytes();
            MessageDigest instance = MessageDigest.getInstance("");
            instance.update(input_bytes);
            byte[] h = instance.digest();
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < h.length; i++) {
                int value = h[i] & 255;
                if (value < 16) {
                    s.append("0");
                }
                s.append(Integer.toHexString(value));
            }
            return s.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // Decrement all bytes by 1 (inverse of incrementBytes)
    private static String decrementBytes(String data, String charset) throws UnsupportedEncodingException {
        byte[] bytes = data.getBytes(charset);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] - 1);
        }
        return new String(bytes, charset);
    }

    // Increment all bytes by 1
    public static String incrementBytes(String data, String charset) throws UnsupportedEncodingException {
        byte[] bytes = data.getBytes(charset);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] + 1);
        }
        return new String(bytes, charset);
    }
}
