/*
 * Module identifiers, each holding a string code set by its constructor.
 */
package unnamed;

public enum ModuleType {

    Digital_center("1"), IMChat_page("2");

    private String value;

    private ModuleType(String value) {
        this.value = value;
    }

    private String getValue() {
        return value;
    }

}
