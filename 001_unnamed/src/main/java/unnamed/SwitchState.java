/*
 * On and off switch states mapped to "1" and "0".
 */
package unnamed;

public enum SwitchState {
    OPEN("1"),
    CLOSE("0");

    private String value;

    private SwitchState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
