/*
 * Network kinds, each mapped to its lowercase name through the public getValue().
 */
package unnamed;

public enum NetworkType {
    SP("sp"),
    WAP("wap"),
    WEB("web"),
    PC("pc");

    private String value;

    private NetworkType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
