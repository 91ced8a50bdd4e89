package unnamed;

import java.util.UUID;

/**
 * Call ID and session identifier generator utilities.
 */
public final class CallIdGenerator {

    // Sequential counter used to generate zero-padded 4-digit numbers
    static int counter = 0;
    static final int MAX_COUNTER = 9999;

    // Generate a sequential 4-digit zero-padded number
    private static String nextSequence() {
        if (counter >= MAX_COUNTER) {
            counter = 0;
        }
        String padded = String.valueOf(++counter);
        int len = padded.length();
        while (len < 4) {
            padded = "0" + padded;
            len++;
        }
        return padded;
    }

    // Pad val to 4 digits; the second parameter is ignored
    private static String padToFourDigits(int val, int ignored) {
        String padded = String.valueOf(val);
        int len = padded.length();
        while (len < 4) {
            padded = "0" + padded;
            len++;
        }
        return padded;
    }

    // UUID with dashes removed
    public static String randomUuidCompact() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replaceAll("-", "");
    }

    // Standard UUID (with dashes)
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
