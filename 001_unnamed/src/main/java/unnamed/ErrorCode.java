/*
 * Error codes that keep their text in code and are looked up by fromCode.
 */
package unnamed;

public enum ErrorCode {
    UNKNOWN("UNKNOWN"),
    I0013("I0013"),
    I0014("I0014"),
    E0004("E0004"),
    E0014("E0014"),
    E0023("E0023");

    private String code;

    private ErrorCode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    /**
     * Compares exact, case-sensitive text: "E0004" gives E0004, while "e0004" or "X1" give
     * UNKNOWN, and a null code throws NullPointerException at code.equals.
     */
    public static ErrorCode fromCode(String code) {
        if (code.equals("I0013")) {
            return I0013;
        }
        if (code.equals("I0014")) {
            return I0014;
        }
        if (code.equals("E0014")) {
            return E0014;
        }
        if (code.equals("E0023")) {
            return E0023;
        }
        if (code.equals("E0004")) {
            return E0004;
        }
        return UNKNOWN;
    }
}
