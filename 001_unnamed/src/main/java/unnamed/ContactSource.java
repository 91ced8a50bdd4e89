/*
 * Contact origins, each holding a text label that only the private getLabel() reads.
 */
package unnamed;

public enum ContactSource {
    local("手机"),
    friends("翼友"),
    cloud("网络");

    private String label;

    private ContactSource(String label) {
        this.label = label;
    }

    private String getLabel() {
        return this.label;
    }
}
