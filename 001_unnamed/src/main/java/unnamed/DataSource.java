/*
 * Contact data sources whose string values equal their names; getValue() is private.
 */
package unnamed;

public enum DataSource {
    roster("roster"),
    pab("pab"),
    eba("eba");
    private String value;

    private DataSource(String value) {
        this.value = value;
    }

    private String getValue() {
        return this.value;
    }
}
