/*
 * Stand-in for the contacts plugin's phone-number helper (com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil),
 * which no registry serves. Written from its callers: numbers are matched on their reversed digits, and the
 * min-match key is the reversed tail, so "+86 138-0013-8000" and "13800138000" give the same key.
 */
package com.pelnelor.tina.android.plugin.contacts.phone;

public final class PhoneUtil {

    /** Length of the reversed tail two numbers must share to match (a mainland mobile number). */
    public static final int MIN_MATCH = 11;

    private PhoneUtil() {
    }

    /** Drops the separators people type (spaces, dashes, dots, brackets) and a leading +86 / 0086. */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(phone.length());
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c == ' ' || c == '-' || c == '.' || c == '(' || c == ')' || c == '\t') {
                continue;
            }
            sb.append(c);
        }
        String s = sb.toString();
        if (s.startsWith("+86")) {
            s = s.substring(3);
        } else if (s.startsWith("0086")) {
            s = s.substring(4);
        }
        return s;
    }

    /** The number without separators, read backwards. */
    public static String reversePhone(String phone) {
        String s = formatPhone(phone);
        if (s == null) {
            return null;
        }
        return new StringBuilder(s).reverse().toString();
    }

    /** The first MIN_MATCH characters of a reversed number (all of it when shorter). */
    public static String getMinMatchKey(String reversedPhone) {
        if (reversedPhone == null) {
            return null;
        }
        return reversedPhone.length() > MIN_MATCH ? reversedPhone.substring(0, MIN_MATCH) : reversedPhone;
    }

    /** Whether two min-match keys stand for the same number. */
    public static boolean isMinSame(String key1, String key2) {
        if (key1 == null || key2 == null) {
            return false;
        }
        return getMinMatchKey(key1).equals(getMinMatchKey(key2));
    }
}
