/*
 * Two flags mapped to "1" and "0"; getValue() is private.
 */
package unnamed;

public enum MobileFlag {
    moible("1"),
    notmoible("0");

    private String value;

    private MobileFlag(String value) {
        this.value = value;
    }

    private String getValue() {
        return this.value;
    }
}
